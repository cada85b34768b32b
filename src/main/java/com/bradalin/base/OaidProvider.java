package com.bradalin.base;

/**
 * 用于获取OAID
 */
public interface OaidProvider {
    /**
     * 是否开启支持，开启支持后可以使用 getOaid() 获取
     * @return 是否可以使用
     */
    boolean isEnabled();

    /**
     * 获取OAID
     * @return OAID（可能为空字符）
     */
    String getOaid();

    /**
     * Asynchronous counterpart of getOaid; the result arrives through the callback.
     */
    void fetchOaid(IdCallback callback);

    /**
     * 当前设备是否支持OAID
     * @return 是否支持
     */
    boolean isSupported();

}
