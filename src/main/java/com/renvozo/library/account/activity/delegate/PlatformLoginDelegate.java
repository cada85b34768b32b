/*
 * Builds the row of alternative login platform icons for an account screen and turns taps on them
 * into login flows. initData reads a comma-separated list of platform codes picked by page and
 * language. It sets aside the platforms a parent screen shows elsewhere, with the last used
 * platform first, and hands the rest to a horizontal RecyclerView whose adapter spaces icons by
 * container width. Each icon view carries its platform as a tag, so onClick can log the tap, maybe
 * ask for agreement, and let login dispatch to a router page, the registered platform callback or
 * the identity verifier, which replies through handleResult. The two lists are never cleared, so
 * each initData call adds to what earlier calls put there.
 */
package com.renvozo.library.account.activity.delegate;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.api.CnCyBerIdentityVerifier;
import com.renvozo.library.account.api.CnCyberIdentityCallback;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;
import com.renvozo.library.account.util.login.LoginSession;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class PlatformLoginDelegate implements View.OnClickListener, CnCyberIdentityCallback {


    /**
     * Platforms shown in the icon row, read by position in onBindViewHolder; the adapter shows
     * only its first iconCount entries.
     */
    private final List<AccountSdkPlatform> mPlatforms = new ArrayList<>();
    //不在列表中显示的平台
    private final List<AccountSdkPlatform> mSkipPlatforms = new ArrayList<>();
    /**
     * Held as BaseAccountSdkActivity because of the cast in the constructor; any other
     * FragmentActivity makes the constructor throw ClassCastException.
     */
    private final BaseAccountSdkActivity mActivity;
    private final AccountSdkBaseFragment mCurrentFragment;
    private final LinearLayout mOtherPlatformViewGroup;
    private final AccountSdkRuleViewModel mRuleViewModel;
    private final LoginSession loginSession;
    /**
     * Null until initData reads the login history; login compares against it to send an extra
     * statistic.
     */
    private AccountSdkPlatform mLastPlatform;

    public PlatformLoginDelegate(FragmentActivity activity, AccountSdkBaseFragment currentFragment, LinearLayout otherPlatformViewGroup, AccountSdkRuleViewModel ruleViewModel, LoginSession session) {
        this.mActivity = (BaseAccountSdkActivity) activity;
        this.mCurrentFragment = currentFragment;
        this.mOtherPlatformViewGroup = otherPlatformViewGroup;
        this.mRuleViewModel = ruleViewModel;
        // A null session is replaced by one built from a default LoginBuilder, so later code never
        // has to check loginSession for null.
        this.loginSession = session != null ? session : new LoginSession(new LoginBuilder());
    }

    /**
     * @param skipPlatformCount 除上次登录外，需要配置的其他方式个数
     * @param filterPlatform    需要去掉的配置，一般用于去掉父页面已经显示的方式
     */
    public void initData(int skipPlatformCount, List<AccountSdkPlatform> filterPlatform) {
        // Read before the loop below, because the sorting needs to know which platform was used
        // last.
        mLastPlatform = AccountSdkPersistentDataUtils.getHistoryLoginPlatform(MTAccount.getH5AccountConfigs());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("lastPlatform :" + mLastPlatform);
        }
        AccountSdkConfigBean.IconInfo iconInfo = AccountSdkLoginThirdUIUtil.getThirdIconInfo();
        if (!AccountSdkLoginThirdUIUtil.onlineParsed) {
            AccountSdkLoginThirdUIUtil.updateIconInfo();
        }
        String iconsArray = getCodesType(iconInfo);
        AccountSdkLog.d("PlatformLoginDelegate#initData codes :" + iconsArray + " , defaultParsed :" + AccountSdkLoginThirdUIUtil.defaultParsed + " , onlineParsed :" + AccountSdkLoginThirdUIUtil.onlineParsed);
        if (!TextUtils.isEmpty(iconsArray)) {
            // Each item is trimmed and parsed with Integer.parseInt, so a non-numeric entry throws
            // NumberFormatException. Codes that match no platform give null and are dropped, as
            // are platforms listed in filterPlatform.
            String[] items = iconsArray.split(",");
            for (String item : items) {
                AccountSdkPlatform platform = getPlatform(Integer.parseInt(item.trim()));

                if (platform != null && filterPlatform(platform, filterPlatform)) {
                    // With skipPlatformCount 2, codes A,B,C,D and C as the last platform: A and B
                    // fill mSkipPlatforms, C is put in front as [C,A,B], B overflows to the head
                    // of mPlatforms, and D then goes to mPlatforms, giving skip [C,A] and list
                    // [B,D]. With a count of 0, the last platform takes the else branch and every
                    // platform lands in mPlatforms in config order.
                    if (platform == mLastPlatform && skipPlatformCount > 0) {
                        //上次登录的平台放到头部，超出的尾部移入列表
                        mSkipPlatforms.add(0, platform);
                        if (mSkipPlatforms.size() > skipPlatformCount) {
                            mPlatforms.add(0, mSkipPlatforms.remove(mSkipPlatforms.size() - 1));
                        }
                    } else {
                        // mSkipPlatforms is filled first; once it holds skipPlatformCount entries,
                        // every later platform goes to the visible list.
                        if (skipPlatformCount == mSkipPlatforms.size()) {
                            mPlatforms.add(platform);
                        } else {
                            mSkipPlatforms.add(platform);
                        }
                    }
                }
            }
        }
        SceneType sceneType = mRuleViewModel.getSceneType();
        Resources resources = mActivity.getResources();
        // The ad half screen shows at most 3 icons, or 4 when HUAWEI is in the list and
        // HuaWeiAccount.isSupport() is true. It uses the black icon set and a fixed content width
        // in place of the screen width.
        if (sceneType == SceneType.AD_HALF_SCREEN) {
            int maxDisplayCount = 3;
            for (AccountSdkPlatform platform : mPlatforms) {
                if (HuaWeiAccount.isSupport() && platform.getCode() == AccountSdkPlatform.HUAWEI.getCode()) {
                    //支持华为时可以显示四个
                    maxDisplayCount = 4;
                }
            }

            initAllPlatformView(Math.min(maxDisplayCount, mPlatforms.size()),
                    resources.getDimensionPixelOffset(R.dimen.account_sdk_40_dp),
                    resources.getDimensionPixelOffset(R.dimen.account_ad_login_content_width), true);
        } else {
            // Other scenes show every listed platform, with the full display width as the first
            // width guess until the layout listener reports the real one.
            initAllPlatformView(mPlatforms.size(), resources.getDimensionPixelOffset(R.dimen.account_margin_start),
                    resources.getDisplayMetrics().widthPixels, false);
        }
    }

    /**
     * Picks the code list: pages 4 and 9 use page_sms, 3 uses page_login, 5 uses page_phone and 7
     * uses page_email. Any other page falls back to page_ex_login_history, and isZHMode chooses
     * between the zh and en entries.
     */
    private String getCodesType(AccountSdkConfigBean.IconInfo iconInfo) {
        int page = mRuleViewModel.getPage();
        //短信
        if (4 == page || 9 == page) {
            if (isZHMode()) {
                return iconInfo.page_sms.zh;
            }
            return iconInfo.page_sms.en;
        }
        //登录
        if (3 == page) {
            if (isZHMode()) {
                return iconInfo.page_login.zh;
            }
            return iconInfo.page_login.en;
        }
        //手机号
        if (5 == page) {
            if (isZHMode()) {
                return iconInfo.page_phone.zh;
            }
            return iconInfo.page_phone.en;
        }
        //邮箱
        if (7 == page) {
            if (isZHMode()) {
                return iconInfo.page_email.zh;
            }
            return iconInfo.page_email.en;
        }
        //其他
        if (isZHMode()) {
            return iconInfo.page_ex_login_history.zh;
        }
        return iconInfo.page_ex_login_history.en;
    }

    private FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * The platform is stored as the view tag because onClick recovers the platform from it; a view
     * with any other tag is ignored there.
     */
    public void setPlatformClickListener(AccountSdkPlatform platform, View view) {
        view.setTag(platform);
        view.setOnClickListener(this);
    }

    /**
     * Linear scan over every enum value; returns null when no platform has the code, which
     * initData treats as skip.
     */
    private AccountSdkPlatform getPlatform(int code) {
        AccountSdkPlatform[] values = AccountSdkPlatform.values();
        for (AccountSdkPlatform platform : values) {
            if (platform.getCode() == code) {
                return platform;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Returns at once while AccountSdkBaseFragment.isProcessing(500) reports true, so rapid
        // repeated taps do not start several logins.
        if (AccountSdkBaseFragment.isProcessing(500)) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof AccountSdkPlatform) {
            AccountSdkPlatform platform = (AccountSdkPlatform) tag;
            //统计点击行为
            MobileOperator operator = mRuleViewModel.getCurrentOperator();
            String promptText = null;
            // With no current operator, promptText stays null and the analytics call gets null for
            // it.
            if (operator != null) {
                promptText = MobileOperator.getStaticsOperatorName(operator);
            }
            AccountAnalytics.userClick(mRuleViewModel.getSceneType(), mRuleViewModel.getScreenName(),
                    platform.getValue(), mRuleViewModel.isAgreed(), promptText);

            // SMS, phone password and email log in directly. Every other platform first closes the
            // keyboard and goes through showAgreeTip, and login runs only when that callback
            // fires.
            if (platform == AccountSdkPlatform.SMS || platform == AccountSdkPlatform.PHONE_PASSWORD || AccountSdkPlatform.EMAIL == platform) {
                login(platform);
            } else {
                //关闭键盘
                AccountSdkKeyboardManager.closeKeyboard(mActivity);
                mRuleViewModel.showAgreeTip(mActivity, () -> {
                    login(platform);
                    return Unit.INSTANCE;
                });
            }

        }
    }


    private void login(AccountSdkPlatform platform) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("Click Platform " + platform);
        }
        // The extra statistic is sent only when the tapped platform equals the one from the login
        // history, on top of any per-platform statistic below.
        if (mLastPlatform != null && (platform == mLastPlatform)) {
            AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L9", platform.name());
        }
        // The verify flag from the session is copied before the switch, so every branch sees the
        // same value.
        AccountSdkLoginThirdUtil.INSTANCE.setVerify(loginSession.isVerify());
        // A platform with no case here, for example one added to the enum later, does nothing
        // after the statistics above.
        switch (platform) {
            case QQ:
                qqLogin();
                break;
            case SMS:
                phoneLogin();
                break;
            case PHONE_PASSWORD:
                passwordLogin();
                break;
            case SINA:
                onPlatformLogin(AccountSdkPlatform.SINA);
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L3");
                break;
            case GOOGLE:
                onPlatformLogin(AccountSdkPlatform.GOOGLE);
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L5");
                break;
            case WECHAT:
                weChatLogin();
                break;
            case FACEBOOK:
                onPlatformLogin(AccountSdkPlatform.FACEBOOK);
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L4");
                break;
            case YY_LIVE:
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L13");
                yyLogin();
                break;
            case HUAWEI:
                AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L15");
                huaweiLogin();
                break;
            case EMAIL:
                emailLogin();
                break;
            case CN_CYBER_IDENTITY:
                // This object is passed as the callback, so the verifier's result comes back
                // through handleResult below.
                CnCyBerIdentityVerifier.INSTANCE.start(mActivity, mRuleViewModel.getSceneType(), 0, 0, this);
                break;
            case TAOBAO:
                taoBaoLogin();
                break;
        }
    }


    /**
     * Only runs when AccountSdkNetUtils.canNetworking is true; otherwise a network error toast is
     * shown. When no OnPlatformLoginListener is registered nothing happens, and the listener
     * always gets null as its second argument and 0 as its last.
     */
    private void onPlatformLogin(final AccountSdkPlatform platform) {
        FragmentActivity activity = getActivity();
        if (AccountSdkNetUtils.canNetworking(activity)) {
            final OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();

            if (listener != null) {
                listener.onPlatformLogin(activity, null, platform, 0);
            }

        } else {
            mActivity.toastOnUIThread(R.string.accountsdk_error_network);
        }
    }

    private void yyLogin() {
        onPlatformLogin(AccountSdkPlatform.YY_LIVE);
    }

    private void huaweiLogin() {
        onPlatformLogin(AccountSdkPlatform.HUAWEI);
    }

    private void qqLogin() {
        onPlatformLogin(AccountSdkPlatform.QQ);
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L2");
    }

    private void weChatLogin() {
        onPlatformLogin(AccountSdkPlatform.WECHAT);
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L1");
    }

    private void phoneLogin() {
        FragmentActivity activity = getActivity();
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L6");

        // 是极速登录进入登录页面的，需要将手机号传给短信登录页面
        if (mRuleViewModel.getPage() == 3) {
            // The phone from the quick login helper is stored in the shared session before
            // routing, so the SMS page can read it from loginSession.
            loginSession.setCurrentPhone(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity));
        }
        AccountSdkLoginRouter.INSTANCE.phoneLoginWithHistory(mActivity, loginSession, mCurrentFragment, null);
    }

    private void passwordLogin() {
        AccountStatisApi.requestStatics(mActivity, mRuleViewModel.getSceneType(), "2", "2", "C2A2L12", "page=login");
        AccountSdkLoginRouter.INSTANCE.phonePasswordLogin(mActivity, loginSession);
    }

    private void emailLogin() {
        AccountSdkLoginRouter.INSTANCE.emailLogin(mActivity, loginSession);
    }

    private void taoBaoLogin() {
        onPlatformLogin(AccountSdkPlatform.TAOBAO);
    }

    /**
     * Any earlier children are removed first, so calling this again replaces the row instead of
     * stacking a second RecyclerView. iconCount may be lower than mPlatforms.size() when the ad
     * scene caps it.
     */
    private void initAllPlatformView(int iconCount, int padding, int width, boolean supplierColor) {
        if (mOtherPlatformViewGroup.getChildCount() > 0) {
            mOtherPlatformViewGroup.removeAllViews();
        }

        RecyclerView imageView = new RecyclerView(mOtherPlatformViewGroup.getContext());
        mOtherPlatformViewGroup.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView.setAdapter(new ItemPlatformViewAdapter(imageView, iconCount, padding, width, supplierColor));
        imageView.setLayoutManager(new LinearLayoutManager(mOtherPlatformViewGroup.getContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Looks only at the visible list; platforms held in mSkipPlatforms are not counted.
     */
    public boolean isEmpty() {
        return mPlatforms.isEmpty();
    }

    @Override
    public void handleResult(int requestCode, int cnMode, String cnBizSeq, String resultCode, String resultMsg, String accessToken) {
        // Only a result code equal to "C0000000" starts a platform login with the returned token,
        // biz sequence and mode; every other result code is ignored here.
        if ("C0000000".equals(resultCode)) {
            PlatformToken platformToken = new PlatformToken();
            platformToken.setAccessToken(accessToken);
            platformToken.setCnBizSeq(cnBizSeq);
            platformToken.setCnMode(cnMode);
            MTAccount.platformLogin(mActivity, platformToken, AccountSdkPlatform.CN_CYBER_IDENTITY);
        }
    }

    /**
     * 过滤filterPlatforms
     */
    private boolean filterPlatform(AccountSdkPlatform platform, List<AccountSdkPlatform> filterPlatforms) {

        // A null filter keeps every platform. Matching is by code, so a platform is dropped when
        // any entry shares its code.
        if (filterPlatforms == null) {
            return true;
        }
        for (AccountSdkPlatform filterPlatform : filterPlatforms) {
            //如果之前页面配置了，则需要剔除
            if (filterPlatform.getCode() == platform.getCode()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Page 3 always uses the zh list and page 7 always uses en; every other page uses zh unless
     * MTAccount.isAbroad() is true.
     */
    private boolean isZHMode() {
        int page = mRuleViewModel.getPage();
        if (3 == page) {
            return true;
        }
        if (7 == page) {
            return false;
        }
        return !MTAccount.isAbroad();
    }

    /**
     * Returns the live list, so changes made by a caller show up in this delegate.
     */
    public List<AccountSdkPlatform> getSkipPlatforms() {
        return mSkipPlatforms;
    }

    public AccountSdkPlatform getLastPlatform() {
        return mLastPlatform;
    }

    /**
     * Spaces the icons so that a row that fits is centred, and a row that does not fit scrolls
     * with overscroll. Margins are worked out once per width and cached in leftRightMargin and
     * firstLastMargin.
     */
    private class ItemPlatformViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int itemCount;
        //剩余宽度平均到每个item左右
        private int leftRightMargin;
        private int firstLastMargin;
        private final boolean blackIcon;
        // 当前容器宽度
        private int mRecyclerViewWidth;
        private final RecyclerView recyclerView;


        private final int defaultMargin;
        private final int minItemWidth;
        /**
         * Overscroll is installed at most once per adapter, the first time content turns out wider
         * than the container.
         */
        private boolean overScrollEnable = true;

        public ItemPlatformViewAdapter(RecyclerView recyclerView, int iconCount, int padding, int width, boolean supplierColor) {
            this.itemCount = iconCount;
            this.blackIcon = supplierColor;
            this.recyclerView = recyclerView;
            Resources resources = mOtherPlatformViewGroup.getContext().getResources();

            minItemWidth = resources.getDimensionPixelOffset(R.dimen.account_sdk_32_dp);
            defaultMargin = resources.getDimensionPixelOffset(R.dimen.account_sdk_24_dp);
            this.firstLastMargin = padding;
            this.mRecyclerViewWidth = width;
            // The listener sits on the parent group. When its width changes, leftRightMargin is
            // reset to 0, which is the signal onBindViewHolder uses to work the margins out again,
            // and the rebind is posted 100 ms later.
            mOtherPlatformViewGroup.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int newRecyclerViewWidth = right - left;
                if (mRecyclerViewWidth != newRecyclerViewWidth) {
                    mRecyclerViewWidth = newRecyclerViewWidth;
                    leftRightMargin = 0;
                    firstLastMargin = padding;
                    mOtherPlatformViewGroup.postDelayed(this::notifyDataSetChanged, 100);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_platform_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            AccountSdkPlatform platform = mPlatforms.get(position);

            if (blackIcon) {
                AccountSdkPlatform.setImageResourceBlack(platform, (ImageView) holder.itemView);
            } else {
                AccountSdkPlatform.setImageResource(platform, (ImageView) holder.itemView);
            }
            setPlatformClickListener(platform, holder.itemView);
            // Same value as the field of the same name, the iconCount given to the constructor.
            int itemCount = getItemCount();
            // column
            if (mRecyclerViewWidth > 0 && leftRightMargin == 0) {
                if (itemCount == 2) {
                    //按照1:2:1 等比例分配
                    if (blackIcon) {
                        // The black two-icon layout splits the space 1:2:1. With a width of 360 px
                        // and 32 px icons each margin is (360 - 64) / 4 = 74, giving
                        // 74+32+74+74+32+74 = 360.
                        leftRightMargin = firstLastMargin = (mRecyclerViewWidth - minItemWidth * 2) / 4;
                    } else {
                        leftRightMargin = defaultMargin / 2;
                        // With 360 px width, 32 px icons and a 24 px default gap, the inner
                        // margins are 12 each and the outer margins are (360 - 64 - 24) / 2 = 136,
                        // so the pair is centred.
                        firstLastMargin = (mRecyclerViewWidth - minItemWidth * 2 - defaultMargin) / 2;
                    }
                } else if (itemCount == 1) {
                    firstLastMargin = (mRecyclerViewWidth - minItemWidth) / 2;
                } else {
                    //刚好放得下
                    int actualUseWidth = minItemWidth * itemCount + defaultMargin * (itemCount - 1);
                    if (mRecyclerViewWidth >= actualUseWidth + 2 * firstLastMargin) {
                        leftRightMargin = defaultMargin / 2;
                        firstLastMargin = (mRecyclerViewWidth - actualUseWidth) / 2;
                    } else {
                        if (overScrollEnable) {
                            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
                            overScrollEnable = false;
                        }
                        //内容太多，放不下，显示左右滚动
                        //假设第一个显示在右边，距离最左为firstLastMargin + defaultMargin + minItemLayoutParamsWidth
                        double scrollItemCount = (mRecyclerViewWidth - firstLastMargin + defaultMargin - (defaultMargin + minItemWidth) / 2) / (defaultMargin + minItemWidth);
                        // Continuing the example: (300 - 5.5 * 32 - 16) / 5 / 2 = 10.8, cast to 10
                        // px per side. A partly visible icon at the edge then hints that the row
                        // scrolls.
                        leftRightMargin = (int) ((mRecyclerViewWidth - (scrollItemCount + 0.5) * minItemWidth - firstLastMargin) / scrollItemCount / 2);

                    }
                }
            }
            // The first item takes firstLastMargin on its left and the last takes it on its right.
            // A single item gets it on both sides, and inner items get leftRightMargin on both
            // sides.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            if (position != 0 && position != (itemCount - 1)) {
                layoutParams.leftMargin = leftRightMargin;
                layoutParams.rightMargin = leftRightMargin;
            } else {
                //第一个和最后一个，需要外边距
                layoutParams.leftMargin = position == 0 ? firstLastMargin : leftRightMargin;
                layoutParams.rightMargin = position == (itemCount - 1) ? firstLastMargin : leftRightMargin;
            }
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

}
