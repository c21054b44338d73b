/*
 * Writes a LocalDateTime as a JSON object of six integer fields and reads such an object back.
 * Months are stored 0-based, so January is written as 0. Nanoseconds are not written, so a round
 * trip truncates the value to whole seconds. On reading, a JSON null gives null, fields may come
 * in any order, and an absent field keeps the value 0 before conversion.
 */
package com.zennofen.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Used to save LocalDateTime as a JSON object with a 0-based month.
 * <p>
 * The field layout (year, month, dayOfMonth, hourOfDay, minute, second)
 * matches that of a serialized Calendar.
 *
 */
public class LocalDateTimeCalendarCompatibleTypeAdapter extends TypeAdapter<LocalDateTime> {

    @Override
    public void write(JsonWriter jsonWriter, LocalDateTime ldt) throws IOException {

        jsonWriter.beginObject();
        jsonWriter.name("year").value(ldt.getYear());
        // getMonthValue is 1-based, so March (3) is written as 2.
        jsonWriter.name("month").value(ldt.getMonthValue() - 1);  // 0-based month
        jsonWriter.name("dayOfMonth").value(ldt.getDayOfMonth());
        jsonWriter.name("hourOfDay").value(ldt.getHour());
        jsonWriter.name("minute").value(ldt.getMinute());
        jsonWriter.name("second").value(ldt.getSecond());
        jsonWriter.endObject();
    }

    @Override
    public LocalDateTime read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        jsonReader.beginObject();
        int year = 0;
        int month = 0;  // 0-based
        int dayOfMonth = 0;
        int hourOfDay = 0;
        int minute = 0;
        int second = 0;

        while (jsonReader.hasNext()) {
            String fieldName = jsonReader.nextName();
            switch (fieldName) {
                case "year" -> year = jsonReader.nextInt();
                case "month" -> month = jsonReader.nextInt();  // 0-based from JSON
                case "dayOfMonth" -> dayOfMonth = jsonReader.nextInt();
                case "hourOfDay" -> hourOfDay = jsonReader.nextInt();
                case "minute" -> minute = jsonReader.nextInt();
                case "second" -> second = jsonReader.nextInt();
            }
        }
        jsonReader.endObject();
        // A stored month of 11 becomes December (12); an absent dayOfMonth stays 0, which
        // LocalDateTime.of rejects with a DateTimeException.
        return LocalDateTime.of(year, month + 1, dayOfMonth, hourOfDay, minute, second);  // Convert 0-based to 1-based
    }
}
