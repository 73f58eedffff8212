/*
 * Draws one slot-machine reel: a strip of twelve reel items cycled through three stacked 120-pixel
 * slot views, framed by a background, a shadow and top and bottom covers. goToSlot places the
 * slots at fixed heights with the chosen item in the middle. While rotating, draw() moves every
 * slot down by velocity times frame time and wraps any slot that falls out the bottom back to the
 * top. stopRotating snaps the reel to the slot entering the middle, and getCurrentItem then gives
 * the item whose value the caller scores.
 */
package com.quaratra.dond.display.screens.spinner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

import java.text.NumberFormat;
import java.util.Locale;

public class ReelView extends Group {

    /**
     * Strip order of the twelve items. Each entry picks both an image from REEL_ITEMS_IMAGES and a
     * value from the configured spinner reels at the same position; for example, strip position 1
     * uses coins_3 and reels.get(2).
     */
    private static final int[] REEL_ITEMS_INDICES = new int[] { 0, 2, 4, 1, 0, 3, 1, 5, 0, 2, 1, 3 };
    private static final String[] REEL_ITEMS_IMAGES = new String[]  { "coins_1", "coins_2", "coins_3", "coins_4", "coins_5", "coins_6" };

    private ReelItem currentItem;
    private boolean rotating;
    private int velocity;

    private ReelItem[] items;

    private Image bg;
    private Image shadow;
    private Image topCover;
    private Image bottomCover;
    private SlotView[] slots;

    public ReelView() {
        setWidth(116);
        setHeight(219);

        bg = new Image(Assets.getInstance().getTextureRegion("slot_machine_space_bg"));
        bg.setX(-10);
        bg.setY(-10);

        shadow = new Image(Assets.getInstance().getTextureRegion("slot_machine_space_shadow"));
        shadow.setX(-10);
        shadow.setY(-10);

        topCover = new Image(Assets.getInstance().getTextureRegion("slot_machine_cover_top"));
        topCover.setWidth(104);
        topCover.setX((getWidth() - topCover.getWidth()) / 2);
        topCover.setY(getHeight());

        bottomCover = new Image(Assets.getInstance().getTextureRegion("slot_machine_cover_bottom"));
        bottomCover.setWidth(104);
        bottomCover.setX((getWidth() - bottomCover.getWidth()) / 2);
        bottomCover.setY(-bottomCover.getHeight());

        items = new ReelItem[REEL_ITEMS_INDICES.length];

        for (int i = 0; i < items.length; i++) {
            int index = REEL_ITEMS_INDICES[i];
            Drawable drawable = new TextureRegionDrawable(Assets.getInstance().getTextureRegion(REEL_ITEMS_IMAGES[index]));
            int value = DondFacade.getInstance().getGameConfig().spinner.reels.get(index);
            // ReelItem.index is the strip position i, not the image index. The wrap arithmetic in
            // updateSlots and the prev/next lookups rely on that.
            items[i] = new ReelItem(drawable, value, i);
        }

        addActor(bg);

        slots = new SlotView[3];

        for (int i = 0; i < slots.length; i++) {
            SlotView slot = new SlotView();
            // Slots are only centered horizontally here; their y positions and items are set by
            // goToSlot.
            slot.setX((getWidth() - slot.getWidth()) / 2);
            slots[i] = slot;
            addActor(slot);
        }

        // Added after the slots, so the shadow and covers draw on top of items scrolling past the
        // reel's edges.
        addActor(shadow);
        addActor(topCover);
        addActor(bottomCover);
    }

    public void goToRandomSlot() {
        // MathUtils.random(int, int) includes both ends, so any of the twelve positions 0 to 11
        // can come up.
        int randIndex = MathUtils.random(0, items.length - 1);
        goToSlot(randIndex);
    }

    public void goToSlot(int index) {
        currentItem = items[index];
        // Stacks the slots at y 180, 60 and -60 from top to bottom. The middle one at 60 shows the
        // current item, with the next item above and the previous one below, to match the downward
        // scroll.
        int y = 180;
        for(int i = 0; i < slots.length; i++) {
            SlotView slot = slots[i];
            slot.setY(y);
            y -= slot.getHeight();
        }
        slots[0].setItem(getNextItem(currentItem));
        slots[1].setItem(currentItem);
        slots[2].setItem(getPrevItem(currentItem));
    }

    public ReelItem getCurrentItem() {
        return currentItem;
    }

