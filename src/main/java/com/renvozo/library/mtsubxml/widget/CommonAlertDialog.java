/*
 * A dialog that inflates a themed layout holding a main message and three more text lines, each
 * filled from string resources. Each line is hidden when its text resolves empty, and different
 * strings are picked when RuntimeInfo reports the Google subscription channel. Builder gathers
 * settings, and create(serve) makes an anonymous subclass whose show() first copies the host
 * activity's system UI flags and sets a mask background. setDialogLayout then inflates with
 * serve's theme and wires the listeners. show and dismiss log any exception under TAG and swallow
 * it.
 */
package com.renvozo.library.mtsubxml.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.renvozo.library.mtsub.core.config.RuntimeInfo;
import com.renvozo.library.mtsub.core.log.SSLog;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe;
import com.renvozo.library.mtsubxml.util.ResourcesUtils;

/**
 * 确认/提示弹窗
 */
public class CommonAlertDialog extends SecureDialog {

    /**
     * Log tag used when show or dismiss swallows an exception.
     */
    private static final String TAG = "CommonAlertDialog";
    /**
     * Set only through the private setter, which Builder calls during setDialogLayout; null means
     * no callback.
     */
    private OnBackListener mBackListener;

    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonAlertDialog(Context context) {
        super(context);
    }

    private void setOnBackListener(OnBackListener listener) {
        this.mBackListener = listener;
    }

    /**
     * super runs first, so the default cancel handling happens before the listener is told. The
     * listener is still called when the dialog is not cancelable.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mBackListener != null) {
            mBackListener.onBack();
        }
    }

    /**
     * True only for a bitmap that is non-null and not yet recycled.
     */
    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public interface OnBackListener {
        void onBack();
    }

