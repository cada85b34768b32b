package com.renvozo.chaos.reporter.params;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.List;

/**
 * 代理下载过程中的事件回调，主要用于数据上报
 */
public interface IProxyProcessor {

    /**
     * Values for the result argument of dispatchInfo.
     */
    int DISPATCH_SUCCESS = 1;
    int DISPATCH_FAILED = 2;
    int DISPATCH_FROM_DB = 3;

    /**
     * 分发的结果
     *
     * @param result 分发的结果
     * @param index  分发的index
     */
    void dispatchInfo(int result, int index);

    /**
     * 设置缓存文件的大小
     *
     * @param fileSize 外部设置http请求的文件大小
     */
    void setFileSize(int fileSize);

    /**
     * 使用缓存
     *
     * @param index     当前使用的index
     * @param cacheType 使用播放缓存的类型
     */
    void useCache(int index, int cacheType);

    /**
     * 播放器使用本地视频
     */
    void useLocalFile();

    /**
     * 网络错误
     */
    void onNetError();

    /**
     * http返回码403
     */
    void onHttpForbidden();

    /**
     * 重试成功
     */
    void onRetrySuccess();

    /**
     * 码率文件找不到
     */
    void onBitrateFileNotFound(String fromBitrate);

    /**
     * 码率切换的监听
     */
    void onBitrateChange(String oldBitrate, String newBitrate);

    /**
     * 播放器下载监听，每读出数据回调一次 此方法需要快速返回，不要有耗时操作
     */
    boolean onDownload(int index, int read, long costTimeMs);

    /**
     * 播放器报错的监听，中断类异常不上报
     *
     * @param index     报错的检测的错误码
     * @param exception 抛出的异常
     */
    default void onError(int index, Exception exception) {
        // Interruptions are dropped. SocketTimeoutException is an InterruptedIOException, so read
        // timeouts are not reported here. The exception must be non-null.
        if (!(exception instanceof InterruptedException) && !(exception instanceof InterruptedIOException)) {
            // Passes only the class name, not the message. The String argument selects the
            // abstract overload, so this call does not recurse.
            this.onError(index, exception.getClass().getName());
        }
    }

    /**
     * 记录CDN错误
     *
     * @param errCode errCode
     * @param host    host
     */
    default void onCDNErrorRecord(int errCode, String host) {
    }

    /**
     * 播放器报错的监听
     *
     * @param index 报错的检测的错误码
     * @param error 报错的信息
     */
    void onError(int index, String error);

    /**
     * 上报使用,上报http请求的返回数据
     */
    void onClientMessage(String response);

    /**
     * 上报使用,上报http请求错误或者exception
     *
     * @param error Throwable
     */
    void onClientMessage(Throwable error);

    /**
     * 网络请求返回的监听
     *
     * @param info     请求原始url
     * @param host     请求的host
     * @param ips      请求的所有ip地址
     * @param code     code
     * @param message  message
     * @param errorCnt errorCnt
     * @param spendMs  spendMs
     */
    void onResponse(String info, String host, List<InetAddress> ips, int code, String message, int errorCnt, long spendMs);

    /**
     * 网络请求返回的监听
     *
     * @param host     请求的host
     * @param ips      域名下所有的Ips
     * @param port     域名端口号
     * @param path     请求的path
     * @param code     请求的httpCode
     * @param spendMs  请求的消耗时间
     */
    @Deprecated
    void onResponse(String host, List<InetAddress> ips, int port, String path, int code, long spendMs);
}
