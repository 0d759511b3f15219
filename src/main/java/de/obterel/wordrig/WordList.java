/*
 * Holds a word list and answers exact-membership or pattern lookups, where any input containing
 * "." is matched against each word with LocalizedLanguage.matches.
 */
package de.obterel.wordrig;

import de.obterel.wordrig.languages.LocalizedLanguage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WordList {

	private List<String> words;

	/**
	 * Shared buffer for contains(String) and getMatches, so the list getMatches returns is
	 * overwritten by the next such call.
	 */
	private List<String> result;

	public WordList() {
		words = new ArrayList<String>();
		result = new LinkedList<String>();
	}

	public WordList(List<String> wordList) {
		words = wordList;
		result = new LinkedList<String>();
	}

	public void add(String word) {
		words.add(word);
	}

	/**
	 * Returns the first match, or null when there is none.
	 */
	public String contains(String word) {
		contains(word, result);
		return result.isEmpty() ? null : result.get(0);
	}

	public List<String> getMatches(String word) {
		contains(word, result);
		return result;
	}

	public void contains(String word, List<String> result) {
		result.clear();
		boolean isPattern = word.contains(".");
		contains(word, isPattern, result);
	}

	/**
	 * @param word pattern or string
	 * @param isPattern whether {@code word} is a pattern
	 * @param result receives the matching words
	 */
	public void contains(String word, boolean isPattern, List<String> result) {
		wordInList(word, isPattern, result);
	}

	/**
	 * An exact lookup adds the input itself at most once; a pattern lookup scans every word in
	 * list order, keeping duplicates.
	 */
	private void wordInList(String pattern, boolean isPattern, List<String> result) {
		if (!isPattern) {
			if (words.contains(pattern)) {
				result.add(pattern);
			}
		} else {
			for (String word : words) {
				if (LocalizedLanguage.matches(pattern, word)) {
					result.add(word);
				}
			}
		}
	}
}
