/*
 * Adds a pulsing overlay to a tutorial message. For OIL, every field below the first drillDepth+1
 * rows is lit; for DRILLRANGE, only fields whose tile is in drilling range are lit.
 */
package de.obterel.wordrig.rendering.tutorial;

import com.badlogic.gdx.graphics.GL20;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.globals.RG;

public class TutorialMessageHighlight extends TutorialMessage {
	
	private float animTime = 0;
	
	public enum HighlightType {
		OIL,
		DRILLRANGE
	}
	
	
	private HighlightType highlightType;

	public TutorialMessageHighlight(LevelTutorial level, HighlightType highlightType, Message... messages) {
		super(level, messages);
		this.highlightType = highlightType;
	}
	
	@Override
	void render() {
		super.render();
	}
	
	@Override
	void renderOverlay() {
		super.renderOverlay();
		// Rendering is requested every frame to keep the pulse running.
		RG.requestRendering();
		animTime+=RG.deltaTime;
		RG.batch.setShader(null);
		RG.batch.begin();
		// Additive blending brightens the covered tiles; the normal blend is restored before end.
		RG.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		int y = 0;
		for (HexField[] row: level.grid.fields) {
			y++;
			if (highlightType==HighlightType.OIL && y<=level.drillDepth+1) continue;
			// Each row pulses with its own phase between 0.3 and 1.0, and the result is then
			// scaled by the slide-in or slide-out progress.
			float a = ((float)Math.sin(animTime*8+y)+1)*0.5f * 0.7f + 0.3f;
			if (!isFading()) a*=interp; else a*=1.0f-interp;
			RG.hexagon.setColor(0.2f, 0.2f, 0.2f, a);
			for (int x=0; x< level.grid.width; x++) {
				HexField f = row[x];
				if (highlightType==HighlightType.OIL || highlightType==HighlightType.DRILLRANGE && f.tile!=null && f.tile.isInRange) {
					RG.setBounds(RG.hexagon, f.getLeft(), f.getTop(level.cameraTop), false);
					RG.hexagon.draw(RG.batch);
				}
			}
		}
		RG.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		RG.batch.end();
	}
	
	@Override
	void discard() {
		super.discard();
	}

}
