/*
 * Arranges footer link items in rows that wrap when full and are each centered, and wires those
 * links to a subscription callback according to a server window config. onMeasure measures the
 * visible children, decides where rows break and records each row's used width in usedWidth.
 * onLayout repeats the same break decisions and uses that map to center each row, so it depends on
 * measure having run first. The spacing values are in dp and are converted with the density cached
 * at construction. When a child starts a new row during measure and is a view group, its first
 * inner view is hidden.
 */
package com.renvozo.library.mtsubxml.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.mtsub.core.config.RuntimeInfo;
import com.renvozo.library.mtsub.core.log.SSLog;
import com.renvozo.library.mtsub.core.log.StatisticsUtils;
import com.renvozo.library.mtsubxml.MTSubXml;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe;

import java.util.HashMap;
import java.util.Map;

public class FlexBoxLayout extends ViewGroup {
    public static final String TAG = "FlexBoxLayout";
    /**
     * Maps a row index to the pixel width taken by that row's children and the gaps between them;
     * it is cleared and refilled on every measure and read in onLayout to center each row.
     */
    private Map<Integer, Integer> usedWidth = new HashMap<>();
    private int horizontalSpace;
    private int verticalSpace;
    /**
     * Width available for children after horizontal padding; it is set during measure and used as
     * the row limit in both passes.
     */
    private int mViewContentWidth;

    /**
     * Used as the measured width only when the parent gives no width constraint.
     */
    private int mScreenWidth;

