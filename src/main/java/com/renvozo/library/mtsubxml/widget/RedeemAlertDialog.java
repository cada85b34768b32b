/*
 * Builds a centered alert dialog from values collected by the nested Builder and shows it with
 * adjusted window flags. Every setter only stores a value, so all of them must be called before
 * create, which reads them once through setDialogLayout. That method inflates one of three layouts
 * and binds the title, message, buttons, an optional image and optional custom content. An
 * optional countdown rewrites the positive label each second and, near zero, dismisses the dialog
 * and fires the positive listener. The dialog keeps the timer that the builder creates, and
 * dismiss cancels it.
 */
package com.renvozo.library.mtsubxml.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.mtsub.core.config.RuntimeInfo;
import com.renvozo.library.mtsub.core.log.SSLog;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;
import com.renvozo.library.mtsubxml.util.ResourcesUtils;

import java.lang.ref.WeakReference;

public class RedeemAlertDialog extends SecureDialog {

    /**
     * Assigned only by the builder when a countdown is configured; stays null otherwise, which is
     * why dismiss checks it before cancelling.
     */
    private CountDownTimer timer;
    private static final String TAG = "CommonAlertDialog";

    public RedeemAlertDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    public RedeemAlertDialog(final Context context) {
        super(context);
    }

    public interface OnBackListener {
        void onBack();
    }

    private OnBackListener mBackListener;

    /**
     * Private so that only the builder can install the listener, copying the one passed to
     * Builder.setOnBackListener during setDialogLayout.
     */
    private void setOnBackListener(final OnBackListener listener) {
        this.mBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, which cancels the dialog when it is
        // cancelable. The listener then runs in either case, so it also hears back presses on a
        // dialog that stays open.
        super.onBackPressed();
        if (mBackListener != null) {
            mBackListener.onBack();
        }
    }

