package de.obterel.wordrig.rendering.tutorial;

/**
 * One tutorial step. LevelTutorial draws it and feeds it touches while it is current, and keeps
 * drawing it as prevEvent until isDone.
 */
public abstract class TutorialEvent {
	
	public TutorialEvent(LevelTutorial level) {
		this.level = level;
	}
	
	abstract void render();
	
	abstract void renderOverlay();
	
	abstract boolean touchDown (int screenX, int screenY, int pointer, int button);
	abstract boolean touchUp (int screenX, int screenY, int pointer, int button);
	abstract boolean touchDragged (int screenX, int screenY, int pointer);

	abstract boolean isDone();
	
	abstract void discard();
	
	// true once the event fades out; the tutorial then switches to the next event
	abstract boolean isFading();
	
	protected LevelTutorial level;

}