    private float mDensity;
    public FlexBoxLayout(Context context) {
        this(context, null);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Acts on the llFooter argument rather than on this view, so that footer must contain every id
     * looked up here. Each link is shown, hidden or given a click handler according to the config,
     * and clicks are forwarded to the callback with mActivity.
     */
    public void initView(Activity mActivity, FlexBoxLayout llFooter, MTSubWindowConfigForServe configForServer, MTSubXml.OnVipSubStateCallback callback){
        // Both values are dp, so 8 becomes 16 px at density 2 when measured.
        llFooter.setHorizontalSpace(8);
        llFooter.setVerticalSpace(8);

        //Friend buy链接
        if(!configForServer.getFriendBuyViewVisible()){
            llFooter.findViewById(R.id.friend_buy_layout).setVisibility(GONE);
        }else {
            if(!configForServer.getFriendBuyColor().isEmpty()){
                TextView tv = llFooter.findViewById(R.id.mtsub_vip__tv_footer_friend_buy);
                // An invalid color string is logged and the text keeps its layout color; an empty
                // string skips parsing.
                try {
                    int color = Color.parseColor(configForServer.getFriendBuyColor());
                    tv.setTextColor(color);
                } catch (IllegalArgumentException e) {
                    SSLog.e(TAG, e, e.getMessage());
                }
            }
            llFooter.findViewById(R.id.mtsub_vip__tv_footer_friend_buy).setOnClickListener((v) -> {
                callback.onFriendBuy(mActivity, configForServer.getPointArgs());
            });
        }

        //Contact us链接
        if(!configForServer.getContactUsViewVisible()){
            llFooter.findViewById(R.id.contact_us_layout).setVisibility(GONE);
        }else {
            llFooter.findViewById(R.id.mtsub_vip__tv_footer_contact_us).setOnClickListener(v -> {
                // The contact, privacy and agreement clicks record a statistics event carrying the
                // config's trace id and custom params before handing off to the callback, while
                // the other links call the callback directly.
                StatisticsUtils.INSTANCE.vipCommonDialogEvent(
                        "vip_halfwindow_contact_us_click",
                        -1,
                        "",
                        "",
                        -1,
                        "",
                        -1,
                        -1,
                        -1,
                        -1,
                        "",
                        "",
                        configForServer.getPointArgs().getTraceId(),
                        configForServer.getPointArgs().getCustomParams()
                );
                callback.onContactUs(mActivity);
            });
        }

        //设置faq（底部）
        if(configForServer.getFaqViewVisible()){
            // The FAQ, terms and redeem code items are only ever made visible here, never hidden,
            // so when their flag is off they keep the visibility set in the layout.
            llFooter.findViewById(R.id.question_layout).setVisibility(VISIBLE);
            llFooter.findViewById(R.id.mtsub_vip__tv_footer_faq).setOnClickListener((v) -> {
                callback.onFAQ(mActivity);
            });
        }

        //Privacy policy链接
        if(!configForServer.getVipPrivacyVisible()){
            llFooter.findViewById(R.id.privacy_policy_layout).setVisibility(GONE);
        }else {
            llFooter.findViewById(R.id.mtsub_vip__tv_footer_privacy_policy).setOnClickListener(v -> {
                StatisticsUtils.INSTANCE.vipCommonDialogEvent(
                        "vip_halfwindow_privacy_clause_click",
                        -1,
                        "",
                        "",
                        -1,
                        "",
                        -1,
                        -1,
                        -1,
                        -1,
                        "",
                        "",
                        configForServer.getPointArgs().getTraceId(),
                        configForServer.getPointArgs().getCustomParams()
                );
                callback.onPrivacyPolicy(mActivity);
            });
        }

        //设置Terms of service
        if(configForServer.getServiceViewVisible()){
            llFooter.findViewById(R.id.service_layout).setVisibility(VISIBLE);
            llFooter.findViewById(R.id.mtsub_vip__tv_footer_service).setOnClickListener((v) -> {
                callback.onTermsOfService(mActivity);
            });
        }

        //设置"Redeem code"
        if(configForServer.getRedeemCodeViewVisible() && RuntimeInfo.INSTANCE.isCodeRedemptionEnabled()){
            // The redeem code item needs both the server flag and code redemption enabled at
            // runtime.
            llFooter.findViewById(R.id.redeem_code_layout).setVisibility(VISIBLE);
        }

        // On the Google subscription channel the resume purchase item replaces the VIP agreement
        // link and its divider, whatever the config says.
        if(RuntimeInfo.INSTANCE.isGoogleSubChannel()){
            //设置"Resume purchase"
            llFooter.findViewById(R.id.resume_buy_layout).setVisibility(VISIBLE);
            llFooter.findViewById(R.id.mtsub_vip__v_footer_link_divider_1).setVisibility(GONE);
            llFooter.findViewById(R.id.mtsub_vip__tv_footer_vip_agreement).setVisibility(GONE);
        }else {
            if(!configForServer.getVipAgreementVisible()){
                llFooter.findViewById(R.id.mtsub_vip__v_footer_link_divider_1).setVisibility(GONE);
                llFooter.findViewById(R.id.mtsub_vip__tv_footer_vip_agreement).setVisibility(GONE);
            }else {
                llFooter.findViewById(R.id.mtsub_vip__tv_footer_vip_agreement).setOnClickListener(v -> {
                    StatisticsUtils.INSTANCE.vipCommonDialogEvent(
                            "vip_halfwindow_resume_click",
                            -1,
                            "",
                            "",
                            -1,
                            "",
                            -1,
                            -1,
                            -1,
                            -1,
                            "",
                            "",
                            configForServer.getPointArgs().getTraceId(),
                            configForServer.getPointArgs().getCustomParams()
                    );
                    callback.onVipAgreement(mActivity, 0);
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size that setMeasuredDimension replaces at the end;
        // clearing usedWidth keeps rows from an earlier pass from being read in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        usedWidth.clear();
        //父容器测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //父容器测量宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //父容器测量模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //父容器测量高度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //除去内边距后的内容宽度
        mViewContentWidth = widthSize -  getPaddingLeft() - getPaddingRight();
        SSLog.d(TAG, "widthSize::" + widthSize);
        SSLog.d(TAG, "mViewContentWidth::" + mViewContentWidth);
        //当前行子控件的最大高度
        int lineHeight = 0;
        // 布局中子控件的总数
        int childCount = getChildCount();
        // 记录当前行的宽度
        int lineWidth = getPaddingLeft();
        // Index of the row currently being filled, used as the key into usedWidth.
        int usedWidthIndex = 0;
        // 记录容器总高度
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Gone children take no space and do not advance the row.
            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // 测量子控件
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // Child padding is added on top of the measured size for both height and width
            // accounting.
            if ((childView.getMeasuredHeight() + childView.getPaddingTop() + childView.getPaddingBottom()) > lineHeight) {
                lineHeight = childView.getMeasuredHeight() + childView.getPaddingTop() + childView.getPaddingBottom();
            }
            // The running width starts at the left padding and includes a trailing gap after every
            // child.
            lineWidth = lineWidth + (childView.getMeasuredWidth() + dip2px(horizontalSpace) + childView.getPaddingLeft() + childView.getPaddingRight());
            // 容器高度至少为当前行高
            if (height < lineHeight) {
                height = lineHeight;
            }

            SSLog.d("FlexBoxLayout onMeasure", "i::" + i + ", left::: " + lineWidth + ",usedWidthIndex:" + usedWidthIndex + ",usedWidth.get(usedWidthIndex)::" + usedWidth.get(usedWidthIndex));
            // A row breaks once the running width reaches 20 px short of the content width, but
            // only if the row already has an entry, so the first child seen never breaks. With 300
            // px of content, 16 px gaps and 100 px children, the width is 116 after child 0, 232
            // after child 1 and 348 after child 2; since 348 ≥ 280, child 2 starts row 1.
            if (lineWidth >= (mViewContentWidth - 20) && usedWidth.containsKey(usedWidthIndex)) {
                // The child that opens a new row has its first inner view set to GONE.
                if (childView instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) childView;
                    vg.getChildAt(0).setVisibility(GONE);
                }
                usedWidthIndex++;
                // The new row starts with only this child's width, without a trailing gap.
                lineWidth = childView.getMeasuredWidth() + childView.getPaddingLeft() + childView.getPaddingRight();
                usedWidth.put(usedWidthIndex, lineWidth);
                // The current line height, which already includes this child, plus the vertical
                // gap is added to the total; before any break, height only tracks the tallest
                // child seen.
                if (lineHeight == 0) {
                    lineHeight = childView.getMeasuredHeight() + childView.getPaddingTop() + childView.getPaddingBottom();
                }
                // 记录容器最大高度
                height = height + lineHeight + dip2px(verticalSpace);
                lineHeight = 0;
            } else {
                // The trailing gap is removed so the stored width covers the children and the gaps
                // between them: 116 − 16 = 100 after child 0 and 232 − 16 = 216 after child 1.
                usedWidth.put(usedWidthIndex, lineWidth - dip2px(horizontalSpace));
            }
        }

        //计算得到当前容器的宽高
        int finalWidth = widthMode == MeasureSpec.UNSPECIFIED ? mScreenWidth : widthSize;
        // Height is the content total plus vertical padding unless the parent fixes it exactly.
        // Width takes the full offered size for any constraint except UNSPECIFIED, where the
        // screen width is used instead.
        int finalHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Adds 0.5 before truncating, so 7 dp at density 1.5 is 10.5, plus 0.5 is 11.0, giving 11 px.
     */
    private int dip2px(float dpValue) {
        return (int) (dpValue * mDensity + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any failure, such as a row index with no usedWidth entry from measure, is logged, and
        // the children not yet placed keep their previous positions.
        try {
            //当前控件的左偏移量
            int left = getPaddingLeft();
            int lineWidth = getPaddingLeft();
            // Plays the role of the containsKey check in onMeasure, so the first visible child
            // never breaks a row.
            boolean rowStarted = false;
            //当前控件的顶部偏移量
            int top = getPaddingTop();
            //获得子view数量
            int count = getChildCount();
            int usedWidthIndex =0;
            // Set to 1 when child 0 is gone, so the comparison with a previous child starts one
            // index later.
            int startIndex = 0;
            // Remembers the index just before the first gone child, so the next visible child
            // measures its offset from that child instead of from the gone one.
            int firstChildIndex = -1;
            int lineHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    if (i == 0) {
                        // 第一个 view 隐藏时，从下一个开始与前一个比较
                        startIndex = 1;
                    }
                    if (firstChildIndex == -1 && i != 0) {
                        firstChildIndex = i - 1;
                    }
                    continue;
                }
                // Uses the same running width as onMeasure, so rows break at the same children as
                // long as visibility has not changed between the two passes.
                lineWidth = lineWidth + (child.getMeasuredWidth() + dip2px(horizontalSpace) + child.getPaddingLeft() + child.getPaddingRight());
                if (i > startIndex) {
                    child = getChildAt(i);
                    View pre = getChildAt(i - 1);
                    if (firstChildIndex != -1 && pre.getVisibility() == GONE) {
                        pre = getChildAt(firstChildIndex);
                        // 重置下标
                        firstChildIndex = -1;
                    }
                    // lineHeight tracks the tallest preceding child in the row; a gone predecessor
                    // resets it to the current child's height.
                    if (pre.getVisibility() != GONE && pre.getMeasuredHeight() > lineHeight) {
                        // 得到每一行的行高是该行最大的子view的高度
                        lineHeight = pre.getMeasuredHeight();
                    } else if (pre.getVisibility() == GONE) {
                        lineHeight = child.getMeasuredHeight();
                    }
                    //子view的个数不会超过count,没有空指针异常的风险
                    left += pre.getMeasuredWidth() + dip2px(horizontalSpace);
                    // left has already moved past the previous child and one gap. A break resets
                    // it to the left padding and moves top down by the row height plus the
                    // vertical gap.
                    if (rowStarted && lineWidth >= (mViewContentWidth - 20)) {
                        // 另起一行，然后重置 left 和行高，并且累加高度
                        ++usedWidthIndex;
                        lineWidth = child.getMeasuredWidth() + child.getPaddingLeft() + child.getPaddingRight();
                        top = top + lineHeight + dip2px(verticalSpace);
                        left = getPaddingLeft();
                        lineHeight = 0;
                    }
                    SSLog.d("FlexBoxLayout onLayout", "i::" + i + ", left::: " + left + ",usedWidthIndex:" + usedWidthIndex +  ",usedWidth.get(usedWidthIndex)::" + usedWidth.get(usedWidthIndex) + ",child.getMeasuredWidth():" + child.getMeasuredWidth());
                }

                rowStarted = true;
                // Each child is shifted by half of its row's unused width: with 300 px of content
                // and a row using 216 px, the shift is 42, so the two children land at 42 and 158
                // px from the left padding.
                int viewContentWidth = (mViewContentWidth - usedWidth.get(usedWidthIndex))/2;

                int childLeft = left + viewContentWidth;
                int childTop = top;
                int childRight = left + child.getMeasuredWidth() + viewContentWidth;
                // Child padding is not added here, so each child is given exactly its measured
                // size.
                int childBottom = top + child.getMeasuredHeight();

                child.layout(childLeft, childTop, childRight, childBottom);
            }
        } catch (Throwable e) {
            SSLog.e(TAG, e, e.getMessage());
        }

    }

    /**
     * The value is in dp and takes effect the next time the view is measured and laid out.
     */
    public void setHorizontalSpace(int horizontalSpace){
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace){
        this.verticalSpace = verticalSpace;
    }
}
