/*
 * Converts between LocalDate and ISO offset date-time strings for JAXB, with null passed through
 * both ways. Unmarshal needs a full offset date-time, so a bare date fails to parse. Marshal
 * writes midnight at the start of that day in the host's default zone.
 */
package com.zennofen.jaxws;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateXmlAdapter extends XmlAdapter<String, LocalDate> {

	@Override
	public LocalDate unmarshal(String inputDate) {
		if (inputDate == null)
			return null;
		ZonedDateTime zdt = ZonedDateTime.parse(inputDate, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
		return zdt.toLocalDate();
	}

	@Override
	public String marshal(LocalDate inputDate) {
		 if (inputDate==null ) return null;
		 ZonedDateTime zdt = inputDate.atStartOfDay(ZoneId.systemDefault());
		 return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(zdt);
	}

}
