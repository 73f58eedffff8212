/*
 * Runs the in-game studio screen: it draws the shared 3D studio each frame and lays a set of 2D
 * overlay views over it from the "studio" layout, showing and hiding them with layout transitions.
 * GameController is read throughout to choose behaviour by mode (tournament, knock-out, three
 * strikes), by whether the deal was taken and by pause state. Overlay views are built hidden in
 * initialize(), and the scoreboard for the current mode is built lazily on first show. Host text
 * and game info take turns: showing one hides the other. Pausing sets the controller's paused
 * flag, which also stops the 3D update.
 */
package com.quaratra.dond.display.screens.studio;

import android.games.gdx.layouting.LayoutElement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.helpers.TransitionHelper;
import com.quaratra.dond.display.screens.BaseScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class StudioScreen extends BaseScreen {

    /**
     * Selects which panel the game info view switches to in showGameInfo(GameInfo).
     */
    public enum GameInfo {
        CASES_TO_OPEN,
        BANKER_OFFER,
        CASE,
        POWERCHIPS,
    }

    private StudioView studioView;

    private HostTextView hostTextView;
    private GameInfoView gameInfoView;
    private CasePickedView casePickedView;
    private DealOrNoDealView dealOrNoDealView;
    private KeepOrSwapView keepOrSwapView;
    private PlayerCaseView playerCaseView;
    private ScoreboardView scoreboardView;
    private KnockOutScoreboardView knockOutScoreboardView;
    private ThreeStrikesScoreboardView threeStrikesScoreboardView;
    private TournamentOpponentsView tournamentOpponentsView;
    
    /**
     * Full-screen dimming layer, created with zero alpha and faded by showModal and hideModal.
     */
    private RectangleActor modal;


    @Override
    protected void initialize() {
        super.initialize();

        // The layout must be loaded before views are added, because showView and hideView look up
        // each view's layout element by the actor's name.
        loadLayout("studio");
        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        //init views
        modal = new RectangleActor(new Color(0f, 0f, 0f, 0f));
        modal.setName("modal");
        hostTextView = new HostTextView();
        gameInfoView = new GameInfoView();
        gameInfoView.setPlayerName(facade.getPlayerName());
        casePickedView = new CasePickedView();
        dealOrNoDealView = new DealOrNoDealView();
        keepOrSwapView = new KeepOrSwapView();
        playerCaseView = new PlayerCaseView();
        tournamentOpponentsView = new TournamentOpponentsView();

        //set default invisible
        hostTextView.setVisible(false);
        gameInfoView.setVisible(false);
        casePickedView.setVisible(false);
        dealOrNoDealView.setVisible(false);
        keepOrSwapView.setVisible(false);
        playerCaseView.setVisible(false);
        tournamentOpponentsView.setVisible(false);

        //add to stage
        getRootView().addActor(modal);
        getRootView().addActor(casePickedView);
        getRootView().addActor(dealOrNoDealView);
        getRootView().addActor(keepOrSwapView);
        getRootView().addActor(hostTextView);
        getRootView().addActor(gameInfoView);
        getRootView().addActor(tournamentOpponentsView);
        getRootView().addActor(playerCaseView);

        applyLayout();

        //init 3D studio
        studioView = facade.getStudioView();
    }
    
    /**
     * Called only the first time the regular scoreboard is needed. It is added last to the root,
     * so it draws above the views created in initialize().
     */
    private void initScoreboardView() {
        scoreboardView = new ScoreboardView();
        scoreboardView.setVisible(false);
        getRootView().addActor(scoreboardView);
    }
    
    private void initKnockOutScoreboardView() {
        knockOutScoreboardView = new KnockOutScoreboardView();
        knockOutScoreboardView.setVisible(false);
        getRootView().addActor(knockOutScoreboardView);
    }
    private void initThreeStrikesScoreboardView() {
        threeStrikesScoreboardView = new ThreeStrikesScoreboardView();
        threeStrikesScoreboardView.setVisible(false);
        getRootView().addActor(threeStrikesScoreboardView);
    }

    //--------------------------------------------------------------------------
    //Host text
    //--------------------------------------------------------------------------
    public void showHostText(String text) {
        hostTextView.setHostText(text);
        showHostText();
    }

    /**
     * Hides game info first so the host text and the game info are never shown together.
     */
    public void showHostText() {
        hideGameInfo();
        showView(hostTextView);
    }

    public void hideHostText() {
        hideView(hostTextView);
    }

    /**
     * Shifts the host text up by 200 units from where it is now. Calling it twice moves it 400.
     * The next showView applies the layout again, which puts the text back at its laid-out
     * position.
     */
    public void bumpUpHostText() {
        hostTextView.setPosition(hostTextView.getX(), hostTextView.getY() + 200);
    }

    //--------------------------------------------------------------------------
    //Game info
    //--------------------------------------------------------------------------
    public void showGameInfo(GameInfo gameInfo) {
        hideHostText();
        // Picks the content of the game info view. CASE leaves the content unchanged and only
        // ensures the view is shown.
        switch(gameInfo) {
            case CASES_TO_OPEN:
                //check if taking deal
                if(GameController.getInstance().getTookDeal()) {
                    gameInfoView.showBankerOffer();    
                    gameInfoView.showBankerOffer();
                    
                } else {
                    gameInfoView.showCasesToOpen();
                }
                break;
            case BANKER_OFFER:
                gameInfoView.showBankerOffer();
                break;
            case CASE:
                break;
            case POWERCHIPS:
                gameInfoView.showPowerchipSlots();
                break;
        }
        // Only plays the show transition if the view is hidden, so switching content while it is
        // up does not restart the animation; the no-argument showGameInfo() always replays it.
        if(!gameInfoView.isVisible()) {
            showView(gameInfoView);
        }
        //show opponents if game mode is tournament
        if(GameController.getInstance().isTournament()) {
            showTournamentOpponents();
        }
    }

    public void showGameInfo() {
        hideHostText();
        showView(gameInfoView);
        //show opponents if game mode is tournament
        if(GameController.getInstance().isTournament()) {
            showTournamentOpponents();
        }
    }

    /**
     * Hides the tournament opponents with the game info, so the two appear and disappear as a pair
     * in tournament mode.
     */
    public void hideGameInfo() {
        hideView(gameInfoView);
        //hide opponents if game mode is tournament
        if(GameController.getInstance().isTournament()) {
            hideTournamentOpponents();
        }
    }
    
    //--------------------------------------------------------------------------
    //Tournament opponents
    //--------------------------------------------------------------------------
    public void setTournamentOpponents(Game.PlayerInfo op1, Game.PlayerInfo op2) {
        tournamentOpponentsView.setOpponents(op1, op2);
    }
    
    public void setTournamentOpponentsRound(int round, boolean showOpponentsResults) {
        tournamentOpponentsView.setCurrentRound(round);
        
        // Only when asked does this also show each opponent's result for the previous round;
        // hideTournamentOpponents clears it again.
        if(showOpponentsResults) {
            tournamentOpponentsView.showOpponentsLastRoundResult();
        }
    }
    
    public void showTournamentOpponents() {
        // Guards against replaying the show transition when showGameInfo is called again while the
        // opponents are already visible.
        if(!tournamentOpponentsView.isVisible()) {
            showView(tournamentOpponentsView);
        }
    }
    
    public void hideTournamentOpponents() {
        tournamentOpponentsView.hideOpponentsLastRoundResult();
        hideView(tournamentOpponentsView);    
    }

    //--------------------------------------------------------------------------
    //Modal
    //--------------------------------------------------------------------------
    public void showModal() {
        // Clearing first cancels any pending alpha action from an earlier show or hide, so the
        // last call wins; Actions.alpha with no duration sets the alpha on the next act rather
        // than fading.
        modal.clearActions();
        modal.addAction(Actions.alpha(0.6f));
    }

    public void hideModal() {
        modal.clearActions();
        modal.addAction(Actions.alpha(0f));
    }

    //--------------------------------------------------------------------------
    //Scoreboard
    //--------------------------------------------------------------------------
    public void setCaseValueChecked(int caseValue) {
        // Only one scoreboard is expected to exist per game, and the first non-null one is used:
        // three strikes, then knock-out, then regular. For three strikes the value advances the
        // case marker instead of ticking a box.
        if(threeStrikesScoreboardView != null) {
            threeStrikesScoreboardView.advanceCases(caseValue);
        }
        else if(knockOutScoreboardView != null) {
            knockOutScoreboardView.setChecked(caseValue, true);
        } else if(scoreboardView != null) {
            scoreboardView.setChecked(caseValue, true);
        }
    }
    
    /**
     * Only the regular scoreboard supports unticking; in the other modes this does nothing.
     */
    public void setCaseValueCheckedUndo(int caseValue){
        if(scoreboardView != null){
            scoreboardView.setUnchecked(caseValue);
        }
    }
    
    public void showScoreboardKnockOut() {
        showScoreboardKnockOut(1f);
    }
    
    /**
     * Builds the knock-out scoreboard on first use. A transitionSpeed of 1 is the default used by
     * the no-argument overload.
     */
    public void showScoreboardKnockOut(float transitionSpeed) {
        if(knockOutScoreboardView == null) {
            initKnockOutScoreboardView();
        }
        showView(knockOutScoreboardView, transitionSpeed);
    }
    
    public void showScoreboardThreeStrikes() {
        showScoreboardThreeStrikes(1f);
    }
    
    public void showScoreboardThreeStrikes(float transitionSpeed) {
        if(threeStrikesScoreboardView == null) {
            initThreeStrikesScoreboardView();
        }
        showView(threeStrikesScoreboardView, transitionSpeed);
    }
    
    public void showScoreboard() {
        showScoreboard(1f);
    }
    
    /**
     * Chooses the scoreboard from the controller's game mode: knock-out, then three strikes, then
     * the regular board, each created on demand.
     */
    public void showScoreboard(float transitionSpeed) {
        if(GameController.getInstance().isKnockOut()) {
            showScoreboardKnockOut(transitionSpeed);
        } else if(GameController.getInstance().isThreeStrikes()) {
            showScoreboardThreeStrikes(transitionSpeed);
        } else {
            if(scoreboardView == null) {
                initScoreboardView();
            }
            showView(scoreboardView, transitionSpeed);
        }
    }
    
    /**
     * The regular board is checked first here, unlike in setCaseValueChecked. For the knock-out
     * and three strikes boards, the deal view's picking-cases indicator is hidden too.
     */
    public void hideScoreboard() {
        if(scoreboardView != null) {
            hideView(scoreboardView);
        } else if(knockOutScoreboardView != null) {
            hideView(knockOutScoreboardView);
            dealOrNoDealView.hidePickingCases();
        } else if(threeStrikesScoreboardView != null) {
            hideView(threeStrikesScoreboardView);
            dealOrNoDealView.hidePickingCases();
        }
        
    }
    
    /**
     * Expects the knock-out scoreboard to have been created already by showScoreboardKnockOut.
     */
    public void knockOutBankerAnim() {
        knockOutScoreboardView.knockOutBankerAnim();
    }
    
    public boolean getKnockOutPlayerColumnCase(int caseValue) {
        // Returns false when no knock-out scoreboard has been created.
        return knockOutScoreboardView != null ? knockOutScoreboardView.getPlayerColumnCase(caseValue) : false;
    }

    //--------------------------------------------------------------------------
    //Case picked
    //--------------------------------------------------------------------------
    public void setSelectedModel(Model model) {
        casePickedView.setSelectedModel(model);
    }

    public void setCasePickWin(boolean win) {
        casePickedView.setWin(win);
    }

    public void showCasePicked() {
        showView(casePickedView);
    }

    public void hideCasePicked() {
        hideView(casePickedView);
    }

    //--------------------------------------------------------------------------
    //Deal or no deal
    //--------------------------------------------------------------------------
    public void showDealOrNoDeal() {
        //start offer bg anim
        dealOrNoDealView.startBankerOfferAnim();
        showView(dealOrNoDealView);
    }
    
    public void showDealOrNoDealWouldHaveWon(int wouldHaveWon, int dealtook) {
        dealOrNoDealView.showWouldHaveWon(wouldHaveWon, dealtook);
        showView(dealOrNoDealView);
    }
    
    /**
     * After 1.25 s, slides the knock-out board's player total over 0.75 s to a point set by the
     * real screen size in pixels, not by the layout display size. At 1280x720 it goes to (540,
     * 520). It then hides the total, plays a sound and shows the deal view with the total. total
     * is final so the runnable can read it later. The knock-out scoreboard must already exist.
     */
    public void showWonTotal(final int total){
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        this.knockOutScoreboardView.playerTotalView.addAction(Actions.sequence(
                Actions.delay(1.25f),
                Actions.moveTo(width/2-100, height-200, .75f),
                Actions.run(new Runnable() {
            public void run() {
                knockOutScoreboardView.playerTotalView.setVisible(false);
                AudioHelper.getInstance().playSfx("sfx_apply_reward", 1f);
                showView(dealOrNoDealView, 0f);
                dealOrNoDealView.showWonTotal(total);
                
            }
        })
        ));
        
    }

    public void hideDealOrNoDeal() {
        hideView(dealOrNoDealView);
    }

    public void showDealOrNoDealTutorial() {
        dealOrNoDealView.showTutorial();
    }

    public void hideDealOrNoDealTutorial() {
        dealOrNoDealView.hideTutorial();
    }

    //--------------------------------------------------------------------------
    //Keep or swap
    //--------------------------------------------------------------------------
    public void setKeepOrSwapData(int keepPosition, int keepValue, int swapPosition, int swapValue) {
        // Fills in both cases and then resets the view to its closed state, so the values stay
        // hidden until openKeepOrSwapCases is called.
        keepOrSwapView.setKeepCaseData(keepPosition, keepValue);
        keepOrSwapView.setSwapCaseData(swapPosition, swapValue);
        keepOrSwapView.showClosed();
    }
    
    public void setKeepOrSwapPlayerCaseValue(int value) {
        keepOrSwapView.setKeepCaseValue(value);
    }

    public void showResultPowerchip(Powerchip powerchip) {
        // The knock-out board shows the powerchip when it exists; otherwise the keep-or-swap view
        // does. isResultPowerchipAnimFinished reads only the keep-or-swap view's powerchip.
        if(knockOutScoreboardView != null) {
            knockOutScoreboardView.showPowerchip(powerchip);
        } else {
            keepOrSwapView.showPowerchip(powerchip);
        }
    }

    public boolean isResultPowerchipAnimFinished() {
        return !keepOrSwapView.isPowerchipVisible();
    }

    public void openKeepOrSwapCases() {
        keepOrSwapView.showOpened();
    }

    public void hideKeepSwapButtons() {
        keepOrSwapView.hideButtons();
    }

    public void showKeepOrSwap() {
        showView(keepOrSwapView);
    }

    public void hideKeepOrSwap() {
        hideView(keepOrSwapView);
    }

    //--------------------------------------------------------------------------
    //Player case
    //--------------------------------------------------------------------------
    public void setPlayerCaseData(int position, int value) {
        // Sets the case data and returns the view to its closed state; openPlayerCase reveals the
        // value later.
        playerCaseView.setData(position, value);
        playerCaseView.showClosed();
    }

    public void openPlayerCase() {
        playerCaseView.showOpened();
    }

    public void showPlayerCase() {
        showView(playerCaseView);
    }

    public void hidePlayerCase() {
        hideView(playerCaseView);
    }

    //--------------------------------------------------------------------------
    //Show/Hide views
    //--------------------------------------------------------------------------
    private float showView(Actor view) {
        return showView(view, 1f);
    }
    
    /**
     * Makes the view visible, then applies its layout element again to undo any moves made by
     * earlier animations (for example bumpUpHostText). It then starts the layout's transition in
     * and returns the float that TransitionHelper gives back. The actor's name must match a child
     * element of the "studio" layout.
     */
    private float showView(Actor view, float transitionSpeed) {
        view.setVisible(true);
        LayoutElement layoutElement = layout.getChildElement(view.getName());
        layoutElement.applyToActor(view);               //force apply layout, in case elements have animated
        return TransitionHelper.playTransIn(layoutElement, view, false, transitionSpeed);
    }

    private float hideView(Actor view) {
        return hideView(view, 1f);
    }
    
    private float hideView(Actor view, float transitionSpeed) {
        // Uses the view's layout element for the transition out, passing true.
        return TransitionHelper.playTransOut(layout.getChildElement(view.getName()), view, true);
    }

    //--------------------------------------------------------------------------
    //Game info
    //--------------------------------------------------------------------------
    public void setPlayerCase(int playerCase) {
        gameInfoView.setPlayerCaseNumber(playerCase);
    }

    public void setCasesToOpen(int casesToOpen) {
        gameInfoView.setCasesToOpen(casesToOpen);
        // After a deal has been taken, updating the count also brings up the deal view with its
        // picking-cases display.
        if(GameController.getInstance().getTookDeal()) {
            dealOrNoDealView.showPickingCases();   
            showView(dealOrNoDealView);
        }
    }

    public void initializePowerchipSlots(Game game) {
        gameInfoView.initializePowerchipSlots(game);
    }

    public void powerchipActivated(Powerchip powerchip) {
        gameInfoView.powerchipActivated(powerchip);
    }

    /**
     * Updates the offer in both the game info view and the deal view; setGameInfoBankerOffer
     * updates only the game info view.
     */
    public void setBankerOffer(int bankerOffer) {
        gameInfoView.setBankerOffer(bankerOffer);
        dealOrNoDealView.setBankerOffer(bankerOffer);
    }
    
    public void setGameInfoBankerOffer(int bankerOffer){
        gameInfoView.setBankerOffer(bankerOffer);
    }

    //--------------------------------------------------------------------------
    //Case picked view
    //--------------------------------------------------------------------------
    public void showPowerchipFound(Powerchip powerchip) {
        casePickedView.showPowerchip(powerchip);
    }

    public void hidePowerchipFound() {
        casePickedView.hidePowerchip();
    }

    //--------------------------------------------------------------------------
    //Deal view
    //--------------------------------------------------------------------------
    public int getBankerOfferBgFrame() {
        return dealOrNoDealView.getBankerOfferBgFrame();
    }

    public boolean isBankerOfferBgAnimFinished() {
        return dealOrNoDealView.isBankerOfferBgAnimFinished();
    }

    public void showBankerOfferBonus(int bonusPercent, int newOffer) {
        dealOrNoDealView.showBankerOfferBonus(bonusPercent, newOffer);
    }

    public void hideBankerOfferBonus() {
        dealOrNoDealView.hideBankerOfferBonus();
    }

    public boolean isBankerOfferBonusAnimFinished() {
        return dealOrNoDealView.isPowerchipsBonusAnimFinished();
    }

    //--------------------------------------------------------------------------
    //Powerups
    //--------------------------------------------------------------------------
    public void flipGameInfoBg() {
        gameInfoView.flipInfoBg();
    }

    //--------------------------------------------------------------------------
    //Render
    //--------------------------------------------------------------------------
    @Override
    public void preStageRender(float dt) {
        // The 3D studio is drawn before the 2D stage, so the overlay views appear over it.
        super.preStageRender(dt);

        //perform 3D rendering
        if(!GameController.getInstance().isPaused()) {       //don't update if paused
            studioView.update(dt);
        }
        studioView.draw(dt);
    }

    //--------------------------------------------------------------------------
    //BaseScreen implementation
    //--------------------------------------------------------------------------
    @Override
    public void show(Runnable completeHandler, Object... params) {
        // No transition is played on entering or leaving; the handler runs at once and the extra
        // parameters are not used.
        completeHandler.run();
    }

    @Override
    public void hide(Runnable completeHandler) {
        completeHandler.run();
    }

    @Override
    public void pause() {
        super.pause();

        // Pauses before showing the popup, so the 3D studio stops updating while the popup is
        // open.
        GameController.getInstance().setPaused(true);

        // The first handler resumes play. The second resumes, then quits, so the paused flag is
        // cleared before quitGame runs.
        facade.showPausePopup(new Runnable() {
            public void run() {
                GameController.getInstance().setPaused(false);
            }
        }, new Runnable() {
            public void run() {
                GameController.getInstance().setPaused(false);
                GameController.getInstance().quitGame();
            }
        });
    }

    @Override
    public void handleBack() {
        // The back button opens the same pause popup as a system pause.
        pause();
    }

}
