package de.obterel.wordrig.languages;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.List;

/**
 * German pack: letter weights, dictionary path and a scripted tutorial level.
 */
public class Deutsch extends LocalizedLanguage {
	/**
	 * Shared by the registered definition and getLocale, so both always report the same code.
	 */
	private static final String locale = "de";
	public static LanguageDefinition definition = new LanguageDefinition(
			Deutsch.class, locale, "Deutsch");

	/**
	 * Relative letter weights; the umlauts ä, ö and ü are flagged as vowels alongside a, e, i, o
	 * and u.
	 */
	@Override
	void initializeCharMap(List<C> map) {
		// letter weights; vowels are flagged
		map.add(new C('a', (float) (6.816391f), true));
		map.add(new C('b', (float) (3.04751f)));
		map.add(new C('c', (float) (2.0263581f)));
		map.add(new C('d', (float) (2.854916f)));
		map.add(new C('e', (float) (15.240505f), true));
		map.add(new C('f', (float) (2.4199464f)));
		map.add(new C('g', (float) (3.4093623f)));
		map.add(new C('h', (float) (3.8059063f)));
		map.add(new C('i', (float) (5.037309f), true));
		map.add(new C('j', (float) (0.21025087f)));
		map.add(new C('k', (float) (2.4872298f)));
		map.add(new C('l', (float) (5.3857827f)));
		map.add(new C('m', (float) (2.785999f)));
		map.add(new C('n', (float) (7.40934f)));
		map.add(new C('o', (float) (3.540273f), true));
		map.add(new C('p', (float) (1.7942498f)));
		map.add(new C('q', (float) (0.05732701f)));
		map.add(new C('r', (float) (7.596101f)));
		map.add(new C('s', (float) (7.0498214f)));
		map.add(new C('t', (float) (7.6724067f)));
		map.add(new C('u', (float) (3.7552688f), true));
		map.add(new C('v', (float) (0.6333973f)));
		map.add(new C('w', (float) (1.208223f)));
		map.add(new C('x', (float) (0.16894743f)));
		map.add(new C('y', (float) (0.23794207f)));
		map.add(new C('z', (float) (1.4653f)));
		map.add(new C('ä', (float) (0.746729f), true));
		map.add(new C('ö', (float) (0.4345029f), true));
		map.add(new C('ü', (float) (0.7027031f), true));
	}

	@Override
	String getDictionaryFilename() {
		return "dicts/dict_de.txt";
	}

	/**
	 * Builds a new tutorial on every call and writes its grid text to standard output before
	 * returning it.
	 */
	@Override
	public LevelRenderer getTutorial() {
		LevelRenderer l = new DeutschLevelTutorial();
		String levelContent = l.grid.toString();
		System.out.println(levelContent);
		return l;
	}

	@Override
	public String getLocale() {
		return locale;
	}

}
