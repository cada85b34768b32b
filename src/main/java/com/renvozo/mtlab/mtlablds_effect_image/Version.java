/*
 * Holds ten version strings as public static final literals. Because they are compile-time
 * constants, the Java compiler copies each value into any class that reads it, so a changed value
 * reaches those callers only once they are recompiled.
 */
package com.renvozo.mtlab.mtlablds_effect_image;

public class Version {
    public static final String vllogVersion = "1.6.8";
    public static final String mtarspmVersion = "4.0.5";
    public static final String aicodecVersion = "10.3.2.1.19";
    public static final String mtrteffectcoreVersion = "1.4.2.0-beta-4";
    public static final String mtfilterkernelVersion = "0.0.1.4-all-1";
    public static final String ffmpegVersion = "3.1.0.68";
    public static final String mtarmpmVersion = "5.0.2";
    public static final String libyuvVersion = "1.8.2.22-r27c";
    public static final String arkernelinterfaceVersion = "42.4.0-beta-17";
    public static final String mteeinterfaceVersion = "0.43.0-depend-mtxx-beta-2";
}