    @Override
    public void dismiss() {
        // Any exception thrown while dismissing is logged and not rethrown, so callers such as the
        // close icon never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast to round to nearest; e.g. 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void show() {
        // Same guard as dismiss: a failing show is logged and the dialog simply stays hidden.
        try {
            super.show();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private boolean messageClickable;
        private SpannableString messageSpannable;
        /**
         * Message size in dip; 0 or less keeps the size from the layout.
         */
        private int messageSize = 0;
        private OnClickListener negativeButtonClickListener;
        private OnClickListener positiveButtonClickListener;
        private OnBackListener backListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private int contentViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int contentViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        private boolean cancelable = true;
        private boolean cancelOnTouch = false;
        /**
         * 0 keeps the layout's color, so a fully transparent color cannot be chosen here.
         */
        private int messageColor = 0;
        private boolean messageBold = false;
        private Integer meituFamilyBitmap = null;
        private boolean autoCloseAfterClickPositiveBtn = true;
        /**
         * Read in show(); when true, LAYOUT_STABLE is added to the dialog's decor flags.
         */
        private boolean mIsStable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnBackListener(OnBackListener listener) {
            this.backListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Null or empty text hides the button with GONE rather than leaving a blank button.
         */
        private void updateButtonText(String buttonText, TextView btn) {
            if (btn == null) {
                return;
            }
            if (TextUtils.isEmpty(buttonText)) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setText(buttonText);
            }
        }

        /**
         * Size, weight and color are applied before the content is chosen, so they hold in both
         * branches.
         */
        private void updateMessage(TextView mtv) {
            if (mtv == null) {
                return;
            }
            if (messageSize > 0) {
                mtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
            }

            if (messageBold) {
                mtv.setTypeface(null, Typeface.BOLD);
            }

            if (messageColor != 0) {
                mtv.setTextColor(messageColor);
            }

            // Clickable mode shows the caller's spannable. LinkMovementMethod lets its
            // ClickableSpans react to taps, and a transparent highlight hides the press tint. If
            // no spannable was set, the view shows empty text.
            if (messageClickable) {
                mtv.setVisibility(View.VISIBLE);
                mtv.setText(messageSpannable);
                mtv.setMovementMethod(LinkMovementMethod.getInstance());
                mtv.setHighlightColor(Color.TRANSPARENT);
            } else {
                // The Google channel swaps in a different resource string, and an empty result
                // hides the view.
                String content = ResourcesUtils.INSTANCE.getString(R.string.mtsub_vip__dialog_sub_manager_content2);
                if (RuntimeInfo.INSTANCE.isGoogleSubChannel()) {
                    content = ResourcesUtils.INSTANCE.getString(R.string.mtsub_vip__dialog_sub_manager_content5);
                }
                if (TextUtils.isEmpty(content)) {
                    mtv.setVisibility(View.GONE);
                } else {
                    mtv.setText(content);
                }
            }
        }

        /**
         * Same pattern as the non-clickable message, using its own pair of channel-specific
         * strings.
         */
        private void updateMessage1(TextView mtv) {
            if (mtv == null) {
                return;
            }
            String content1 = ResourcesUtils.INSTANCE.getString(R.string.mtsub_vip__dialog_sub_manager_content3);
            if (RuntimeInfo.INSTANCE.isGoogleSubChannel()) {
                content1 = ResourcesUtils.INSTANCE.getString(R.string.mtsub_vip__dialog_sub_manager_content6);
            }
            if (TextUtils.isEmpty(content1)) {
                mtv.setVisibility(View.GONE);
            } else {
                mtv.setText(content1);
            }
        }

        /**
         * On the Google channel the text is forced empty, so this view is always GONE there.
         */
        private void updateMessage2(TextView mtv) {
            if (mtv == null) {
                return;
            }
            String content2 = ResourcesUtils.INSTANCE.getString(R.string.mtsub_vip__dialog_sub_manager_content4);
            //google渠道无内容
            if (RuntimeInfo.INSTANCE.isGoogleSubChannel()) {
                content2 = "";
            }
            if (TextUtils.isEmpty(content2)) {
                mtv.setVisibility(View.GONE);
            } else {
                mtv.setText(content2);
            }
        }

        /**
         * A non-empty subPageText replaces the resource string, e.g. "" keeps the resource and "X"
         * shows "X". subPageText must be non-null because isEmpty() is called on it directly. The
         * Google channel hides the view either way.
         */
        private void updateMessage3(TextView mtv, String subPageText) {
            if (mtv == null) {
                return;
            }
            String content3 = ResourcesUtils.INSTANCE.getString(R.string.mtsub_vip__dialog_sub_manager_content_app);
            content3 = subPageText.isEmpty() ? content3 : subPageText;
            //google渠道无内容
            if (RuntimeInfo.INSTANCE.isGoogleSubChannel()) {
                content3 = "";
            }
            if (TextUtils.isEmpty(content3)) {
                mtv.setVisibility(View.GONE);
            } else {
                mtv.setText(content3);
            }
        }


        /**
         * The inflater is cloned with a ContextThemeWrapper around serve's theme, so the layout's
         * theme attributes resolve against that theme rather than the caller's.
         */
        private void setDialogLayout(CommonAlertDialog dialog, final MTSubWindowConfigForServe serve) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutInflater templateInflater =
                    inflater.cloneInContext(new ContextThemeWrapper(context, serve.getThemePathInt()));
            View layout = templateInflater.inflate(R.layout.mtsub_vip__common_dialog_alert2, null);

            //消息
            final TextView mtv = (TextView) layout.findViewById(R.id.mtsub_dialog_tv_msg);
            // The close icon goes through the overridden dismiss, so a failing dismiss is logged,
            // not thrown.
            layout.findViewById(R.id.mtsub_vip__iv_vip_sub_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            updateMessage(mtv);

            final TextView mtv1 = (TextView) layout.findViewById(R.id.mtsub_dialog_tv_msg_below_wx);
            final TextView mtv2 = (TextView) layout.findViewById(R.id.mtsub_dialog_tv_msg_below_zfb);
            final TextView mtv3 = (TextView) layout.findViewById(R.id.mtsub_dialog_tv_msg_below_app);
            updateMessage1(mtv1);
            updateMessage2(mtv2);
            updateMessage3(mtv3, serve.getSubManageAddendumText());

            // Builder settings are copied onto the dialog here, once; later Builder changes do not
            // reach it.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setOnBackListener(backListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);

            // When neither way of cancelling is allowed, every key event is consumed. The back key
            // then never reaches onBackPressed, so the back listener is not called either.
            if (!cancelable && !cancelOnTouch) {
                dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
            }

            // Set last, after all views and listeners are configured.
            dialog.setContentView(layout);
        }

        public CommonAlertDialog create(MTSubWindowConfigForServe serve) {
            // The theme style passed here makes getContext() return a themed wrapper around the
            // builder's context, which show() unwraps below.
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    Window window = getWindow();
                    // Without a window there is nothing to style, so it falls back to the plain
                    // guarded show.
                    if (window == null) {
                        super.show();
                        return;
                    }
                    if (mIsStable) {
                        Context context = getContext();
                        Activity activity;
                        // The context must be an Activity or a ContextWrapper whose base is an
                        // Activity; any other context makes the cast throw.
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        // ORs LAYOUT_STABLE onto the host activity's current flags so the dialog
                        // keeps the same system-bar state as the screen behind it.
                        window.getDecorView()
                                .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility()
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    // The value resolved from the mask attribute becomes the window's background
                    // color.
                    window.setBackgroundDrawable(new ColorDrawable(ResourcesUtils.INSTANCE.getResId(getContext(),
                            R.attr.mtsub_color_backgroundMaskOverlay)));

                    super.show();
                }
            };

            // The whole layout is built at create time, so the message and listener settings must
            // be made before this call.
            setDialogLayout(dialog, serve);
            return dialog;
        }

        public boolean isMessageClickable() {
            return messageClickable;
        }

        /**
         * Not chained like the listener setters; pair it with setMessageSpannable before create.
         */
        public void setMessageClickable(boolean messageClickable) {
            this.messageClickable = messageClickable;
        }

        public SpannableString getMessageSpannable() {
            return messageSpannable;
        }

        public void setMessageSpannable(SpannableString messageSpannable) {
            this.messageSpannable = messageSpannable;
        }

        /**
         * Pass false to skip copying the activity's system UI flags in show().
         */
        public CommonAlertDialog.Builder setStable(boolean mIsStable) {
            this.mIsStable = mIsStable;
            return this;
        }
    }
}
