/*
 * Renders a level once, with its HUD hidden, into an off-screen frame buffer, darkens it with a
 * translucent black overlay and blurs it in two passes, so the menus can draw the buffer as a
 * static backdrop. The public setLevel also records the number string and fetches the cached
 * highscores for the level's hash.
 */
package de.obterel.wordrig.menu;

import static de.obterel.wordrig.WordRig.wr;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.LevelGenerator;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.BlurRenderer;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.scores.ScoreCache;

/**
 * Renders blurred previews of levels in the {@link LevelMenu}
 * 
 */
public class LevelPreview implements Disposable {

	LevelRenderer level;
	private Color overlayColor = new Color(Color.BLACK);
	public String number;
	/**
	 * One buffer per preview, reused by every setLevel call and null after dispose.
	 */
	FrameBuffer fb = BlurRenderer.createBlurBuffer();	
	public int index;
	public ScoreCache highscores;

	public void setLevel(int index) {
		this.index = index;
		this.number = Integer.toString(index);
		this.setLevel(LevelGenerator.generateLevelRenderer(index));
		highscores = wr.scoreManager.getHighscores(level.getLevelHash(), index);
	}	
	
	public boolean isLocked() {
		return wr.levelAccess.isLocked(index);
	}
	
	/**
	 * Order matters: the overlay must be drawn before endFrameBuffer closes the buffer, and both
	 * blur passes read and write the same buffer.
	 */
	private void setLevel(final LevelRenderer level) {	
		this.level = level;
		level.setDrawHud(false);
		overlayColor.a = 0.2f;
		level.render(fb);
		RG.overlayColor(overlayColor);
		RG.endFrameBuffer();
		RG.blurRenderer.renderBlurred(fb.getColorBufferTexture(), fb, 0.005f);
		RG.blurRenderer.renderBlurred(fb.getColorBufferTexture(), fb, 0.003f);
	}

	@Override
	public void dispose() {
		fb.dispose();
		fb = null;
	}
	
}
