/*
 * A Gson adapter that turns a LocalDate into its ISO-8601 text and back, writing and reading JSON
 * null for null.
 */
package com.zennofen.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDate;

/**
 * Saves LocalDate as an ISO string (yyyy-MM-dd); null stays null.
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    @Override
    public void write(JsonWriter jsonWriter, LocalDate date) throws IOException {
        if (date == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(date.toString());
        }
    }

    @Override
    public LocalDate read(JsonReader jsonReader) throws IOException {
        // The null token must be consumed with nextNull, or the reader stays on it. A malformed
        // string such as "tomorrow" makes LocalDate.parse throw DateTimeParseException.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        return LocalDate.parse(jsonReader.nextString());
    }
}
