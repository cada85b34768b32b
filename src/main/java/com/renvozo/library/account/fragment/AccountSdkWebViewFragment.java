/*
 * Hosts the account web pages in a WebView and acts as the native side of their command bridge.
 * onCreateView sets up the page and then runs AccountReadDataTask on a thread pool. That task
 * builds the init parameters, including client info, tokens and configs as JSON, and then calls
 * initJsParamsMap and firstRequest. Page commands come in through progressJS, which hands them to
 * a protocol processor that calls back into the IDealCallback methods here. Those methods start
 * logins, pickers or other activities, and their results come back through onActivityResult and
 * are passed to the page as WebviewJsBridge.postMessage scripts. The fields mIsInitJs,
 * mUrlWhenRelogin and loginActionArray are shared state that decides how back presses and login
 * results are handled.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.CnCyBerIdentityVerifier;
import com.renvozo.library.account.api.CnCyberIdentityCallback;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.platform.HuaweiAccountLogin;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunDeal;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkWeakTargetAsyncTask;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.widget.date.AccountSdkDatePickerDialog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both the command callback and the identity-verifier callback, so the same instance
 * receives processor calls and the verifier's handleResult.
 */
public class AccountSdkWebViewFragment extends AbstractAccountSdkWebViewFragment implements AccountSdkJsFunDeal.IDealCallback, CnCyberIdentityCallback {

    /**
     * The fully qualified class name, which gives a tag that is unique to this class.
     */
    public static final String FRAGMENT_TAG = AccountSdkWebViewFragment.class.getName();

    /**
     * Request code that onActivityResult matches in order to forward the result to the listener's
     * onGoogleActivityResult.
     */
    public static final int    RC_SIGN_IN   = 9001;
    /**
     * Maps an AccountSdkPlatform ordinal to the request code that started that platform's login.
     * Only the GOOGLE entry is read back, in the RC_SIGN_IN branch, and it reads as 0 if no login
     * stored it.
     */
    private final SparseIntArray loginActionArray = new SparseIntArray();

    private AccountSdkLoadingView mLoadingView;

    private AccountSdkNewTopBar mTopBar;
    /**
     * The page URL captured by onJsRelogin. isReloginPageCurrent compares it with the current URL
     * so that back on that page skips the page's own handling.
     */
    private String mUrlWhenRelogin = null;
    /**
     * Kept so onDestroy can cancel it. reloadWebView replaces it with a new task.
     */
    private AccountReadDataTask mReadDataTask;
    /**
     * Becomes true once the page reports it is ready or finishes loading. Until then
     * onCallJsActionBack returns false, so back closes the activity directly.
     */
    private boolean             mIsInitJs = false;

