// Stand-in for the APM server settings of the maker's (not served) com.optimus.ac library: the
// statistics and strategy addresses and the default upload key. The addresses go to the server
// that the setting "wearwow.server" names (the stand-in server), else to the APM host.
package com.optimus.ac;

public final class ACValue {
    private static final String HOST = "https://apm.stat.example";

    private ACValue() {
    }

    private static String host(boolean isTest) {
        final String server = System.getProperty("wearwow.server");
        final String name = isTest ? "test.apm.stat.example" : "apm.stat.example";
        return server != null ? server + "/" + name : (isTest ? "https://" + name : HOST);
    }

    public static String getStatUrl(boolean isTest) {
        return host(isTest) + "/stat";
    }

    public static String getStrategyUrl(boolean isTest) {
        return host(isTest) + "/strategy";
    }

    public static String getDefaultUploadKey(boolean isTest) {
        return "wearwow";
    }
}
