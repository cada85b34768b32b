/*
 * Handles the page's link command. Type 2 opens the URL in an external app through an ACTION_VIEW
 * intent. Any other type hands the URL, the data as JSON and the share or header flags to the
 * listener, which opens an in-app web view. Then a reply is always posted: for a local link it
 * succeeds only if the file exists, otherwise it gets code 110.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class MTCommandOpenWebViewScript extends MTScript {

    public static final String MT_SCRIPT = "link";

    /**
     * Only 2 is checked specially; a missing type (0) or an unknown one falls into the internal
     * branch through default.
     */
    private static final int PARAM_TYPE_INTERNAL = 1;
    private static final int PARAM_TYPE_EXTERNAL = 2;

    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            public void onReceiveValue(Model model) {
                MTCommandOpenWebViewScript.this.execute(model);
            }
        });

        return true;
    }

    protected void execute(Model model) {

        String url = model.url;
        int type = model.type;

        switch (type) {
            case PARAM_TYPE_INTERNAL:
            default:

                OpenWebViewConfig config = new OpenWebViewConfig();
                config.isNeedShareButton = model.show_shareButton;
                config.isHideActionBar = model.hideHeader;

                goToWebViewActivity(model.islocal, url, toJson(model.data), config);
            break;

            case PARAM_TYPE_EXTERNAL:

                Activity activity = getActivity();
                // With no activity or an empty URL nothing opens, but the default success reply
                // below is still posted.
                if (activity != null && !TextUtils.isEmpty(url)) {
                    Uri webpage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can handle the URL, the exception is only printed and the
                        // reply still reports success.
                        e.printStackTrace();
                    }
                }
            break;
        }

        // The URL is treated as a file path whenever islocal is set, whatever the type. A missing
        // file gets failure code 110.
        if (model.islocal) {
            if (FileUtils.isFileExist(model.url)) {
                doJsPostMessage(getDefaultCmdJsPost());
            } else {
                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
            }
            return;
        }

        doJsPostMessage(getDefaultCmdJsPost());
    }

    /**
     * Returns silently without a listener or activity, so the link can be reported as handled even
     * though nothing opened.
     */
    public void goToWebViewActivity(boolean isLocal, String url, String dataJson, OpenWebViewConfig config) {

        Activity activity = getActivity();
        if (mCommandScriptListener == null || activity == null) {
            return;
        }

        mCommandScriptListener.onOpenWebViewActivity(activity, isLocal, url, dataJson, config);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {
        public boolean islocal;
        public boolean show_shareButton;
        public int type;
        public HashMap data;
        public String url;
        public boolean hideHeader;
    }
}
