/*
 * Lets StringTemplate format LocalDateTime attributes: the value is converted to a java.util.Date
 * in the system default time zone and passed to DateRenderer, so formatString and locale follow
 * DateRenderer's rules.
 */
package com.zennofen.exporter.fop;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import org.stringtemplate.v4.AttributeRenderer;
import org.stringtemplate.v4.DateRenderer;

class LocalDateTimeRenderer implements AttributeRenderer<LocalDateTime> {
  private final DateRenderer dateRenderer = new DateRenderer();

  @Override
  public String toString(LocalDateTime value, String formatString, Locale locale) {
    // Convert LocalDateTime to Date
    Date date = Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
    return dateRenderer.toString(date, formatString, locale);
  }
}
