/*
 * Holds four build values in final fields and returns them unchanged from the BuildInfo getters.
 * toString renders all four on one line.
 */
package com.renvozo.library.eva;

public class BuildInfoImpl implements BuildInfo {

    private final String timestamp;
    private final String number;
    private final String type;
    private final String projectName;

    /**
     * Values are stored exactly as given and nothing here rejects null.
     * ChannelParser.parserBuildInfo passes empty strings instead of null.
     */
    public BuildInfoImpl(String timestamp, String number, String type, String projectName) {
        this.timestamp = timestamp;
        this.number = number;
        this.type = type;
        this.projectName = projectName;
    }

    @Override
    public String getBuildTimestamp() {
        return timestamp;
    }
    @Override
    public String getBuildNumber() {
        return number;
    }
    @Override
    public String getBuildType() {
        return type;
    }
    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public String toString() {
        return "BuildInfo{" +
                "timestamp='" + timestamp + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                ", projectName='" + projectName + '\'' +
                '}';
    }
}
