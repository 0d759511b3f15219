package de.obterel.wordrig.languages;

public class LanguageDefinition{
	
	/**
	 * getLanguageFromLocale creates cls through newInstance after an exact locale match, so cls
	 * needs an accessible no-argument constructor.
	 */
	public LanguageDefinition(Class<? extends LocalizedLanguage> cls, String locale, String displayName) {
		this.cls = cls;
		this.locale = locale;
		this.displayName = displayName;
	}

	/** Locale of this language */
	public String locale;
	
	/** Class of this language */
	public Class<? extends LocalizedLanguage> cls;
	
	/** Name of this language as displayed to the user */
	public String displayName;
	
}
