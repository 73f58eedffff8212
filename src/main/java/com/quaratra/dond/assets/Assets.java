/*
 * Maps logical asset names to files under the dond/ root and loads them in named groups through a
 * libGDX AssetManager. The single lazily created instance needs initialize() and then
 * loadAssetsInfo(), which reads each asset's name, type and path and the group lists from
 * assets.json. loadAssetsGroup only queues files, and update() or finishLoading() actually loads
 * them. The getters then look an asset up by name, prefix its path and fetch it from the manager,
 * while unloadAssetsGroup and dispose release what was loaded.
 */
package com.quaratra.dond.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaratra.dond.exceptions.AssetsException;

public class Assets {
    public static final String ASSETS_ROOT = "dond/";

    public static final String GROUP_SPLASH = "splash";
    public static final String GROUP_LOADING = "loading";
    public static final String GROUP_COMMON = "common";
    public static final String GROUP_MENUS = "menus";

    public static final String GROUP_GAME = "game";

    private static Assets instance;

    /**
     * Null until initialize(), and every loading, query and getter call goes through it.
     */
    private AssetManager manager;

    /**
     * Asset name to its info, filled by loadAssetsInfo and used by every name-based lookup.
     */
    private OrderedMap<String, AssetInfo> assets = new OrderedMap<>();
    /**
     * Group name to its asset infos, in the order the group lists them in the JSON.
     */
    private OrderedMap<String, Array<AssetInfo>> groups = new OrderedMap<>();

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }

        return instance;
    }

    public void initialize() {
        manager = new AssetManager();
    }

    /**
     * Queues, without loading, each asset of the group that the manager does not report as loaded.
     * An unknown group name gives null from the map, and the loop then throws
     * NullPointerException.
     */
    public void loadAssetsGroup(String groupName) {
        Array<AssetInfo> groupAssets = groups.get(groupName);

        for (AssetInfo info : groupAssets) {
            String assetPath = ASSETS_ROOT + info.getPath();

            if (!manager.isLoaded(assetPath)) {
                switch (info.getType()) {
                    // Textures and fonts get linear min and mag filters for smooth scaling, while
                    // the other types use their loader defaults.
                    case TEXTURE: {
                        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
                        params.magFilter = Texture.TextureFilter.Linear;
                        params.minFilter = Texture.TextureFilter.Linear;
                        manager.load(assetPath, Texture.class, params);
                    } break;
                    case PIXMAP: {
                        manager.load(assetPath, Pixmap.class);
                    }
                    break;
                    case ATLAS: {
                        manager.load(assetPath, TextureAtlas.class);
                    } break;
                    case SKIN: {
                        manager.load(assetPath, Skin.class);
                    } break;
                    case FONT: {
                        BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
                        params.minFilter = Texture.TextureFilter.Linear;
                        params.magFilter = Texture.TextureFilter.Linear;
                        manager.load(assetPath, BitmapFont.class, params);
                    } break;
                    case SOUND: {
                        manager.load(assetPath, Sound.class);
                    } break;
                    case MUSIC: {
                        manager.load(assetPath, Music.class);
                    } break;
                }
            }
        }
    }

    /**
     * Skips assets the manager does not report as loaded, so only loaded ones are passed to
     * unload.
     */
    public void unloadAssetsGroup(String groupName) {
        Array<AssetInfo> groupAssets = groups.get(groupName);

        for (AssetInfo info : groupAssets) {
            String assetPath = ASSETS_ROOT + info.getPath();

            if (manager.isLoaded(assetPath)) {
                manager.unload(assetPath);
            }
        }
    }

    public boolean isAssetLoaded(String name) {
        AssetInfo info = assets.get(name);
        return manager.isLoaded(ASSETS_ROOT + info.getPath());
    }

    public boolean update() {
        return manager.update();
    }

    public void finishLoading() {
        manager.finishLoading();
    }

    public float getLoadingProgress() {
        return manager.getProgress();
    }

    public Texture getTexture(String name) {
        return getAsset(name, Texture.class);
    }

    public TextureAtlas getAtlas(String name) {
        return getAsset(name, TextureAtlas.class);
    }

    /**
     * A name with a colon is read as atlas:region, so "ui:button" looks up region button in atlas
     * ui, and any further colon parts are ignored. Without a colon, the whole texture is wrapped
     * in a new TextureRegion.
     */
    public TextureRegion getTextureRegion(String atlasAndRegionName) {
        TextureRegion textureRegion;

        if (atlasAndRegionName.indexOf(':') != -1) {
            String[] names = atlasAndRegionName.split(":");
            textureRegion = getTextureRegion(names[0], names[1]);
        } else {
            textureRegion = new TextureRegion(getTexture(atlasAndRegionName));
        }

        return textureRegion;
    }

    public TextureRegion getTextureRegion(String atlasName, String regionName) {
        TextureAtlas atlas = getAtlas(atlasName);
        // findRegion returns null when the atlas has no region of that name.
        return atlas.findRegion(regionName);
    }

    public BitmapFont getFont(String name) {
        return getAsset(name, BitmapFont.class);
    }

    public Sound getSound(String name){
    	return getAsset(name, Sound.class);
    }

    public Music getMusic(String name){
    	return getAsset(name, Music.class);
    }

    public Skin getSkin(String name) {
        return getAsset(name, Skin.class);
    }

    /**
     * Every typed getter ends here. The name maps to its path under ASSETS_ROOT, which the manager
     * must already have loaded as the given type, and an unknown name leaves info null and throws
     * NullPointerException.
     */
    public <T> T getAsset(String name, Class<T> type)
    {
        AssetInfo info = assets.get(name);
        return manager.get(ASSETS_ROOT + info.getPath(), type);
    }


    private void correctAssets() {

    }

    /**
     * Reads dond/assets.json, which needs an assets array of objects with type, name and path,
     * plus a groups object whose fields are arrays of asset names.
     */
    public void loadAssetsInfo() throws AssetsException {
        JsonReader reader = new JsonReader();
        JsonValue data = reader.parse(Gdx.files.internal(ASSETS_ROOT + "assets.json"));

        JsonValue assetsData = data.get("assets");
        for (int i = 0; i < assetsData.size; i++) {
            JsonValue assetData = assetsData.get(i);

            AssetInfo info = new AssetInfo();
            // The type is upper-cased to match the enum, so "texture" becomes TEXTURE, and an
            // unmatched type throws IllegalArgumentException.
            info.setType(AssetInfo.Type.valueOf(assetData.get("type").asString().toUpperCase()));
            info.setName(assetData.get("name").asString());
            info.setPath(assetData.get("path").asString());

            // Assets parsed before the duplicate stay in the map when this throws.
            if (assets.containsKey(info.getName())) {
                throw(new AssetsException("duplicate asset name"));
            }

            assets.put(info.getName(), info);
        }

        int i;
        JsonValue groupsData = data.get("groups");
        JsonValue child = groupsData.child;
        // The do-while uses the first child before checking it, so groups needs at least one
        // field. Names missing from assets add null entries to the group.
        do {
            Array<AssetInfo> groupAssets = new Array<>();
            for (i = 0; i < child.size; i++) {
                groupAssets.add(assets.get(child.get(i).asString()));
            }

            groups.put(child.name, groupAssets);

            child = child.next;
        } while(child != null);
    }

    /**
     * The disposed manager must be replaced through initialize(), and the cleared maps refilled by
     * loadAssetsInfo, before any loading or lookup.
     */
    public void dispose() {
        manager.dispose();
        assets.clear();
        groups.clear();
    }
}
