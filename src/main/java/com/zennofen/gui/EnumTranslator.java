package com.zennofen.gui;

/**
 * Used for single enum translation
 *
 */
@FunctionalInterface
public interface EnumTranslator {

  /**
   * Returns translation for the enum.
   *
   *
   * @param e the enum, never null
   * @return the translation (should be short, will be used as-is
   * in combo boxes and tables)
   */
  String getTranslation(Enum<?> e);

  /**
   * On certain fields, it's necessary to give longer translations to
   * truly show the value of the enum. For example, this is true for
   * currencies, where the currency is not known from the 3-letter
   * currency code only, the full currency name must be shown too
   * for many users to understand the currency code.
   * By default, the translation just uses the regular translation, but
   * if this method is overridden, it will instead be used for detail views
   * (such as when doing single editing).
   * @param e the enum
   * @return the detailed translation
   */
  default String getTranslationLong(Enum<?> e) {
    // Unless overridden, the short and long translations are identical.
    return getTranslation(e);
  }

}
