/*
 * Converts between LocalDateTime and ISO offset date-time strings for JAXB, with null passed
 * through both ways. Unmarshal drops the offset without shifting the clock time, and marshal adds
 * the offset of the host's default zone, so the output depends on the host.
 */
package com.zennofen.jaxws;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateTimeXmlAdapter extends XmlAdapter<String, LocalDateTime> {

	@Override
	public LocalDateTime unmarshal(String inputDate) {
		if (inputDate == null)
			return null;
		ZonedDateTime zdt = ZonedDateTime.parse(inputDate, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
		return zdt.toLocalDateTime();
	}

	@Override
	public String marshal(LocalDateTime inputDate) {
		if (inputDate == null)
			return null;
		ZonedDateTime zdt = inputDate.atZone(ZoneId.systemDefault());
		return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(zdt);
	}

}
