/*
 * Lets the third-party script path serve the miniprogram command. isMyScript claims mtcommand uris
 * with that host, and execute runs the built-in MTCommandMiniProgramScript with the process-wide
 * handler attached.
 */
package com.renvozo.webview.mtscript.global;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.ThirdPartyScript;

/**
 * Serves the miniprogram command with the process-wide handler set by
 * {@link ThirdPartyScript#setScriptHandler}.
 */
public class CommandMiniProgramScript extends ThirdPartyScript {

    @Override
    public boolean isMyScript(CommonWebView webView, Uri scriptUri) {
        // The scheme is matched ignoring case, and the host is matched exactly.
        return scriptUri != null
                && MTCommandScriptExecutor.SCHEME.equalsIgnoreCase(scriptUri.getScheme())
                && MTCommandMiniProgramScript.MT_SCRIPT.equals(scriptUri.getHost());
    }

    @Override
    public boolean execute(Activity activity, CommonWebView webView, Uri scriptUri) {
        MTCommandMiniProgramScript script = new MTCommandMiniProgramScript(activity, webView, scriptUri);
        // The built-in path in MTCommandScriptExecutor only sets a listener on this script. Here
        // the script gets the handler, and its result is returned as is.
        script.setScriptHandler(getScriptHandler());
        return script.execute();
    }
}