    public int  getVelocity() {
        return velocity;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * Only sets the speed and the flag; the movement itself happens in draw().
     */
    public void startRotating(int velocity) {
        this.velocity = velocity;
        rotating = true;
    }

    public void stopRotating() {
        // Does nothing on a stopped reel, so SlotMachineView can stop every reel without checking
        // which are still moving.
        if (rotating) {
            SlotView comingSlot = null;
            
            // find slot that is coming in
            for (SlotView slot : slots) {
                // Picks the lowest slot still at or above the middle position 60, which is the one
                // entering the middle from above. For example, slots at 230, 110 and -10 select
                // the one at 110, and its item becomes current.
                if (slot.getY() >= 60) {
                    if (comingSlot == null) {
                        comingSlot = slot;
                    }
                    else if (comingSlot.getY() > slot.getY()) {
                        comingSlot = slot;
                    }
                }
            }

            // Snaps all three slots back to the rest layout around that item, so the result lines
            // up in the middle.
            goToSlot(comingSlot.getItem().index);

            rotating = false;
        }
    }

    public boolean isRotating() {
        return rotating;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (rotating) {
            // Uses the measured frame rate only when it is between 20 and 80 fps and 30 otherwise,
            // so a reading of 0 or an outlier gives neither a division by zero nor an extreme
            // step. For example, velocity 600 at 60 fps moves each slot 10 pixels per frame.
            int fps = 30;

            if (Gdx.graphics.getFramesPerSecond() > 20 && Gdx.graphics.getFramesPerSecond() < 80) {
                fps = Gdx.graphics.getFramesPerSecond();
            }

            float dt = 1f / fps;
            float dy = dt * velocity;

            for (SlotView slot : slots) {
                slot.setY(slot.getY() - dy);
            }

            updateSlots();
        }

        super.draw(batch, parentAlpha);
    }

    private void updateSlots() {
        // a slot that scrolled out at the bottom wraps to the top, showing the item three places further
        for (SlotView slot : slots) {
            // Three 120-pixel slots span 360 pixels, so moving a slot up by that much keeps the
            // spacing. For example, a slot at -116 moves to 244.
            if (slot.getY() <= -115) {
                slot.setY(slot.getY() + 3 * slot.getHeight());

                int itemIndex = slot.getItem().index;

                // The two other slots show the current bottom slot's item plus one and plus two,
                // so the wrapped slot needs plus three. For example, index 10 becomes 13, which
                // wraps to 1.
                itemIndex += 3;

                if (itemIndex >= items.length) {
                    itemIndex -= items.length;
                }

                slot.setItem(items[itemIndex]);
            }
        }
    }

    private ReelItem getPrevItem(ReelItem item) {
        // Stepping back from position 0 gives the last position, so the strip is circular.
        int index = item.index - 1;

        if (index < 0) {
            index = items.length - 1;
        }

        return items[index];
    }

    private ReelItem getNextItem(ReelItem item) {
        // Stepping forward from the last position gives 0, matching getPrevItem.
        int index = item.index + 1;

        if (index >= items.length) {
            index = 0;
        }

        return items[index];
    }

    public static class ReelItem {
        public Drawable imageDrawable;
        /**
         * Payout read from the game config; SlotMachineView sums these to score a spin.
         */
        public int value;
        public int index;

        public ReelItem(Drawable imageDrawable, int value, int index) {
            this.imageDrawable = imageDrawable;
            this.value = value;
            this.index = index;
        }
    }

    private static class SlotView extends Group {

        private ReelItem item;

        private Image image;
        private DondLabel valueLabel;

        public SlotView() {
            setWidth(100);
            setHeight(120);

            image = new Image();
            image.setWidth(119);
            image.setHeight(120);
            // The image is 119 wide inside a 100-wide slot, so x is -9.5 and the image overhangs
            // both sides equally.
            image.setX((getWidth() - image.getWidth()) / 2);
            image.setAlign(Align.center);
            image.setScaling(Scaling.fit);
            valueLabel = DondLabel.build("100", "eurostile_normal_fnt")
                    .withFontScale(0.47f)
                    .withFontColor(Color.BLACK)
                    .build();
            valueLabel.setWidth(getWidth());
            valueLabel.setHeight(20);
            // The value label spans the slot's full width and sits just below its bottom edge.
            valueLabel.setY(-6);
            valueLabel.setAlignment(Align.center);

            addActor(image);
            addActor(valueLabel);
        }

        private ReelItem getItem() {
            return item;
        }

        private void setItem(ReelItem item) {
            this.item = item;
            image.setDrawable(item.imageDrawable);
            // layout() recomputes the fitted size for the new drawable immediately, rather than
            // waiting for the next layout pass.
            image.layout();

            // Formats with US grouping regardless of device locale, for example 1500 as "1,500".
            valueLabel.setText(NumberFormat.getInstance(Locale.US).format(item.value));
        }

    }

}
