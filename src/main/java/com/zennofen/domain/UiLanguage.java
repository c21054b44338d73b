package com.zennofen.domain;

import java.util.Locale;

/**
 * This enum defines user interface language selection.
 * 
 * The language enums are coded according to the ISO 639 language codes.
 */
public enum UiLanguage {

	de, en, es, fi, fr, it, nl, pt;

	/**
	 * @return locale-based language that is supported by zennoFen. English is the
	 *         fallback when locale-language is not supported.
	 */
	public static UiLanguage getLanguage() {
		// valueOf matches constant names exactly and case-sensitively, so an unlisted language
		// such as ja falls back to English.
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		try {
			return valueOf(lang);
		} catch (Exception e) {
			return getDefault();
		}
	}

	/**
	 * @return the english language as fallback
	 */
	public static UiLanguage getDefault() {
		return en;
	}
}
