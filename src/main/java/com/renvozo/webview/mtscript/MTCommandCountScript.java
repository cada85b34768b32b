/*
 * Handles the count command, which reports a tracking event from the page. If the app-wide
 * listener intercepts counting, the event goes to the track-event listener with a numeric type.
 * Otherwise it goes to the web view's page log listener, falling back to the command listener. A
 * default reply is posted in every case except when the activity is gone.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTWebTrackEventScriptListener;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * 打点，打点上报
 */
public class MTCommandCountScript extends MTScript {

    public static final String MT_SCRIPT = "count";

    public MTCommandCountScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            public void onReceiveValue(Model model) {
                // A null model or an empty eventId skips tracking, but the reply below is still
                // posted.
                if (model != null && !TextUtils.isEmpty(model.eventId)) {
                    Activity activity = getActivity();

                    if (activity == null) {
                        // Returns without replying to the page.
                        return;
                    }

                    // getAppCommandScriptListener() is dereferenced directly, so it must be
                    // non-null here.
                    if (getAppCommandScriptListener().onInterceptCountScript()){
                        MTWebTrackEventScriptListener eventScriptListener = getEventListener();
                        if (eventScriptListener != null) {
                            // type defaults to 1 and category is fixed at 0. For example, type "3"
                            // gives 3, while null or "abc" fails to parse and keeps 1.
                            int type = 1;
                            int category = 0;

                            try {
                                type = Integer.parseInt(model.type);
                            } catch (Exception e) {

                            }

                            eventScriptListener.trackEvent(type, category, model.eventId, model.attributes);
                        }
                    }else {

                        CommonWebView webView = getWebView();
                        if (webView !=null && webView.getWebPageLogEventListener() != null){
                            // This path receives the raw type string, not the parsed number.
                            webView.getWebPageLogEventListener().onWebViewLogEvent(activity, model.eventId, model.attributes,model.type);
                        }else if (mCommandScriptListener != null) {
                            // The fallback listener receives no type at all.
                            mCommandScriptListener.onWebViewLogEvent(activity, model.eventId, model.attributes);
                        }
                    }
                }
                doJsPostMessage(getDefaultCmdJsPost());
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        public String eventId;

        public HashMap<String, String> attributes;

        public String type;
    }
}
