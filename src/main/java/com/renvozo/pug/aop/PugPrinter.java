/*
 * Logs the exit of a method in the form <- method[12ms]="value", under the given tag through
 * Pug.i. The line holds the method name, the elapsed time in milliseconds and the return value. It
 * mirrors the "->" entry line built by PugParamPrinter. There is one static overload per primitive
 * type plus one for Object, so a caller can pass a return value without boxing it. The overloads
 * differ only in which LogUtil.toString they call.
 */
package com.renvozo.pug.aop;

import com.renvozo.pug.core.Pug;
import com.renvozo.pug.util.LogUtil;

/***********************************************
 * @Brif Pug打印相关
 ***********************************************/
public class PugPrinter {

    /**
     * time is inserted as is with an "ms" suffix, so the caller must already hold milliseconds.
     * For method load, time 12 and a result that LogUtil renders as 5, the line is <-
     * load[12ms]="5".
     */
    public static void print(String tag, String method, long time, byte result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, char result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, short result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, int result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, boolean result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, long result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, float result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    public static void print(String tag, String method, long time, double result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

    /**
     * Reference results, including arrays and null, are all handed to LogUtil.toString, which
     * decides their text.
     */
    public static void print(String tag, String method, long time, Object result) {
        String resultS = LogUtil.toString(result);
        String timeS = time + "";
        Pug.i(tag, String.format("<- %s[%sms]=\"%s\"", method, timeS, resultS));
    }

}
