/*
 * Handles the broadcast command: it reads an action and data from the page and sends them as a
 * broadcast from the hosting activity. notify is overridden so the raw JSON is parsed here with
 * optString, which turns a missing field into an empty string instead of failing. Only actions
 * starting with com.renvozo are sent. The page URL is attached under source_url, and delivery is
 * limited to receivers that hold the package's MT_ACCOUNT_LOGIN permission.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import org.json.JSONObject;

/**
 * 使用 sendBroadcast 来以 action 的名字对外发送一个内容为 data 广播，可以用来用作原生和 H5 互动
 */
public class MTCommandBroadcastScript extends MTScript {

    public static final String MT_SCRIPT = "broadcast";

    //广播传递过来的域名 key:source_url value:url
    public static final String EXTRA_URL = "source_url";

    public MTCommandBroadcastScript(Activity activity,
            CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            protected void notify(String jsonStr) {
                // A null payload ends the command here with no reply to the page.
                if (jsonStr == null) {
                    return;
                }

                Model model = new Model();
                try {
                    //适配直接传递字符串的情况
                    JSONObject object = new JSONObject(jsonStr);
                    model.action = object.optString("action");
                    model.data = object.optString("data");
                } catch (Exception e) {

                }

                // The model is passed on even after a parse failure, and its null action is
                // rejected by execute(Model).
                onReceiveValue(model);
            }

            @Override
            public void onReceiveValue(Model value) {
                MTCommandBroadcastScript.this.execute(value);
            }
        });
        return true;
    }

    protected boolean execute(Model value) {
        // The prefix check is the only filter on action names. For example, "com.renvozo.login"
        // passes, while "android.intent.action.X" is dropped without a reply.
        if (!TextUtils.isEmpty(value.action) && value.action.startsWith("com.renvozo")) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(value.action);
                    if (value.data != null) {
                        intent.putExtra("data", value.data);
                    }
                    // The receiver gets the URL of the page that sent the command.
                    intent.putExtra(EXTRA_URL, getWebView().getUrl());
                    // The second argument is a receiver permission, so only apps holding
                    // <package>.MT_ACCOUNT_LOGIN receive the broadcast.
                    activity.sendBroadcast(intent, activity.getPackageName() + ".MT_ACCOUNT_LOGIN");
                    Utils.d("MTScript", "send broadcast - action:" + value.action + " data:"
                            + value.data + " url: " + intent.getStringExtra(EXTRA_URL));
                    // A reply is posted only after a successful send; a rejected action, a missing
                    // activity or an exception gets none.
                    doJsPostMessage(getDefaultCmdJsPost());
                }
            } catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
        // Always returns true, whether or not a broadcast was sent.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        public String action;
        public String data;

        @Override
        public String toString() {
            return "Model{" +
                    "action='" + action + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }


}