    /**
     * True only for a bitmap that exists and has not been recycled, meaning its pixels can still
     * be drawn.
     */
    public static boolean isAvailableBitmap(final Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {

        /**
         * Held weakly. The int-resource setters check only that the reference object is non-null
         * and then call get() directly, so the context must still be alive when they run.
         */
        private WeakReference<Context> context;
        private String title;
        private int messageSize = 0;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * -1 together with contentViewHeight means "keep the container's layout size". Only
         * positive values for both dimensions resize it.
         */
        private int contentViewWidth = -1;
        private int contentViewHeight = -1;
        private boolean cancelable = true;
        private boolean cancelOnTouch = false;
        private int messageColor = 0;
        private boolean messageBold = false;
        private String meituFamilyBitmapStr = null;
        private boolean autoCloseAfterClickPositiveBtn = true;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private OnBackListener backListener;
        private boolean isMeidou;
        private boolean mImmersive;
        private boolean mIsStable = true;

        @SuppressWarnings({"deprecation", "WeakerAccess"})
        public Builder setOnBackListener(final OnBackListener listener) {
            this.backListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder(final WeakReference<Context> context) {
            this.context = context;
        }

        public Builder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Countdown length in whole seconds. 0 turns the countdown off and shows the plain
         * positive label.
         */
        private int countDownTime = 0;

        public Builder setCountDownTime(final int time) {
            this.countDownTime = time;
            return this;
        }

        public Builder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setShouldAutoCloseAfterClickPositiveBtn(final boolean autoClose) {
            this.autoCloseAfterClickPositiveBtn = autoClose;
            return this;
        }

        public Builder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(final int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setMessageSize(final int size) {
            this.messageSize = size;
            return this;
        }

        public Builder setMessageBold(final boolean bold) {
            this.messageBold = bold;
            return this;
        }

        @SuppressWarnings("all")
        public Builder setMessage(final int messageResId) {
            if (context != null) {
                message = (String) context.get().getText(messageResId);
            }
            return this;
        }

        @SuppressWarnings("all")
        public Builder setTitle(final int titleResId) {
            if (context != null) {
                title = (String) context.get().getText(titleResId);
            }
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setIsMeidou(final boolean isMeidou) {
            this.isMeidou = isMeidou;
            return this;
        }

        public Builder setContentView(final View contentView) {
            // Passes -1 for both dimensions, so the content is added but the container keeps the
            // size from its layout.
            return setContentView(contentView, -1, -1);
        }

        /**
         * 自定义View，如果Width和Height都大于0，将会同时设置内容容器的尺寸
         *
         * @param contentView view
         * @param width       内容容器的宽度
         * @param height      内容容器的高度
         */
        public Builder setContentView(final View contentView, final int width, final int height) {
            this.contentView = contentView;
            this.contentViewWidth = width;
            this.contentViewHeight = height;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPositiveButton(final int textResId, final DialogInterface.OnClickListener listener) {
            if (context != null) {
                positiveButtonText = (String) context.get().getText(textResId);
            }
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("all")
        public Builder setNegativeButton(final int textResId, final DialogInterface.OnClickListener listener) {
            if (context != null) {
                negativeButtonText = (String) context.get().getText(textResId);
            }
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(final boolean cancel) {
            this.cancelOnTouch = cancel;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder setMeituFamilyBitmap(final String meituFamilyBitmapStr) {
            this.meituFamilyBitmapStr = meituFamilyBitmapStr;
            return this;
        }

        /**
         * An empty or null text hides the button. This method never sets a button back to VISIBLE,
         * so a hidden button stays hidden even if a later call supplies text.
         */
        private void updateButtonText(final String btnText, final TextView btnView) {
            if (btnView == null) {
                return;
            }
            if (TextUtils.isEmpty(btnText)) {
                btnView.setVisibility(View.GONE);
            } else {
                btnView.setText(btnText);
            }
        }

        private boolean messageClickable;
        private SpannableString messageSpannable;

        /**
         * Unlike the other builder setters, this pair returns void and cannot be chained.
         */
        public boolean isMessageClickable() {
            return messageClickable;
        }

        public void setMessageClickable(final boolean messageClickable) {
            this.messageClickable = messageClickable;
        }

        public SpannableString getMessageSpannable() {
            return messageSpannable;
        }

        public void setMessageSpannable(final SpannableString messageSpannable) {
            this.messageSpannable = messageSpannable;
        }

        private void updateTitle(final TextView titleView) {
            if (titleView == null) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }

        private void updateMessage(final TextView messageView) {
            if (messageView == null) {
                return;
            }
            // The size is read in dip units. For example, 15 becomes 15 dp and is scaled by screen
            // density. A value of 0 or less keeps the layout's size.
            if (messageSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
            }
            if (messageBold) {
                messageView.setTypeface(null, Typeface.BOLD);
            }
            // 0 serves as "unset", so a fully transparent black colour cannot be chosen through
            // this builder.
            if (messageColor != 0) {
                messageView.setTextColor(messageColor);
            }
            // In clickable mode the spannable replaces the plain message even when one was set,
            // and LinkMovementMethod makes its ClickableSpans respond to taps. The earlier size,
            // bold and colour settings still apply because they run before this branch.
            if (messageClickable) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(messageSpannable);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                messageView.setHighlightColor(Color.TRANSPARENT);
                return;
            }
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
        }

        private void updateNegativeBtn(final TextView negativeBtn, final RedeemAlertDialog dialog) {
            if (negativeBtn == null) {
                return;
            }
            // The negative listener runs first, while the dialog is still showing, and the dialog
            // is then always dismissed whether or not a listener exists.
            negativeBtn.setOnClickListener(v -> {
                if (negativeButtonClickListener != null) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });
        }

        private void updatePositiveBtn(final TextView positiveBtn, final RedeemAlertDialog dialog) {
            if (positiveBtn == null) {
                return;
            }
            positiveBtn.setOnClickListener(v -> {
                if (positiveButtonClickListener != null) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                // With auto-close off, a positive click leaves the dialog open, so the listener
                // has to dismiss it if needed.
                if (autoCloseAfterClickPositiveBtn) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Both Space views are assumed present whenever the image view exists. They are shown and
         * hidden together with it.
         */
        private void updateImgMeituFamily(final ImageView imgMeituFamily, final Space space1, final Space space2) {
            if (imgMeituFamily == null) {
                return;
            }

            // With no string set, the image and spaces keep whatever visibility the inflated
            // layout gives them.
            if (meituFamilyBitmapStr == null) {
                return;
            }

            try {
                // a numeric value is a drawable resource id, anything else is loaded as a url/path
                try {
                    int resourceBitmapId = Integer.parseInt(meituFamilyBitmapStr);
                    // RoundedCorners(100) rounds the loaded bitmap with a 100-pixel corner radius.
                    Glide.with(context.get()).load(resourceBitmapId).apply(RequestOptions.bitmapTransform(new RoundedCorners(100))).into(imgMeituFamily);
                } catch (Exception e) {
                    Glide.with(context.get()).load(meituFamilyBitmapStr).apply(RequestOptions.bitmapTransform(new RoundedCorners(100))).into(imgMeituFamily);
                }
                imgMeituFamily.setVisibility(View.VISIBLE);
                space1.setVisibility(View.VISIBLE);
                space2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                SSLog.d(TAG, "decode meitu family resource error" + e);
                imgMeituFamily.setVisibility(View.GONE);
                space1.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
            }
        }

        private void updateDialogAttr(final Dialog dialog) {
            WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
            dialog.getWindow().setGravity(Gravity.CENTER);
            // With CENTER gravity, subtracting from y lifts the window above centre. For example,
            // 40 dp at density 3.0 is 120 px, so attr.y changes from 0 to -120.
            attr.y = attr.y - dip2px(RuntimeInfo.INSTANCE.getApplicationContext(), 40);
            dialog.getWindow().setAttributes(attr);
        }

        private void addDialogContentView(final View dialogView) {
            if (contentView != null) {
                // The content is stretched to fill ll_dialog_content. A layout without that id
                // silently drops the custom view.
                ViewGroup group = dialogView.findViewById(R.id.ll_dialog_content);
                if (group != null) {
                    group.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The container's LayoutParams are changed in place before the dialog receives
                    // its content view, so the new size takes effect on the first layout.
                    if (contentViewWidth > 0 && contentViewHeight > 0) {
                        ViewGroup.LayoutParams lp = group.getLayoutParams();
                        if (lp != null) {
                            lp.width = contentViewWidth;
                            lp.height = contentViewHeight;
                        }
                    }
                }
            }
        }

        @SuppressLint("InflateParams")
        private void setDialogLayout(final RedeemAlertDialog dialog, final int themeResId) {
            LayoutInflater inflater = (LayoutInflater) context.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflater is cloned with the theme passed to create, so views are styled by
            // themeResId. The dialog window itself always uses the fixed style given in create.
            final LayoutInflater mInflater = inflater.cloneInContext(new ContextThemeWrapper(context.get(), themeResId));
            View dialogView;
            // The presence of custom content decides the layout: without it, isMeidou picks
            // between the two redeem layouts; with it, the single-button layout with a close
            // button is used.
            if (contentView == null) {
                if (isMeidou) {
                    dialogView = mInflater.inflate(R.layout.mtsub_vip__redeem_ok_dialog_alert_meidou, null);
                } else {
                    dialogView = mInflater.inflate(R.layout.mtsub_vip__redeem_ok_dialog_alert, null);
                }
            } else {
                dialogView = mInflater.inflate(R.layout.mtsub_vip__uxkit_dialog__common_dialog__single_button_with_close_btn_layout, null);
            }

            // The view is looked up unconditionally and used without a null check, so every one of
            // the three layouts must contain lottie_loading.
            LottieAnimationView lottieView = dialogView.findViewById(R.id.lottie_loading);
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animation view is removed from the visible layout once it finishes
                    // playing.
                    lottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            TextView positiveButton = dialogView.findViewById(R.id.btn_positive);
            TextView negativeBtn = dialogView.findViewById(R.id.btn_negative);
            TextView titleView = dialogView.findViewById(R.id.tv_dialog_title);
            TextView messageView = dialogView.findViewById(R.id.tv_dialog_message);

            updateButtonText(negativeButtonText, negativeBtn);
            if (countDownTime != 0) {
                // Multiplying by 1000L keeps the product in long arithmetic, and ticks arrive
                // about once per second. For example, countDownTime 3 runs for 3000 ms; a tick
                // with 2999 ms left shows "(2s)", because the division truncates.
                dialog.timer = new CountDownTimer(countDownTime * 1000L, 1000L) {
                    @Override
                    public void onTick(long l) {
                        updateButtonText(positiveButtonText + " (" + l / 1000 + "s)", positiveButton);
                        // When a tick reports under 1000 ms, the remaining seconds truncate to 0.
                        // The dialog is dismissed, which also cancels this timer, before the
                        // positive listener is called with BUTTON_POSITIVE.
                        if (l / 1000 < 1) {
                            dialog.dismiss();
                            if (positiveButtonClickListener != null) {
                                positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Restores the plain label if the timer reaches its end without being
                        // cancelled.
                        updateButtonText(positiveButtonText, positiveButton);
                    }
                };
                dialog.timer.start();
            } else {
                updateButtonText(positiveButtonText, positiveButton);
            }
            // Runs right after start(). The first tick arrives later through the timer's handler,
            // so the plain label shows until then.
            updateButtonText(positiveButtonText, positiveButton);
            updateTitle(titleView);
            updateMessage(messageView);
            updateNegativeBtn(negativeBtn, dialog);
            updatePositiveBtn(positiveButton, dialog);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            // The listener is copied onto the dialog here, so a back listener set after create has
            // no effect.
            dialog.setOnBackListener(backListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            // When the dialog can be cancelled neither by key nor by touch, this listener consumes
            // every key event. The back key then never reaches onBackPressed, so the back listener
            // is not called either.
            if (!cancelable && !cancelOnTouch) {
                dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
            }

            ImageView imgMeituFamily = dialogView.findViewById(R.id.img_meitu_family);
            Space imgMeituFamilySpace1 = dialogView.findViewById(R.id.mtsub_vip_dialog_space1);
            Space imgMeituFamilySpace2 = dialogView.findViewById(R.id.mtsub_vip_dialog_space2);
            updateImgMeituFamily(imgMeituFamily, imgMeituFamilySpace1, imgMeituFamilySpace2);
            // The upward shift depends on the visibility after the update. When no image string
            // was set, that is the layout's own default.
            if (imgMeituFamily != null && imgMeituFamily.getVisibility() == View.VISIBLE) {
                updateDialogAttr(dialog);
            }
            // The custom content is added before the view becomes the dialog's content, so the
            // container size set in addDialogContentView is already in place.
            addDialogContentView(dialogView);
            dialog.setContentView(dialogView);
        }

        public RedeemAlertDialog create(final int themeResId) {

            // themeResId is used only for inflating the layout. The window always gets the
            // module's dialog style.
            RedeemAlertDialog dialog = new RedeemAlertDialog(context.get(), R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    // Without a window, none of the flag handling can run, so the dialog is shown
                    // directly.
                    final Window window = getWindow();
                    if (window == null) {
                        super.show();
                        return;
                    }
                    // The window is kept non-focusable while it is added, and is made focusable
                    // again after super.show().
                    if (mImmersive) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }

                    if (mIsStable) {
                        final Activity activity;
                        final Context context = getContext();
                        // getContext() must be an Activity or a wrapper whose direct base context
                        // is one. A dialog built with a theme returns a theme wrapper, which the
                        // else branch unwraps one level.
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        int originSystemUiVis = activity.getWindow().getDecorView().getSystemUiVisibility();
                        // Copies the host activity's system UI flags onto the dialog and adds
                        // LAYOUT_STABLE, so the dialog lays out with the same system bar settings
                        // as the activity.
                        window.getDecorView().setSystemUiVisibility(
                                originSystemUiVis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    // The window background becomes a ColorDrawable of the value ResourcesUtils
                    // resolves for the mask overlay attribute, drawn behind the dialog's content.
                    window.setBackgroundDrawable(new ColorDrawable(ResourcesUtils.INSTANCE.getResId(context.get(), R.attr.mtsub_color_backgroundMaskOverlay)));
                    // This calls RedeemAlertDialog.show, so an exception raised while showing is
                    // logged rather than thrown from here.
                    super.show();
                    if (mImmersive) {
                        final Activity activity;
                        final Context context = getContext();
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        int originSystemUiVis = activity.getWindow().getDecorView().getSystemUiVisibility();
                        // After the window is shown, the activity's current system UI flags are
                        // copied to the dialog's decor before focus is restored.
                        window.getDecorView().setSystemUiVisibility(originSystemUiVis);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            };
            setDialogLayout(dialog, themeResId);
            return dialog;
        }

        public Builder setImmersive(final boolean immersive) {
            mImmersive = immersive;
            return this;
        }

        public Builder setStable(final boolean isStable) {
            mIsStable = isStable;
            return this;
        }
    }

    /**
     * Dismissing also stops any running countdown. Both steps sit in one try block, so an
     * exception from super.dismiss skips the cancel and is only logged.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (this.timer != null) {
                this.timer.cancel();
            }
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    /**
     * Rounds to the nearest pixel for positive inputs by adding 0.5 before truncating. For
     * example, 40 dp at density 2.75 gives 110.5, which truncates to 110.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Any exception raised while showing is logged and swallowed, so callers get no sign that the
     * dialog failed to appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }
}