    /**
     * The extra is stored in the arguments under "AccountSdkExtra", so it is kept along with the
     * fragment's arguments when the fragment is recreated.
     */
    public static AccountSdkWebViewFragment newInstance(AccountSdkExtra data) {
        AccountSdkWebViewFragment fragment = new AccountSdkWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("AccountSdkExtra", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accountsdk_webview_fragment, container, false);
        mLoadingView = (AccountSdkLoadingView) view.findViewById(R.id.accountsdk_loading);
        AccountSdkWebView webview = (AccountSdkWebView) view.findViewById(R.id.accountsdk_scroll_webview);
        // A color of 0 is fully transparent, so the layout behind the page shows through until
        // content draws.
        webview.setBackgroundColor(0);
        webview.setEvaluateJavascriptEnable(true);

        // A local page stays hidden behind the loading view. onReadyShowWebView later reveals it,
        // while onCallPageFail only hides the loading view.
        if (mBaseExtra.mIsLocalUrl) {
            webview.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // A null or empty client id falls back to the host's id, so the comparison below treats an
        // unset id as the host.
        if (TextUtils.isEmpty(mBaseExtra.mCurClientId)) {
            mBaseExtra.mCurClientId = MTAccount.getHostClientId();
        }
        // 加载的模块 clientId 与宿主不同时，请求改用宿主的 appid/secret
        if (!mBaseExtra.mCurClientId.equals(MTAccount.getHostClientId())) {
            MTAccount.setDebugAppIdAndSecret(MTAccount.getHostClientId(), MTAccount.getHostClientSecret());
        }
        webview.getSettings().setGeolocationEnabled(true);
        initWebview(webview);

        mTopBar = (AccountSdkNewTopBar) view.findViewById(R.id.account_sdk_new_top_bar);
        // The back press is first offered to the page. The activity finishes only when
        // onCallJsActionBack returns false, which happens when the page is not ready, when the
        // relogin page is showing, or when the page did not take the press.
        mTopBar.setOnBackClickListener(v -> {
            if (!onCallJsActionBack()) {
                finishActivity();
            }
        });

        // The divider and the top bar share the same visibility, both taken from isShowTitleBar.
        view.findViewById(R.id.view_divide).setVisibility(mBaseExtra.isShowTitleBar() ? View.VISIBLE : View.GONE);
        mTopBar.setVisibility(mBaseExtra.isShowTitleBar() ? View.VISIBLE : View.GONE);
        // The extra agent is appended after a space. A null original is treated as "", so the
        // result never starts with "null". For example, "Base" plus "Extra" gives "Base Extra",
        // and a null original gives " Extra".
        if (!TextUtils.isEmpty(mBaseExtra.userAgent)) {
            String origAgent = webview.getSettings().getUserAgentString();
            if (origAgent == null) {
                origAgent = "";
            }
            webview.getSettings().setUserAgentString(origAgent + " " + mBaseExtra.userAgent);
            // The final agent is read back only for logging, and only when the debug level is not
            // NONE.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("origAgent => " + origAgent);
                String agentString = webview.getSettings().getUserAgentString();
                AccountSdkLog.i("final agent => " + agentString);
            }
        }

        // The init parameters are built off the main thread, so the first page request waits for
        // this task's onPostExecuteWithType.
        mReadDataTask = new AccountReadDataTask(this, mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        //初始化页面唤醒，重新启动loading图动画
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.start();
        }
    }

