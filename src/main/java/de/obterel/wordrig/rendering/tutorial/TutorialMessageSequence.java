/*
 * Teaches dragging a word along a given field sequence. The first render highlights the fields,
 * and dragging may only extend the chain along them or step it back. Releasing on the sequence's
 * last field dismisses the message and puts the level into confirm-word state; any other release
 * cancels the chain.
 */
package de.obterel.wordrig.rendering.tutorial;

import de.obterel.wordrig.HexField;

import java.util.ArrayList;
import java.util.List;

public class TutorialMessageSequence extends TutorialMessage {
	
	public TutorialMessageSequence(LevelTutorial level, boolean hideHighlight, List<HexField> sequence, Message... messages) {
		super(level, messages);
		int i=0;
		HexField lastField = null;
		for (HexField f: sequence) {
			if (i!=0 && !lastField.isNeighbor(f)) throw new RuntimeException("Wrong sequence in tutorial");
			fieldSequence.add(f);
		}
		this.hideHighlight = hideHighlight;
	}
	
	private boolean highlightSet = false; // highlight is set lazily on first render
	private List<HexField> fieldSequence = new ArrayList<HexField>();
	
	private boolean hideHighlight;
	
	@Override
	void render() {
		super.render();
		if (!highlightSet) {
			highlightSet = true;
			level.setHighlight(fieldSequence);
		}
	}
	
	@Override
	void discard() {
		super.discard();
		if (hideHighlight) level.hideHighlight();
	}

	
	@Override
	boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer != 0) return false;
		level.convertCoordinates(screenX, screenY);
		// The raw screen coordinates are stored as the touch-down point.
		level.touchDownX = screenX;
		level.touchDownY = screenY;

		return true;
	}

	@Override
	boolean touchUp(int screenX, int screenY, int pointer, int button) {
		HexField last = level.grid.getLastChained();
		// The sequence must be non-empty, because its last element is read here.
		if (last!=null && last == fieldSequence.get(fieldSequence.size()-1)) {
			this.discard();
			level.confirmWordState = true;
		} else {
			level.cancelChain();
		}
		return false;
	}

	@Override
	boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer != 0) return false;
		boolean result = false;
		level.convertCoordinates(screenX, screenY);
		HexField f = level.grid.convertTouch(level.touchX, level.touchY, false);
		HexField lastField = level.grid.getLastChained();
		
		// indexOf gives -1 for a null field or one outside the sequence, which is never added.
		int findex = fieldSequence.indexOf(f);
		int lindex = fieldSequence.indexOf(lastField);
		// With sequence A, B, C and B chained last (lindex 1), dragging onto C (findex 2) or onto
		// A (findex 0) adds that field; an empty chain accepts only A.
		if (findex==0 && lastField==null || findex-1==lindex || findex>=0 && findex==lindex-1){  // only add if user drags to next or previous field
			level.addToChain(f);
			result = true;
		}
		return result;
	}

}
