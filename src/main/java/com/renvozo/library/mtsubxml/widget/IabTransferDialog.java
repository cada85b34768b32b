/*
 * Builds and shows a modal dialog with an optional top title, title, message, two text buttons, a
 * close button and an optional custom content view, inflated from one of two layouts. Builder
 * collects settings through chained setters. create() makes an anonymous subclass whose show()
 * adjusts window flags and background, then setDialogLayout inflates the layout, fills the views,
 * wires the button listeners and copies the cancel and dismiss settings onto the dialog. A static
 * flag and a weak reference are shared by every instance: show() and dismiss() update them, and
 * isShown() reads both.
 */
package com.renvozo.library.mtsubxml.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import com.renvozo.library.mtsub.core.config.RuntimeInfo;
import com.renvozo.library.mtsub.core.log.SSLog;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;
import com.renvozo.library.mtsubxml.util.ResourcesUtils;

import java.lang.ref.WeakReference;

/**
 * Dialog whose show and dismiss calls are wrapped so that failures are logged rather than thrown,
 * while the class-wide shown state is kept in step.
 */
public class IabTransferDialog extends SecureDialog {
    private static final String TAG = "CommonAlertDialog";
    public static final int MTIABDeviceChangeTypeChange = 4;
    /**
     * new device
     */
    public static final int MTIABDeviceChangeTypeNewDevice = 2;
    /**
     * new uid
     */
    public static final int MTIABDeviceChangeTypeNewUid = 3;
    public static final int MTIABDeviceChangeTypeUid = 1;
    public static final int MTIABDeviceChangeTypeNone = 0;


    /**
     * Shared by every instance. It turns true only after super.show() returns without throwing,
     * and it is cleared by dismiss() and by the constructor's dismiss listener.
     */
    private static boolean isDialogShown = false;

    /**
     * Weak so that the static field does not keep a dialog, or the Activity context it holds,
     * alive. isShown() also treats a collected referent as not shown.
     */
    private static WeakReference<IabTransferDialog> dialogRef;

