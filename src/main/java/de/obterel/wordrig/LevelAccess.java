package de.obterel.wordrig;

/**
 * Levels below FIRSTLOCKEDLEVEL are playable. The stored preference is the highest completed level
 * id.
 */
public class LevelAccess {

	public int FIRSTLOCKEDLEVEL = 3;

	public LevelAccess() {
		int comLvl = 0; // none completed yet, as an empty progress answer says
		if (WordRig.wr.prefs.contains("HIGHESTCOMPLETEDLEVEL")) {
			comLvl = WordRig.wr.prefs.getInteger("HIGHESTCOMPLETEDLEVEL");
		}

		FIRSTLOCKEDLEVEL = comLvl + 3; // first two levels open
	}

	public boolean isLocked(int levelId) {		
		return levelId >= FIRSTLOCKEDLEVEL;
	}

	/**
	 * Completing level n unlocks up to n+2, so completing 5 gives 8. The saved value only ever
	 * rises.
	 */
	public void levelCompleted(int levelId){
		synchronized(this){
			int nlvl = levelId + 3;
			if(nlvl > FIRSTLOCKEDLEVEL){
				FIRSTLOCKEDLEVEL = nlvl;
				WordRig.wr.prefs.putInteger("HIGHESTCOMPLETEDLEVEL", levelId);
			}
		}
	}
}
