/*
 * While the level is in confirm-word state, waits for the player either to tap the chained word to
 * confirm it or, with expectCancel, to tap elsewhere to cancel it. The other kind of tap does
 * nothing, so the message stays until the expected action.
 */
package de.obterel.wordrig.rendering.tutorial;

import de.obterel.wordrig.HexField;

public class TutorialMessageConfirmWord extends TutorialMessage {
	
	private boolean expectCancel;

	public TutorialMessageConfirmWord(LevelTutorial level, boolean expectCancel, Message... messages) {
		super(level, messages);
		this.expectCancel = expectCancel;
	}
	
	
	@Override
	boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			if (level.confirmWordState) {
				level.convertCoordinates(screenX, screenY);
				HexField f;
				boolean wordClicked = false;
				if (level.chainRenderer.wordClicked(level.touchX, level.touchY)) {
					wordClicked = true;
				} else if ((f = level.grid.convertTouch(level.touchX, level.touchY, true))!=null && f.tile!=null && f.tile.isChained) {
					wordClicked=true;
				}
				if (wordClicked && !expectCancel) {
					discard();
					// A true result from removeChain ends the level as completed.
					if (level.removeChain()) level.levelCompleted();
					level.confirmWordState = false;
				}  else if (!wordClicked && expectCancel){
					discard();
					level.cancelChain();
					level.confirmWordState = false;
				}

			} 


			return true;
		}
		return false;
	}

}
