/*
 * Renders a country enum constant as its default-locale country name followed by its name in
 * brackets.
 */
package com.zennofen.gui;

import java.util.Locale;

public class CountryCodeTranslator implements EnumTranslator {

  @Override
  public String getTranslation(Enum<?> e) {
    Locale locale  = new Locale("", e.name());
    return locale.getDisplayCountry()+" ("+e.name()+")";
  }

}
