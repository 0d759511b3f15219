package de.obterel.wordrig.languages;

import java.util.List;

/**
 * Hook for extra languages; getAllLanguages calls it once, after English is already in the list.
 */
public interface ILanguagePack {

	/**
	 * Add other languages to the list of available languages
	 * @param allLanguages List of available languages
	 */
	void addLanguages(List<LanguageDefinition> allLanguages);
	
}
