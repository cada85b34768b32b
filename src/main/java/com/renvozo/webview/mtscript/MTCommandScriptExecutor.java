/*
 * Maps a command uri to a script object and runs it. isMTCommandScript tests the scheme,
 * createMTScript picks a class by the uri's host through one string switch, and execute sets the
 * listener, applies the repeat guard and returns the script's own result. The guard keeps one
 * start time per command name in a static map shared by every web view and thread, so two pages
 * sending the same guarded command within the interval count as one tap. The class has no
 * instances, and every member is static.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.protocol.AppInfoProtocol;
import com.renvozo.webview.protocol.AppInstallProtocol;
import com.renvozo.webview.protocol.ChooseImageProtocol;
import com.renvozo.webview.protocol.CompressImageProtocol;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.FileInfoProtocol;
import com.renvozo.webview.protocol.ImageInfoProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.NavigationBarLoading;
import com.renvozo.webview.protocol.NavigationBarTitleProtocol;
import com.renvozo.webview.protocol.PreviewImageProtocol;
import com.renvozo.webview.protocol.SaveImageProtocol;
import com.renvozo.webview.protocol.SetShareInfoProtocol;
import com.renvozo.webview.protocol.SupportProtocol;
import com.renvozo.webview.protocol.SwitchDebugProtocol;
import com.renvozo.webview.protocol.ToastProtocol;
import com.renvozo.webview.protocol.UpdateApp;
import com.renvozo.webview.protocol.UploadFileProtocol;
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol;
import com.renvozo.webview.protocol.account.BindPhoneProtocol;
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol;
import com.renvozo.webview.protocol.account.MTAccountProfileProtocol;
import com.renvozo.webview.protocol.account.MTWebViewTokenProtocol;
import com.renvozo.webview.protocol.download.AbortDownloadProtocol;
import com.renvozo.webview.protocol.download.DownloadProtocol;
import com.renvozo.webview.protocol.localstorage.GetStorageInfoProtocol;
import com.renvozo.webview.protocol.localstorage.GetValueProtocol;
import com.renvozo.webview.protocol.localstorage.RemoveValueProtocol;
import com.renvozo.webview.protocol.localstorage.SetValueProtocol;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.navigation.GetNavigationConfigProtocol;
import com.renvozo.webview.protocol.navigation.NavigateToBackProtocol;
import com.renvozo.webview.protocol.navigation.NavigateToCloseProtocol;
import com.renvozo.webview.protocol.navigation.NavigatorProxyProtocol;
import com.renvozo.webview.protocol.navigation.SetNavigationListenerProtocol;
import com.renvozo.webview.protocol.network.AbortUploadProtocol;
import com.renvozo.webview.protocol.network.CreateUploadProtocol;
import com.renvozo.webview.protocol.network.FileUploadObserverProtocol;
import com.renvozo.webview.protocol.permission.GetPrivacyStatusProtocol;
import com.renvozo.webview.protocol.permission.SetPrivacyStatusProtocol;
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol;
import com.renvozo.webview.protocol.share.DirectToShareProtocol;
import com.renvozo.webview.protocol.share.GetShareInfoProtocol;
import com.renvozo.webview.protocol.share.ShowShareBottomSheetProtocol;
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol;
import com.renvozo.webview.protocol.teemo.ABTestingInspectorProtocol;
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol;
import com.renvozo.webview.protocol.teemo.TrackEventProtocol;
import com.renvozo.webview.protocol.ui.OpenWindowProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;
import com.renvozo.webview.protocol.video.ClipVideoProtocol;
import com.renvozo.webview.protocol.video.CompressVideoProtocol;
import com.renvozo.webview.protocol.video.OpenVideoEditorProtocol;
import com.renvozo.webview.protocol.video.PreviewVideoProtocol;
import com.renvozo.webview.protocol.video.SaveVideoProtocol;
import com.renvozo.webview.protocol.video.VideoInfoProtocol;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the built-in page commands: a page navigates to mtcommand://NAME?handler=N and the
 * script class of NAME answers it. A name that is not built in is left to the third-party
 * scripts and the listeners.
 */
public class MTCommandScriptExecutor {

    /**
     * Tag for the debug line logged when a repeat is dropped.
     */
    private static final String TAG = "MTCommandScriptExecutor";

    /**
     * Compared ignoring case against a uri's scheme, both here and in CommandMiniProgramScript.
     */
    public static final String SCHEME = "mtcommand";

