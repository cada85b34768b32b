/*
 * Connects page events to the app: titles go to the attached CommonWebView's script listener, and
 * file inputs open a system chooser that is answered through onActivityResult. prompt() calls are
 * tried against two named commands, then the view's JavascriptExecutor, then the default dialog.
 * Until setCommonWebView is called, titles are dropped, file inputs get WebView's default
 * handling, and only the two named commands are served. The host must pass its activity results to
 * onActivityResult.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.R;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.Utils;

/**
 * The chrome client {@link CommonWebView} requires: passes page titles to the script listener,
 * serves the page's file inputs through {@link CommonWebView#CHOOSE_IMAGE}, and takes the
 * prompt("MTJs:...") calls by which pages hand data to the app.
 */
public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = "CommonWebChromeClient";

    private CommonWebView mCommonWebView;
    /**
     * At most one page file input waits here. Each is answered at most once: with uris, or with
     * null on cancel or when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public void setCommonWebView(CommonWebView commonWebView) {
        mCommonWebView = commonWebView;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        MTCommandScriptListener listener = mCommonWebView == null ? null : mCommonWebView.getMTCommandScriptListener();
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Activity activity = mCommonWebView == null ? null : mCommonWebView.getActivity();
        // Returning false leaves the input to WebView's default handling, and the callback must
        // then not be kept or called.
        if (activity == null) {
            return false;
        }
        // A chooser left open gets an empty answer, so its page input is released.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            Intent intent = Intent.createChooser(fileChooserParams.createIntent(),
                    activity.getString(R.string.meitu_webview_choose_file));
            activity.startActivityForResult(intent, CommonWebView.CHOOSE_IMAGE);
            return true;
        } catch (ActivityNotFoundException e) {
            Utils.e(TAG, e.toString(), e);
            // Cleared because returning false tells WebView this callback will not be invoked.
            mFilePathCallback = null;
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommonWebView.CHOOSE_IMAGE && mFilePathCallback != null) {
            // parseResult gives null when the result is not RESULT_OK, which the page takes as a
            // cancel. Clearing the field after the call keeps a second result from answering
            // again.
            mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The two named commands are served first, by exact match, and need no attached view.
        // confirm() ends the prompt without showing a dialog.
        if (MTCommandSharePhotoScript.NAME.equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
            result.confirm();
            return true;
        }
        if (MTCommandImageBase64SaveScript.NAME.equals(message)) {
            MTCommandImageBase64SaveScript.saveToClient(defaultValue);
            result.confirm();
            return true;
        }
        // The executor claims any message that has its prefix and a numeric id, even one whose
        // callback is already gone.
        if (mCommonWebView != null && mCommonWebView.mJavascriptExecutor.onJsPrompt(message, defaultValue)) {
            result.confirm();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
