/*
 * Static holder for one message's id, target names, handler object and runnable, shared
 * process-wide.
 */
package com.renvozo.library.codecs.template;

public class MsgHandler {
    public static int msgId;
    public static String fieldName;
    public static String className;
    public static String methodName;
    public static Object handler;
    public static Runnable runnable;
}
