/*
 * Drives one round of the briefcase game on top of the domain Game object, the 3D studio view and
 * the studio screen. startNewGame builds the Game subclass for the selected type and prepares
 * player stats, models, powerchips and the goal. It then installs a StateMachine starting at
 * IntroState and a click listener that feeds that machine. Per-frame updates and player actions go
 * through the state machine, while states call back here to show host text, play voice clips, swap
 * cases and read or write Game values through the delegating accessors. gameOver or quitGame end
 * the round by disposing of the state machine and moving on to the results screen or the menu.
 */
package com.quaratra.dond.game;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameResults;
import com.quaratra.dond.domain.KnockOutGame;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.domain.ThreeStrikesGame;
import com.quaratra.dond.domain.Tournament;
import com.quaratra.dond.domain.TournamentGame;
import com.quaratra.dond.game.states.IntroState;
import com.quaratra.dond.game.states.StateAction;
import com.quaratra.dond.game.states.StateMachine;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. Many accessors delegate straight to the current Game, so they throw
 * NullPointerException when no game exists, such as before startNewGame or after quitGame.
 */
public class GameController {
    /**
     * Created lazily by getInstance on the first call and never reset by this class.
     */
    private static GameController instance;

    /**
     * Nine ascending values, public and static, so one shared array serves every class that reads
     * it.
     */
    public static final int[] CASE_PICKS = new int[]{6, 11, 15, 18, 20, 21, 22, 23, 24};

    /**
     * The facade and the audio helper are fetched once, when the singleton is built.
     */
    private DondFacade facade = DondFacade.getInstance();
    private AudioHelper audio = AudioHelper.getInstance();
    /**
     * Studio view and screen are taken from the facade at each startNewGame rather than at
     * construction, so they match whatever the facade holds when a round begins.
     */
    private StudioView studio;
    private StudioScreen screen;
    /**
     * Replaced by each startNewGame. quitGame sets it to null, but gameOver leaves it in place, so
     * the results screen and analytics can still read it.
     */
    private Game game;

    /**
     * True only from the end of startNewGame until gameOver or quitGame. update checks it so a
     * disposed state machine is never ticked.
     */
    private boolean gameStarted;
    private boolean paused;
    /**
     * Reset to false at each start; states read and change it through the accessors below.
     */
    private boolean offeredThrowback;

    /**
     * Voice clip last started by this controller; playVoice stops it before starting another, so
     * two host lines do not overlap.
     */
    private Music currentVoice;

    private StateMachine stateMachine;

    /**
     * Public per-game flags, readable and writable without accessors. Both are cleared at the end
     * of startNewGame, so a new game starts with neither knock-out warning marked as played.
     */
    public boolean playedKnockOutBankerWarn;
    public boolean playedKnockOutPlayerWarn;

