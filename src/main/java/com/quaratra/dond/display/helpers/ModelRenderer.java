/*
 * Splits the model sprite sheets into frame arrays once, then draws a Model from them. A model is
 * drawn either as a small composite on its numbered case or as a large figure in one of three
 * states. The renderer is reached through a lazily created shared instance, and initialize must
 * run before either draw method, since every array stays null until then. Each draw picks frames
 * by the model's skin tone, hair type and hair colour and layers them in a fixed order, so later
 * draws cover earlier ones.
 */
package com.quaratra.dond.display.helpers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.helpers.TextureHelper;

public class ModelRenderer {

	/**
	 * Number of large-figure states; indexes 0, 1 and 2 of the big arrays hold the open, win and
	 * lose sheets.
	 */
	private static final int BIG_MODEL_STATES 	= 3;
	public static final int MODEL_WIDTH 		= 123 ;
	/**
	 * Horizontal shift applied to the case, skin, dress and hair in drawModel; the glow instead
	 * starts 2 left of x.
	 */
	public static final int MODEL_OFFSET 		= 8 ;
	/**
	 * Used in drawModel to place the glow near the top of the figure.
	 */
	public static final int MODEL_HEIGHT 		= 234;
	
	private static ModelRenderer instance;
	private Assets assets;
	private TextureRegion[] cases;
	private TextureRegion[] bigDress;
	private TextureRegion[][] glow;
	private TextureRegion[][] smallSkins;
	private TextureRegion[][] bigSkins;
	private TextureRegion[][][] smallHairs;
	private TextureRegion[][][] bigHairs;
	private TextureRegion[][] smallDress;
	
	public ModelRenderer() {
		assets = Assets.getInstance();
	}
	
	public static ModelRenderer getInstance() {
		if(instance == null)
			instance = new ModelRenderer();
		return instance;
	}
	
	public void initialize()
	{
		generateTextureRegions();
	}
	
	public void clear()
	{
	}
	
	private void generateTextureRegions()
	{
		smallSkins = TextureHelper.split("model_skin", 3, 3, true);
		
		smallHairs = new TextureRegion[Model.MODEL_HAIR_TYPES][][];
		smallHairs[0] = TextureHelper.split("model_hair-long", 3, 4, true);
		smallHairs[1] = TextureHelper.split("model_hair-sleek", 3, 4, true);
		smallHairs[2] = TextureHelper.split("model_hair-wavy", 3, 4, true);

		smallDress = TextureHelper.split("model_dress_default", 3, 1, true);
		
		glow = TextureHelper.split("model_case_glow-gold", 1, 5, false);
		
		// Case n is loaded from model_case_n into index n - 1, so a model position must be in
		// 0..25.
		cases = new TextureRegion[26];
		for(int i = 0; i<26; i++)
			cases[i] = assets.getTextureRegion("model_case_"+(i+1));
		
		bigSkins = new TextureRegion[BIG_MODEL_STATES][];
		// Only row 0 of each split is kept; drawBigModel indexes it by skin tone.
		bigSkins[0] = TextureHelper.split("model_open_skin", 1, 3, false)[0];
		bigSkins[1] = TextureHelper.split("model_win_skin", 1, 3, false)[0];
		bigSkins[2] = TextureHelper.split("model_lose_skin", 1, 3, false)[0];
		
		bigHairs = new TextureRegion[BIG_MODEL_STATES][Model.MODEL_HAIR_TYPES][];
		// Filled as [state][hair type], each entry a row indexed by hair colour in drawBigModel.
		bigHairs[0][0] = TextureHelper.split("model_open_hair-long", 1, 4, false)[0];
		bigHairs[0][1] = TextureHelper.split("model_open_hair-sleek", 1, 4, false)[0];
		bigHairs[0][2] = TextureHelper.split("model_open_hair-wavy", 1, 4, false)[0];
		bigHairs[1][0] = TextureHelper.split("model_win_hair-long", 1, 4, false)[0];
		bigHairs[1][1] = TextureHelper.split("model_win_hair-sleek", 1, 4, false)[0];
		bigHairs[1][2] = TextureHelper.split("model_win_hair-wavy", 1, 4, false)[0];
		bigHairs[2][0] = TextureHelper.split("model_lose_hair-long", 1, 4, false)[0];
		bigHairs[2][1] = TextureHelper.split("model_lose_hair-sleek", 1, 4, false)[0];
		bigHairs[2][2] = TextureHelper.split("model_lose_hair-wavy", 1, 4, false)[0];
		
		bigDress = new TextureRegion[BIG_MODEL_STATES];
		bigDress[0] = assets.getTextureRegion("model_open_dress-default");
		bigDress[1] = assets.getTextureRegion("model_win_dress-default");
		bigDress[2] = assets.getTextureRegion("model_lose_dress-default");
	}
	
	public void drawModel(SpriteBatch spriteBatch, Model model)
	{
		drawModel(spriteBatch, model, 0.0f, 0.0f);
	}
	
	public void drawModel(SpriteBatch spriteBatch, Model model, float x, float y)
	{
		// Frame 0 is always used; the skin tone picks the first index.
		TextureRegion skin = smallSkins[model.getSkinTone()][0];
		TextureRegion hair = smallHairs[model.getHairType()][model.getHairColor()][0];
		// The dress frame is fixed and does not depend on the model.
		TextureRegion dress = smallDress[0][0];
		TextureRegion modelCase = cases[model.getPosition()];
		TextureRegion caseGlow = glow[0][2];
		
		// Example: at (100, 50) the case, skin, dress and hair all go to (108, 50).
		spriteBatch.draw(modelCase, x + MODEL_OFFSET, y);
		
		// The glow is drawn only for selected models.
		if(model.getState() == Model.STATE_SELECTED)
		{
			// With a glow region 40 high and y 50, the glow lands at (98, 50 + 234 - 36 - 40) =
			// (98, 208).
			spriteBatch.draw(caseGlow, 
					x - 2, 
					y + MODEL_HEIGHT - 36 - caseGlow.getRegionHeight());
		}
		
		// The dress is drawn over the skin and the hair over the dress.
		spriteBatch.draw(skin, x + MODEL_OFFSET, y);
		spriteBatch.draw(dress, x + MODEL_OFFSET, y);	
		spriteBatch.draw(hair, x + MODEL_OFFSET, y);		
	}
	
	
	/**
	 * Draws a model using the three big graphics for the given state, according to the customization
	 * of the model provided.
	 */
	public void drawBigModel(Batch batch, Model model, int state)
	{
		// The state must be 0, 1 or 2, the size of every big array.
		TextureRegion skin = bigSkins[state][model.getSkinTone()];
		TextureRegion hair = bigHairs[state][model.getHairType()][model.getHairColor()];
		TextureRegion dress = bigDress[state];
		
		// The regions are drawn at twice their size, scaled about their own origin.
		float scale = 2.0f;
		
		// Simple way of drawing the assets in the correct order.
		batch.draw(
				skin,
				0, 0,
				0, 0,
				skin.getRegionWidth(), skin.getRegionHeight(),
				scale, scale,
				0);
		
		// Unlike drawModel, the hair goes before the dress here, so the dress covers it. Every
		// layer is drawn at the batch's 0, 0 because this method takes no position.
		batch.draw(
				hair, 
				0, 0,
				0, 0,
				hair.getRegionWidth(), hair.getRegionHeight(), 
				scale, scale,
				0);
		
		batch.draw(
				dress, 
				0, 0,
				0, 0,
				dress.getRegionWidth(), dress.getRegionHeight(),
				scale, scale, 
				0);
		
	}
}
