/*
 * Returns a thread's stack as strings; init and isInitSuccess expose setup and whether it worked.
 */
package com.renvozo.library.appcia.base.service;

/**
 * 自定义堆栈抓取服务
 */
public interface IMightyKitService {

    void init();

    boolean isInitSuccess();

    String[] getStackTraceElement(Thread thread);
}
