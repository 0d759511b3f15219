/*
 * Moves the level's arrow pointer to a fixed spot on the message's first render and, if asked,
 * hides the pointer when the message is dismissed.
 */
package de.obterel.wordrig.rendering.tutorial;

public class TutorialMessagePointer extends TutorialMessage {
	
	private boolean positionSet = false;

	private float px, py;
	
	private boolean hidePointer;

	public TutorialMessagePointer(LevelTutorial level, float px, float py, boolean hidePointer, Message... messages) {
		super(level, messages);
		this.px = px;
		this.py = py;
		this.hidePointer = hidePointer;
	}
	
	@Override
	void render() {
		super.render();
		if (!positionSet) {
			positionSet = true;
			level.movePointer(px, py);
		}
	}
	
	@Override
	void discard() {
		super.discard();
		if (hidePointer) level.hidePointer();
		// The flag is cleared so that a repeated discard does not hide the pointer again.
		hidePointer = false;
	}

}
