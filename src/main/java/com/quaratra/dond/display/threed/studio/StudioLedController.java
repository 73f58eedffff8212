/*
 * Drives the LED lighting of a loaded PODModel studio scene by writing colours into the shader
 * uniforms of named mesh nodes. initialize must run first, because every setter dereferences the
 * stored model. startEffect picks a gradient (or a fixed white) for a StudioView.LedEffect and
 * sets the floor and ambient colour. update then advances a frame counter every EFFECT_TICK_TIME
 * seconds and shifts the gradient along the panels, stairs, lower panels and pillars, so the
 * colours appear to travel. The state shared between these calls is effectColors, frame and
 * frameCounter.
 */
package com.quaratra.dond.display.threed.studio;

import android.games.gdx.g3d.loaders.pod.PODMeshNode;
import android.games.gdx.g3d.loaders.pod.PODModel;
import android.games.gdx.g3d.loaders.pod.PODRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class StudioLedController implements Disposable
{
	/**
	 * Seconds between animation steps; update moves the pattern by one LED each time the
	 * accumulated time passes this.
	 */
	private static final float EFFECT_TICK_TIME = 0.15f;
	
	private static final int LED_PANEL_COUNT = 26;
	private static final int LED_STAIRS_COUNT = 14;
	private static final int LED_BOTTOM_PANEL_COUNT = 14;
	
	/**
	 * Six 0–255 values in the order red min, red max, green min, green max, blue min, blue max.
	 */
	private static GradientInfo ORANGE_GRADIENT 	= new GradientInfo(255, 255, 104, 224, 11, 204);
	private static GradientInfo PURPLE_GRADIENT 	= new GradientInfo(224, 251, 25, 204, 243, 255);
	private static GradientInfo BLUE_GRADIENT 		= new GradientInfo(33, 205, 45, 208, 208, 255);
	private static GradientInfo GOLD_GRADIENT 		= new GradientInfo(255, 255, 191, 242, 0, 204);
	private static GradientInfo RED_GRADIENT 		= new GradientInfo(245, 255, 5, 204, 5, 204);
	private static GradientInfo WHITE 				= new GradientInfo(244, 244, 253, 253, 253, 253);
	
	/**
	 * Seconds accumulated since the last tick; frame counts ticks and offsets which gradient entry
	 * each LED shows.
	 */
	private float frameCounter;
	private int frame;
	private PODModel studio;
	private StudioView.LedEffect currentEffect;
	private Array<Color> effectColors = new Array<Color>();
	
	public StudioLedController()
	{
		currentEffect = StudioView.LedEffect.NONE;
	}
	
	/**
	 * Stores the model that all node lookups use and sets the main panels to white.
	 */
	public void initialize(PODModel studio)
	{
		this.studio = studio;
		setAllPanelsColor(Color.WHITE);
	}
	
	public void startEffect(final StudioView.LedEffect effect)
	{		
		// Resetting frame makes each new effect start from the first gradient entry.
		frame = 0;
		frameCounter = 0;
		currentEffect = effect;
		
		switch(currentEffect)
		{
			case INTRO:
				startGradientEffect(ORANGE_GRADIENT, true /*doGradient*/);
				break;
			case PICK_CASE:
				startGradientEffect(BLUE_GRADIENT, true /*doGradient*/);
				break;
			case MODEL_INTRO:
				startGradientEffect(PURPLE_GRADIENT, true /*doGradient*/);
				break;
			case BANKER_OFFER:
				startGradientEffect(RED_GRADIENT, false /*doGradient*/);
				break;
			case DEAL:
				startGradientEffect(ORANGE_GRADIENT, true /*doGradient*/);
				break;
			case NO_DEAL:
				startGradientEffect(ORANGE_GRADIENT, true /*doGradient*/);
				break;
			case KEEP_OR_SWAP:
				startGradientEffect(GOLD_GRADIENT, true /*doGradient*/);
				break;
			case LOSE:
				startGradientEffect(BLUE_GRADIENT, true /*doGradient*/);
				break;
			case WIN:
				startGradientEffect(PURPLE_GRADIENT, true /*doGradient*/);
				break;
			case MILLION_DOLLAR_WIN:
				// Turn all leds to white
				Color color = new Color((float)WHITE.r.min / 255, (float)WHITE.g.min / 255, (float)WHITE.b.min / 255, 1);
				
				setAllPanelsColor(color);
				setModelPillarColor(1, color);
				setModelPillarColor(2, color);
				setModelPillarColor(3, color);
				setModelPillarColor(4, color);
				setAllFrontStairsColor(color);
				setAllEndStairsColor(color);
				setAllBottomPanelsColor(color);
				PODRenderer.getInstance().getAmbientColor().set(color);
				setModelFloorColor(color);
				break;
		}
	}
	
	/**
	 * Builds the animation colours and sets the floor and ambient light to the gradient's min
	 * colour. The LEDs keep their previous colours until update's first tick calls
	 * updateLinearEffect.
	 */
	private void startGradientEffect(final GradientInfo pGradientInfo, boolean doGradient)
	{
		Color color = new Color((float)pGradientInfo.r.min / 255, (float)pGradientInfo.g.min / 255, (float)pGradientInfo.b.min / 255, 1);
		
		startLinearEffectGradient(pGradientInfo);
		PODRenderer.getInstance().getAmbientColor().set(color);
		setModelFloorColor(color);
	}
	
	// Fills effectColors with a gradient that runs forward and then back, so it loops smoothly
	private void startLinearEffectGradient(final GradientInfo pGradientInfo)
	{
		// Eight steps give l = 0, 1/8 … 7/8, so the max colour itself is never reached. For ORANGE
		// green (104→224), i = 4 gives 104 + 120 × 0.5 = 164.
		final int brightnessLevelCount = 8;
		
		effectColors.clear();
		
		// Forwards
		for(int i = 0; i < brightnessLevelCount; ++i)
		{
			float l = (float)i / (float)brightnessLevelCount;
			
			int red = (int)lerp(pGradientInfo.r.min, pGradientInfo.r.max, l);
			int green = (int)lerp(pGradientInfo.g.min, pGradientInfo.g.max, l);
			int blue = (int)lerp(pGradientInfo.b.min, pGradientInfo.b.max, l);

			effectColors.add(new Color((float)red / 255, (float)green / 255, (float)blue / 255, 1));
		}
		
		// Backwards
		for(int i = brightnessLevelCount - 1; i > 0; --i)
		{
			float l = (float)i / (float)brightnessLevelCount;
			
			int red = (int)lerp(pGradientInfo.r.min, pGradientInfo.r.max, l);
			int green = (int)lerp(pGradientInfo.g.min, pGradientInfo.g.max, l);
			int blue = (int)lerp(pGradientInfo.b.min, pGradientInfo.b.max, l);

			effectColors.add(new Color((float)red / 255, (float)green / 255, (float)blue / 255, 1));
		}
	}
	
	/**
	 * Each LED i takes entry (frame + i) % size, so neighbouring LEDs are one gradient step apart
	 * and the whole pattern moves one LED per tick. With 15 entries and frame 3, panel 13 (i = 12)
	 * takes entry (3 + 12) % 15 = 0, the min colour.
	 */
	private void updateLinearEffect()
	{
		// Guards against the list being empty when no gradient has been built yet.
		if(effectColors.size == 0) return;
		
		for(int i = 0; i < LED_PANEL_COUNT; ++i)
		{
			setModelLedColor(i + 1, effectColors.get((frame + i) % effectColors.size));
		}
		
		for(int i = 0; i < LED_STAIRS_COUNT; ++i)
		{
			setModelFrontStairColor(i + 1, effectColors.get((frame + i) % effectColors.size));
			setModelEndStairColor(i + 1, effectColors.get((frame + i) % effectColors.size));
			// End stairs come in two sets, 1–14 and 15–28. Both get the same colour as the front
			// stair with the same i.
			setModelEndStairColor(i + 1 + LED_STAIRS_COUNT, effectColors.get((frame + i) % effectColors.size));
		}
		
		for(int i = 0; i < LED_BOTTOM_PANEL_COUNT; ++i)
		{
			setModelLowerPanelColor(i + 1, effectColors.get((frame + i) % effectColors.size));
		}
		
		// Pillar groups are indexed 1 to 4, matching the calls in the MILLION_DOLLAR_WIN branch.
		for(int i = 0; i < 4; ++i)
		{
			setModelPillarColor(i + 1, effectColors.get((frame + i) % effectColors.size));
		}
	}
	
	private void setAllPanelsColor(Color rColor)
	{
		for(int i = 0; i < LED_PANEL_COUNT; ++i)
		{
			setModelLedColor(i + 1, rColor);
		}
	}
	
	private void setAllFrontStairsColor(Color rColor)
	{
		for(int i = 0; i < LED_STAIRS_COUNT; ++i)
		{
			setModelFrontStairColor(i + 1, rColor);
		}
	}
	
	private void setAllEndStairsColor(Color rColor)
	{
		for(int i = 0; i < LED_STAIRS_COUNT; ++i)
		{
			setModelEndStairColor(i + 1, rColor);
			setModelEndStairColor(i + 1 + LED_STAIRS_COUNT, rColor);
		}
	}
	
	private void setAllBottomPanelsColor(Color rColor)
	{
		for(int i = 0; i < LED_BOTTOM_PANEL_COUNT; ++i)
		{
			setModelLowerPanelColor(i + 1, rColor);
		}
	}
	
	/**
	 * Panels are numbered from 1 and zero-padded to two digits, so 5 becomes
	 * "DoNd_light_panel_05". Panel 8 is never written.
	 */
	private void setModelLedColor(int pLedIndex, Color rColor)
	{
		if(pLedIndex != 8)
		{
			String nodeName;
		
			// Handle the leading 0 for LED numbers less than 10
			if(pLedIndex > 9)
			{
				nodeName = "DoNd_light_panel_" + pLedIndex;
			}
			else
			{
				nodeName = "DoNd_light_panel_0" + pLedIndex;
			}
			
			// Set value
			studio.getMeshNode(nodeName).getFloatUniforms()[0] = 2.f;
			// getMeshNode is not null-checked here, so the node name must exist in the model.
			studio.getMeshNode(nodeName).getColorUniforms()[0] = rColor;
		}
	}
	
	// Sets the ambient light too
	private void setModelFloorColor(Color rColor)
	{
		String nodeName = "DoNd_stage_center";
		
		// Set value
		studio.getMeshNode(nodeName).getFloatUniforms()[0] = 2.f;
		studio.getMeshNode(nodeName).getColorUniforms()[0] = rColor;
		
		// Color.set copies the components into the renderer's ambient colour rather than keeping
		// the reference.
		PODRenderer.getInstance().getAmbientColor().set(rColor);
	}
	
	private void setModelPillarColor(int pPillarIndex, Color rColor)
	{
		// Fifteen candidate names per index. The vault pillars also use index + 4, so index 1
		// covers vault pillars 1 and 5 on each side.
		String[] nodeNames = 
		{
			"pillar_stage_right_" + pPillarIndex,
			"pillar_lightroom_right_" + pPillarIndex,
			"pillar_right_scoreboard_left_" + pPillarIndex,
			"pillar_stage_left_" + pPillarIndex,	
			"pillar_right_scoreboard_right_" + pPillarIndex,
			"pillar_lightroom_left_" + pPillarIndex,	
			"pillar_left_scoreboard_left_" + pPillarIndex,
			"pillar_left_scoreboard_right_" + pPillarIndex,
			"pillar_vault_right_" + pPillarIndex,
			"pillar_vault_left_" + pPillarIndex,
			"pillar_vault_right_" + (pPillarIndex + 4),
			"pillar_vault_left_" + (pPillarIndex + 4),
			"pillar_bleachers_left_" + pPillarIndex,
			"pillar_backwall_right_" + pPillarIndex,
			"pillar_backwall_left_" + pPillarIndex,
		};
		
		// Not every pillar exists for every index, so missing nodes are skipped
		for(int i = 0; i < nodeNames.length; ++i)
		{
			PODMeshNode node = studio.getMeshNode(nodeNames[i]);
	
			if(node != null)
			{
				node.getFloatUniforms()[0] = 2.f;
				node.getColorUniforms()[0] = rColor;
			}
		}
	}
	
	/**
	 * The same two-digit naming rule as the panels. With index 10 and above, the number is
	 * appended without padding.
	 */
	private void setModelFrontStairColor(int pLedIndex, Color rColor)
	{
		String nodeName;
		
		// Handle the leading 0 for LED numbers less than 10
		if(pLedIndex > 9)
		{
			nodeName = "model_stairs_front_" + pLedIndex;
		}
		else
		{
			nodeName = "model_stairs_front_0" + pLedIndex;
		}
		
		// Set value
		studio.getMeshNode(nodeName).getFloatUniforms()[0] = 2.f;
		studio.getMeshNode(nodeName).getColorUniforms()[0] = rColor;
	}
	
	/**
	 * Called with 1–28, so indices 15–28 always take the unpadded branch.
	 */
	private void setModelEndStairColor(int pLedIndex, Color rColor)
	{
		String nodeName;
		
		// Handle the leading 0 for LED numbers less than 10
		if(pLedIndex > 9)
		{
			nodeName = "model_stairs_front_end_" + pLedIndex;
		}
		else
		{
			nodeName = "model_stairs_front_end_0" + pLedIndex;
		}
		
		// Set value
		studio.getMeshNode(nodeName).getFloatUniforms()[0] = 2.f;
		studio.getMeshNode(nodeName).getColorUniforms()[0] = rColor;
	}
	
	/**
	 * Receives 1–14, one per lower panel, from updateLinearEffect and setAllBottomPanelsColor.
	 */
	private void setModelLowerPanelColor(int pLedIndex, Color rColor)
	{
		String nodeName;
		
		// Handle the leading 0 for LED numbers less than 10
		if(pLedIndex > 9)
		{
			nodeName = "DoNd_light_panels_bttm_" + pLedIndex;
		}
		else
		{
			nodeName = "DoNd_light_panels_bttm_0" + pLedIndex;
		}
		
		// Set value
		studio.getMeshNode(nodeName).getFloatUniforms()[0] = 2.f;
		studio.getMeshNode(nodeName).getColorUniforms()[0] = rColor;
	}
	
	/**
	 * Linear interpolation: amount 0 gives v1 and amount 1 gives v2. The callers truncate the
	 * result to an int channel value.
	 */
	private float lerp(float v1, float v2, float amount)
	{
		return v1 + (v2 - v1) * amount;
	}
	
	/**
	 * NONE and MILLION_DOLLAR_WIN are static, so time is accumulated only for the other effects.
	 */
	public void update(float dt)
	{
		if(!currentEffect.equals(StudioView.LedEffect.NONE))
		{
			if(!currentEffect.equals(StudioView.LedEffect.MILLION_DOLLAR_WIN))
			{
				frameCounter += dt;
				
				if(frameCounter > EFFECT_TICK_TIME)
				{
					// Resetting to zero instead of subtracting the tick time drops the overshoot.
					// Even a large dt therefore advances at most one frame per call.
					frameCounter = 0;
					++frame;
					
					updateLinearEffect();
				}
			}
		}
	}
	
	@Override
	public void dispose()
	{
		// After dispose, update or startEffect for an animated effect would dereference these null
		// fields.
		effectColors = null;
		studio = null;
	}
	
	/**
	 * Holds a min and max for each colour channel. The gradient code reads only r, g and b.
	 */
	private static class GradientInfo
	{
		public GradientChannelInfo r;
		public GradientChannelInfo g;
		public GradientChannelInfo b;
		public GradientChannelInfo a;
		
		public GradientInfo(int pRedMin, int pRedMax, int pGreenMin, int pGreenMax, int pBlueMin, int pBlueMax)
		{
			r = new GradientChannelInfo(pRedMin, pRedMax);
			g = new GradientChannelInfo(pGreenMin, pGreenMax);
			b = new GradientChannelInfo(pBlueMin, pBlueMax);
		}
	}
	
	/**
	 * One channel's range in 0–255. min is also the static colour used for the floor and ambient
	 * light.
	 */
	private static class GradientChannelInfo
	{
		public int min;
		public int max;
		
		public GradientChannelInfo(int pMin, int pMax)
		{
			min = pMin;
			max = pMax;
		}
	}
}
