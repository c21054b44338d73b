/*
 * Converts between java.util.Date, java.time values and XMLGregorianCalendar for XML date fields.
 * The three converters into XMLGregorianCalendar share one lazily created DatatypeFactory and
 * return null if it cannot be built. They always clear the timezone and fractional seconds, and
 * they clear hour, minute and second when a date-only value is wanted. The converters out of
 * XMLGregorianCalendar return null for null input.
 */
package com.zennofen.sepa;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Converter {
    /**
     * Created on first use by getFactory and then reused; it stays null if creation failed, so
     * creation is tried again on the next call.
     */
    private DatatypeFactory factory = null;

    /**
     * Synchronized so that concurrent first calls do not race while setting the field.
     */
    private synchronized DatatypeFactory getFactory() {
        if (factory == null) {
            try {
                factory = DatatypeFactory.newInstance();
            } catch (final DatatypeConfigurationException e) {
                // factory stays null; callers return null in that case
            }
        }
        return factory;
    }

    public XMLGregorianCalendar dateToXmlGregorian(final Date date, final boolean stripTimeFields) {
        final GregorianCalendar cal = new GregorianCalendar();
        // The calendar takes the JVM default time zone, which is discarded again below.
        cal.setTime(date);

        XMLGregorianCalendar xmlDate = null;
        final DatatypeFactory f = getFactory();
        if (f == null) {
            return null;
        }
        // Calls getFactory again, which returns the same cached instance as f.
        xmlDate = getFactory().newXMLGregorianCalendar(cal);

        // Undefined fields are left out of the lexical form, so only a year-month-day value
        // remains.
        if (stripTimeFields) {
            xmlDate.setHour(DatatypeConstants.FIELD_UNDEFINED);
            xmlDate.setMinute(DatatypeConstants.FIELD_UNDEFINED);
            xmlDate.setSecond(DatatypeConstants.FIELD_UNDEFINED);
        }
        // Drops the offset so the value is written without a zone suffix; fractional seconds are
        // dropped the same way.
        xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setFractionalSecond(null);

        return xmlDate;
    }

    public Date xmlGregorianCalendarToDate(final XMLGregorianCalendar reqdColltnDt) {
        if (reqdColltnDt == null) {
            return null;
        } else {
            // A cleared timezone is read in the JVM default zone by toGregorianCalendar.
            return reqdColltnDt.toGregorianCalendar().getTime();
        }
    }

    public LocalDateTime xmlGregorianCalendarToLocalDateTime(final XMLGregorianCalendar cal) {
        if (cal == null) {
            return null;
        } else {
            // Expects hour, minute and second to be set, unlike the date-only values the
            // converters here produce; fractional seconds are not carried over.
            return LocalDateTime.of(
                    cal.getYear(),
                    cal.getMonth(),
                    cal.getDay(),
                    cal.getHour(),
                    cal.getMinute(),
                    cal.getSecond());
        }
    }

    public LocalDate xmlGregorianCalendarToLocalDate(final XMLGregorianCalendar cal) {
        if (cal == null) {
            return null;
        } else {
            return LocalDate.of(
                    cal.getYear(),
                    cal.getMonth(),
                    cal.getDay());
        }
    }

    public XMLGregorianCalendar localDateTimeToXmlGregorian(final LocalDateTime ldt, final boolean stripTimeFields) {
        final GregorianCalendar cal = new GregorianCalendar();
        // Calendar months count from 0 and java.time months from 1, so March (3) becomes 2. set()
        // leaves the current milliseconds in place, and clearing the fractional second below
        // removes them.
        cal.set(ldt.getYear(), ldt.getMonthValue() - 1, ldt.getDayOfMonth(), ldt.getHour(), ldt.getMinute(),
                ldt.getSecond());

        final DatatypeFactory f = getFactory();
        if (f == null) {
            return null;
        }
        final XMLGregorianCalendar xmlDate = getFactory().newXMLGregorianCalendar(cal);
        if (stripTimeFields) {
            xmlDate.setHour(DatatypeConstants.FIELD_UNDEFINED);
            xmlDate.setMinute(DatatypeConstants.FIELD_UNDEFINED);
            xmlDate.setSecond(DatatypeConstants.FIELD_UNDEFINED);
        }
        xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setFractionalSecond(null);

        return xmlDate;
    }

    public XMLGregorianCalendar localDateToXmlGregorian(final LocalDate ld) {
        final GregorianCalendar cal = new GregorianCalendar();
        // Uses the same month shift as above; the current time of day left in the calendar is
        // cleared right after.
        cal.set(ld.getYear(), ld.getMonthValue() - 1, ld.getDayOfMonth());

        final DatatypeFactory f = getFactory();
        if (f == null) {
            return null;
        }
        final XMLGregorianCalendar xmlDate = getFactory().newXMLGregorianCalendar(cal);
        xmlDate.setHour(DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setMinute(DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setSecond(DatatypeConstants.FIELD_UNDEFINED);

        xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setFractionalSecond(null);

        return xmlDate;
    }
}
