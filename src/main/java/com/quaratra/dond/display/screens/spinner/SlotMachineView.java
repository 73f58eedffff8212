/*
 * Runs a three-reel slot machine. startSpinning starts the reels a quarter second apart, and
 * draw() counts elapsed time and stops them one at a time. stopSpinning scores the three middle
 * items and reports the total to the listener passed to startSpinning. The listener is cleared
 * after it is called or on dispose, so each spin reports at most once.
 */
package com.quaratra.dond.display.screens.spinner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.actions.Actions;
import com.quaratra.dond.helpers.AudioHelper;

public class SlotMachineView extends Group {

    /**
     * Seconds between reel stops. The timer restarts after each stop, so the last reel stops about
     * 6.6 seconds after the spin begins.
     */
    private static final float SPIN_TIME = 2.2f;

    public interface SlotMachineListener {
        public void doneSpinning(int winnings);
    }

    private SlotMachineListener listener;
    private float spinTimer;
    private boolean spinning;

    private Image bg = new Image(new NinePatchDrawable(new NinePatch(Assets.getInstance().getTextureRegion("slot_machine_bg"), 30, 30, 30, 30)));
    private ReelView[] reels;

    public SlotMachineView() {
        // bg
        bg.setName("bg");
        addActor(bg);

        // reels
        reels = new ReelView[3];

        for(int i = 0; i < reels.length; i++) {
            ReelView reelView = new ReelView();
            addActor(reelView);
            // Reels sit 142 pixels apart, at x 34, 176 and 318, and each starts on a random item.
            reelView.setX(i * 142 + 34);
            reelView.setY(34);
            reelView.goToRandomSlot();
            reels[i] = reelView;
        }
    }

    public void startSpinning(SlotMachineListener listener) {
        this.listener = listener;
        // Clearing actions drops any delayed reel starts left from a previous spin; stopping the
        // reels snaps any that are still moving before the new run.
        clearActions();
        for(int i = 0; i < reels.length; i++) {
            reels[i].stopRotating();
        }
        // Each reel gets its own speed, between 500 and 700 pixels per second.
        reels[0].startRotating(MathUtils.random(500, 700));

        addAction(Actions.sequence(Actions.delay(0.25f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            reels[1].startRotating(MathUtils.random(500, 700));
                                        }
                                    }),
                                    Actions.delay(0.25f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            reels[2].startRotating(MathUtils.random(500, 700));
                                        }
                                    })));

        spinTimer = 0;
        spinning = true;
    }

    public void stopSpinning() {
        clearActions();
        for(int i = 0; i < reels.length; i++) {
            reels[i].stopRotating();
        }

        // Without a listener the reels are stopped but nothing is scored.
        if(listener != null) {
            int winnings = 0;
            boolean match = true;
            int reelVal = -1;
            // Sums the three values and checks that each value equals the one before; the -1
            // sentinel skips the check for the first reel. For example, 100, 100, 100 gives 300
            // plus matchingReelsBonus, while 100, 250, 100 gives 450 with no bonus.
            for(int i = 0; i < reels.length; i++) {
                winnings += reels[i].getCurrentItem().value;
                if(reelVal != -1 && reelVal != reels[i].getCurrentItem().value) {
                    match = false;
                }
                reelVal = reels[i].getCurrentItem().value;
            }

            if(match) {
                winnings += DondFacade.getInstance().getGameConfig().spinner.matchingReelsBonus;
            }

            listener.doneSpinning(winnings);
            // Cleared so that a later stopSpinning call does not report the same spin again.
            listener = null;
        }

        spinning = false;
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(spinning) {
            int fps = 30;

            if (Gdx.graphics.getFramesPerSecond() > 20 && Gdx.graphics.getFramesPerSecond() < 80) {
                fps = Gdx.graphics.getFramesPerSecond();
            }

            spinTimer += 1f / fps;

            // The else-if chain stops at most one reel per frame and only in the order 0, 1, 2;
            // each stop resets the timer for the next reel.
            if(reels[0].isRotating() && spinTimer >= SPIN_TIME) {
                reels[0].stopRotating();
                AudioHelper.getInstance().playSfx("sfx_reel_stop", 1);
                spinTimer = 0;
            }
            else if(reels[1].isRotating() && spinTimer >= SPIN_TIME) {
                reels[1].stopRotating();
                AudioHelper.getInstance().playSfx("sfx_reel_stop", 1);
                spinTimer = 0;
            }
            else if(reels[2].isRotating() && spinTimer >= SPIN_TIME) {
                reels[2].stopRotating();
                AudioHelper.getInstance().playSfx("sfx_reel_stop", 1);
                spinTimer = 0;
                // The last stop ends the spin and triggers scoring. The reels are all stopped by
                // now, so the stopRotating calls inside stopSpinning do nothing.
                stopSpinning();
            }
        }


        super.draw(batch, parentAlpha);
    }

    public void dispose() {
        // Without the listener, a spin that is still running finishes without calling
        // doneSpinning.
        listener = null;
    }
}