    /**
     * This is the constructor create() uses. Its dismiss listener clears the shared state, but a
     * Dialog holds a single dismiss listener, so a later setOnDismissListener call replaces it. In
     * that case the dismiss() override still clears the state.
     */
    public IabTransferDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOnDismissListener(di -> {
            isDialogShown = false;
            dialogRef = null;
        });
    }


    /**
     * Installs no dismiss listener, so here the shared state is cleared only through the dismiss()
     * override.
     */
    public IabTransferDialog(Context context) {
        super(context);
    }

    public interface OnBackListener{
        void onBack();
    }

    private OnBackListener mBackListener;

    /**
     * Private, yet Builder.setDialogLayout can call it because Builder is nested in this class.
     */
    private void setOnBackListener(OnBackListener onBackListener){
        mBackListener = onBackListener;
    }

    @Override
    public void onBackPressed() {
        // The superclass call cancels the dialog when it is cancelable, and the listener runs
        // afterwards either way. When setDialogLayout has installed the key-consuming listener,
        // back key events never reach this method.
        super.onBackPressed();
        if (mBackListener != null){
            mBackListener.onBack();
        }
    }

    /**
     * True only for a non-null bitmap that has not been recycled.
     */
    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Holds the dialog settings until create(); every setter stores a value without touching any
     * view.
     */
    public static class Builder {

        private Context context;
        private String message;
        private String topTitle;
        private String title;
        private String positiveButtonText;
        /**
         * Zero keeps the text size from the layout. updateMessage applies only positive values, in
         * dip.
         */
        private int messageSize = 0;
        /**
         * Minus one means unset. addDialogContentView resizes the wrapper only when both width and
         * height are positive.
         */
        private int contentViewWidth = -1;
        private int contentViewHeight = -1;
        private String negativeButtonText;
        private View contentView;
        private SpannableString messageSpannable;
        private OnBackListener backListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;
        private boolean cancelOnTouch = false;
        /**
         * When true, updateMessage shows messageSpannable with clickable links and ignores
         * message.
         */
        private boolean messageClickable;
        /**
         * Zero keeps the layout's color, so a color value of 0 cannot be applied through this
         * field.
         */
        private int messageColor = 0;
        private boolean messageBold = false;
        private Integer meituFamilyBitmap = null;
        /**
         * When false, the positive button runs its listener but leaves the dialog open.
         */
        private boolean autoCloseAfterClickPositiveBtn = true;
        /**
         * Read in show() to add, and later clear, FLAG_NOT_FOCUSABLE around the real show.
         */
        private boolean mImmersive;


        private DialogInterface.OnCancelListener cancelListener;

        /**
         * Defaults to true, so unless setStable(false) is called, show() copies the host
         * Activity's system UI visibility.
         */
        private boolean mIsStable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnBackListener(OnBackListener backListener){
            this.backListener = backListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }


        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setShouldAutoCloseAfterClickPositiveBtn(boolean shouldAutoClose) {
            this.autoCloseAfterClickPositiveBtn = shouldAutoClose;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setMessageSize(int size) {
            this.messageSize = size;
            return this;
        }

        public Builder setMessageBold(boolean bold) {
            this.messageBold = bold;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // A null context leaves the message unchanged. The cast relies on the resource being
            // plain text that getText returns as a String.
            if (context != null) {
                this.message = (String) context.getText(message);
            }
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            if (context != null) {
                this.title = (String) context.getText(title);
            }
            return this;
        }

        public Builder setTopTitle(String topTitle) {
            this.topTitle = topTitle;
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         */
        public Builder setContentView(View view) {
            // Passing -1 for both sizes means addDialogContentView leaves the wrapper's own size
            // alone.
            return setContentView(view, -1, -1);
        }

        /**
         * Set a custom content view for the Dialog.
         */
        public Builder setContentView(View view, int width, int height) {
            this.contentView = view;
            this.contentViewWidth = width;
            this.contentViewHeight = height;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            if (context != null) {
                this.positiveButtonText = (String) context.getText(positiveButtonText);
            }
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            if (context != null) {
                this.negativeButtonText = (String) context.getText(negativeButtonText);
            }
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean value) {
            this.cancelable = value;
            return this;
        }

        public Builder setCancelableOnTouch(boolean value) {
            this.cancelOnTouch = value;
            return this;
        }

        public Builder setMeituFamilyBitmap(Integer resId) {
            this.meituFamilyBitmap = resId;
            return this;
        }

        /**
         * 更新按钮文字状态并显示/隐藏
         */
        private void updateButtonText(String buttonText, TextView button) {
            // Null or empty text hides the button. Otherwise only the text is set, so the
            // visibility stays whatever the layout declares.
            if (button == null) {
                return;
            }
            if (TextUtils.isEmpty(buttonText)) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(buttonText);
            }
        }

        private void updateTitle(TextView title) {
            if (title != null) {

                if (TextUtils.isEmpty(this.title)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(this.title);
                }
            }
        }

        private void updateTopTitle(TextView topTitle) {
            if (topTitle != null) {

                if (TextUtils.isEmpty(this.topTitle)) {
                    topTitle.setVisibility(View.GONE);
                } else {
                    topTitle.setText(this.topTitle);
                }
            }
        }

        private void updateMessage(TextView messageView) {
            if (messageView != null) {
                if (this.messageSize > 0) {
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.messageSize);
                }
                if (this.messageBold) {
                    messageView.setTypeface(null, Typeface.BOLD);
                }
                if (this.messageColor != 0) {
                    messageView.setTextColor(this.messageColor);
                }

                // Clickable mode always makes the view visible. LinkMovementMethod lets
                // ClickableSpans react to taps, and the transparent highlight removes the colored
                // box drawn on a pressed link.
                if (this.messageClickable) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(messageSpannable);
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    messageView.setHighlightColor(Color.TRANSPARENT);
                } else if (TextUtils.isEmpty(this.message)) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setText(this.message);
                }
            }
        }


        private void updateNegativeBtn(TextView cancelBtn, final Dialog dialog) {
            if (cancelBtn != null) {
                // The negative button always dismisses after its optional listener has run.
                cancelBtn.setOnClickListener((b) -> {
                    if (this.negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                });
            }
        }

        private void updatePositiveBtn(TextView confirmBtn, final Dialog dialog) {
            if (confirmBtn != null) {
                confirmBtn.setOnClickListener((b) -> {
                    if (this.positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // The positive button dismisses only when auto close is on. Otherwise the
                    // listener must dismiss the dialog itself.
                    if (this.autoCloseAfterClickPositiveBtn) {
                        dialog.dismiss();
                    }
                });
            }
        }

        private void updateDialogAttr(Dialog dialog) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            dialog.getWindow().setGravity(Gravity.CENTER);
            // dialog 上移40dp
            lp.y -= dip2px(RuntimeInfo.INSTANCE.getApplicationContext(),40);
            dialog.getWindow().setAttributes(lp);
        }

        /**
         * The custom view fills the ll_dialog_content wrapper. For example, setContentView(v, 600,
         * 400) sets the wrapper's own layout params to 600 by 400 pixels. Adding a view that
         * already has a parent throws IllegalStateException.
         */
        private void addDialogContentView(final View dialogView) {
            if (contentView != null) {
                ViewGroup contentWrapper = dialogView.findViewById(R.id.ll_dialog_content);
                if (contentWrapper != null) {
                    contentWrapper.addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    if (this.contentViewWidth > 0 && this.contentViewHeight > 0) {
                        ViewGroup.LayoutParams params = contentWrapper.getLayoutParams();
                        if (params != null) {
                            params.width = this.contentViewWidth;
                            params.height = this.contentViewHeight;
                        }
                    }
                }

            }
        }

        /**
         * layoutId is used as a theme for the cloned inflater, not as a layout. The layout is
         * chosen by whether a custom content view was set.
         */
        private void setDialogLayout(final IabTransferDialog dialog, int layoutId) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater = inflater.cloneInContext(new ContextThemeWrapper(context, layoutId));

            View layout;
            if (contentView == null) {
                layout = inflater.inflate(R.layout.mtsub_vip__login_vip_check, null);
            } else {
                layout = inflater.inflate(R.layout.mtsub_vip__uxkit_dialog__common_dialog__single_button_with_close_btn_layout, null);
            }

            TextView confirmBtn = layout.findViewById(R.id.btn_positive);
            TextView topTitle = layout.findViewById(R.id.tv_top_title);
            TextView cancelBtn = layout.findViewById(R.id.btn_negative);
            TextView title = layout.findViewById(R.id.tv_dialog_title);
            // No null check is made here, so both layouts must contain btn_close. The close button
            // always dismisses the dialog, whatever the cancelable setting.
            FontIconView closeBtn = layout.findViewById(R.id.btn_close);
            closeBtn.setOnClickListener(v -> dialog.dismiss());
            TextView message = layout.findViewById(R.id.tv_dialog_message);

            // Text is applied before the click listeners are wired. Hidden buttons still get
            // listeners, but they cannot be tapped.
            updateButtonText(negativeButtonText, cancelBtn);
            updateButtonText(positiveButtonText, confirmBtn);
            updateTitle(title);
            updateTopTitle(topTitle);
            updateMessage(message);
            updateNegativeBtn(cancelBtn, dialog);
            updatePositiveBtn(confirmBtn, dialog);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setOnBackListener(backListener);
            dialog.setOnCancelListener(cancelListener);
            // A null dismissListener removes the constructor's listener, leaving the dismiss()
            // override to reset the shared state.
            dialog.setOnDismissListener(dismissListener);

            // With both flags off, the key listener consumes every key, including back.
            // onBackPressed and the back listener then never run.
            if (!cancelable && !cancelOnTouch) {
                dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
            }

            // The content view is attached to the inflated layout before the layout becomes the
            // dialog's content.
            addDialogContentView(layout);

            dialog.setContentView(layout);

        }

        /**
         * The argument is forwarded to setDialogLayout as a theme resource. The dialog always uses
         * the mtsub_ModularVip__Dialog window style.
         */
        public IabTransferDialog create(int layoutId) {
            // instantiate the dialog with the custom Theme
            IabTransferDialog dialog = new IabTransferDialog(context, R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    // Without a window, none of the flag or background changes can be applied, so
                    // the dialog is shown as is.
                    Window window = getWindow();
                    if (window == null) {
                        super.show();
                    } else {
                        // The window is added without taking focus from the Activity. After the
                        // real show, it copies the Activity's system UI flags and then becomes
                        // focusable again.
                        if (Builder.this.mImmersive) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                        if (Builder.this.mIsStable) {
                            Context context = getContext();
                            Activity activity;
                            if(context instanceof Activity){
                                activity = (Activity) context;
                            }else{
                                // A context that is not an Activity must be a ContextWrapper whose
                                // base context is an Activity. Otherwise the cast throws
                                // ClassCastException.
                                ContextWrapper contextWrapper = (ContextWrapper) context;
                                activity = (Activity) contextWrapper.getBaseContext();
                            }
                            // Combines the Activity's current system UI visibility with bit 256
                            // and applies the result to the dialog's decor view before it is
                            // shown.
                            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | 256);
                        }
                        // The window background is a ColorDrawable built from the value
                        // ResourcesUtils returns for the mask overlay attribute in the builder's
                        // context.
                        window.setBackgroundDrawable(new ColorDrawable(ResourcesUtils.INSTANCE.getResId(IabTransferDialog.Builder.this.context, R.attr.mtsub_color_backgroundMaskOverlay)));
                        // Runs the outer class show(), which records the shared state and logs any
                        // exception.
                        super.show();
                        if (Builder.this.mImmersive) {
                            Context context = getContext();
                            Activity activity;
                            if(context instanceof Activity){
                                activity = (Activity) context;
                            }else{
                                ContextWrapper contextWrapper = (ContextWrapper) context;
                                activity = (Activity) contextWrapper.getBaseContext();
                            }
                            // Copies the Activity's flags unchanged this time, after the window
                            // has been added, and only then clears the focus block set earlier.
                            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                    }
                }
            };
            // set the custom layout
            setDialogLayout(dialog, layoutId);
            return dialog;
        }

        public boolean isMessageClickable() {
            return messageClickable;
        }

        /**
         * Unlike most setters this returns nothing, so it cannot be chained. It must be called
         * before create() to take effect.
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

        public IabTransferDialog.Builder setImmersive(boolean immersive) {
            this.mImmersive = immersive;
            return this;
        }

        public IabTransferDialog.Builder setStable(boolean stable) {
            this.mIsStable = stable;
            return this;
        }


    }

    /**
     * Rounds half up for positive values. For example, at density 2.75, 40 dp gives 40 × 2.75 +
     * 0.5 = 110.5, which truncates to 110 pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void dismiss() {
        // If super.dismiss() throws, the exception is logged and the shared state is left as it
        // was.
        try {
            super.dismiss();
            isDialogShown = false;
            dialogRef = null;
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    @Override
    public void show() {
        // If super.show() throws, for example because the window cannot be added, the shared state
        // stays unchanged and the error is only logged.
        try {
            super.show();
            isDialogShown = true;
            dialogRef = new WeakReference<>(this);
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    public static boolean isShown() {
        // Requires the flag, a reference and a live referent together. A dialog that was collected
        // without dismiss() therefore counts as not shown.
        return isDialogShown && dialogRef != null && dialogRef.get() != null;
    }
}
