/*
 * Collects the language definitions on offer; addLanguages appends only the German definition to
 * the caller's list.
 */
package de.obterel.wordrig.languages;

import java.util.List;

public class AllLanguages implements ILanguagePack {

	@Override
	public void addLanguages(List<LanguageDefinition> list) {
		list.add(Deutsch.definition);
	}
}
