/*
 * Builds and shows a centered alert dialog with an optional title, message, custom content and two
 * text buttons, and wraps show and dismiss so that window errors are logged instead of thrown. The
 * nested Builder collects settings through chained setters. Its create method inflates one of
 * three layouts, fills the views and wires the button and close listeners. It then copies the
 * cancel, back and dismiss listeners onto a new dialog. All settings except the immersive and
 * stable flags are read once inside create, while those two flags are read each time the returned
 * dialog is shown.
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

public class CommonAlertDialog3 extends SecureDialog {

    private static final String TAG = "CommonAlertDialog";

    /**
     * Set only by the builder during create and may stay null, in which case a back press gets
     * only the default handling.
     */
    private OnBackListener mBackListener;

    public CommonAlertDialog3(Context context){
        super(context);
    }

    public CommonAlertDialog3(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Private, but the nested Builder can reach it, and it is called from there when the layout is
     * set up.
     */
    private void setOnBackListener(OnBackListener l) {
        this.mBackListener = l;
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, so a cancelable dialog is already cancelled when the
        // listener hears about it; the listener is called whether or not the dialog was
        // cancelable.
        super.onBackPressed();

        if (this.mBackListener != null) {
            this.mBackListener.onBack();
        }
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * True only for a non-null bitmap whose pixels have not been recycled, because a recycled
     * bitmap can no longer be drawn.
     */
    public static boolean isAvailableBitmap(Bitmap bitmap){
        if(bitmap == null || bitmap.isRecycled())
            return false;
        return true;
    }

    /**
     * Uses the display density of the application context and adds 0.5 before truncating, so
     * positive values round to nearest: 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0, giving 23
     * px.
     */
    public static int dip2px(Context context, float dpValue) {
        Context appContext = context.getApplicationContext();
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void show() {
        // Exceptions while adding the window are logged and swallowed, so a caller cannot tell
        // from this call whether the dialog actually appeared.
        try {
            super.show();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    @Override
    public void dismiss() {
        // A failure while removing the window is logged rather than thrown, matching show.
        try {
            super.dismiss();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    /**
     * Holds every setting until create; each setter returns the builder for chaining, except the
     * message-clickable and spannable setters, which return nothing.
     */
    public static class Builder {
        private Context context;
        // 弹框标题
        private String title;
        // 弹框内容
        private String message;

        /*增加可点击的消息文字*/
        private boolean messageClickable;
        /**
         * Used in place of message only when messageClickable is true; its clickable spans respond
         * to taps because updateMessage installs a link movement method.
         */
        private SpannableString messageSpannable;

        // 弹框内容的字号
        private int messageSize = 0;

        // 弹框内容控件的宽高
        private int contentViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        /**
         * These sizes are applied to the content container only when both are positive pixel
         * values; the MATCH_PARENT default is negative and leaves the container at the size its
         * layout gives it.
         */
        private int contentViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        // 弹框内容
        private View contentView;

        // 确认、取消按钮文本
        private String positiveButtonText;
        private String negativeButtonText;

        // 确认、取消按钮点击监听
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * The negative listener always runs before the dialog dismisses, while the positive one
         * runs before a dismiss that depends on autoCloseAfterClickPositiveBtn.
         */
        private DialogInterface.OnClickListener negativeButtonClickListener;

        // 可以退出
        private boolean cancelable = true;
        // 触摸可退出
        private boolean cancelOnTouch = false;
        /**
         * These three listeners are copied onto the dialog in setDialogLayout, and null values are
         * passed on as they are.
         */
        private OnBackListener backListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        // icon图标是否显示
        private boolean iconVisiable = true;
        // 消息文字的颜色
        private int messageColor = 0;
        // 字体Bold
        private boolean messageBold = false;
        // 家族icon
        private Integer meituFamilyBitmap = null;
        //点击确认按钮后，是否自动关闭弹框
        private boolean autoCloseAfterClickPositiveBtn = true;

        /**
         * 是否是沉浸式
         */
        private boolean mImmersive;

        /**
         * 是否沿用 Activity 的系统 UI 标志并保持布局稳定
         */
        private boolean mIsStable = true;

        /**
         * The context must provide a layout inflater. Because the stable flag defaults to true,
         * showing the dialog also needs an activity, or a context wrapper whose base context is an
         * activity.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMeituFamilyBitmap(Integer meituFamilyBitmap) {
            this.meituFamilyBitmap = meituFamilyBitmap;
            return this;
        }

        public Builder setOnBackListener(OnBackListener l) {
            this.backListener = l;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener l) {
            this.cancelListener = l;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) {
            this.dismissListener = l;
            return this;
        }

        public Builder setShouldAutoCloseAfterClickPositiveBtn(boolean shouldAuto){
            this.autoCloseAfterClickPositiveBtn = shouldAuto;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        public Builder setMessageBold(boolean messageBold) {
            this.messageBold = messageBold;
            return this;
        }

        /**
         * The resource is resolved immediately; with a null context the call keeps whatever
         * message was set before.
         */
        public Builder setMessage(int message) {
            if (context != null) {
                this.message = (String) context.getText(message);
            }
            return this;
        }

        public Builder setTitle(int title) {
            if (context != null) {
                this.title = (String) context.getText(title);
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Supplying a content view makes create use the layout with a close button instead of
         * either plain alert layout.
         */
        public Builder setContentView(View v) {
            return setContentView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public Builder setContentView(View v, int width, int height) {
            this.contentView = v;
            this.contentViewWidth = width;
            this.contentViewHeight = height;
            return this;
        }

        /**
         * With a null context only the listener is stored, and the button text keeps its previous
         * value, so a button whose text was never set stays hidden.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            if (context != null) {
                this.positiveButtonText = (String) context.getText(positiveButtonText);
            }
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            if (context != null) {
                this.negativeButtonText = (String) context.getText(negativeButtonText);
            }
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIconVisiable(boolean iconVisiable) {
            this.iconVisiable = iconVisiable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelable) {
            this.cancelOnTouch = cancelable;
            return this;
        }

        /**
         * A null or empty text hides the button with GONE; the click listener is still attached
         * later, but a hidden button cannot be tapped.
         */
        private void updateButtonText(String text, TextView button) {
            if (button == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(text);
            }
        }

        private void updateTitle(TextView titleTV) {
            if (titleTV != null) {
                if (TextUtils.isEmpty(title)) {
                    titleTV.setVisibility(View.GONE);
                } else {
                    titleTV.setText(title);
                }
            }
        }

        private void updateMessage(TextView messageTV) {
            if (messageTV != null) {
                // The size is in dip units and is applied only when positive, so 0 keeps the size
                // from the layout.
                if (messageSize > 0) {
                    messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
                }
                if (messageBold) {
                    messageTV.setTypeface(null, Typeface.BOLD);
                }
                // Zero means unset, so the layout's text color stays and a fully transparent color
                // cannot be chosen this way.
                if (messageColor != 0) {
                    messageTV.setTextColor(messageColor);
                }

                // The clickable spannable takes priority over the plain message and is made
                // visible even if it is null, whereas an empty plain message hides the view.
                if(messageClickable){
                    messageTV.setVisibility(View.VISIBLE);
                    messageTV.setText(messageSpannable);
                    messageTV.setMovementMethod(LinkMovementMethod.getInstance());
                    //设置ClickableSpan点击后的背景色
                    messageTV.setHighlightColor(Color.TRANSPARENT);
                }
                else if (TextUtils.isEmpty(message)) {
                    messageTV.setVisibility(View.GONE);
                } else {
                    messageTV.setText(message);
                }
            }
        }

        private void updateNegativeBtn(TextView negativeTV, Dialog dialog) {
            if (negativeTV != null) {
                // Negative clicks always dismiss after the listener runs, so the listener does not
                // need to close the dialog itself.
                negativeTV.setOnClickListener(v -> {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                });
            }
        }

        private void updatePositiveBtn(TextView positiveTV, Dialog dialog) {
            if (positiveTV != null) {
                positiveTV.setOnClickListener(v -> {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // When auto close is off the dialog stays open, and the positive listener must
                    // dismiss it when appropriate.
                    if(autoCloseAfterClickPositiveBtn){
                        dialog.dismiss();
                    }
                });
            }
        }

        /**
         * With CENTER gravity, y is an offset from the middle of the screen, so subtracting 40 dp
         * moves the window up; at density 2.75 that is 40 × 2.75 + 0.5 = 110.5, truncated to 110
         * px.
         */
        private void updateDialogAttr(Dialog dialog) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            dialog.getWindow().setGravity(Gravity.CENTER);
            lp.y = lp.y - CommonAlertDialog3.dip2px(RuntimeInfo.INSTANCE.getApplicationContext(), 40);
            dialog.getWindow().setAttributes(lp);
        }

        /**
         * Does nothing when there is no custom content or when the inflated layout lacks the
         * ll_dialog_content container. The view must not already have a parent, or addView throws,
         * so a builder holding one content view can build only one dialog with it.
         */
        private void addDialogContentView(View rootView) {
            if (contentView != null) {
                ViewGroup contentViewContainer = rootView.findViewById(R.id.ll_dialog_content);
                if (contentViewContainer != null) {
                    contentViewContainer.addView(contentView,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The stored size goes on the container's existing layout params, not on the
                    // view, which always fills the container; for example, setContentView(v, 600,
                    // 400) makes the container 600 × 400 px.
                    if (contentViewWidth > 0 && contentViewHeight > 0) {
                        ViewGroup.LayoutParams params = contentViewContainer.getLayoutParams();
                        if (params != null) {
                            params.width = contentViewWidth;
                            params.height = contentViewHeight;
                        }
                    }
                }
            }
        }

        /**
         * The system inflater is cloned with a wrapper themed by layoutDialogTheme, so attributes
         * in the layout resolve against that theme, while the dialog window itself uses the fixed
         * style chosen in create.
         */
        private void setDialogLayout(CommonAlertDialog3 dialog, int layoutDialogTheme) {
            LayoutInflater inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .cloneInContext(new ContextThemeWrapper(context, layoutDialogTheme));
            View view;
            // Without custom content, iconVisiable picks between the two plain alert layouts.
            if(contentView == null){
                if(iconVisiable){
                    view = inflater.inflate(R.layout.mtsub_vip__common_dialog_alert3, null);
                }
                else {
                    view = inflater.inflate(R.layout.mtsub_vip__common_dialog_alert4, null);
                }
            }
            else {
                view = inflater.inflate(R.layout.mtsub_vip__uxkit_dialog__common_dialog__single_button_with_close_btn_layout, null);
            }
            TextView positiveBtn = view.findViewById(R.id.btn_positive);
            TextView negativeBtn = view.findViewById(R.id.btn_negative);
            TextView titleTV = view.findViewById(R.id.tv_dialog_title);
            // Each of the three layouts must contain btn_close; tapping it dismisses the dialog
            // without calling either button listener.
            FontIconView closeBtn = view.findViewById(R.id.btn_close);
            closeBtn.setOnClickListener(v -> dialog.dismiss());
            TextView messageTV = view.findViewById(R.id.tv_dialog_message);

            // Texts are applied before the listeners, and the helpers skip any view that the
            // chosen layout does not contain.
            updateButtonText(negativeButtonText, negativeBtn);
            updateButtonText(positiveButtonText, positiveBtn);
            updateTitle(titleTV);
            updateMessage(messageTV);
            updateNegativeBtn(negativeBtn, dialog);
            updatePositiveBtn(positiveBtn, dialog);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setOnBackListener(backListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);

            // When neither kind of cancel is allowed, every key event is consumed before the
            // dialog handles it, so the back key neither closes the dialog nor reaches
            // onBackPressed and its back listener.
            if (!cancelable && !cancelOnTouch) {
                dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
            }
            addDialogContentView(view);
            dialog.setContentView(view);
        }

        public CommonAlertDialog3 create(int layoutDialogTheme) {
            // This anonymous subclass reads mImmersive and mIsStable from the builder each time
            // show runs, so changing those flags after create still affects later shows.
            CommonAlertDialog3 dialog = new CommonAlertDialog3(context, R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    Window window = getWindow();
                    // Without a window the flag work cannot be done, so the call goes straight to
                    // the logging show.
                    if (window == null) {
                        super.show();
                        return;
                    }

                    // The dialog window is added without taking input focus; focus is allowed
                    // again after show, once the activity's system UI flags have been copied.
                    if (mImmersive) {
                        // 沉浸式
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    }
                    if (mIsStable) {
                        // 稳定性
                        Context context = getContext();

                        Activity activity;
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            // Only one level of wrapping is removed. A context that is neither an
                            // activity nor a wrapper directly around one makes this cast throw,
                            // and that exception is not caught by the logging show.
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }

                        int oldUiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                        // The activity's current system UI flags are kept and LAYOUT_STABLE is
                        // added, so the dialog's content is laid out with the insets it would have
                        // if the system bars were showing.
                        window.getDecorView().setSystemUiVisibility(oldUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }

                    // The value ResourcesUtils returns for the mask-overlay attribute is used
                    // directly as the color behind the dialog, and it is resolved with the
                    // builder's context rather than the dialog's.
                    window.setBackgroundDrawable(new ColorDrawable(ResourcesUtils.INSTANCE.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay)));
                    super.show();

                    if (mImmersive) {
                        Context context = getContext();

                        Activity activity = null;
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            activity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }

                        // The activity's flags are copied onto the dialog window now that the
                        // window exists, and only then is the not-focusable flag cleared.
                        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                        window.getDecorView().setSystemUiVisibility(uiOptions);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            };

            // Each call builds a new dialog from the builder's state at that moment.
            setDialogLayout(dialog, layoutDialogTheme);

            return dialog;
        }

        public boolean isMessageClickable() {
            return messageClickable;
        }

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
         * When true, the dialog is first shown unfocused and then given the activity's system UI
         * flags, which also needs an activity context.
         */
        public Builder setImmersive(boolean immersive) {
            mImmersive = immersive;
            return this;
        }

        /**
         * 设置是否沿用 Activity 的系统 UI 标志并保持布局稳定
         *
         * @param stable true则沿用
         * @return Builder
         */
        public Builder setStable(boolean stable) {
            mIsStable = stable;
            return this;
        }
    }
}
