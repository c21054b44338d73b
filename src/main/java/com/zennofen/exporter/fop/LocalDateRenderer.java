package com.zennofen.exporter.fop;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

import org.stringtemplate.v4.AttributeRenderer;
import org.stringtemplate.v4.DateRenderer;

class LocalDateRenderer implements AttributeRenderer<LocalDate> {
  private final DateRenderer dateRenderer = new DateRenderer();

  @Override
  public String toString(LocalDate value, String formatString, Locale locale) {
    // Convert LocalDate to Date (at start of day in system default time zone)
    Date date = Date.from(value.atStartOfDay(ZoneId.systemDefault()).toInstant());
    return dateRenderer.toString(date, formatString, locale);
  }
}
