/*
 * Converts between dot-separated x.y.z version strings and doubles so that versions can be
 * compared as numbers.
 */
package com.zennofen.license;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helper methods for parsing the version string to a double value
 */
public class LicenseUtils {

    public static final double INVALID_VERSION = 0.0;

    /**
     * Use this method to get a parsed version number.
     * @param version as dot separated String
     * @return version as double value
     */
    public static double getVersionAsDouble(String version) {
        // Null, a part count other than three, or a non-integer part all give INVALID_VERSION,
        // which is 0.0.
        if (version == null) {
            return INVALID_VERSION;
        }

        final String[] splitted = version.split("\\.");
        if (splitted.length != 3) {
            return INVALID_VERSION;
        }

        double dblVersion;
        try {
            final int major = Integer.parseInt(splitted[0]);
            final int minor = Integer.parseInt(splitted[1]);
            final int subminor = Integer.parseInt(splitted[2]);
            // Minor and subminor each take two decimal places, so "2.0.50" becomes 2 + 0 + 0.005 =
            // 2.005. Both must stay below 100, since "1.100.0" also gives 2.0.
            dblVersion = major + (minor / 100.0) + (subminor / 10000.0);
        } catch (final NumberFormatException e) {
            dblVersion = INVALID_VERSION;
        }

        return dblVersion;
    }

    /**
     * Transforms the double value to a version string. Converse operation to {@link #getVersionAsDouble(String)}
     * @param version The double value representing the version.
     * @return The version String in the form of x.y.z
     */
    public static String getVersionAsString(double version) {
        // round to 4 decimals, then take major, minor and subminor parts
        BigDecimal bd = new BigDecimal(version).setScale(4, RoundingMode.HALF_UP);
        // new BigDecimal(double) keeps the exact binary value, which for 2.005 lies just below it;
        // rounding to four places first restores 2.0050, which then splits into major 2, 0.50
        // giving minor 0, and 50.00 giving subminor 50, producing "2.0.50".
        final int major = bd.intValue();
        bd = bd.subtract(new BigDecimal(major));
        bd = bd.movePointRight(2);
        final int minor = bd.intValue();
        bd = bd.subtract(new BigDecimal(minor));
        bd = bd.movePointRight(2);
        final int subminor = bd.intValue();

        final String strVersion = "" + major + "." + minor + "." + subminor;

        return strVersion;
    }
}
