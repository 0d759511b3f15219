/*
 * Defines the German language. The static definition ties this class to the "de" locale and a
 * display name, initializeCharMap fills the letter table, and the other overrides give the
 * dictionary path and a new DeutschLevelTutorial per call.
 */
package de.obterel.wordrig.languages;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.List;

public class Deutsch extends LocalizedLanguage {
	private static final String locale = "de";
	public static LanguageDefinition definition = new LanguageDefinition(
			Deutsch.class, locale, "Deutsch");

	/**
	 * Appends one C per letter, 29 in all: a to z plus three umlauts. The three-argument form sets
	 * the vowel flag, and the two-argument form is used for every other letter. Weights are
	 * relative, with e highest near 15.2 and q lowest near 0.057.
	 */
	@Override
	void initializeCharMap(List<C> map) {
		// letter weights; vowels are flagged
		map.add(new C('a', 6.816391f, true));
		map.add(new C('b', 3.04751f));
		map.add(new C('c', 2.0263581f));
		map.add(new C('d', 2.854916f));
		map.add(new C('e', 15.240505f, true));
		map.add(new C('f', 2.4199464f));
		map.add(new C('g', 3.4093623f));
		map.add(new C('h', 3.8059063f));
		map.add(new C('i', 5.037309f, true));
		map.add(new C('j', 0.21025087f));
		map.add(new C('k', 2.4872298f));
		map.add(new C('l', 5.3857827f));
		map.add(new C('m', 2.785999f));
		map.add(new C('n', 7.40934f));
		map.add(new C('o', 3.540273f, true));
		map.add(new C('p', 1.7942498f));
		map.add(new C('q', 0.05732701f));
		map.add(new C('r', 7.596101f));
		map.add(new C('s', 7.0498214f));
		map.add(new C('t', 7.6724067f));
		map.add(new C('u', 3.7552688f, true));
		map.add(new C('v', 0.6333973f));
		map.add(new C('w', 1.208223f));
		map.add(new C('x', 0.16894743f));
		map.add(new C('y', 0.23794207f));
		map.add(new C('z', 1.4653f));
		// The umlauts follow z and are all flagged as vowels; ß has no entry.
		map.add(new C('ä', 0.746729f, true));
		map.add(new C('ö', 0.4345029f, true));
		map.add(new C('ü', 0.7027031f, true));
	}

	@Override
	String getDictionaryFilename() {
		return "dicts/dict_de.txt";
	}

	@Override
	public LevelRenderer getTutorial() {
		LevelRenderer l = new DeutschLevelTutorial();
		// Prints the tutorial grid to standard output on every call before returning the new
		// instance.
		System.out.println(l.grid.toString());
		return l;
	}

	@Override
	public String getLocale() {
		return locale;
	}

}
