package com.lordavia.measuretools.util;

import java.util.Locale;

/**
 * Formats the map ruler's results: metres under 1000 m (whole), else kilometres (two decimals);
 * square metres under 1 km², else square kilometres.
 */
public class FormatUtils {

    /**
     * Locale.US keeps the decimal point a '.'. Example: 2500 m gives "2.50 km".
     */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        return String.format(Locale.US, "%.2f km", meters / 1000);
    }

    /**
     * Example: 3,000,000 m² gives "3.00 km²", and 250,000 m² gives "250000 m²".
     */
    public static String formatArea(double squareMeters) {
        if (squareMeters < 1000000) {
            return Math.round(squareMeters) + " m²";
        }
        return String.format(Locale.US, "%.2f km²", squareMeters / 1000000);
    }
}
