/*
 * Saves and loads the player, config, settings and current game as JSON files under a local data
 * folder, with one fixed file name per type. Each load/save pair goes through readObject and
 * writeObject, which build a fresh libGDX Json per call and resolve names against Gdx.files.local.
 * The constructor creates the folder, and getInstance lazily makes one shared instance.
 */
package com.quaratra.dond.persistance;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameSettings;
import com.quaratra.dond.domain.Player;

public class Persistance {
    private static final String DATA_DIR = "data/";

    private static Persistance instance;
    public static Persistance getInstance() {
        if(instance == null) {
            instance = new Persistance();
        }
        return instance;
    }

    /**
     * Creates the data folder if missing, so later writes under DATA_DIR have a parent directory.
     */
    public Persistance() {
        FileHandle dataFolder = Gdx.files.local(DATA_DIR);
        if(!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
    }

    public Player loadPlayer() {
        return readObject(Player.class, "player.bin");
    }

    public void savePlayer(Player player) {
        writeObject(player, "player.bin");
    }

    public GameConfig loadGameConfig() {
        return readObject(GameConfig.class, "config.bin");
    }

    public void saveGameConfig(GameConfig gameConfig) {
        writeObject(gameConfig, "config.bin");
    }

    public GameSettings loadGameSettings() {
        return readObject(GameSettings.class, "settings.bin");
    }

    public void saveGameSettings(GameSettings settings) {
        writeObject(settings, "settings.bin");
    }

    public Game loadGame() {
        return readObject(Game.class, "game.bin");
    }

    public void saveGame(Game game) {
        writeObject(game, "game.bin");
    }

    /**
     * Removes only game.bin; after this, loadGame returns null until saveGame runs again.
     */
    public void deleteSavedGame() {
        FileHandle file = Gdx.files.local(DATA_DIR + "game.bin");
        if(file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null instead of reading when the file is absent, so callers must treat null as "no
     * saved data".
     */
    private <T> T readObject(Class<T> type, String fileName) {
        FileHandle file = Gdx.files.local(DATA_DIR + fileName);
        return file.exists()
                ? new Json().fromJson(type, file)
                : null;
    }

    /**
     * Writes the object's full JSON into the named file, replacing earlier contents.
     */
    private void writeObject(Object object, String fileName) {
        new Json().toJson(object, Gdx.files.local(DATA_DIR + fileName));
    }
}
