/*
 * The short form is the bare enum name. The long form is computed once per Currency constant and
 * adds the JDK's currency display name, or stays the bare name when the JDK does not know the
 * code.
 */
package com.zennofen.gui;

import com.zennofen.domain.Currency;

import java.util.HashMap;
import java.util.Map;

public class CurrencyTranslator implements EnumTranslator {

  @Override
  public String getTranslation(Enum<?> e) {
    return e.name();
  }

  @Override
  public String getTranslationLong(Enum<?> e) {
    return transMap.get(e);
  }

  private static Map<Currency,String> transMap = new HashMap<>();

  static {
    for(Currency cur: Currency.values()) {
      try {
        java.util.Currency currency = java.util.Currency.getInstance(cur.name());
        transMap.put(cur, cur.name() +" - "+currency.getDisplayName());
      } catch (Exception e) {
        transMap.put(cur, cur.name());
      }
    }
  }



}