    /**
     * Returns true only when a processor ran. An empty scheme, an unknown host or a host without a
     * processor all return false. The callback is set before process so the processor can call
     * back into methods such as selectDate, and the three steps always run in the order pre,
     * process, after.
     */
    @Override
    public boolean progressJS(String scheme) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("---- progressJS " + scheme);
        }
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // Trimming keeps leading or trailing whitespace from breaking the URI parse, since the
        // host alone picks the protocol.
        final Uri analyseUri = Uri.parse(scheme.trim());
        String host = analyseUri.getHost();
        AccountSdkCommandProtocol commandProtocol = AccountSdkCommandProtocol.setHost(host);
        if (commandProtocol == null) {
            return false;
        }
        AccountSdkJsFunDeal processor = commandProtocol.getSchemeProcessor();
        if (processor == null) {
            return false;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("---- progressJS processor=" + processor + " activity=" + getActivity());
        }
        processor.setIDealCallback(this);
        processor.preProcess(analyseUri);
        processor.process(analyseUri, getActivity(), mWebView);
        processor.afterProcess(analyseUri);
        return true;
    }

    @Override
    public String getJSScheme() {
        return "mtcommand";
    }

    /**
     * Does nothing if the web view is gone or the script is empty. The result callback is null, so
     * whatever the script returns is discarded.
     */
    @Override
    public void doJsPostMessage(String jsScript) {
        if (mWebView != null) {
            if (!TextUtils.isEmpty(jsScript)) {
                AccountSdkLog.d(jsScript);
                mWebView.evaluateJavascript(jsScript, null);
            }
        }
    }

    /**
     * Each platform login method below follows the same pattern. It records the request code under
     * the platform's ordinal and then hands the login to the host's listener. If no listener is
     * registered, nothing starts, but the code stays recorded.
     */
    @Override
    public void QQLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.QQ.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.QQ, requestCode);
        }
    }

    @Override
    public void WeiBoLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.SINA.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.SINA, requestCode);
        }
    }

    @Override
    public void FaceBookLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.FACEBOOK.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.FACEBOOK, requestCode);
        }
    }

    @Override
    public void WeiXinLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.WECHAT.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.WECHAT, requestCode);
        }
    }

    @Override
    public void GoogleLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.GOOGLE.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.GOOGLE, requestCode);
        }
    }

    /**
     * Differs from the other logins in three ways. The request code is recorded only when
     * isSupport is true. The listener is called only while an activity is attached. Any earlier
     * session is logged out before the listener runs.
     */
    @Override
    public void HuaweiLogin(int requestCode) {
        if(HuaWeiAccount.isSupport()){
            loginActionArray.put(AccountSdkPlatform.HUAWEI.ordinal(), requestCode);
        }
        if (getActivity() != null) {
            HuaweiAccountLogin.logout();
            OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
            if (listener != null) {
                listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.HUAWEI, requestCode);
            }
        }
    }

    /**
     * Skips loginActionArray and the platform listener entirely. The verifier reports back through
     * handleResult on this fragment, carrying the same requestCode and cnMode.
     */
    @Override
    public void cnCyberIdentityLogin(int requestCode, int cnMode) {
        BaseAccountSdkActivity baseAccountSdkActivity = (BaseAccountSdkActivity) getActivity();
        if (baseAccountSdkActivity == null) {
            return;
        }
        CnCyBerIdentityVerifier.INSTANCE.start(baseAccountSdkActivity, SceneType.FULL_SCREEN, requestCode, cnMode, this);
    }

    @Override
    public void TaoBaoLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.TAOBAO.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.TAOBAO, requestCode);
        }
    }

    /**
     * Continues only when an activity is attached and code exactly equals "C0000000". Any other
     * code returns without telling the page. On success, the authorization code goes out as the
     * access token, together with the business sequence and mode.
     */
    @Override
    public void handleResult(int requestCode, int cnMode, String cnBizSeq, String code, String msg, String authorizationCode) {
        FragmentActivity activity = getActivity();
        if (activity == null || !"C0000000".equals(code)) {
            return;
        }
        PlatformToken platformToken = new PlatformToken();
        platformToken.setAccessToken(authorizationCode);
        platformToken.setCnBizSeq(cnBizSeq);
        platformToken.setCnMode(cnMode);
        MTAccount.onPlatformAuthorise(activity, mWebView, platformToken, AccountSdkPlatform.CN_CYBER_IDENTITY, requestCode);
    }

    @Override
    public void YYLogin(int requestCode) {
        loginActionArray.put(AccountSdkPlatform.YY_LIVE.ordinal(), requestCode);
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.YY_LIVE, requestCode);
        }
    }

    @Override
    public void setWebViewTitle(String title) {
        if (mTopBar != null) {
            mTopBar.setTitle(title);
        }
    }

    /**
     * The command is accepted and ignored here.
     */
    @Override
    public void setAccountSwitch(String state, String openNewUI, String isFragment) {
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {
        // Only remote pages set the bar title, and a title that is itself a network URL is
        // skipped, so a bare address is never shown as the title.
        if (!mBaseExtra.mIsLocalUrl && !URLUtil.isNetworkUrl(title)) {
            setWebViewTitle(title);
        }
    }

    @Override
    public void selectCountryCallCodes(String data) {
        // The data argument is not used. The chosen code comes back in the REQ_CODE_COUNTRY_CODE
        // branch of onActivityResult.
        Intent intentCountry = new Intent(getActivity(), AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(intentCountry, REQ_CODE_COUNTRY_CODE);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Every intent shares REQUEST_CODE_HANDLE_INTENT. Its result is read at the end of
        // onActivityResult, which can post a script, reload the page or chain the next intent.
        startActivityForResult(intent, REQUEST_CODE_HANDLE_INTENT);
    }

    private void reloadWebView() {
        // Reruns the init task, which rebuilds the parameters and calls firstRequest with
        // mBaseExtra.url. The page therefore reloads from the starting URL, not from the current
        // page.
        mReadDataTask = new AccountReadDataTask(this, mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void selectDate(String data) {
        // Starts from today's date. When data is present, it is read by position: characters 0-3
        // are the year, 5-6 the month and 8 onward the day. For example, "1990-07-15" gives 1990,
        // 6 (the month is 0-based) and 15.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (data != null && !data.equalsIgnoreCase("")) {
            try {
                year = Integer.parseInt(data.substring(0, 4));// 获取字符串年份
                month = Integer.parseInt(data.substring(5, 7)) - 1;// 获取字符串月份,0代表1月
                day = Integer.parseInt(data.substring(8)); // 获取字符串天数
            } catch (Exception e) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
            }
        }
        // The callback rebuilds the chosen date, rejects one later than today with a toast, and
        // otherwise posts it to the page.
        AccountSdkDatePickerDialog.showDialog(getActivity(), year, month, day, (selectedYear, selectedMonth, selectedDay) -> {
            String date = selectedYear + "-" + AccountSdkDatePickerDialog.fillZero(selectedMonth, selectedDay, "-");
            String today = calendar.get(Calendar.YEAR) + "-" + AccountSdkDatePickerDialog.fillZero(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), "-");
            // String comparison stands in for date order. This holds only while both strings are
            // built with the same fillZero layout. Today is built with MONTH + 1, so selectedMonth is
            // compared as a 1-based month.
            if (date.compareTo(today) > 0) {
                toastOnUIThread(R.string.accountsdk_please_set_legal_date);
                return;
            }
            // This is a JavaScript object literal, not strict JSON, with an unquoted key and
            // single quotes. It works only because getCmdJsPostData pastes it directly into script
            // source.
            String dateJson = "{date:'" + date + "'}";
            doJsPostMessage(getCmdJsPostData(AccountSdkJsFunSelectDate.mHandler, dateJson));
        });
    }

    /**
     * Handles the hardware back key. If the base onBack does not take the press and the page was
     * opened from login, an AccountLiveEvent with code 16 is published first so subscribers learn
     * that this flow closed.
     */
    @Override
    public void doKeyCodeBack() {
        if (getActivity() == null) {
            return;
        }
        if (!onBack()) {
            if (mBaseExtra.fromLogin) {
                MTAccount.subscribe().setValue(new AccountLiveEvent(16, new AccountSdkLoginOtherEvent(null, true)));
            }
            finishActivity();
        }
    }

    @Override
    public void onJsRelogin() {
        // The URL is still recorded when it contains "refer", so isReloginPageCurrent keeps
        // matching even after the flag is cleared. Clearing history stops back navigation from
        // returning to earlier pages.
        mIsReLogin = true;
        if (mWebView != null) {
            mUrlWhenRelogin = mWebView.getUrl();
            if (mUrlWhenRelogin != null && mUrlWhenRelogin.contains("refer")) {
                mIsReLogin = false;
            }
            // 清除 WebView 的返回栈
            mWebView.clearHistory();
        }
        AccountSdkLog.d("mIsReLogin true");
    }

    @Override
    public void onThirteenCertification() {
        // Read and cleared by finishActivity, which then posts a notice instead of closing.
        mIsThirteenCertification = true;
    }

    @Override
    public void onBindPhoneSuccess() {
        // Closes without setting a result, unlike onPasswordSetSuccess, which sets RESULT_OK
        // first.
        finishActivity();
    }

    @Override
    public void onPasswordSetSuccess() {
        FragmentActivity activity = getActivity();
        // When detached, neither the result nor the finish happens.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void onReadyShowWebView() {
        // Marks the bridge as ready, reveals the web view that was hidden for local pages, and
        // retires the loading view.
        mIsInitJs = true;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCallPageFail() {
        // Leaves mIsInitJs and the web view's visibility unchanged, so a hidden local page stays
        // hidden.
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 页面内回退按钮回退
     */
    @Override
    public boolean onCallJsActionBack() {
        // A repeated press returns true, so the caller neither finishes nor navigates.
        if (isProcessing(300)) {//防止快速连续点击
            return true;
        }
        // Before the page is ready, false lets the caller close the activity.
        if(!mIsInitJs) {
            return false;
        }
        // On the relogin page this returns false without asking the page. Otherwise the base class
        // decides.
        return !isReloginPageCurrent() && super.onCallJsActionBack();
    }

    /**
     * 是否重新登陆页面
     * @return true 是当前重新登陆页面
     */
    private boolean isReloginPageCurrent(){
        // Uses an exact string match, so any navigation away from the captured URL, even one that
        // only changes the query, makes this false.
        return mUrlWhenRelogin != null && mWebView != null && mUrlWhenRelogin.equals(mWebView.getUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled once the fragment is detached. The else-if chain handles at most one
        // request code, and REQUEST_CODE_HANDLE_INTENT is checked separately after it.
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AccountSdkLog.d("onActivityResult requestCode " + requestCode + ", " + data);
        if (requestCode == 680) {
            // Uses the static sImagePath. startCropImage also drops a path whose file does not
            // exist.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(sImagePath)) {
                startCropImage(sImagePath);
            }
        } else if (requestCode == 681) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The returned content URI is passed as a string to the crop screen, whose result
                // comes back under REQUEST_CODE_CROP_IMAGE.
                String photoPath = data.getData().toString();
                AccountSdkPhotoCropActivity.start(activity, photoPath, REQUEST_CODE_CROP_IMAGE);
            }
        } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                String path = AccountSdkBitmapCropUtil.getPhotoCropPath();
                // Sends the cropped image's path to the page.
                MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, path);
            }
        } else if (requestCode == REQ_CODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Serializable serializable = data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (serializable != null) {
                    AccountSdkMobileCodeBean codeBean = (AccountSdkMobileCodeBean) serializable;
                    AccountSdkContryBean contryBean = new AccountSdkContryBean();
                    try {
                        // A code that is not an integer throws and is only logged, so nothing is
                        // posted. For example, "44" gives country 44.
                        contryBean.setCountry(Integer.parseInt(codeBean.getCode()));
                        String jsonStr = AccountSdkJsonUtil.toJson(contryBean);
                        String jsScript = getCmdJsPostData(AccountSdkJsFunSelectCountryCodes.mHandler, jsonStr);
                        AccountSdkLog.d(jsScript);
                        doJsPostMessage(jsScript);
                    } catch (Exception e) {
                        AccountSdkLog.d(e.toString());
                    }
                }
            }
        } else if (requestCode == REQ_CODE_TAKE_IDCARD) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera flow posts its crop path directly, without another crop step.
                String path = AccountSdkBitmapCropUtil.getCameraCropPath();
                MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, path);
            }
        } else if (requestCode == REQ_CODE_ALBUM_IDCARD) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Both album branches open the crop screen with their own clip-box settings, and
                // the result lands in the REQUEST_CODE_CROP_IMAGE branch above.
                AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                cropExtra.mClipBoxRadius = (DeviceUtils.dip2fpx(18));
                cropExtra.mClipBoxPadding = (int) DeviceUtils.dip2fpx(15);
                cropExtra.mClipBoxRatio = 1.5858823f;
                cropExtra.mClipBoxWidth = DeviceUtils.dip2px(1.5f);
                AccountSdkPhotoCropActivity.start(activity, uri.toString(),
                                cropExtra, REQUEST_CODE_CROP_IMAGE);
            }
        } else if (requestCode == REQ_CODE_ALBUM_ID_CARD_HAND_HELD) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                cropExtra.mClipBoxRadius = (DeviceUtils.dip2fpx(0));
                cropExtra.mClipBoxPadding = (int) DeviceUtils.dip2fpx(48);
                cropExtra.mClipBoxRatio = 0.8368263f;
                cropExtra.mClipBoxWidth = DeviceUtils.dip2px(1.5f);
                AccountSdkPhotoCropActivity.start(activity, uri.toString(),
                                cropExtra, REQUEST_CODE_CROP_IMAGE);
            }
        } else if (RC_SIGN_IN == requestCode) {
            OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
            if (listener != null) {
                // Reads back the request code stored by the login call, or 0 if none was stored.
                int act = loginActionArray.get(AccountSdkPlatform.GOOGLE.ordinal(), 0);
                listener.onGoogleActivityResult(activity, mWebView, AccountSdkPlatform.GOOGLE, act, data);
            }
        } else if (requestCode == 10021) {
            // This request code is forwarded unchanged to HuaweiAccountLogin.
            HuaweiAccountLogin.onActivityResult(activity, requestCode, resultCode, data);
        }
        // The intent result is checked in priority order: js_script first, then reload_web_view,
        // then next_intent. If a result carries both a script and the reload flag, only the script
        // runs. A next_intent goes back through handleIntent, so chained screens each return here.
        if(requestCode == REQUEST_CODE_HANDLE_INTENT) {
            if(data != null) {
                String jsScript = data.getStringExtra("js_script");
                if(!TextUtils.isEmpty(jsScript)) {
                    doJsPostMessage(jsScript);
                } else if(data.getBooleanExtra("reload_web_view", false)) {
                    reloadWebView();
                } else {
                    //如果有则处理，如果没有，则不做处理
                    Intent nextIntent = data.getParcelableExtra("next_intent");
                    if(nextIntent != null) {
                        handleIntent(nextIntent);
                    }
                }
            }
        }
    }

    private void startCropImage(String path) {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is detached or the file is missing.
        if (activity == null || !FileUtils.isFileExist(path)) {
            return;
        }
        AccountSdkPhotoCropActivity.start(activity, path, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onCallPageSuccess(WebView view, String url) {
        //页面打开成功，状态设置为已打开
        mIsInitJs = true;
    }

    @Override
    public void onDestroy() {
        if (mReadDataTask != null) {
            // Cancels with interruption and drops the reference. The static command callbacks are
            // cleared and the listener is told of the destroy before super runs.
            mReadDataTask.cancel(true);
            mReadDataTask = null;
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
        }
        AccountSdkCommandProtocol.clearCallBack();
        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        if (listener != null) {
            listener.onActivityDestroy(getActivity());
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The fragment passed to the
     * superclass is handed back in onPostExecuteWithType.
     */
    private static class AccountReadDataTask extends AccountSdkWeakTargetAsyncTask<Fragment, Void, Void, Boolean> {

        /**
         * Written on the worker thread in doInBackground and read on the main thread in
         * onPostExecuteWithType. AsyncTask makes the write visible across that hand-off.
         */
        private HashMap<String, String> extraJsInitParamsMap;
        private final AccountSdkExtra mBaseExtra;

        private AccountReadDataTask(Fragment fragment, AccountSdkExtra data) {
            super(fragment);
            mBaseExtra = data;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // Always returns true. With a null extra the map stays null, and onPostExecuteWithType
            // also skips that case.
            if (mBaseExtra != null) {
                long time = System.currentTimeMillis();
                extraJsInitParamsMap = getInitJsParamsMap(mBaseExtra);
                AccountSdkLog.d("init js data time " + (System.currentTimeMillis() - time));
            }
            return true;
        }

        @Override
        protected void onPostExecuteWithType(Fragment fragment, Boolean success) {
            // Runs only for this fragment type. initJsParamsMap is called before firstRequest so
            // the parameters are in place for the first load.
            if (fragment instanceof AccountSdkWebViewFragment && mBaseExtra != null) {
                AccountSdkWebViewFragment webViewFragment = (AccountSdkWebViewFragment) fragment;
                webViewFragment.initJsParamsMap(extraJsInitParamsMap);
                webViewFragment.firstRequest(mBaseExtra.url);
            }
        }

        private HashMap<String, String> getInitJsParamsMap(AccountSdkExtra mBaseExtra) {
            // Every value is a string: "language", "env", "platform" set to "2", and "clientInfo"
            // and "clientConfigs" as JSON.
            HashMap<String, String> extraJsInitParamsMap = new HashMap<>();

            extraJsInitParamsMap.put("language", AccountLanauageUtil.getAppContextLanguage());
            extraJsInitParamsMap.put("env", MTAccount.getCurrentApiEnv() + "");
            extraJsInitParamsMap.put("platform", "2");
            AccountSdkMTAppClientInfo appClientInfo = new AccountSdkMTAppClientInfo();
            appClientInfo.setClient_id(MTAccount.getHostClientId());
            appClientInfo.setClient_secret(MTAccount.getHostClientSecret());//获取宿主的appid和appsecret
            appClientInfo.setVersion(AccountSdkAppUtils.getApkVersionName());
            appClientInfo.setSdk_version(MTAccount.getSDKVersion());
            appClientInfo.setOs_type("android");

            // Tokens are added only when addToken is set. The extra's tokens win when its access
            // token is non-empty, otherwise the global account tokens are used.
            if (mBaseExtra.addToken) {
                if (!TextUtils.isEmpty(mBaseExtra.getAccessToken())) {
                    appClientInfo.setAccess_token(mBaseExtra.getAccessToken());
                    appClientInfo.setExpires_at(mBaseExtra.getAccessTokenExpireAt());
                    appClientInfo.setRefresh_token(mBaseExtra.getRefreshToken());
                    appClientInfo.setRefresh_expires_at(mBaseExtra.getRefreshTokenExpireAt());
                } else {
                    appClientInfo.setAccess_token(MTAccount.getAccessToken());
                    appClientInfo.setExpires_at(MTAccount.getAccessTokenExpireAt());
                    appClientInfo.setRefresh_token(MTAccount.getRefreshAccessToken());
                    appClientInfo.setRefresh_expires_at(MTAccount.getRefreshAccessTokenExpireAt());
                }
            }

            // Exactly one device id is sent: the gid when it is non-empty, otherwise the account
            // UUID.
            String GID = AccountSdkAppUtils.getGid();
            if (!TextUtils.isEmpty(GID)) {
                appClientInfo.setGid(GID);
            }
            appClientInfo.setClient_supports(MTAccount.getClientSupports());
            appClientInfo.setClient_channel_id(MTAccount.getChannelId());
            appClientInfo.setClient_language(AccountLanauageUtil.getAppContextLanguage());
            if (TextUtils.isEmpty(GID)) {
                appClientInfo.setAccountUUID(AccountSdkAppUtils.getAccountUUId());
            }
            appClientInfo.setUid(MTAccount.getUserId());
            // The module fields are filled with the host's id and secret only when the page's
            // client id differs from the host's.
            if (!MTAccount.getHostClientId().equals(mBaseExtra.mCurClientId)) {//如果是用的宿主的客户端信息，就不用走这个逻辑
                appClientInfo.setHost_client_id(MTAccount.getHostClientId());
                appClientInfo.setModule_client_id(MTAccount.getHostClientId());
                appClientInfo.setModule_client_secret(MTAccount.getHostClientSecret());
            }
            appClientInfo.setClient_model(AccountSdkAppUtils.getClientModel());
            appClientInfo.setDevice_name(AccountSdkAppUtils.getDeviceName());
            appClientInfo.setClient_os(AccountSdkAppUtils.getClientSDK());
            String jsonStr = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfo();
            if (!TextUtils.isEmpty(jsonStr)) {
                // Bad JSON or a non-array value is swallowed, and the history field is left unset.
                // The switch-account list below works the same way.
                try {
                    appClientInfo.setClient_login_history(new JsonParser().parse(jsonStr).getAsJsonArray());
                } catch (Exception e) {
                }
            }
            jsonStr = MTAccount.getUserMessage();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    appClientInfo.setClient_switch_account_list(new JsonParser().parse(jsonStr).getAsJsonArray());
                } catch (Exception e) {
                }
            }
            int statusBarHeightPx = DeviceUtils.getStatusHeight(BaseApplication.getApplication());
            int topBarHeightPx = BaseApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.accountsdk_top_bar_height);
            // Heights are sent in dp. A status bar that measures 0 px is reported as 20.
            appClientInfo.setStatus_bar_height(statusBarHeightPx == 0 ? 20 : DeviceUtils.px2dip(statusBarHeightPx));
            appClientInfo.setTitle_bar_height(DeviceUtils.px2dip(topBarHeightPx));
            String json = AccountSdkJsonUtil.toJson(appClientInfo);
            extraJsInitParamsMap.put("clientInfo", json);
            extraJsInitParamsMap.put("clientConfigs", AccountSdkJsonUtil.toJson(AccountSdkClientConfigs.getInstance(true)));
            return extraJsInitParamsMap;
        }
    }

    /**
     * 构造 postMessage 调用脚本
     */
    private String getCmdJsPostData(String handler, String jsonStr) {
        // The handler and data are pasted verbatim, and the handler is not quoted. For example,
        // handler h with data {date:'2000-01-02'} gives
        // "javascript:WebviewJsBridge.postMessage({handler: h,data: {date:'2000-01-02'}});".
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("WebviewJsBridge.postMessage({handler: ");
        sb.append(handler);
        sb.append(",data: ");
        sb.append(jsonStr);
        sb.append("});");

        return sb.toString();
    }

    @Override
    public void finishActivity() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("----- finishActivity");
        }
        // 十三位认证成功时只发送通知，不关闭页面
        if (mIsThirteenCertification) {
            // Clearing the flag means the next finishActivity call really closes the page.
            mIsThirteenCertification = false;
            FragmentActivity activity = getActivity();
            EventBus.getDefault().post(new AccountSdkNoticeEvent(activity, "5002", ""));
            return;
        }
        // The cropped photo is deleted only when the page actually closes, not in the notice case.
        super.finishActivity();
        AccountSdkBitmapCropUtil.deletePhoto();
    }
}
