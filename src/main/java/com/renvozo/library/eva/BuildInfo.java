package com.renvozo.library.eva;

/**
 * What the build put in the package: time, number, type and project name.
 */
public interface BuildInfo {
    String getBuildTimestamp();

    String getBuildNumber();

    String getBuildType();

    String getProjectName();
}
