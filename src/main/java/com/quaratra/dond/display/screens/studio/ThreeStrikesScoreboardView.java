/*
 * Scoreboard for the three-strikes mode. It lays out one item per entry of Game.CASE_VALUES in two
 * columns and marks progress by leaving exactly one item unchecked. On creation it plays an intro
 * that sweeps the marker down to the first item and then hides the three strike icons one by one.
 * It also resets the current ThreeStrikesGame's case index and back-ones count. advanceCases asks
 * the game how many steps a revealed value is worth, updates the game data, then either shows a
 * strike or moves the marker with bumpUp. The view's index and the game's case index both start at
 * 0.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.ThreeStrikesGame;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

/*
 * View of a scoreboard.
 */
public class ThreeStrikesScoreboardView extends Group {
    
    private ScoreboardItemView[] itemViews;
    private Image strikesPanel, strike1, strike2, strike3;
    private Group leftPanel, rightPanel;
    /**
     * Index of the single unchecked item that marks the player's current position; always kept
     * within 0..itemViews.length-1 by bumpUp.
     */
    private int lastBumpedIndex;
    public ThreeStrikesScoreboardView() {
        initialize();
    }
    
    private void initialize() {
        // Uses the "scoreboard" layout element, so StudioScreen's showView and hideView place this
        // view where that element says.
        setName("scoreboard");
        Assets assets = Assets.getInstance();
        
        strikesPanel = new Image(assets.getTextureRegion("strikespanel"));
        strikesPanel.setName("strikespanel");
        // The strike icons are not placed here; draw() positions them relative to this panel every
        // frame.
        strikesPanel.setPosition(300, 395);
        strike1 = new Image(assets.getTextureRegion("strike"));
        strike2 = new Image(assets.getTextureRegion("strike"));
        strike3 = new Image(assets.getTextureRegion("strike"));
        
        
        leftPanel = new Group();
        leftPanel.setName("left_panel");
        
        rightPanel = new Group();
        rightPanel.setName("right_panel");
         
        int[] caseValues = Game.CASE_VALUES;
        itemViews = new ScoreboardItemView[caseValues.length];

        for(int i = 0; i < caseValues.length; i++) {
            ScoreboardItemView itemView = new ScoreboardItemView(caseValues[i]);

            // The first half of the values fills the left column and the rest the right, each
            // counting down from the top. With 10 values (half = 5), i = 0 and i = 5 get y =
            // 4*(h+9) at the top, while i = 4 and i = 9 get y = 0 at the bottom.
            if(i < caseValues.length / 2) {
                itemView.setY((caseValues.length / 2 - i - 1) * (itemView.getHeight() + 9));
                leftPanel.addActor(itemView);
            } else {
                itemView.setY(((caseValues.length / 2 - 1) - (i - caseValues.length / 2)) * (itemView.getHeight() + 9));
                rightPanel.addActor(itemView);
            }

            itemViews[i] = itemView;
        }
        
        // Every item starts checked, so no marker shows until the intro sweep begins.
        for(int i = 0; i < itemViews.length; i++){
            itemViews[i].setChecked(true, false);
        }
        
        int count = 0;
        
        // Intro sweep from the last item to the first, one step every 0.1 s: the last item moves
        // at 0.1 s and item 0 at n*0.1 s. Each step re-checks the item above and unchecks the
        // current one, so a single marker runs down to item 0. Only there does it blink, which
        // matches lastBumpedIndex = 0.
        for(int i = itemViews.length-1; i >= 0; i--){
           
            final boolean blink = i == 0;
            final ScoreboardItemView siv = itemViews[i];
            final ScoreboardItemView sivOld = i < itemViews.length-1 ? itemViews[i+1] : null;
            count++;
            
            addAction(Actions.sequence(
                    Actions.delay(count*0.1f),

                    Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            AudioHelper.getInstance().playSfx("sfx_backone", 1f);
                            if(sivOld != null){
                                sivOld.setChecked(true, false);
                            }
                            siv.setChecked(false, blink);
                        }
                    })
                ));
            
        }
        
        // The strike icons start visible. From 2.2 s they are hidden in the order 3, 2, 1, 0.2 s
        // apart, each with a sound, leaving the panel empty for the game's strikes.
        addAction(Actions.sequence(
                Actions.delay(2.2f),

                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        AudioHelper.getInstance().playSfx("sfx_strikeadded", 1f);
                        strike3.setVisible(false);
                    }
                }),
                Actions.delay(0.2f),

                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        AudioHelper.getInstance().playSfx("sfx_strikeadded", 1f);
                        strike2.setVisible(false);
                    }
                }),
                Actions.delay(0.2f),

                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        AudioHelper.getInstance().playSfx("sfx_strikeadded", 1f);
                        strike1.setVisible(false);
                    }
                })
            ));
        
        
        addActor(leftPanel);
        addActor(rightPanel);
        addActor(strikesPanel);
        
        addActor(strike1);
        addActor(strike2);
        addActor(strike3);
        
        // The view's marker and the game's case index are both set to 0, and one back-one is
        // granted, so the view and the game data start in step. The cast assumes the current game
        // is a ThreeStrikesGame.
        lastBumpedIndex = 0;
        
       ((ThreeStrikesGame)GameController.getInstance().getGame()).setCaseIndex(0);
       ((ThreeStrikesGame)GameController.getInstance().getGame()).setThreeStrikesBackOnesLeft(1);
    }
    
    public void draw(Batch batch, float parentAlpha) {
            // The icons follow the panel on every draw, 11 units in from its corner, with gaps of
            // 21 and then 20 units. For strike width w, the x offsets are 11, 32+w and 52+2w.
            strike1.setPosition(strikesPanel.getX()+11, strikesPanel.getY()+11);
            strike2.setPosition(strikesPanel.getX()+11+21+strike1.getWidth(), strikesPanel.getY()+11);
            strike3.setPosition(strikesPanel.getX()+11+21+20+strike1.getWidth()*2, strikesPanel.getY()+11);

        
        super.draw(batch, parentAlpha);
    }
    
    public void advanceCases(int dollaramount) { 
        // The game turns the revealed value into a signed step count, and advanceCasesData applies
        // it to the game state before anything is shown.
        int amount = ((ThreeStrikesGame) GameController.getInstance().getGame()).getAdvanceNumber(dollaramount);
        ((ThreeStrikesGame) GameController.getInstance().getGame()).advanceCasesData(amount);
                
        // Zero steps means a strike. The icon whose number equals the game's new strike count is
        // made visible, and the marker does not move.
        if(amount == 0) {
            AudioHelper.getInstance().playSfx("sfx_strike", 1f);
            if(((ThreeStrikesGame) GameController.getInstance().getGame()).getThreeStrikesStrikes() == 1) {
                strike1.setVisible(true);
            } if(((ThreeStrikesGame) GameController.getInstance().getGame()).getThreeStrikesStrikes() == 2) {
                strike2.setVisible(true);
            } if(((ThreeStrikesGame) GameController.getInstance().getGame()).getThreeStrikesStrikes() == 3) {
                strike3.setVisible(true);
            }
            return;
        } 
        
        // Moves of two or more are split into single steps 0.2 s apart, and only the last step
        // blinks. For amount = 3, steps run at 0, 0.2 and 0.4 s.
        if(amount >= 2) {
            for(int i = 0; i < amount; i++){
                final boolean blinklast = i == (amount-1);

                addAction(Actions.sequence(
                        Actions.delay(i*.2f),

                        Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                bumpUp(1, blinklast);
                            }
                        })
                    ));
            }
        } else if(amount < -1) {
            for(int i = 0; i < Math.abs(amount); i++){
                final boolean blinklast = i == (Math.abs(amount)-1);

                addAction(Actions.sequence(
                        Actions.delay(i*.2f),

                        Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                bumpUp(-1, blinklast);
                            }
                        })
                    ));
            }
        } else {
            // Single steps of +1 or -1 run at once and blink.
            bumpUp(amount, true);
        }
    }
    
    
    /**
     * Re-checks the current item and ends its splash, plays a forward or backward sound by the
     * sign of amount, then moves the index and clamps it to the valid range. The new item is then
     * unchecked to show the marker. At the last index, +1 leaves the marker where it is.
     */
    private void bumpUp(int amount, boolean blink){
        
        itemViews[lastBumpedIndex].setChecked(true, false);
        itemViews[lastBumpedIndex].finishSplashing();
        if(amount >= 1) {
            AudioHelper.getInstance().playSfx("sfx_mouseovercase",1f);
        } else {
            AudioHelper.getInstance().playSfx("sfx_backone", 1f);
        }
        
        lastBumpedIndex+= amount;
        if(lastBumpedIndex < 0) {
            lastBumpedIndex = 0;
        }
        if(lastBumpedIndex >= itemViews.length) {
            lastBumpedIndex = itemViews.length-1;
        }
        itemViews[lastBumpedIndex].setChecked(false, blink);
    }
    
    
}