    /**
     * Returns the single shared controller, creating it on the first call.
     */
    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }

        return instance;
    }

    /**
     * Order matters here. Models must exist before powerchips are placed into them and before the
     * studio sets them up. The weekly highscore is reset before the goal is derived from it. The
     * wildcard count is zeroed only after placePowerchips has used it. The game flags come last,
     * so update keeps ignoring the state machine until everything it reads is ready.
     */
    public void startNewGame() {
        studio = facade.getStudioView();
        screen = facade.getStudioScreen();

        Array<PowerchipType> selectedPowerchips = facade.getSelectedPowerchips();

        boolean cheat = false;

        // Picks the Game subclass: KNOCK_OUT and THREE_STRIKES get their own classes, the three
        // TOURNAMENT types get TournamentGame, and every other type gets a plain Game carrying the
        // type.
        if (facade.getSelectedGameType() == DondFacade.GameType.KNOCK_OUT) {
            game = new KnockOutGame();
        } else if (facade.getSelectedGameType() == DondFacade.GameType.THREE_STRIKES) {
            game = new ThreeStrikesGame();
        } else if (facade.getSelectedGameType() != DondFacade.GameType.TOURNAMENT_1
                && facade.getSelectedGameType() != DondFacade.GameType.TOURNAMENT_2
                && facade.getSelectedGameType() != DondFacade.GameType.TOURNAMENT_3) {
            game = new Game(facade.getSelectedGameType());
        } else {
            game = new TournamentGame(facade.getSelectedGameType());
        }

        // Prepare tournament, if applicable
        if (game.isTournament() && facade.getTournamentOpponents() != null) {
            // Player info for the host (the local player) in the tournament
            Game.PlayerInfo hostPlayer = new Game.PlayerInfo();

            // With a valid social session, the host takes the session user's name, photo and id.
            // Otherwise only the fixed name is set, and photo and id are not set here.
            if (facade.getFbService().hasValidSession()) {
                hostPlayer.setName(facade.getFbService().getSessionUser().getName());
                hostPlayer.setPhoto(facade.getFbService().getSessionUser().getPictureUrl());
                hostPlayer.setFacebookId(facade.getFbService().getSessionUser().getId());
            } else {
                hostPlayer.setName("Me!");
            }

            // getTournament casts game to TournamentGame, which matches the construction above for
            // the three TOURNAMENT types.
            getTournament().setHost(hostPlayer);
            getTournament().setOpponents(facade.getTournamentOpponents());
        }

        // Generate player stats for the local player
        Game.PlayerInfo playerStats = new Game.PlayerInfo();
        // new Integer[10] gives an Array holding ten null entries rather than an empty one.
        playerStats.setBankerOffers(new Array<Integer>(new Integer[10]));
        game.setPlayerStats(playerStats);

        offeredThrowback = false;
        // cheat is false here, so both generation and placement receive false. Generation is also
        // told whether the studio view reports FBO support.
        game.generateModels(cheat, studio.supportsFBO());
        // Wildcard powerchips owned by the player are placed together with the selected ones. The
        // count is cleared just below, so they apply to this game only.
        game.placePowerchips(selectedPowerchips, facade.getPlayer().getWildcardPowerchips(), cheat);

        // Check for end of week update
        facade.getPlayer().checkToResetWeeklyHighscore();

        if (!game.isTournament()) {
            // Tournaments define no goal here, which is why gameOver and the analytics null-check
            // getGoal.
            game.defineGameGoal(facade.getPlayer().getStats().weeklyHighscore);
        }

        // Wildcard powerchips have been placed, reset them; then run funnel events
        facade.getPlayer().setWildcardPowerchips(0);

        // Completes the launch funnel step only when hasReachedFunnelEvent reports the player is
        // at it.
        if (facade.getPlayer().hasReachedFunnelEvent(Player.FUNNEL_STATE_GAME_LAUNCH)) {
            facade.getPlayer().completeFunnelEvent(Player.FUNNEL_STATE_GAME_LAUNCH);
        }

        // Increment game counter
        facade.getPlayer().incrementGameCounters();
        // Saving right after the counters are incremented means the started game is counted even
        // if it is later quit.
        facade.savePlayer();

        studio.setupModels(game.getModels());

        // set up state machine
        stateMachine = new StateMachine();
        // Every round begins in IntroState, which receives this controller so it can call back
        // into it.
        stateMachine.setState(new IntroState(this));

        // set up touch listener
        screen.getRootView().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!handleAction(StateAction.CONTINUE)) {
                    stateMachine.handleTouch(x, y);
                }
            }
        });

        screen.initializePowerchipSlots(game);

        // set new game flags
        gameStarted = true;
        paused = false;
        // -1 marks that there is no banker offer yet, for both the current and the previous offer;
        // picks and round restart at zero.
        game.setBankerOffer(-1);
        game.setPrevBankerOffer(-1);
        game.setCurrPicks(0);
        game.setCurrRound(0);
        playedKnockOutBankerWarn = false;
        playedKnockOutPlayerWarn = false;
    }

    /**
     * Show the given hosting text and play its voice.
     *
     * @param hostText - HostText to be shown on screen
     */
    public void showHostText(HostText hostText) {
        // The three welcome texts contain a %s for the player's name, and POWERCHIP_TOKENS has one
        // for the last tokens powerchip value that activatePowerchip stores. All other texts are
        // shown as they are.
        if (hostText.equals(HostText.WELCOME) || hostText.equals(HostText.WELCOME_KO) || hostText.equals(HostText.START_3S)) {
            screen.showHostText(String.format(hostText.getText(), facade.getPlayerName()));
        } else if (hostText.equals(HostText.POWERCHIP_TOKENS)) {
            screen.showHostText(String.format(hostText.getText(), getLastTokensPowerchipValue()));
        } else {
            screen.showHostText(hostText.getText());
        }

        // Entries with a null sound still call playVoice, which then only stops any voice still
        // playing.
        playVoice(hostText.getSound(), 1.0F);
    }

    public void playVoice(String name, float volume) {
        // The previous clip is stopped only while it is still playing. A finished clip stays in
        // currentVoice until a new name replaces it.
        if (currentVoice != null && currentVoice.isPlaying()) {
            currentVoice.stop();
            currentVoice = null;
        }

        // A null name means silence, so nothing new starts.
        if (name != null) {
            currentVoice = audio.playMusic(name, volume);
        }
    }

    /**
     * Handle player input (e.g. a touch or keystroke).
     *
     * @param action - StateAction, which represents the player action
     * @return - boolean, true/false indicating if the action was handled
     */
    public boolean handleAction(StateAction action) {
        // Only valid while a round is running: quitGame and gameOver set stateMachine to null, so
        // a call after them throws NullPointerException.
        return stateMachine.handleAction(action);
    }

    /**
     * Triggers the current state to update.
     *
     * @param dt - float, time between the current and last frames in seconds.
     */
    public void update(float dt) {
        // Skips ticking while paused or between rounds. This also keeps update from reaching a
        // null state machine after gameOver or quitGame.
        if (!paused && gameStarted) {
            stateMachine.update(dt);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean getOfferedThrowback() {
        return offeredThrowback;
    }

    public void setOfferedThrowback(boolean offeredThrowback) {
        this.offeredThrowback = offeredThrowback;
    }

    /**
     * Ends a round early. Unlike gameOver, it records no tokens, xp or highscore, and it clears
     * game. If the player was at the game-complete funnel step, that step is completed and logged
     * with a zero score, no tokens and the goal not met.
     */
    public void quitGame() {
        stateMachine.dispose();
        stateMachine = null;
        gameStarted = false;
        game = null;
        Player player = facade.getPlayer();

        facade.getAnalyticsService().logEvent("QuitGame");

        if (player.hasReachedFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE)) {
            player.completeFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE);

            facade.getAnalyticsService().logEvent("FirstGameComplete", new HashMap<String, String>() {{
                put("Player Score", "0");
                put("Tokens Won", "0");
                put("Goal Achieved", "No");
            }});

            // The ads service is told only when the network is available.
            if (facade.isNetworkAvailable()) {
                facade.getAdsService().firstTimeTutorialFinished();
            }
        }

        facade.loadAndShowMenu();
    }

    /**
     * Level, xp and powerchip slots are captured before any award. This lets the results screen
     * receive the values from before this game and lets a slot unlock be detected by comparison.
     */
    public void gameOver() {
        GameResults results = getGameResults();
        Player player = facade.getPlayer();
        int currentLevel = player.getLevel();
        int currentXp = player.getXp();
        int currentPowerchipSlots = player.getPowerchipSlots();

        // record game results
        player.addTokens(results.getTokensEarned() + results.getBonusTokens());
        // Tokens from results and from the powerchip bonus are added together above; cash earned
        // adds to the lifetime total.
        player.addXp(results.getXpEarned());
        player.setTotalCashEarned(player.getTotalCashEarned() + results.getCashEarned());

        // Compare weekly highscore
        if (results.getCashEarned() > player.getStats().weeklyHighscore) {
            // Keeps the larger of the stored weekly highscore and this game's cash; a tie leaves
            // it unchanged.
            player.getStats().weeklyHighscore = results.getCashEarned();
        }

        // Check for game goal achievement and award accordingly
        if (game.getGoal() != null) {
            // The goal counts as achieved when cash reaches the target, inclusive: with a target
            // of 50000, 50000 cash counts and 49999 does not. An achieved goal then adds the
            // configured bonus xp, tokens and wildcard powerchips, and the next startNewGame
            // places those powerchips.
            game.getGoal().setAchieved(results.getCashEarned() >= game.getGoal().getTargetScore());

            if (game.getGoal().isAchieved()) {
                player.addXp(facade.getGameConfig().gameGoals.bonusXp);
                player.addTokens(facade.getGameConfig().gameGoals.bonusTokens);
                player.setWildcardPowerchips(player.getWildcardPowerchips() + facade.getGameConfig().gameGoals.bonusPowerchips);
            }
        }

        if (player.hasReachedFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE)) {
            player.completeFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE);

            if (facade.isNetworkAvailable()) {
                facade.getAdsService().firstTimeTutorialFinished();
            }
        }

        // If the game was a tournament, add the host's tournament tokens to the player
        if (game.isTournament()) {
            // The host's tournament tokens come on top of the results tokens added above.
            player.addTokens(getTournament().getHost().getTokensEarned());
        }

        // The player is saved before the tournament record is sent. The slot check below compares
        // the count after the xp awards with the earlier snapshot: 3 slots before and 4 now marks
        // a slot as unlocked.
        facade.savePlayer();
        // This only changes the game's player stats, which the record below sends, so it does not
        // need to come before the save.
        game.getPlayerStats().setTotalBankedMoney(results.getCashEarned());

        // Send the tournament record
        if (facade.isNetworkAvailable() && facade.getFbService().hasValidSession()) {
            // The record is sent for any game type whenever there is a network and a valid social
            // session, not only for tournaments. The last argument is null.
            facade.getNetworkManager().sendTournamentRecord(game.getPlayerStats(), facade.getFbService().getSessionUser().getId(), facade.getFbService().getActiveToken(), null);
        }

        // Determine if player unlocked a new powerchip slot
        results.setPowerchipUnlocked(player.getPowerchipSlots() > currentPowerchipSlots);

        // show results screen
        facade.showResultsScreen(game, currentLevel, currentXp);

        // clean up
        stateMachine.dispose();
        // The state machine is dropped after the results screen is requested. game stays set, so
        // the analytics below and the getters can still read it.
        stateMachine = null;
        gameStarted = false;
        facade.incrementGamesPerSession();

        facade.getTrackingService().submitScore(results.getCashEarned());

        sendGameAnalytics(game);
    }

    /**
     * On a win, logs a parent TokensEarned event plus a child event for each token source; a
     * completion event is logged in every case. The two token totals differ. The win-branch amount
     * is results tokens plus the host's tournament tokens. player_tokens is results tokens plus
     * the powerchip bonus, plus the goal bonus when the goal is achieved.
     */
    private void sendGameAnalytics(Game game) {
        // Track tokens earned
        GameResults results = game.getResults();

        // Only won games produce token events; a lost game logs only the completion event below.
        if (game.getResults().isWon()) {
            int tokensWon = results.getTokensEarned();

            if (game.isTournament()) {
                tokensWon += getTournament().getHost().getTokensEarned();
            }

            Map<String, String> winParams = new HashMap<String, String>();
            winParams.put("event", "Game Win");
            facade.getAnalyticsService().logEvent("TokensEarned", winParams);

            Map<String, String> params = new HashMap<String, String>();
            params.put("Amount awarded", String.valueOf(tokensWon));

            String event = null;

            // Every non-tournament type maps to the same event name, while each of the three
            // tournament tiers gets its own.
            switch (game.getGameType()) {
                case SOLO:
                    event = "TokensEarned_BeatMob";
                    break;
                case KNOCK_OUT:
                    event = "TokensEarned_BeatMob";
                    break;
                case THREE_STRIKES:
                    event = "TokensEarned_BeatMob";
                    break;
                case PAIR_DEAL:
                    event = "TokensEarned_BeatMob";
                    break;
                case BANK_IT:
                    event = "TokensEarned_BeatMob";
                    break;
                case TOURNAMENT_1:
                    event = "TokensEarned_Tier1Tourney";
                    break;
                case TOURNAMENT_2:
                    event = "TokensEarned_Tier2Tourney";
                    break;
                case TOURNAMENT_3:
                    event = "TokensEarned_Tier3Tourney";
                    break;
            }

            if (game.isTournament()) {
                String standings = null;

                // The host's ranking becomes the 1st, 2nd or 3rd label sent as the standings
                // parameter.
                switch (getTournament().getHost().getRanking()) {
                    case FIRST:
                        standings = "1st";
                        break;
                    case SECOND:
                        standings = "2nd";
                        break;
                    case THIRD:
                        standings = "3rd";
                        break;
                }

                params.put("Tournament Standings", standings);
            }

            facade.getAnalyticsService().logEvent(event, params);

            // Determine if game goal was completed
            if (game.getGoal() != null && game.getGoal().isAchieved()) {
                // Track parent event
                facade.getAnalyticsService().logEvent("TokensEarned", new HashMap<String, String>() {{
                    put("event", "Game Goal");
                }});

                // Track child event
                facade.getAnalyticsService().logEvent("TokensEarned_GameGoal", new HashMap<String, String>() {{
                    // Reports the configured goal bonus, the same amount gameOver awarded.
                    put("Amount awarded", String.valueOf(facade.getGameConfig().gameGoals.bonusTokens));
                }});
            }

            // Check if player got any bonus tokens from picking up powerchips
            if (results.getBonusTokens() > 0) {
                // Track parent event
                facade.getAnalyticsService().logEvent("TokensEarned", new HashMap<String, String>() {{
                    put("event", "Token Powerchip");
                }});

                // Track child event
                facade.getAnalyticsService().logEvent("TokensEarned_Powerchip", new HashMap<String, String>() {{
                    // The anonymous map reads results from the enclosing method, which Java allows
                    // because that local is never reassigned.
                    put("Amount awarded", String.valueOf(results.getBonusTokens()));
                }});
            }
        }

        // Track game completed
        Map<String, String> params = new HashMap<String, String>();
        params.put("player_score", String.valueOf(game.getResults().getCashEarned()));

        // Example: 100 earned tokens, a 20-token powerchip bonus and an achieved goal with a
        // 50-token bonus give player_tokens 170. Tournament host tokens are not part of this
        // total.
        int tokensWon = results.getTokensEarned() + results.getBonusTokens();

        if (game.getGoal() != null && game.getGoal().isAchieved()) {
            tokensWon += facade.getGameConfig().gameGoals.bonusTokens;
        }

        params.put("player_tokens", String.valueOf(tokensWon));

        // Stays empty only if the host ranking matches none of the three cases.
        String result = "";

        // Determine if the game was a tournament or a solo game
        if (game.isTournament()) {
            // Tournaments report their level and standing. Solo games report the goal status, only
            // when a goal exists, and the win or loss.
            params.put("tournament_level", String.valueOf(game.getGameType().getTournamentLevel()));

            switch (getTournament().getHost().getRanking()) {
                case FIRST:
                    result = "1st";
                    break;
                case SECOND:
                    result = "2nd";
                    break;
                case THIRD:
                    result = "3rd";
                    break;
            }

            params.put("game_result", result);
            facade.getAnalyticsService().logEvent("GameCompleteTournament", params);
        } else {
            if (game.getGoal() != null) {
                params.put("goal_achieved", game.getGoal().isAchieved() ? "True" : "False");
            }

            if (results.isWon()) {
                result = "Beat The Banker";
            } else {
                result = "Banker Wins";
            }

            params.put("game_result", result);
            facade.getAnalyticsService().logEvent("GameCompleteSolo", params);
        }

        // completeFunnelEvent(FUNNEL_STATE_GAME_COMPLETE) has usually already run in gameOver, so
        // this branch only fires if that call left the event still reached.
        if (facade.getPlayer().hasReachedFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE)) {
            facade.getPlayer().completeFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE);

            final Map<String, String> firstGameParams = new HashMap<String, String>();

            firstGameParams.put("Player Score", String.valueOf(results.getCashEarned()));
            firstGameParams.put("Tokens Won", String.valueOf(tokensWon));
            firstGameParams.put("Goal Achieved", game.getGoal().isAchieved() ? "Yes" : "No");
            // Carries the same result label that was sent as game_result.
            firstGameParams.put("Goal Result", result);

            facade.getAnalyticsService().logEvent("FirstGameComplete", firstGameParams);
        }
    }


    /**
     * Gets the Game object for the current game, which is the central source
     * for all game data and state information. It returns the Game object
     * that was generated by startNewGame, or null if no game has been started.
     *
     * @return - Game object for the current game or null if it hasn't been started yet.
     */
    public Game getGame() {
        return game;
    }

    /**
     * Updates both the domain game and the studio view, so the 3D scene marks the same case as the
     * player's.
     */
    public void setPlayerCase(int playerCase) {
        game.setPlayerCase(playerCase);
        studio.setPlayerCase(playerCase);
    }

    public int getPlayerCase() {
        return game.getPlayerCase();
    }

    /**
     * Exchanges position and case value between the player's model and the model from
     * getLastModel, then writes each back at its new index, keeping index equal to position.
     * Example: a player model at 3 holding 100 and a last model at 7 holding 500 become a player
     * model at 7 holding 500 and the other at 3 holding 100; the player case becomes 7. Unlike
     * setPlayerCase, this does not touch the studio view.
     */
    public void swapWithLastCase() {
        Model lastModel = getLastModel();
        Model playerModel = game.getPlayerCaseModel();
        int lastModelPos = lastModel.getPosition();
        int lastModelVal = lastModel.getCaseValue();

        lastModel.setPosition(playerModel.getPosition());
        lastModel.setCaseValue(playerModel.getCaseValue());
        playerModel.setPosition(lastModelPos);
        playerModel.setCaseValue(lastModelVal);

        game.getModels().set(playerModel.getPosition(), playerModel);
        game.getModels().set(lastModel.getPosition(), lastModel);
        game.setPlayerCase(playerModel.getPosition());
    }

    /**
     * Gets the list of models for the current game.
     *
     * @return - list of Models for the current game.
     */
    public Array<Model> getModels() {
        return game.getModels();
    }

    public StateMachine getStateMachine() {
        return stateMachine;
    }

    public StudioView getStudioView() {
        return studio;
    }

    public StudioScreen getStudioScreen() {
        return screen;
    }

    public Music getCurrentVoice() {
        return currentVoice;
    }

    public void setSelectedModel(Model model) {
        // Stores only the position; getSelectedModel resolves it back to a model.
        game.setSelectedModelPosition(model.getPosition());
    }

    public Model getSelectedModel() {
        Array<Model> models = getModels();
        // Looks the model up by stored position, relying on each model sitting at the index equal
        // to its position.
        return models.get(game.getSelectedModelPosition());
    }

    public Model getLastModel() {
        Array<Model> models = getModels();

        // Scans in array order and returns the first model not eliminated. It returns null when
        // all models are eliminated or the list is empty.
        for (int i = 0; i < models.size; i++) {
            if (!models.get(i).isEliminated()) {
                return models.get(i);
            }
        }

        return null;
    }

    public void setCurrPicks(int currPicks) {
        game.setCurrPicks(currPicks);
    }

    public int getCurrPicks() {
        return game.getCurrPicks();
    }

    public void setCurrRound(int currRound) {
        game.setCurrRound(currRound);
    }

    public int getCurrRound() {
        return game.getCurrRound();
    }

    public int getBankerOffer() {
        return game.getBankerOffer();
    }

    public int getBankerOfferWithBonus() {
        return game.getBankerOfferWithBonus();
    }

    public int getPrevBankerOffer() {
        return game.getPrevBankerOffer();
    }

    public void setTookDeal(boolean tookit) {
        game.setTookDeal(tookit);
    }

    public boolean getTookDeal() {
        return game.getTookDeal();
    }

    /**
     * BETTER_OFFER adds the configured percentage to the running bonus as a fraction: 10 becomes
     * 0.10, and a second activation makes it 0.20. BANK_IT and CASE_VALUE only store their
     * configured value on the chip here. Every chip ends marked as activated, including any type
     * without a case.
     */
    public void activatePowerchip(Powerchip powerchip) {
        GameConfig gameConfig = facade.getGameConfig();

        switch (powerchip.getType()) {
            case BETTER_OFFER: {
                float value = gameConfig.powerchips.betterOffer.bonus;
                game.setBankerOfferBonus(game.getBankerOfferBonus() + (value / 100.0F));
                powerchip.setValue(value);
                break;
            }
            case BANK_IT: {
                int value = gameConfig.powerchips.bankIt.bonus;
                powerchip.setValue(value);
                break;
            }
            case CASE_VALUE: {
                int value = gameConfig.powerchips.caseValue.bonus;
                powerchip.setValue(value);
                break;
            }
            case TOKENS: {
                GameConfig.TokensPowerchipInfo.MinMaxValue minMax = gameConfig.powerchips.tokens.getBonus(game.getGameType());
                // MathUtils.random() is in [0, 1), so the amount runs from min up to min plus just
                // under max: min 5 and max 20 give 5 to 24.
                int value = minMax.min + (int) (MathUtils.random() * minMax.max);

                // The amount is added to the game's bonus tokens and kept as the last value, so
                // the POWERCHIP_TOKENS host text can show it.
                setBonusTokens(getBonusTokens() + value);
                game.setLastTokensPowerchipValue(value);
                powerchip.setValue(value);
                break;
            }
        }

        powerchip.setActivated(true);
    }

    public int getRemainingPowerchipsCount() {
        return game.getRemainingPowerchipsCount();
    }

    public float getBankerOfferBonus() {
        return game.getBankerOfferBonus();
    }

    public void setBankerOffer(int offer) {
        game.setBankerOffer(offer);
    }

    public void setBankerOfferBonus(float bankerOfferBonus) {
        game.setBankerOfferBonus(bankerOfferBonus);
    }

    public int getLastTokensPowerchipValue() {
        return game.getLastTokensPowerchipValue();
    }

    public void setLastTokensPowerchipValue(int lastTokensPowerchipValue) {
        game.setLastTokensPowerchipValue(lastTokensPowerchipValue);
    }

    public int getBonusTokens() {
        return game.getBonusTokens();
    }

    public void setBonusTokens(int bonusTokens) {
        game.setBonusTokens(bonusTokens);
    }

    public int getCaseOpenedXp() {
        return game.getCaseOpenedXp();
    }

    public void setCaseOpenedXp(int value) {
        game.setCaseOpenedXp(value);
    }

    public boolean isSolo() {
        return game.isSolo();
    }

    public boolean isKnockOut() {
        return game.isKnockOut();
    }

    public boolean isThreeStrikes() {
        return game.isThreeStrikes();
    }

    public boolean isPairDeal() {
        return game.isPairDeal();
    }

    public boolean isBankIt() {
        return game.isBankIt();
    }

    public boolean isTournament() {
        return game.isTournament();
    }

    public Game.PlayerInfo getPlayerStats() {
        return game.getPlayerStats();
    }

    public GameResults getGameResults() {
        return game.getResults();
    }

    public Tournament getTournament() {
        // Casts without checking, so calling this for a non-tournament game throws
        // ClassCastException.
        return ((TournamentGame) game).getTournament();
    }

    /**
     * Enumeration for host text messages and voice clip names.
     */
    public enum HostText {
        /**
         * Each entry pairs the on-screen text, which uses \n line breaks, with the voice clip name
         * passed to playVoice. The name is null when the line is shown without a voice.
         */
        WELCOME("Welcome to the game, %s\nAre you ready to play? It's\nDeal or No Deal!", "voice_dond_start"),
        WELCOME_KO("Welcome, %s\nAre you ready to play\nKNOCK-OUT?!", "voice_knockoutwelcome"),
        START_3S("Hello, %s\nBatter up for\nTHREE STRIKES!", "voice_3s_intro"),
        DIVIDE_KO("Let's randomly divide\nall of the cases\nbetween you and the banker.", null),
        DIVIDE_3S("Try to advance the board\nto $1,000,000!", null),
        TUTORIAL_1("Hidden inside each of 26\ncases is money ranging from\n$1 to $1,000,000!", "voice_tutorial1"),
        TUTORIAL_2("You may pick one case to\nkeep. If your case holds\nmore cash than the last\nremaining case, you win!", "voice_tutorial2"),
        TUTORIAL_3("You can also accept an offer\nfrom the banker. If the deal\nis higher than what's in your\ncase, you win!", "voice_tutorial3"),
        TOURNAMENT_INTRO("We found two opponents for\nyou! It's a fight to the\nfinish to see who can make\nthe best deal! ", null),
        PICK_PLAYER_CASE("First, pick a briefcase to\nkeep for yourself!", "voice_pickoneforyou"),
        PLAYER_CASE_CHOSEN("This case is yours to keep,\nunless you decide to sell it\nback to the banker.", "voice_afteryours"),
        PLAYER_CASE_CHOSEN_KO("You can keep all the money\nin your case...\nJust don't get knocked out!", null),
        PICK_CASE("Round one, choose cases\ncontaining low amounts to\nget a nice offer from the\nbanker!", "voice_roundone"),
        PICK_CASE_KO("Round one! Choose cases\nand try to knock out values\nfrom the banker's column!", "voice_roundone"),
        PICK_CASE_3S("Round one! Pick cases\nthat have dollar signs.\nAnd watch out for strikes!", "voice_roundone"),
        LAST_2_CASES("Final decision, which case\nhas the higher dollar\namount?", "voice_keeporswap"),
        LAST_2_CASES_KEEP("Okay, you're hanging on to\nyour original case. Let's see\nwhat you got...", "voice_finalkeep"),
        LAST_2_CASES_SWAP("You've decided to switch\ncases! Did you make the\nright choice?", "voice_finalswap"),
        ROUNDED_OK("You did okay this time.\nLet's hear from the\nbanker...", null),
        ROUNDED_GOOD("You played great that round,\nlet's hear what the banker\nhas to say...", null),
        ROUNDED_POOR("I bet you're glad that round\nis over. Here comes the\nbanker's offer...", null),
        ROUNDED_AWFUL("In the history of this show,\nI've never seen anyone\nplay so horribly.", null),
        ROUNDED_AWESOME("You are doing extremely well!\nThe next banker offer\nshould be a good one!", null),
        OFFER_ACCEPTED("You took the deal! Let's find\nout if you made the right\ndecision...", null),
        KO_DEAL_WIN("You did it!!\nYou beat the banker\nand made a great deal.", null),
        KO_DEAL_LOSE("Looks like you shouldn't\nhave taken that deal\nso quickly!", null),
        PICK_NEXT_CASE_1("Time for the next round.\nChoose a case!", null),
        PICK_NEXT_CASE_2("Here we go, next round.\nChoose a case!", null),
        PICK_NEXT_CASE_3("On to the next round.\nChoose a case!", null),
        PICK_REMAINING_KO("Did you make a good deal?\nKeep opening cases\nand find out!", null),
        SWAP_WIN("You swapped cases and\nmade a great deal! Enjoy\nthose winnings!", null),
        SWAP_LOSE("Oh no! Your original case\nhad the higher dollar amount!\nBetter luck next time!", null),
        WIN_KO("You knocked out the banker\nand win all of the money\nin your column!", null),
        WIN_3S("You stuck in there\nand get to take home\none million dollars!", null),
        LOSE_KO("Sorry!\nYou got KNOCKED OUT!", null),
        KEEP_WIN("You kept your original case\nand made a great deal!\nWay to stick to your guns!", null),
        KEEP_LOSE("Oh, darn! Looks like you\nshould've swapped cases.\nBetter luck next time!", null),
        OFFER_ACCEPT_WIN("Congratulations!\nYou beat the banker and\nwon the game! Great job!", null),
        OFFER_ACCEPT_LOSE("Looks like the banker got\nthe best of you this time.\nTry again for a better deal!", null),
        POWERCHIPS("Lets get those powerchips\n hidden in the remaining\ncases. Those will be very\nhandy in boosting your score!", null),
        POWERCHIP_BETTEROFFER("You found the Better Offer\nPowerchip!", null),
        POWERCHIP_BANK_IT("You found a Bank It\nPowerchip!", null),
        POWERCHIP_TOKENS("You found a Tokens\nPowerchip worth %s\nTokens! Yeah!", null),
        POWERCHIP_CASEVALUE("You found the Case\nValue Powerchip!", null),
        TOURNAMENT_SWAP_GOOD("Smart choice to swap those\ncases! Is it enough to\ndefeat your opponents?", null),
        TOURNAMENT_KEEP_GOOD("You made a great decision\nby hanging on to your case!\nWill it be enough to beat\nyour opponents? ", null),
        TOURNAMENT_SWAP_BAD("Tough luck, you should've\nkept your original case. But\nyou might still have a\nchance of winning...", null),
        TOURNAMENT_KEEP_BAD("Uh oh, the other case had\nthe higher dollar amount.\nCan you still edge out\nyour opponents?", null),
        TOURNAMENT_1ST("You won the tournament!\nYou're walking away with\nthe best deal! Way to go!", null),
        TOURNAMENT_2ND("You didn't win this\ntournament, but you're still\nwalking away with\nsome cash! ", null),
        TOURNAMENT_3RD("Today just isn't your\nday. Try again and make\na better deal than your\nopponents!", null),
        KO_BANKER_WARN("Keep going! You're only\none case away from\nKNOCKING OUT the Banker!", "voice_knockoutonebankercase"),
        KO_PLAYER_WARN("Watch out! If you lose\none more case, then YOU\nwill be knocked out!", "voice_knockoutoneplayercase"),
        KO_BANKER_KNOCKED_OUT("You did it!\nYou knocked out the banker\nand keep your cash total!", "voice_knockoutend"),
        KO_PLAYER_KNOCKED_OUT("Oh no!\nI hate to say it... but\nyou walk away with nothing.", "voice_gotknockedout"),
        STRUCK_OUT("You struck out!\nAnd you leave empty\nhanded.", "voice_lose");

        private String text;
        private String sound;

        HostText(String text, String sound) {
            this.text = text;
            this.sound = sound;
        }

        public String getText() {
            return this.text;
        }

        public String getSound() {
            return this.sound;
        }
    }
}
