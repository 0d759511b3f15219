package de.obterel.wordrig.languages;

import java.util.List;

/**
 * In-game representation of letter frequency,
 * derived from its respective {@link LocalizedLanguage}.
 *
 */
public class LetterBag {

	
	/** Position of last letter in bag thas was not consumed */
	private int lastBagLetter = -1;
	
	/** List of letters available for play */
	private List<Character> letterBag;
	
	public LetterBag(List<Character> letterBag) {
		this.letterBag = letterBag;
	}
	
	/**
	 * Look at the letter which is next in the bag
	 * @return the letter that the bag contained
	 */
	public Character peekBagLetter() {
		// Advances on each call; past the end it returns null and rewinds to the front.
		lastBagLetter++;
		if (lastBagLetter == letterBag.size()) {
			lastBagLetter = -1;
			return null;
		}
		return letterBag.get(lastBagLetter);
	}
	
	/**
	 * Actually consume the letter next in bag
	 */
	public void takeBagLetter() {
		// Removes the last peeked letter. It needs a non-null peek first, because index -1 throws.
		letterBag.remove(lastBagLetter);
		lastBagLetter = -1;
	}

}
