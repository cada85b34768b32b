/*
 * Deprecated static facade that forwards old-style calls to Teemo's static methods. Each call is
 * wrapped in a catch of Throwable that logs under "D-AA" and, for getters, returns "" or 0, so
 * legacy callers never see an exception. Permission values are mapped to Switcher values, and
 * EventType values are mapped to integer event-type codes before forwarding.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Do not use this class in any new code
 */
@Deprecated
@SuppressWarnings({"unused"})
public class AnalyticsAgent {

    private static final String TAG = "D-AA";

    public static String getGid() {
        try {
            return Teemo.getGid();
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
        return "";
    }

    public static int getGidStatus() {
        try {
            return Teemo.getGidStatus();
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
        return 0;
    }

    public static int getVersionCode() {
        try {
            return Teemo.getVersionCode();
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
        return 0;
    }

    public static String getVersionName() {
        try {
            return Teemo.getVersionName();
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
        return "";
    }

    public static boolean isPermissionsOn(Permission... ps) {
        // Starts at true and ANDs in each mapped switch, so an empty argument list returns true. A
        // permission with no switcher, or one whose lookup throws, leaves the result unchanged.
        // For example, WIFI on and LOCATION off gives false.
        boolean flag = true;
        for (Permission p : ps) {
            Switcher s = null;
            switch (p) {
            case WIFI:
                s = Switcher.WIFI;
                break;
            case NETWORK:
                s = Switcher.NETWORK;
                break;
            case APP_LIST:
                s = Switcher.APP_LIST;
                break;
            case LOCATION:
                s = Switcher.LOCATION;
                break;
            default:
                break;
            }
            if (null != s) {
                try {
                    flag &= Teemo.isSwitchOn(s);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "" + e);
                }
            }
        }
        return flag;
    }

    public static void logEvent(String name) {
        try {
            Teemo.trackEvent(name);
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void logEvent(String name, EventType type) {
        int t = 1;
        // AUTO maps to 3, DEBUG to 2, IMAGE to 4, and any other type to 1. A null type throws
        // here, outside the try block.
        switch (type) {
        case AUTO:
            t = 3;
            break;
        case DEBUG:
            t = 2;
            break;
        case IMAGE:
            t = 4;
            break;
        default:
            break;
        }
        try {
            // Passes an array holding one null param, not an empty array.
            Teemo.trackEvent(t, 0, name, new EventParam.Param[]{null});
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void logEvent(String name, EventType type, Map<String, String> params) {
        int t = 1;
        // Uses the same type mapping as above. A null params map throws inside the try block, so
        // it is logged.
        switch (type) {
        case AUTO:
            t = 3;
            break;
        case DEBUG:
            t = 2;
            break;
        case IMAGE:
            t = 4;
            break;
        default:
            break;
        }
        try {
            List<EventParam.Param> ps = new ArrayList<>();
            // Params follow the map's key iteration order.
            for (String key : params.keySet()) {
                ps.add(new EventParam.Param(key, params.get(key)));
            }
            Teemo.trackEvent(t, 0, name, ps.toArray(new EventParam.Param[0]));
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void logEvent(String name, Map<String, String> params) {
        try {
            List<EventParam.Param> ps = new ArrayList<>();
            // The map is converted into Param objects, and the event is tracked with the default
            // event type.
            for (String key : params.keySet()) {
                ps.add(new EventParam.Param(key, params.get(key)));
            }
            Teemo.trackEvent(name, ps.toArray(new EventParam.Param[0]));
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void onKillProcess() {
        try {
            Teemo.onKillProcess();
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }


    public static void setLocation(double latitude, double longitude) {
        try {
            Teemo.setLocation(latitude, longitude);
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void setUserId(String userId) {
        try {
            Teemo.setUserId(userId);
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }


    public static void startPage(String name) {
        try {
            Teemo.trackPageStart(name);
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void stopPage(String name) {
        try {
            Teemo.trackPageStop(name);
        } catch (Throwable e) {
            BaseLog.e(TAG, "" + e);
        }
    }

    public static void turnOffPermissions(Permission... ps) {
        // Each switch is turned off in its own try block, so one failure does not stop the rest.
        // turnOnPermissions below works the same way.
        for (Permission p : ps) {
            Switcher s = null;
            switch (p) {
            case WIFI:
                s = Switcher.WIFI;
                break;
            case NETWORK:
                s = Switcher.NETWORK;
                break;
            case APP_LIST:
                s = Switcher.APP_LIST;
                break;
            case LOCATION:
                s = Switcher.LOCATION;
                break;
            default:
                break;
            }
            if (null != s) {
                try {
                    Teemo.switchOff(s);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "" + e);
                }
            }
        }
    }

    public static void turnOnPermissions(Permission... ps) {
        for (Permission p : ps) {
            Switcher s = null;
            switch (p) {
            case WIFI:
                s = Switcher.WIFI;
                break;
            case NETWORK:
                s = Switcher.NETWORK;
                break;
            case APP_LIST:
                s = Switcher.APP_LIST;
                break;
            case LOCATION:
                s = Switcher.LOCATION;
                break;
            default:
                break;
            }
            if (null != s) {
                try {
                    Teemo.switchOn(s);
                } catch (Throwable e) {
                    BaseLog.e(TAG, "" + e);
                }
            }
        }
    }

}
