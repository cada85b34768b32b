/*
 * Holds two fixed version strings as public compile-time constants.
 */
package com.renvozo.mtlab.mtlablds_ai;

public class Version {
    public static final String MTAiInterfaceVersion = "0.4.0.2010.34.8.0.0";
    public static final String ManisVersion = "5.0.3.5";
}
