/*
 * Handles the localstorageget and localstorageset bridge commands, but only for pages whose URL
 * passes the white-list check. The key and value are parsed from the params JSON by hand. Inside
 * KotlinKtx.executeRunnable, the code then reads the stored value for the key, or saves the pair
 * through MTCommandWebH5Utils. Each reply is posted to the page under the command's handler code.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import org.json.JSONObject;

public class MTCommandStorageScript extends MTScript {

    public static final String MT_SCRIPT_SET = "localstorageset";

    public static final String MT_SCRIPT_GET = "localstorageget";

    public MTCommandStorageScript(Activity activity, CommonWebView webView, Uri scriptUri) {
        super(activity, webView, scriptUri);
    }

    @Override
    public boolean execute() {
        // A page outside the white list gets no reply, but the command still counts as handled.
        if (!isWhiteListHost()) {
            Utils.w(TAG, "current url is not in WHITE LIST.");
            return true;
        }

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            // Overrides the base notify to skip Gson. optString yields "" for a missing key, and
            // null JSON ends the command with no reply.
            @Override
            protected void notify(String json) {

                if (json == null) {
                    return;
                }

                Model model = new Model();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    model.key = jsonObject.optString("key");
                    model.value = jsonObject.optString("value");
                } catch (Exception e) {
                    Utils.w(TAG, "storage params parse failed: " + e);
                    // Malformed params JSON sends code 110 to the page, and nothing is stored or
                    // read.
                    doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
                    return;
                }

                onReceiveValue(model);
            }

            @Override
            public void onReceiveValue(Model model) {
                execute(model);
            }
        });

        return true;
    }

    protected boolean execute(final Model model) {
        final Uri scriptUri = getProtocolUri();
        if (scriptUri == null) {
            return false;
        }
        // The URI host picks the operation. Only an exact "localstorageget" reads; every other
        // host, including a null one, saves.
        String schema = scriptUri.getHost();
        if (schema != null && MT_SCRIPT_GET.equals(schema)) {
            final String key = model.key;
            KotlinKtx.executeRunnable(() -> {
                String value = MTCommandWebH5Utils.getKeyValueFromFile(key);
                if (TextUtils.isEmpty(value)) {
                    // A missing or empty stored value is replaced by this error-object text, so
                    // the page gets code 110 instead of an empty payload.
                    value = " {'code':110} ";
                }
                String jsPost = MTJavaScriptFactory.createJsPostString(getHandlerCode(), value);
                doJsPostMessage(jsPost);
            });
        } else {
            //保存内容
            KotlinKtx.executeRunnable(() -> {
                MTCommandWebH5Utils.saveKeyValue2File(model.key, model.value);
                // After the save, the page gets the default reply, which holds only the handler
                // code.
                doJsPostMessage(getDefaultCmdJsPost());
            });
        }

        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        public String key;

        public String value;

    }
}
