/*
 * Defines the English language. The static definition ties this class to the "en" locale and a
 * display name, initializeCharMap fills the letter table, and the other overrides give the
 * dictionary path and a new EnglishLevelTutorial per call.
 */
package de.obterel.wordrig.languages;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.List;

public class English extends LocalizedLanguage {
	private static final String locale = "en";
	public static LanguageDefinition definition = new LanguageDefinition(
			English.class, locale, "English");

	/**
	 * Adds one C for each of the 26 letters a to z. Only a, e, i, o and u get the vowel flag, so y
	 * is treated like any consonant. Weights are relative, with e highest near 11.8 and q lowest
	 * near 0.18.
	 */
	@Override
	void initializeCharMap(List<C> map) {
		// letter weights; vowels are flagged
		map.add(new C('a', 7.5944767f, true));
		map.add(new C('b', 1.9710103f));
		map.add(new C('c', 3.7981246f));
		map.add(new C('d', 3.8268154f));
		map.add(new C('e', 11.823957f, true));
		map.add(new C('f', 1.4079437f));
		map.add(new C('g', 3.0847368f));
		map.add(new C('h', 2.2367585f));
		map.add(new C('i', 8.573723f, true));
		map.add(new C('j', 0.19706781f));
		map.add(new C('k', 1.0378461f));
		map.add(new C('l', 5.207176f));
		map.add(new C('m', 2.7397852f));
		map.add(new C('n', 6.7024097f));
		map.add(new C('o', 6.0394244f, true));
		map.add(new C('p', 2.856209f));
		map.add(new C('q', 0.18078394f));
		map.add(new C('r', 7.196021f));
		map.add(new C('s', 9.586312f));
		map.add(new C('t', 6.3199058f));
		map.add(new C('u', 3.4510684f, true));
		map.add(new C('v', 1.0175744f));
		map.add(new C('w', 0.9450171f));
		map.add(new C('x', 0.298648f));
		map.add(new C('y', 1.4918f));
		map.add(new C('z', 0.4154043f));
	}

	@Override
	String getDictionaryFilename() {
		return "dicts/dict_en.txt";
	}

	@Override
	public LevelRenderer getTutorial() {
		return new EnglishLevelTutorial();
	}

	@Override
	public String getLocale() {
		return locale;
	}

}
