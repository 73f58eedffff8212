/*
 * Shows the end-of-game results. A header names the outcome, then a timed chain of steps flies
 * each earned amount onto its running total: cash, tournament tokens, tokens, powerchip tokens,
 * goal tokens, then experience. Finally the exit button or buttons appear. show() resets the
 * totals, reads the game, level and XP, and starts the chain through showResults(). Each add step
 * hands off to its matching ...Added method, which waits only when an amount was actually shown,
 * so zero amounts are skipped with no pause. initialize() must run first, because the chain uses
 * the layout elements it looks up, and both buttons lead to goToMenu(), which may request an
 * interstitial ad before loading the menu.
 */
package com.quaratra.dond.display.screens.results;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import android.games.gdx.layouting.LayoutElement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.helpers.TransitionHelper;
import com.quaratra.dond.display.screens.BaseMenuScreen;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.TournamentGame;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class ResultsScreen extends BaseMenuScreen {
    /**
     * Seconds. This is the duration of each of the two legs of a flying amount's move and of its
     * pause at the bar, so one flying amount takes 3 × 0.4 = 1.2 s. It is also the wait after the
     * game goal popup's callback runs.
     */
    private static final float RESULT_UP_DELAY = 0.4f;
    /**
     * Seconds between one amount landing and the next step starting. It applies only after a step
     * that showed an amount, and always after the goal tokens step.
     */
    private static final float RESULT_SHOW_DELAY = 0.6f;

    private Group header;
    private RectangleActor headerBg;
    private DondLabel titleLabel;
    private DondButton homeBtn;
    private PlayAgainButton playAgainBtn;
    private Image resultBarImage;
    private CashResultView cashResultView;
    private TokensResultView tokensResultView;
    private LevelResultView levelResultView;

    /**
     * Target positions for the fixed totals and the bar that flying amounts travel along. They are
     * filled in initialize() from the "results" layout, so they are null until it has run.
     */
    private LayoutElement resultBarLayout;
    private LayoutElement cashResultLayout;
    private LayoutElement tokensResultLayout;
    private LayoutElement levelResultLayout;

    /**
     * Game whose results are shown. It is set from params[0] in show() and read by every step of
     * the reveal chain.
     */
    private Game game;

    /**
     * Level and XP from params[1] and params[2]. The level view starts from these, and addXpResult
     * adds this game's experience on top.
     */
    private int currentLevel;
    private int currentXp;

    @Override
    protected void initialize() {
        super.initialize();

        // The root view is sized to the whole display before the layout is loaded and applied.
        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        // This must come before the getChildElement lookups below. Each lookup uses an actor's
        // name, so renaming an actor means renaming its element in the "results" layout too.
        loadLayout("results");

        // Header
        header = new Group();
        header.setName("header");

        // Black at 40% opacity, drawn behind the title because it is added to the header first.
        headerBg = new RectangleActor(new Color(0, 0, 0, 0.4f));
        headerBg.setName("bg");

        // This text is only the starting value; updateHeader() replaces it in show() for each
        // game.
        titleLabel = DondLabel.build("You Win", "eurostile_gradient_fnt")
                .withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        header.addActor(headerBg);
        header.addActor(titleLabel);

        // Elements
        homeBtn = new DondButton(assets.getTextureRegion("home_btn-up"), assets.getTextureRegion("home_btn-down"));
        homeBtn.setName("home_btn");
        homeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToMenu();
            }
        });

        playAgainBtn = new PlayAgainButton();
        playAgainBtn.setName("play_again_btn");
        playAgainBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToMenu();
            }
        });

        // A 1-pixel-wide, 59-pixel-high slice of the settings button texture, taken at x 15.
        // Flying amounts start at and travel along its bottom edge.
        resultBarImage = new Image(new TextureRegion(assets.getTexture("settings_btn-up"), 15, 0, 1, 59));
        resultBarImage.setName("result_bar");

        // The three fixed totals are built with a background (true). The flying amounts made
        // during the reveal are built without one (false).
        cashResultView = new CashResultView(true);
        cashResultView.setName("cash_result");

        tokensResultView = new TokensResultView(true);
        tokensResultView.setName("tokens_result");

        levelResultView = new LevelResultView(true);
        levelResultView.setName("level_result");

        // Set hierarchy
        getRootView().addActor(header);
        getRootView().addActor(homeBtn);
        getRootView().addActor(resultBarImage);
        getRootView().addActor(cashResultView);
        getRootView().addActor(tokensResultView);
        getRootView().addActor(levelResultView);
        getRootView().addActor(playAgainBtn);

        // Layout elements
        resultBarLayout = layout.getChildElement(resultBarImage.getName());
        cashResultLayout = layout.getChildElement(cashResultView.getName());
        tokensResultLayout = layout.getChildElement(tokensResultView.getName());
        levelResultLayout = layout.getChildElement(levelResultView.getName());

        // Called last, once every actor is named and in the root view.
        applyLayout();
    }

    /**
     * Both buttons call this. It may request an interstitial ad, then calls loadAndShowMenu in the
     * same call whether or not an ad was requested.
     */
    private void goToMenu() {
        // show interstitial ad
        if (facade.isNetworkAvailable() && !player.hasReachedFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE) && !facade.getAppStore().equals(AppStore.PLAY_PHONE) && !facade.getAppStore().equals(AppStore.AMAZON) && !player.getNoAds()) {

            // Provider chosen by the player object. Null means no ad, and control falls through to
            // the menu load.
            final AdsService.Provider adProvider = player.getInterstitialToShow(true);
            System.out.println("Showing AD for" + adProvider);
                if (adProvider != null) {
                    // This provider gets no callback, so the no-ads popup flags are set as soon as
                    // the request is made, not on success.
                    if (adProvider.equals(AdsService.Provider.CHARTBOOST)) {
                        System.out.println("DOND Chartboost Ad Showing");
                        facade.getAdsService().showInterstitialAd(AdsService.Provider.CHARTBOOST, "ResultsMenu", null);
                        // Once showedNoAds is true these flags are not touched again here, so the
                        // no-ads popup is armed only by the first ad that reaches this check.
                        if (!DondFacade.getInstance().showedNoAds) {
                            DondFacade.getInstance().showedNoAds = true;
                            DondFacade.getInstance().showNoAdsPopup = true;
                        }
                        // The player is saved after the request in each provider branch.
                        facade.savePlayer();
                    }
                    else if (adProvider.equals(AdsService.Provider.HYPERMX)) {
                        System.out.println("DOND HyperMX Ad Showing");
                        // Here the no-ads flags are set only in adSuccess; both failure callbacks
                        // leave them unchanged.
                        facade.getAdsService().showInterstitialAd(AdsService.Provider.HYPERMX, "ResultsMenu", new AdsService.AdCallback() {
                            @Override
                            public void adSuccess() {
                                System.out.println("Success");
                                if (!DondFacade.getInstance().showedNoAds) {
                                    DondFacade.getInstance().showNoAdsPopup = true;
                                    DondFacade.getInstance().showedNoAds = true;
                                }
                            }

                            @Override
                            public void adFailed() {
                            }

                            @Override
                            public void adFailedVideo() {

                            }
                        });

                        facade.savePlayer();
                    }
                    else if (adProvider.equals(AdsService.Provider.VUNGLE)) {
                        System.out.println("DOND Vungle Ad Showing");
                        facade.getAdsService().showInterstitialAd(AdsService.Provider.VUNGLE, "ResultsMenu", new AdsService.AdCallback() {
                            @Override
                            public void adSuccess() {
                                System.out.println("Success");
                                if (!DondFacade.getInstance().showedNoAds) {
                                    DondFacade.getInstance().showNoAdsPopup = true;
                                    DondFacade.getInstance().showedNoAds = true;
                                }
                            }

                            @Override
                            public void adFailed() {

                                // On failure this provider falls back to the default branch's
                                // provider. The fallback passes no callback, so it cannot chain
                                // further.
                                facade.getAdsService().showInterstitialAd(AdsService.Provider.APPLOVIN, "ResultsMenu", null);
                            }

                            @Override
                            public void adFailedVideo() {

                            }
                        });


                        facade.savePlayer();
                    }
                    else if (adProvider.equals(AdsService.Provider.AMAZONADS)) {
                        System.out.println("DOND Amazon Ad Showing");
                        // No callback and no flag changes, so this provider never arms the no-ads
                        // popup.
                        facade.getAdsService().showInterstitialAd(AdsService.Provider.AMAZONADS, "ResultsMenu", null);
                        facade.savePlayer();

                    }
                    else {

                        System.out.println("DOND Applovin Ad Showing");
                        // Default branch for any other provider. Its failure falls back to the
                        // third branch's provider, again with no callback, so the two fallbacks
                        // cannot loop into each other.
                        facade.getAdsService().showInterstitialAd(AdsService.Provider.APPLOVIN, "ResultsMenu", new AdsService.AdCallback() {
                                    @Override
                                    public void adSuccess() {

                                    }

                                    @Override
                                    public void adFailed() {

                                                facade.getAdsService().showInterstitialAd(AdsService.Provider.VUNGLE, "ResultsMenu", null);

                                    }

                                    @Override
                                    public void adFailedVideo() {

                                    }
                                });

                        facade.savePlayer();
                    }
            }
        }

        facade.loadAndShowMenu();
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // The caller's handler runs before any setup, so the caller sees the screen as shown
        // before the reveal starts.
        completeHandler.run();

        // params must be a Game followed by two Integers for level and XP. Any other type throws
        // ClassCastException at these casts, and a null level or XP throws NullPointerException on
        // unboxing.
        game = (Game) params[0];
        // The screen is shown again for each game: its totals start from zero, as the reveal steps
        // add each amount onto them.
        cashResultView.setResult(0);
        tokensResultView.setResult(0);

        // The winnings voice line plays 0.3 s after show, and only for a won game.
        getRootView().addAction(sequence(
                delay(0.3f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (game.getResults().isWon()) {
                            GameController.getInstance().playVoice("voice_results_winnings", 1f);
                        }
                    }
                })
        ));

        currentLevel = (int) params[1];
        currentXp = (int) params[2];

        levelResultView.setLevel(currentLevel);
        levelResultView.setXp(currentXp);

        updateHeader();

        goToTransInStart();

        showResults();
    }

    @Override
    public void hide(Runnable completeHandler) {
        super.hide(completeHandler);
        AudioHelper.getInstance().stopAll();
    }

    @Override
    public void handleBack() {
    }

    private void updateHeader() {
        // The cast is valid only because isTournament() is checked first. Any ranking other than
        // FIRST, SECOND or THIRD leaves the label text from before.
        if (game.isTournament()) {
            switch (((TournamentGame) game).getTournament().getHost().getRanking()) {
                case FIRST:
                    titleLabel.setText("You Won 1st Place!");
                    break;
                case SECOND:
                    titleLabel.setText("2nd Place");
                    break;
                case THIRD:
                    titleLabel.setText("3rd Place");
                    break;
            }
        } else {
            if (game.getResults().isWon()) {
                titleLabel.setText("You Win!");
            } else {
                titleLabel.setText("Banker Wins!");
            }
        }
    }

    /**
     * With a game goal, the goal result popup comes first, and the chain starts RESULT_UP_DELAY
     * after the popup's callback. Without a goal the chain starts at once.
     */
    private void showResults() {
        if (game.getGoal() != null) {
            facade.showGameGoalResultPopup(game.getGoal(), new Runnable() {
                @Override
                public void run() {
                    getRootView().addAction(sequence(
                            delay(RESULT_UP_DELAY),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    gameGoalResultShown();
                                }
                            })
                    ));
                }
            });
        } else {
            gameGoalResultShown();
        }
    }

    private void gameGoalResultShown() {
        // The header and result bar enter together, and the first amount step is queued 0.7 s
        // later.
        TransitionHelper.playTransIn(layout.getChildElement(header.getName()), header, true);
        TransitionHelper.playTransIn(resultBarLayout, resultBarImage, true);

        getRootView().addAction(sequence(
                delay(0.7f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        addCashResult();
                    }
                })
        ));
    }

    private void addCashResult() {
        // The cash total enters first. A non-zero amount then starts just left of the view at the
        // bar's bottom. It slides to the total's column in 0.4 s, pauses 0.4 s, drops onto the
        // total in 0.4 s, and only then is added.
        TransitionHelper.playTransIn(cashResultLayout, cashResultView, true);

        // A negative amount also passes this != 0 test and is then subtracted from the total.
        if (game.getResults().getCashEarned() != 0) {
            final CashResultView resultView = new CashResultView(false);
            resultView.setResult(game.getResults().getCashEarned());
            resultView.setTitle("Score");
            resultView.setX(-resultView.getWidth());
            resultView.setY(resultBarLayout.getBottom());

            resultView.addAction(sequence(
                    moveTo(cashResultLayout.getLeft(), resultBarLayout.getBottom(), RESULT_UP_DELAY),
                    delay(RESULT_UP_DELAY),
                    moveTo(cashResultLayout.getLeft(), cashResultLayout.getBottom(), RESULT_UP_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // This adds rather than sets, on top of the zero set in show(). For
                            // example, 2500 cash earned gives a shown total of 0 + 2500 = 2500.
                            cashResultView.setResult(cashResultView.getResult() + game.getResults().getCashEarned());

                            // true makes the next step wait RESULT_SHOW_DELAY, so this amount is
                            // seen landing before the next one starts.
                            cashResultAdded(true);
                            getRootView().removeActor(resultView);
                            AudioHelper.getInstance().playSfx("sfx_apply_reward", 1.0f);
                        }
                    })
            ));

            getRootView().addActor(resultView);
        } else {
            // Zero cash skips the flying view and moves straight on with no pause.
            cashResultAdded(false);
        }
    }

    /**
     * Every ...Added method is the hand-off between two steps. wait is true only after an amount
     * was shown, so a skipped step adds no delay to the chain.
     */
    private void cashResultAdded(boolean wait) {
        if (wait) {
            getRootView().addAction(sequence(
                    delay(RESULT_SHOW_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            addTournamentTokensResult();
                        }
                    })
            ));
        } else {
            addTournamentTokensResult();
        }
    }

    private void addTournamentTokensResult() {
        // The tokens total enters here. The next three steps fly their amounts onto this same
        // total without bringing it in again.
        TransitionHelper.playTransIn(tokensResultLayout, tokensResultView, true);

        // Host tokens apply only to tournament games. The && short-circuits, so the cast is
        // reached only when isTournament() is true.
        if (game.isTournament() && ((TournamentGame) game).getTournament().getHost().getTokensEarned() != 0) {
            final TokensResultView resultView = new TokensResultView(false);
            resultView.setResult(((TournamentGame) game).getTournament().getHost().getTokensEarned());
            resultView.setTitle("Tournament Award");
            resultView.setX(-resultView.getWidth());
            resultView.setY(resultBarLayout.getBottom());

            resultView.addAction(sequence(
                    moveTo(tokensResultLayout.getLeft(), resultBarLayout.getBottom(), RESULT_UP_DELAY),
                    delay(RESULT_UP_DELAY),
                    moveTo(tokensResultLayout.getLeft(), tokensResultLayout.getBottom(), RESULT_UP_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            tokensResultView.setResult(tokensResultView.getResult() +
                                    ((TournamentGame) game).getTournament().getHost().getTokensEarned());

                            tournamentTokensResultAdded(true);
                            getRootView().removeActor(resultView);
                            AudioHelper.getInstance().playSfx("sfx_apply_reward", 1.0f);
                        }
                    })
            ));

            getRootView().addActor(resultView);
        } else {
            tournamentTokensResultAdded(false);
        }
    }

    private void tournamentTokensResultAdded(boolean wait) {
        if (wait) {
            getRootView().addAction(sequence(
                    delay(RESULT_SHOW_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            addTokensResult();
                        }
                    })
            ));
        } else {
            addTokensResult();
        }
    }

    private void addTokensResult() {
        // There is no trans-in here because the tokens total is already on screen from
        // addTournamentTokensResult.
        if (game.getResults().getTokensEarned() != 0) {
            final TokensResultView resultView = new TokensResultView(false);
            resultView.setResult(game.getResults().getTokensEarned());
            resultView.setTitle("Beat the Banker Bonus");
            resultView.setX(-resultView.getWidth());
            resultView.setY(resultBarLayout.getBottom());

            resultView.addAction(sequence(
                    moveTo(tokensResultLayout.getLeft(), resultBarLayout.getBottom(), RESULT_UP_DELAY),
                    delay(RESULT_UP_DELAY),
                    moveTo(tokensResultLayout.getLeft(), tokensResultLayout.getBottom(), RESULT_UP_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // This adds to whatever the tournament step left. For example, 10
                            // tournament tokens plus 5 here shows 15.
                            tokensResultView.setResult(tokensResultView.getResult() + game.getResults().getTokensEarned());

                            tokensResultAdded(true);
                            getRootView().removeActor(resultView);
                            AudioHelper.getInstance().playSfx("sfx_apply_reward", 1.0f);
                        }
                    })
            ));

            getRootView().addActor(resultView);
        } else {
            tokensResultAdded(false);
        }
    }

    private void tokensResultAdded(boolean wait) {
        if (wait) {
            getRootView().addAction(sequence(
                    delay(RESULT_SHOW_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            addBonusTokensResult();
                        }
                    })
            ));
        } else {
            addBonusTokensResult();
        }
    }

    private void addBonusTokensResult() {
        if (game.getResults().getBonusTokens() != 0) {
            final TokensResultView resultView = new TokensResultView(false);
            resultView.setResult(game.getResults().getBonusTokens());
            resultView.setTitle("Tokens Powerchips");
            resultView.setX(-resultView.getWidth());
            resultView.setY(resultBarLayout.getBottom());

            resultView.addAction(sequence(
                    moveTo(tokensResultLayout.getLeft(), resultBarLayout.getBottom(), RESULT_UP_DELAY),
                    delay(RESULT_UP_DELAY),
                    moveTo(tokensResultLayout.getLeft(), tokensResultLayout.getBottom(), RESULT_UP_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // This keeps the running sum. With the example above, 3 powerchip
                            // tokens take the total from 15 to 18.
                            tokensResultView.setResult(tokensResultView.getResult() + game.getResults().getBonusTokens());

                            bonusTokensResultAdded(true);
                            getRootView().removeActor(resultView);
                            AudioHelper.getInstance().playSfx("sfx_apply_reward", 1.0f);
                        }
                    })
            ));

            getRootView().addActor(resultView);
        } else {
            bonusTokensResultAdded(false);
        }
    }

    private void bonusTokensResultAdded(boolean wait) {
        if (wait) {
            getRootView().addAction(sequence(
                    delay(RESULT_SHOW_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            addGameGoalBonusTokensResult();
                        }
                    })
            ));
        } else {
            addGameGoalBonusTokensResult();
        }
    }

    private void addGameGoalBonusTokensResult() {
        // Goal tokens come from the shared game config, not from the game results, and only when a
        // goal exists and is achieved. Otherwise result stays 0 and the step is skipped.
        int result = 0;
        if (game.getGoal() != null && game.getGoal().isAchieved()) {
            result += gameConfig.gameGoals.bonusTokens;
        }

        // Copied into a final local so the Runnable below can read it.
        final int goalTokens = result;
        if (goalTokens != 0) {
            final TokensResultView resultView = new TokensResultView(false);
            resultView.setResult(goalTokens);
            resultView.setTitle("Game Goal Tokens");
            resultView.setX(-resultView.getWidth());
            resultView.setY(resultBarLayout.getBottom());

            resultView.addAction(sequence(
                    moveTo(tokensResultLayout.getLeft(), resultBarLayout.getBottom(), RESULT_UP_DELAY),
                    delay(RESULT_UP_DELAY),
                    moveTo(tokensResultLayout.getLeft(), tokensResultLayout.getBottom(), RESULT_UP_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            tokensResultView.setResult(tokensResultView.getResult() + goalTokens);

                            // This hand-off takes no flag, so the XP step always waits
                            // RESULT_SHOW_DELAY, even when no goal tokens were shown.
                            gameGoalBonusTokensResultAdded();
                            getRootView().removeActor(resultView);
                            AudioHelper.getInstance().playSfx("sfx_apply_reward", 1.0f);
                        }
                    })
            ));

            getRootView().addActor(resultView);
        } else {
            gameGoalBonusTokensResultAdded();
        }
    }

    private void gameGoalBonusTokensResultAdded() {
        getRootView().addAction(sequence(
                delay(RESULT_SHOW_DELAY),
                run(new Runnable() {
                    @Override
                    public void run() {
                        addXpResult();
                    }
                })
        ));
    }

    private void addXpResult() {
        // The level view enters, then this game's XP flies in, plus the config's goal bonus XP
        // when the goal is achieved. For example, 120 earned plus a 50 bonus flies in 170.
        TransitionHelper.playTransIn(levelResultLayout, levelResultView, true);

        int result = game.getResults().getXpEarned();
        if (game.getGoal() != null && game.getGoal().isAchieved()) {
            result += gameConfig.gameGoals.bonusXp;
        }

        final int resultEarned = result;
        if (resultEarned != 0) {
            final XpResultView resultView = new XpResultView(false);
            resultView.setResult(resultEarned);
            resultView.setTitle("Experience");
            resultView.setX(-resultView.getWidth());
            resultView.setY(resultBarLayout.getBottom());

            resultView.addAction(sequence(
                    moveTo(levelResultLayout.getLeft(), resultBarLayout.getBottom(), RESULT_UP_DELAY),
                    delay(RESULT_UP_DELAY),
                    moveTo(levelResultLayout.getLeft(), levelResultLayout.getBottom(), RESULT_UP_DELAY),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // The level view adds the XP itself and calls the listener with the
                            // new level on a level-up. The listener pauses the adding while the
                            // level-up popup is open and resumes it from the popup's callback.
                            levelResultView.addXp(resultEarned, new LevelResultView.LevelUpListener() {
                                @Override
                                public void levelUp(final int newLevel) {
                                    levelResultView.pauseAddingXp();

                                    // Reaching level 3, 5 or 7 also requests the rate popup; it is
                                    // requested before the level-up popup.
                                    if(newLevel == 3 || newLevel == 5 || newLevel == 7){
                                        facade.showRatePopup();
                                    }

                                    facade.showLevelUpPopup(newLevel, game.getResults().isPowerchipUnlocked(), new Runnable() {
                                        @Override
                                        public void run() {
                                            levelResultView.resumeAddingXp();
                                        }
                                    });
                                }
                            });

                            // This is called right after addXp starts, not when it finishes. The
                            // buttons can therefore appear while XP is still being added or while
                            // a level-up popup is open.
                            xpResultAdded();
                            getRootView().removeActor(resultView);
                            AudioHelper.getInstance().playSfx("sfx_apply_reward", 1.0f);
                        }
                    })
            ));

            getRootView().addActor(resultView);
        } else {
            xpResultAdded();
        }
    }

    private void xpResultAdded() {
        resultsAnimationFinished();


    }

    private void resultsAnimationFinished() {
        showPlayAgainBtn();
    }

    private void showPlayAgainBtn() {
        // A player who has reached neither funnel event sees the button titled "Play Again"
        // together with the home button. A player past either event sees only the button, titled
        // "Free Spin!". Both buttons run goToMenu().
        if (!player.hasReachedFunnelEvent(Player.FUNNEL_STATE_SPINNER_PRESENTED) && !player.hasReachedFunnelEvent(Player.FUNNEL_STATE_GAME_COMPLETE)) {
            playAgainBtn.setTitle("Play Again");
            TransitionHelper.playTransIn(layout.getChildElement(homeBtn.getName()), homeBtn, true);
            TransitionHelper.playTransIn(layout.getChildElement(playAgainBtn.getName()), playAgainBtn, true);
        } else {
            playAgainBtn.setTitle("Free Spin!");
            TransitionHelper.playTransIn(layout.getChildElement(playAgainBtn.getName()), playAgainBtn, true);
        }
    }
}
