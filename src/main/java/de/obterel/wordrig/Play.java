/*
 * Holds one run's score and best word, with setBestWord keeping bestWordScoreStr as the text of
 * bestWordScore.
 */
package de.obterel.wordrig;

public class Play {
	public String bestWord;
	public int bestWordScore;
	public String bestWordScoreStr;
	public int score;
	
	public void reset() {
		score = 0;
		
		setBestWord("", 0);
	}
	
	public void setBestWord(String bestWord, int score){
		this.bestWord = bestWord;
		this.bestWordScore = score;
		this.bestWordScoreStr = Integer.toString(score);
	}
}
