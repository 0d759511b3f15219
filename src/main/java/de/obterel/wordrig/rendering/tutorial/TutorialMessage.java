/*
 * Shows a stack of text lines on a translucent black panel that slides in from beyond screenHeight
 * and, once dismissed, slides out past -0.1. interp runs from 0 to 1 for each slide. discard
 * resets interp and sets fadeOut, which the tutorial reads through isFading to switch events, and
 * isDone reports when the slide-out has finished. A tap after the slide-in completes dismisses the
 * message.
 */
package de.obterel.wordrig.rendering.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import de.obterel.wordrig.globals.RG;

import java.util.ArrayList;
import java.util.List;

public class TutorialMessage extends TutorialEvent {
	
	protected float interp = 0.0f;
	private boolean fadeOut = false;
	
	public TutorialMessage(LevelTutorial level, Message... messages) {
		super(level);
		for (Message m: messages) this.messages.add(m);
	}

	private List<Message> messages = new ArrayList<Message>();
	
	private float height = 0;
	
	private float getY(float y, float interp) {
		return !fadeOut ? y*interp+(RG.screenHeight+0.1f)*(1-interp) : -0.1f*interp + (1-interp)*y;
	}
	
	@Override
	void renderOverlay() {
		
	}

	@Override
	void render() {
		float y = 0.5f;		

		if (interp < 1) RG.requestRendering();
		
		float rinterp;
		if (!fadeOut)
			rinterp = RG.interpEaseOut(interp);
		else
			rinterp = RG.interpEaseIn(interp);

		float ry = getY(y,rinterp);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		RG.shapeRenderer.setProjectionMatrix(RG.camera.combined);
		RG.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The panel uses the height measured in the previous frame, because height is only updated
		// after the text loop.
		RG.shapeRenderer.setColor(0, 0, 0, 0.7f);	RG.shapeRenderer.rect(0, 0.03f+ry, 1, height-0.05f);
		RG.shapeRenderer.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
		RG.batch.begin();
		RG.font.setColor(1, 1, 1, 1);
		// interp advances after rinterp has been taken, so this frame draws at the previous step.
		interp = RG.interp(interp, fadeOut ? LevelTutorial.FADEOUT_FACTOR : LevelTutorial.FADEIN_FACTOR);

		
		float lastSize = -1;
		float startY = ry;
		for (Message message: messages) {
			// The font size is changed only when it differs from the previous line's size.
			if (lastSize!=message.size) {
				RG.setFontSize(message.size);
				lastSize = message.size;
			}
			float ry1 = getY(y,rinterp);
			RG.drawTextShadow(message.message, 0.5f, ry1, RG.TextAlignment.CENTER, RG.TextAlignment.LEFTTOP, RG.font);
			// Each line takes 0.1 units at FONTSIZE_LARGE, scaled by its size; a line at half that
			// size takes 0.05.
			float textHeight = 0.1f * message.size / RG.FONTSIZE_LARGE;
			y -= textHeight;
		}

		height = getY(y,rinterp)-startY;

		
		RG.batch.end();
	}

	@Override
	void discard() {
		interp = 0.0f;
		fadeOut = true;
	}
	
	@Override
	boolean isDone() {
		return fadeOut && interp == 1.0f;
	}
	
	@Override
	boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (!fadeOut&& interp==1.0f) { discard(); return true; }
		return false;
	}

	@Override
	boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	boolean isFading() {
		return fadeOut;
	}

}
