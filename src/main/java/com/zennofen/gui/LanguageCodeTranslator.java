/*
 * Renders an enum constant as its name in upper case, a dash, and the language name the JDK's
 * Locale finds for that name.
 */
package com.zennofen.gui;

import java.util.Locale;

public class LanguageCodeTranslator implements EnumTranslator
{
    @Override
    public String getTranslation(Enum<?> e)
    {
        Locale locale = new Locale(e.name(), "");
        return e.name().toUpperCase() + " - " + locale.getDisplayLanguage();
    }
}
