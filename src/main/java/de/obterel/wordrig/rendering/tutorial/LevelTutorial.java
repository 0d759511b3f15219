/*
 * Runs a level as a scripted tutorial. A subclass fills a queue of events in init, and the current
 * event receives all touch input. Above the board, the level draws an optional red highlight sweep
 * over a field sequence and an animated arrow pointer, which events drive through movePointer,
 * hidePointer, setHighlight and hideHighlight. Each frame, an event that has started fading moves
 * to prevEvent and the next one is taken from the queue, so the old event can finish its fade-out
 * while the new one fades in.
 */
package de.obterel.wordrig.rendering.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.LinkedList;
import java.util.List;

public abstract class LevelTutorial extends LevelRenderer {

	public static float FADEIN_FACTOR = 1.3f;
	public static float FADEOUT_FACTOR = 1.0f;

	public LevelTutorial(String levelContent) {
		super(levelContent, true);
		setTutorial();
		// The arrow sprite is built once and cached, and is skipped when headless. It is 0.3 wide
		// with its aspect kept, and its origin sits at its right-middle, so rotation turns it
		// around the tip.
		if (RG.g.arrowSprite==null&&!WordRig.wr.isHeadless) {
			Texture tex = WordRig.wr.assetManager.get("data/arrow-df.png", Texture.class);
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			RG.g.arrowSprite = new Sprite(tex);
			RG.g.arrowSprite.setSize(0.3f, RG.g.arrowSprite.getHeight()*0.3f/RG.g.arrowSprite.getWidth());
			RG.g.arrowSprite.setOrigin(0.3f, RG.g.arrowSprite.getHeight()*0.5f);
		}
		events = new LinkedList<TutorialEvent>();
		// init must run before nextEvent so that the first queued event becomes current.
		init(events);
		nextEvent();
		// With pinter at 1 the pointer starts settled at its hidden off-screen position.
		pinter = 1;
		pnx = 0.5f;
		pny = RG.screenHeight+0.4f;
	}

	private TutorialEvent currentEvent, prevEvent;
	private List<TutorialEvent> events;

	protected abstract void init(List<TutorialEvent> events);

	@Override
	public boolean isResumable() {
		return false;
	}

	private float plx, pnx;
	private float ply, pny;
	private float pla, pna;
	private float pinter;

	public void movePointer(float px, float py) {
		plx = pnx;
		ply = pny;
		pla = pna;
		pinter = 0;
		if (hidePointer) { // move from bottom outside screen
			plx = 0.5f;
			ply = RG.screenHeight+0.4f;
			pla = 0;
			hidePointer = false;
		}
		pnx = px;
		pny = py;
		// The arrow angle follows the line from (0.5, 0.75 of screen height) to the target.
		pna = (float)Math.atan2(py-RG.screenHeight*0.75f, px-0.5f);
	}

	private boolean hidePointer = false;

	public void hidePointer() {
		hidePointer = true;
		pinter = 0;
	}

	private List<HexField> hsequence;
	private float hinter;
	private float hrepeat;
	private boolean hideHighlight = false;

	public void setHighlight(List<HexField> sequence) {
		hsequence = sequence;
		hinter = 0;
		hrepeat = 0;
		hideHighlight = false;
	}

	public void hideHighlight() {
		hideHighlight = true;
		hinter = 0;
	}

	public void nextEvent() {
		prevEvent = currentEvent;
		if (events.isEmpty())
			currentEvent = null;
		else
			currentEvent = events.remove(0);
	}

	@Override
	public void render(FrameBuffer target) {
		super.render(target);
		if (drawHud) {
			if (hsequence!=null) {
				RG.batch.begin();
				RG.batch.setShader(null);
				// The sweep advances at half the fade-in rate while hrepeat runs alongside it;
				// once hrepeat reaches 1 both reset and the sweep starts over.
				hinter = RG.interp(hinter, hideHighlight ? FADEOUT_FACTOR : FADEIN_FACTOR*0.5f);
				hrepeat = RG.interp(hrepeat, 0.35f);
				if (!hideHighlight && hrepeat == 1) {
					hrepeat = 0;
					hinter = 0;
				}
				if (hinter < 1 || hrepeat < 1)
					RG.requestRendering();
				int len = hsequence.size();
				int i = 0;

				for (HexField t : hsequence) {
					float a;
					if (!hideHighlight)
						a = Math.min(1.0f, Math.max( 0.0f, (hinter - (float)i/len) * len ) );
					else
						a = 1.0f - hinter;
					RG.hexagon.setColor(1, 0, 0, 0.5f * a);
					RG.setBounds(RG.hexagon, t.getLeft(), t.getTop(cameraTop), false);
					RG.hexagon.draw(RG.batch);
					i++;
				}
				RG.batch.end();
				// After a full fade-out the sequence is dropped, so nothing more is drawn for it.
				if (hinter >= 1 && hideHighlight) {
					hsequence = null;
				}
			}
			if (currentEvent!=null && currentEvent.isFading()) nextEvent();
			if (currentEvent!=null) currentEvent.renderOverlay();
			if (prevEvent!=null) prevEvent.renderOverlay();
			RG.batch.begin();
			RG.setDistanceShader(7.0f*RG.resolutionScale);
			pinter = RG.interp(pinter, hidePointer ? FADEOUT_FACTOR : FADEIN_FACTOR);
			if (pinter<1) RG.requestRendering();
			float px, py, pa, palpha;
			float rpinter = RG.interpEaseOut(pinter);
			if (!hidePointer) {
				px = RG.mix(plx, pnx, rpinter);
				py = RG.mix(ply, pny, rpinter);
				pa = RG.mix(pla, pna, rpinter);
				palpha = 1.0f;
			} else {
				px = pnx;
				py = pny;
				pa = pna;
				palpha = 1 - rpinter;
			}
			// Shifting by the full width puts the arrow's right end, its tip, on the target point.
			px -= RG.g.arrowSprite.getWidth();
			py -= RG.g.arrowSprite.getHeight()*0.5f;
			RG.g.arrowSprite.setRotation(pa*180/MathUtils.PI);
			RG.g.arrowSprite.setColor(0.0f, 0.0f, 0.0f, 0.2f*palpha);
			// A 20% black copy offset by shadowOffset serves as a drop shadow.
			RG.g.arrowSprite.setPosition(RG.shadowOffset+px, py-RG.shadowOffset);
			RG.g.arrowSprite.draw(RG.batch);
			RG.g.arrowSprite.setColor(1.0f, 1.0f, 1.0f, palpha);
			RG.g.arrowSprite.setPosition(px, py);
			RG.g.arrowSprite.draw(RG.batch);
			RG.batch.end();
			if (currentEvent!=null) currentEvent.render();
			if (prevEvent!=null) {
				prevEvent.render();
				if (prevEvent.isDone()) prevEvent=null;
			}
		}
	}


	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// While any event is current it takes all touch input; normal level handling runs only
		// after the queue is used up.
		return currentEvent!=null ? currentEvent.touchDown(screenX, screenY, pointer, button) : super.touchDown(screenX, screenY, pointer, button);
	}


	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return
			currentEvent!=null ? currentEvent.touchUp(screenX, screenY, pointer, button) : super.touchUp(screenX, screenY, pointer, button);
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return
			currentEvent!=null ? currentEvent.touchDragged(screenX, screenY, pointer) : super.touchDragged(screenX, screenY, pointer);
	}

}
