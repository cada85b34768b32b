/*
 * Host-side bridge for the commands a web page sends: sharing, opening secondary web views, HTTP
 * requests, permissions, camera and album, downloads, event logging, and UI such as modals, toasts
 * and loading indicators. The host must implement the abstract methods. The default methods do
 * nothing, return false or null, or pass the call on. openCamera and openAlbum forward to the
 * listener held by MTAppCommandScriptManager.INSTANCE, and requestPermissions shows a
 * RequestPermissionDialogFragment that later reports the result through its callback.
 */
package com.renvozo.webview.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface MTCommandScriptListener {

    /**
     * 显示运营商分享的UI界面
     * @param title       标题
     * @param description 描述
     * @param shareType 分享到的应用类型
     *                   微信 = 2;
     *                   朋友圈 = 3;
     *                   微博 = 5;
     *                   QQ = 6;
     *                   QQSpace = 7;
     * @param shareCallback 分享结果回调
     */
    void onWebViewShare(Context context, String title, String description,String url, String shareType, ShareCallback shareCallback);

    /**
     * 显示运营商分享的UI界面
     * @param shareType 分享到的应用类型
     *                      微信 = 2;
     *                      朋友圈 = 3;
     *                      微博 = 5;
     *                      QQ = 6;
     *                      QQSpace = 7;
     * @param shareCallback 分享结果回调
     */
    void onWebViewSharePhoto(Context context,String url,String savePath, int shareType, ShareCallback shareCallback);

    /**
     * 关闭当前的WebView
     */
    default void closeWebView(Activity activity) {
        // A null activity is ignored; otherwise finishing it closes the screen that hosts the web
        // view.
        if (activity != null){
            activity.finish();
        }
    }

    /**
     * 打开二级WebView
     *
     * @param showSubMsg       是否去除统计信息, true-不去除，false-去除统计信息
     * @param url              webview地址
     * @param titleBarText     标题
     * @param config           打开二级WebView的配置
     */
    void onOpenWebViewActivity(Context context, boolean showSubMsg, String url, String titleBarText, OpenWebViewConfig config);

    /**
     * 跳转到应用市场
     */
    default void openAppMarketLink(Activity activity, CommonWebView webView, String appMarketLink) {
        //如有特殊处理，可自行调用系统市场的intent去打开
        webView.loadUrl(appMarketLink);
    }

    /**
     *
     * @return 检测更新对话框是否已经显示，由于某些自定义的更新提示框
     * 的生命周期和used版本的没法保持一致，所以做此方法为好
     */
    @Deprecated
    default boolean showUpdateAppDialog() {
        // Always reports that no update dialog is showing.
        return false;
    }

    /**
     * 网络请求
     */
    String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> args, HashMap<String, String> header,
                                   NetworkConfig networkConfig);

    /**
     * 网络请求
     *
     */
    String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> header, NetworkConfig networkConfig);

    @Deprecated
    default void requestPermission(String[] requestPermissions, RequestPermissionCallback callback) {
        // Builds one grant code per requested permission, in the same order, from
        // ContextCompat.checkSelfPermission against the application context. No dialog is shown,
        // so the result only reflects permissions the app already holds.
        int[] grants = new int[requestPermissions.length];
        for (int i = 0; i < requestPermissions.length; i++) {
            grants[i] = ContextCompat
                    .checkSelfPermission(BaseApplication.getApplication(), requestPermissions[i]);
        }
        // The callback runs on the calling thread before this method returns.
        callback.onRequestPermissionResult(grants);
    }

    default void requestPermissions(FragmentActivity activity, List<WebViewPermissionBean> requestPermissions,
                                    RequestPermissionDialogFragment.RequestPermissionCallback callback) {
        // When the activity is finishing, no dialog is shown and the callback is never invoked.
        if (!activity.isFinishing()) {
            new RequestPermissionDialogFragment(requestPermissions,
                    callback).show(activity);
        }
    }

    @Deprecated
    interface RequestPermissionCallback {

        void onRequestPermissionResult(int[] grants);
    }

    default void openCamera(FragmentActivity activity, CommonWebView commonWebView,
                            final ChooseImageParams chooseImageParams, final Function2<Intent, Uri, Unit> intentUriFunction){
        // Delegates to the app-wide listener, which must be non-null here or the call throws a
        // NullPointerException.
        MTAppCommandScriptManager.INSTANCE.getAppCommandScriptListener().openCamera(activity,commonWebView,chooseImageParams,intentUriFunction);
    };

    default void openAlbum(FragmentActivity activity, CommonWebView commonWebView,
                           final ChooseImageParams chooseImageParams, final Function2<Intent, List<? extends Uri>, Unit> intentUriListFunction){
        // Same delegation as openCamera, but the result function receives a list of URIs instead
        // of a single one.
        MTAppCommandScriptManager.INSTANCE.getAppCommandScriptListener().openAlbum(activity,commonWebView,chooseImageParams,intentUriListFunction);
    };

    /**
     * 获取子模块信息
     * 返回 Map<String,String> 的格式是 key-value 形式，需要自定义
     */
    default Map<String, String> getSubModuleInfo() {
        // Null means no sub-module information is supplied.
        return null;
    }

    /**
     * 获取系统相关的信息，如 appVersion , buildNumber, 渠道号等
     */
    default Object getSystemInfo() {
        return null;
    }

    /**
     * 跳转到原生界面
     * @return true 如果业务正常处理 ；false:没有处理跳转
     */
    default boolean onOpenActivity(Context context, Intent intent) {
        // By default returns false, meaning the navigation was not handled here.
        return false;
    }

    /**
     * 同步方式下载文件
     * @param url 文件的url
     * @param mimeType 文件类型
     * @param callback 下载回调
     */
    void onDownloadFile(Context context, String url, String mimeType, DownloadCallback callback);

    /**
     * 打开相机
     * @param context 上下文
     * @param params js页面传递过来的参数
     * @return 是否已处理
     */
    boolean onOpenCamera(Context context, String params);

    /**
     * 打开相册
     * @param context 上下文
     * @param params js页面传递过来的参数
     * @return 是否已处理
     */
    boolean onOpenAlbum(Context context, String params);


    /**
     * H5输入框弹起，键盘收起的回调
     * SOFT_INPUT_STATE_HIDDEN
     * SOFT_INPUT_STATE_HIDDENSOFT_INPUT_STATE_UNSPECIFIED
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN
     * SOFT_INPUT_STATE_VISIBLE
     */
    default void onSoftInputModeChange(int stateType) {
    }

    /**
     * 设置WebView是否可以Bounces效果
     */
    void onWebViewBouncesEnableChanged(Context context, boolean bouncesEnable);

    /**
     * WebView的标题回调
     */
    default void onReceivedTitle(WebView webView, String title){}


    /**
     * 设置loadding的state 为true或者false
     */
    void onWebViewLoadingStateChanged(Context context, boolean state);

    /**
     * Receives the outcome of onWebViewShare and onWebViewSharePhoto.
     */
    interface ShareCallback {

        /**
         * 分享成功时调用,不再使用，请用%{@link #onShareSuccess(String)}
         */
        @Deprecated
        void onShareSuccess();

        /**
         * Success variant that carries share information as a string.
         */
        void onShareSuccess(String shareJsInfo);

        /**
         * 分享失败时调用,例如打开的链接非法
         */
        void onShareFailure();
    }

    /**
     * 控制下载完成的UI显示
     */
    interface DownloadCallback{
        void onSuccess();

        void onError();
    }

    /**
     * Delivers the modal's data together with the isOk flag chosen by the host.
     */
    interface OnModalCallback {
        void onResult(DialogProtocol.DialogData data, boolean isOk);
    }

    /**
     * 显示弹框信息
     */
    default boolean showModal(DialogProtocol.DialogData data, OnModalCallback callback) {
        // The default returns false and never invokes the callback.
        return false;
    }

    /**
     * 默认消息提示框
     */
    default boolean showToast(ToastProtocol.ToastData data) {
        // The default returns false and shows nothing.
        return false;
    }

    /**
     * 隐藏消息提示框
     */
    default void hideToast() {
    }


    /**
     * 默认显示 loading功能
     */
    default boolean showLoading(LoadingProtocol.LoadingData data) {
        // The default returns false and shows no loading indicator.
        return false;
    }

    /**
     * 隐藏loading
     */
    default void hideLoading() {
    }

    /**
     * 显示状态栏loading, 默认无loading
     */
    default void showNavigationBarLoading() {
    }

    /**
     * 隐藏状态栏loading、默认无loading
     */
    default void hideNavigationBarLoading() {
    }

    /**
     * 批量打点
     */
    void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> params) ;

    /**
     * 动态设置当前WebView是否需要debug
     */
    default void enableDebug(boolean enable){
    }

    /**
     * 通知用户请求是代理失败失败的toast
     */
    default void onRequestProxyShowError(Context context, WebView webView, String url){

    }
}
