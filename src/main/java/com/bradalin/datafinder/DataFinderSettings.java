/*
 * Holds one mutable static string shared process-wide; it starts null.
 */
package com.bradalin.datafinder;

public final class DataFinderSettings {

    public static String configValue;
}