    /**
     * A command whose script asks for it is not run again while the same command ran less than
     * this long ago, so a double tap on the page starts it once.
     */
    private static final long PROCESS_INTERVAL_MS = 500;

    /**
     * Maps each command name to the elapsedRealtime of its last run that was let through; dropped
     * repeats do not update it. Access is guarded by the map's own monitor. It holds at most one
     * entry per guarded command name, since its keys come only from hosts that matched a case in
     * createMTScript.
     */
    private static final Map<String, Long> sLastProcessTimes = new HashMap<>();

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private MTCommandScriptExecutor() {
    }

    /**
     * Checks only the scheme, so a command-scheme url with an unknown host still gives true here
     * but false from execute.
     */
    public static boolean isMTCommandScript(String url) {
        if (url == null) {
            return false;
        }
        return SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /**
     * The script of the command named by the uri's host, or null when no built-in one has that
     * name.
     */
    public static MTScript createMTScript(Activity activity, CommonWebView webView, Uri uri) {
        // Only the host chooses the script; the scheme is not looked at here, and the path and
        // query reach the script through the uri. A null uri or a uri with no host returns null
        // before the switch, which would throw on a null string.
        String name = uri == null ? null : uri.getHost();
        if (name == null) {
            return null;
        }
        // A string switch matches case-sensitively with equals, so names must match hosts exactly.
        // Java rejects two equal case constants, so a new command whose name is already taken
        // fails to compile instead of hiding the older one.
        switch (name) {
            // This first group builds the MTCommand script classes, ordered by class name. Every
            // script gets the same activity, web view and uri.
            case MTCommandBouncesEnabledScript.MT_SCRIPT:
                return new MTCommandBouncesEnabledScript(activity, webView, uri);
            case MTCommandBroadcastScript.MT_SCRIPT:
                return new MTCommandBroadcastScript(activity, webView, uri);
            case MTCommandCloseScript.MT_SCRIPT_CLOSE:
                return new MTCommandCloseScript(activity, webView, uri);
            case MTCommandCountScript.MT_SCRIPT:
                return new MTCommandCountScript(activity, webView, uri);
            case MTCommandDownloadImageScript.MT_SCRIPT:
                return new MTCommandDownloadImageScript(activity, webView, uri);
            case MTCommandDrawImageScript.MT_SCRIPT:
                return new MTCommandDrawImageScript(activity, webView, uri);
            case MTCommandGetNetworkTypeScript.MT_SCRIPT:
                return new MTCommandGetNetworkTypeScript(activity, webView, uri);
            case MTCommandImageBase64GetScript.MT_SCRIPT:
                return new MTCommandImageBase64GetScript(activity, webView, uri);
            case MTCommandLoadingScript.MT_SCRIPT:
                return new MTCommandLoadingScript(activity, webView, uri);
            case MTCommandMiniProgramScript.MT_SCRIPT:
                // The miniprogram script built here receives only the listener from execute.
                // CommandMiniProgramScript builds the same class but also gives it the host's
                // handler.
                return new MTCommandMiniProgramScript(activity, webView, uri);
            case MTCommandOpenAlbumScript.MT_SCRIPT:
                return new MTCommandOpenAlbumScript(activity, webView, uri);
            case MTCommandOpenAppScript.MT_SCRIPT:
                return new MTCommandOpenAppScript(activity, webView, uri);
            case MTCommandOpenCameraScript.MT_SCRIPT:
                return new MTCommandOpenCameraScript(activity, webView, uri);
            case MTCommandOpenWebViewScript.MT_SCRIPT:
                return new MTCommandOpenWebViewScript(activity, webView, uri);
            // Four names share one class. The class receives the uri, so it can tell from the host
            // which name was sent. The same applies to the storage, loading, navigation bar
            // loading and toast pairs below.
            case MTCommandRequestProxyScript.MT_SCRIPT_GET:
            case MTCommandRequestProxyScript.MT_SCRIPT_POST:
            case MTCommandRequestProxyScript.MT_SCRIPT_GET_MT:
            case MTCommandRequestProxyScript.MT_SCRIPT_POST_MT:
                return new MTCommandRequestProxyScript(activity, webView, uri);
            case MTCommandSetEvaluateJavascriptEnable.MT_SCRIPT:
                return new MTCommandSetEvaluateJavascriptEnable(activity, webView, uri);
            case MTCommandSharePhotoScript.MT_SCRIPT:
                return new MTCommandSharePhotoScript(activity, webView, uri);
            case MTCommandStorageScript.MT_SCRIPT_SET:
            case MTCommandStorageScript.MT_SCRIPT_GET:
                return new MTCommandStorageScript(activity, webView, uri);
            // From here on, the cases build the protocol package classes, again ordered by class
            // name.
            case ABTestingCodesProtocol.PROTOCOL:
                return new ABTestingCodesProtocol(activity, webView, uri);
            case ABTestingInspectorProtocol.PROTOCOL:
                return new ABTestingInspectorProtocol(activity, webView, uri);
            case AbortDownloadProtocol.PROTOCOL:
                return new AbortDownloadProtocol(activity, webView, uri);
            case AbortUploadProtocol.PROTOCOL:
                return new AbortUploadProtocol(activity, webView, uri);
            case AppInfoProtocol.PROTOCOL:
                return new AppInfoProtocol(activity, webView, uri);
            case AppInstallProtocol.PROTOCOL:
                return new AppInstallProtocol(activity, webView, uri);
            case BindPhoneProtocol.PROTOCOL:
                return new BindPhoneProtocol(activity, webView, uri);
            case ChooseImageProtocol.PROTOCOL:
                return new ChooseImageProtocol(activity, webView, uri);
            case ChooseMediaProtocol.PROTOCOL:
                return new ChooseMediaProtocol(activity, webView, uri);
            case ChooseVideoProtocol.PROTOCOL:
                return new ChooseVideoProtocol(activity, webView, uri);
            case ClipVideoProtocol.PROTOCOL:
                return new ClipVideoProtocol(activity, webView, uri);
            case CompressImageProtocol.PROTOCOL:
                return new CompressImageProtocol(activity, webView, uri);
            case CompressVideoProtocol.PROTOCOL:
                return new CompressVideoProtocol(activity, webView, uri);
            case CreateUploadProtocol.PROTOCOL:
                return new CreateUploadProtocol(activity, webView, uri);
            case DialogProtocol.PROTOCOL:
                return new DialogProtocol(activity, webView, uri);
            case DirectToShareProtocol.PROTOCOL:
                return new DirectToShareProtocol(activity, webView, uri);
            case DownloadProtocol.PROTOCOL:
                return new DownloadProtocol(activity, webView, uri);
            case FileInfoProtocol.PROTOCOL:
                return new FileInfoProtocol(activity, webView, uri);
            case FileUploadObserverProtocol.PROTOCOL:
                return new FileUploadObserverProtocol(activity, webView, uri);
            case GetNavigationConfigProtocol.PROTOCOL:
                return new GetNavigationConfigProtocol(activity, webView, uri);
            case GetPrivacyStatusProtocol.PROTOCOL:
                return new GetPrivacyStatusProtocol(activity, webView, uri);
            case GetShareInfoProtocol.PROTOCOL:
                return new GetShareInfoProtocol(activity, webView, uri);
            case GetStorageInfoProtocol.PROTOCOL:
                return new GetStorageInfoProtocol(activity, webView, uri);
            case GetValueProtocol.PROTOCOL:
                return new GetValueProtocol(activity, webView, uri);
            case ImageInfoProtocol.PROTOCOL:
                return new ImageInfoProtocol(activity, webView, uri);
            case LoadingProtocol.PROTOCOL_HIDE:
            case LoadingProtocol.PROTOCOL_SHOW:
                return new LoadingProtocol(activity, webView, uri);
            case MTAccountLoginProtocol.PROTOCOL:
                return new MTAccountLoginProtocol(activity, webView, uri);
            case MTAccountProfileProtocol.PROTOCOL:
                return new MTAccountProfileProtocol(activity, webView, uri);
            case MTWebViewTokenProtocol.PROTOCOL:
                return new MTWebViewTokenProtocol(activity, webView, uri);
            case NavigateToBackProtocol.PROTOCOL:
                return new NavigateToBackProtocol(activity, webView, uri);
            case NavigateToCloseProtocol.PROTOCOL:
                return new NavigateToCloseProtocol(activity, webView, uri);
            case NavigationBarLoading.PROTOCOL_HIDE:
            case NavigationBarLoading.PROTOCOL_SHOW:
                return new NavigationBarLoading(activity, webView, uri);
            case NavigationBarTitleProtocol.PROTOCOL:
                return new NavigationBarTitleProtocol(activity, webView, uri);
            case NavigatorProxyProtocol.PROTOCOL:
                return new NavigatorProxyProtocol(activity, webView, uri);
            case OpenVideoEditorProtocol.PROTOCOL:
                return new OpenVideoEditorProtocol(activity, webView, uri);
            case OpenWindowProtocol.PROTOCOL:
                return new OpenWindowProtocol(activity, webView, uri);
            case PreviewImageProtocol.PROTOCOL:
                return new PreviewImageProtocol(activity, webView, uri);
            case PreviewVideoProtocol.PROTOCOL:
                return new PreviewVideoProtocol(activity, webView, uri);
            case RemoveValueProtocol.PROTOCOL:
                return new RemoveValueProtocol(activity, webView, uri);
            case ReportABTestingProtocol.PROTOCOL:
                return new ReportABTestingProtocol(activity, webView, uri);
            case RequestProxyProtocol.PROTOCOL:
                return new RequestProxyProtocol(activity, webView, uri);
            case SaveImageProtocol.PROTOCOL:
                return new SaveImageProtocol(activity, webView, uri);
            case SaveVideoProtocol.PROTOCOL:
                return new SaveVideoProtocol(activity, webView, uri);
            case SetNavigationListenerProtocol.PROTOCOL:
                return new SetNavigationListenerProtocol(activity, webView, uri);
            case SetPrivacyStatusProtocol.PROTOCOL:
                return new SetPrivacyStatusProtocol(activity, webView, uri);
            case SetShareInfoProtocol.PROTOCOL:
                return new SetShareInfoProtocol(activity, webView, uri);
            case SetValueProtocol.PROTOCOL:
                return new SetValueProtocol(activity, webView, uri);
            case ShowShareBottomSheetProtocol.PROTOCOL:
                return new ShowShareBottomSheetProtocol(activity, webView, uri);
            case SupportProtocol.PROTOCOL:
                return new SupportProtocol(activity, webView, uri);
            case SwitchDebugProtocol.PROTOCOL:
                return new SwitchDebugProtocol(activity, webView, uri);
            case ToastProtocol.PROTOCOL_HIDE:
            case ToastProtocol.PROTOCOL_SHOW:
                return new ToastProtocol(activity, webView, uri);
            case TrackEventProtocol.PROTOCOL:
                return new TrackEventProtocol(activity, webView, uri);
            case UpdateApp.PROTOCOL:
                return new UpdateApp(activity, webView, uri);
            case UploadFileProtocol.PROTOCOL:
                return new UploadFileProtocol(activity, webView, uri);
            case VideoInfoProtocol.PROTOCOL:
                return new VideoInfoProtocol(activity, webView, uri);
            case WindowSoftInputModeProtocol.PROTOCOL:
                return new WindowSoftInputModeProtocol(activity, webView, uri);
            // An unknown name gives null, which execute reports as false.
            default:
                return null;
        }
    }

    /**
     * False when the command is not built in. Otherwise the script gets the page's listener and
     * runs, unless it is a repeat within the interval, which is dropped as handled.
     */
    public static boolean execute(Activity activity, CommonWebView webView, Uri uri, MTCommandScriptListener listener) {
        // The script is built first, so a name that is not built in returns false before the guard
        // and never enters the time map.
        MTScript script = createMTScript(activity, webView, uri);
        if (script == null) {
            return false;
        }
        // The listener is set before the guard, so even a script that is then dropped has it
        // before being discarded.
        script.setCommandScriptListener(listener);
        if (script.isNeedProcessInterval()) {
            String key = uri.getHost();
            if (isProcessing(key)) {
                Utils.d(TAG, "drop repeated command " + key);
                // Returning true reports the command as handled, even though the script never
                // runs.
                return true;
            }
            synchronized (sLastProcessTimes) {
                // Worked example: a run at 1000 ms stores 1000. A tap at 1300 ms gives 300 < 500,
                // so it is dropped without touching the stored time. A tap at 1600 ms gives 600 ≥
                // 500, so it runs and stores 1600. The window therefore counts from the last run,
                // not the last tap.
                sLastProcessTimes.put(key, SystemClock.elapsedRealtime());
            }
        }
        // The script's own result is returned. A run that fails still leaves its start time
        // stored, so a retry within the interval is dropped.
        return script.execute();
    }

    /**
     * Whether this command was started less than the interval ago.
     */
    public static boolean isProcessing(String command) {
        // Can be called on its own with any command name; a name never run, or null, finds no
        // entry and gives false. elapsedRealtime counts from boot and ignores wall clock changes,
        // so setting the clock back cannot stretch the window.
        synchronized (sLastProcessTimes) {
            Long last = sLastProcessTimes.get(command);
            // The comparison is strict, so exactly 500 ms later the command runs again.
            return last != null && SystemClock.elapsedRealtime() - last < PROCESS_INTERVAL_MS;
        }
    }
}
