package com.zennofen.validation;

import java.util.regex.Pattern;

/**
 * Both patterns use one character set, so change them together.
 */
public class Patterns {
    /** Matches a single character outside the allowed character set. */
    public static final Pattern NotAlphaNumeric = Pattern
        .compile("[^A-Za-z0-9\\./\\?:()'\\-\\+, ]");

    /** Matches text consisting only of the allowed character set. */
    public static final Pattern AlphaNumeric= Pattern.compile("[A-Za-z0-9\\./\\?:()'\\-\\+, ]+");

}
