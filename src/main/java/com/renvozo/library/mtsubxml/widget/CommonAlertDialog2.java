package com.renvozo.library.mtsubxml.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.mtsub.core.config.RuntimeInfo;
import com.renvozo.library.mtsub.core.log.SSLog;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog;
import com.renvozo.library.mtsubxml.util.ResourcesUtils;

/**
 * A SecureDialog whose show and dismiss log failures instead of throwing them, and whose back
 * press also notifies an optional OnBackListener.
 */
public class CommonAlertDialog2 extends SecureDialog {

    private OnBackListener mBackListener;

    public CommonAlertDialog2(Context context, int theme) {
        super(context, theme);
    }

    public CommonAlertDialog2(Context context) {
        super(context);
    }

    private void setOnBackListener(OnBackListener backListener) {
        mBackListener = backListener;
    }

    private static final String TAG = "CommonAlertDialog";

    @Override
    public void onBackPressed() {
        // The default handling runs first, so a cancelable dialog is already cancelled when onBack
        // fires. The listener fires even when the dialog is not cancelable, as long as no key
        // listener has consumed the back key.
        super.onBackPressed();
        if (mBackListener != null) {
            mBackListener.onBack();
        }
    }

    /**
     * Returns false for null or recycled bitmaps.
     */
    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return (bitmap != null && !bitmap.isRecycled());
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing, for example when the window is no longer attached, is
        // logged instead of thrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }


    public static int dip2px(Context context, float dpValue) {
        Context appContext = context.getApplicationContext();
        float scale = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel. For
        // example, 10dp at density 2.625: 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void show() {
        // Any exception from showing is logged, so the caller continues as if show() returned
        // normally.
        try {
            super.show();
        } catch (Exception e) {
            SSLog.e(TAG, e, e.toString());
        }
    }

    /**
     * The listener interface for receiving back events.
     */
    public interface OnBackListener {
        /**
         * Call when back key pressed
         */
        void onBack();
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private String message;
        /**
         * 0 means the layout's own text size is kept.
         */
        private int messageSize = 0;
        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;
        private OnBackListener backListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private int contentViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int contentViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        private boolean cancelable = true;
        private boolean cancelOnTouch = false;
        private int messageColor = 0;
        private boolean messageBold = false;
        private Integer meituFamilyBitmap = null;

        /**
         * The negative button dismisses regardless of this flag.
         */
        private boolean autoCloseAfterClickPositiveBtn = true;

        private boolean messageClickable;
        private SpannableString messageSpannable;

        /**
         * The Is stable.
         */
        private boolean mIsStable = true;
        private boolean mImmersive;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets on back listener.
         *
         * @param backListener the back listener
         * @return the on back listener
         */
        public Builder setOnBackListener(OnBackListener backListener) {
            this.backListener = backListener;
            return this;
        }

        /**
         * Sets on cancel listener.
         *
         * @param cancelListener the cancel listener
         * @return the on cancel listener
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Sets on dismiss listener.
         *
         * @param dismissListener the dismiss listener
         * @return the on dismiss listener
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Sets should auto close after clicking positive button
         *
         * @param autoCloseAfterClickPositiveBtn 是否自动关闭 默认true
         * @return the builder
         */
        public Builder setShouldAutoCloseAfterClickPositiveBtn(boolean autoCloseAfterClickPositiveBtn) {
            this.autoCloseAfterClickPositiveBtn = autoCloseAfterClickPositiveBtn;
            return this;
        }

        /**
         * Sets message.
         *
         * @param message the message
         * @return the message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets message color.
         *
         * @param color the color
         * @return the message color
         */
        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * Sets message size.
         *
         * @param size the size
         * @return the message size
         */
        public Builder setMessageSize(int size) {
            this.messageSize = size;
            return this;
        }

        /**
         * Sets message bold.
         *
         * @param bold the bold
         * @return the message bold
         */
        public Builder setMessageBold(boolean bold) {
            this.messageBold = bold;
            return this;
        }

        /**
         * Sets message.
         *
         * @param message the message
         * @return the message
         */
        public Builder setMessage(int message) {
            if (context != null) {
                // context.getText returns a CharSequence. A resource with styling markup is not a
                // String, so this cast requires plain text. A null context leaves the previous
                // value unchanged.
                this.message = (String) (context.getText(message));
            }
            return this;
        }

        /**
         * Sets title.
         *
         * @param title the title
         * @return the title
         */
        public Builder setTitle(int title) {
            if (context != null) {
                this.title = (String) context.getText(title);
            }
            return this;
        }

        /**
         * Sets title.
         *
         * @param title the title
         * @return the title
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets content view.
         *
         * @param contentView the content view
         * @return the content view
         */
        public Builder setContentView(View contentView) {
            return setContentView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * Sets content view.
         *
         * @param contentView       the content view
         * @param contentViewWidth  the content view width
         * @param contentViewHeight the content view height
         * @return the content view
         */
        public Builder setContentView(View contentView, int contentViewWidth, int contentViewHeight) {
            this.contentView = contentView;
            this.contentViewWidth = contentViewWidth;
            this.contentViewHeight = contentViewHeight;
            return this;
        }

        /**
         * Sets positive button.
         *
         * @param positiveButtonText          the positive button text
         * @param listener                    the listener
         * @return the positive button
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         final DialogInterface.OnClickListener listener) {
            // The listener is stored even when a null context leaves the text unset.
            if (context != null) {
                this.positiveButtonText = (String) context.getText(positiveButtonText);
            }
            positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Sets positive button.
         *
         * @param positiveButtonText          the positive button text
         * @param listener                    the listener
         * @return the positive button
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Sets negative button.
         *
         * @param negativeButtonText          the negative button text
         * @param listener                    the listener
         * @return the negative button
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            if (context != null) {
                this.negativeButtonText = (String) context.getText(negativeButtonText);
            }
            negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Sets negative button.
         *
         * @param negativeButtonText          the negative button text
         * @param listener                    the listener
         * @return the negative button
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Sets cancelable.
         *
         * @param cancelable the cancelable
         * @return the cancelable
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置点击 dialog 外部区域弹窗是否可取消
         *
         * @param cancelOnTouch 是否可取消弹窗
         * @return the builder
         */
        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        /**
         * 设置美图家族图片
         *
         * @param meituFamilyBitmap the meitu family bitmap
         * @return the builder
         */
        public Builder setMeituFamilyBitmap(Integer meituFamilyBitmap) {
            this.meituFamilyBitmap = meituFamilyBitmap;
            return this;
        }

        /**
         * 更新button文案
         *
         * @param text   the text
         * @param button the button
         */
        private void updateButtonText(String text, TextView button) {
            if (button == null) {
                return;
            }

            // A null or empty text hides the button, but its click listener is still attached.
            // Each create() inflates a fresh layout, so nothing here has to restore visibility.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(text);
            }
        }

        /**
         * 更新标题
         *
         * @param titleTv the title tv
         */
        private void updateTitle(TextView titleTv) {
            if (titleTv == null) {
                return;
            }

            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }
        }

        /**
         * 更新内容
         *
         * @param messageTv the message tv
         */
        private void updateMessage(TextView messageTv) {
            if (messageTv == null) {
                return;
            }

            // A size of 0 or less keeps the layout size. Positive values are in dp.
            if (messageSize > 0) {
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
            }
            if (messageBold) {
                messageTv.setTypeface(null, Typeface.BOLD);
            }
            // A color of 0 means the layout color is kept, so fully transparent black cannot be
            // chosen here.
            if (messageColor != 0) {
                messageTv.setTextColor(messageColor);
            }

            // In clickable mode messageSpannable replaces message entirely, and the view stays
            // visible even when the spannable is null or empty.
            if (messageClickable) {
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(messageSpannable);

                // enable the link in built in TextView.
                // don't call this if you are using setMovementMethod(new ScrollingMovementMethod())
                // otherwise, the link click won't work. but the scrollable text work.
                messageTv.setMovementMethod(LinkMovementMethod.getInstance());

                // disable the highlight color while link item selected .
                messageTv.setHighlightColor(android.graphics.Color.TRANSPARENT);
            } else {
                if (TextUtils.isEmpty(message)) {
                    messageTv.setVisibility(View.GONE);
                } else {
                    messageTv.setText(message);
                }
            }
        }

        /**
         * 更新NegativeBtn
         *
         * @param negativeButton the negative button
         * @param dialog         the dialog
         */
        private void updateNegativeBtn(TextView negativeButton, Dialog dialog) {
            if (negativeButton == null) {
                return;
            }

            negativeButton.setOnClickListener(
                    v -> {
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        // The negative button always dismisses, after its listener has run.
                        dialog.dismiss();
                    });
        }

        /**
         * 更新PositiveBtn
         *
         * @param positiveButton the positive button
         * @param dialog         the dialog
         */
        private void updatePositiveBtn(TextView positiveButton, Dialog dialog) {
            if (positiveButton == null) {
                return;
            }

            positiveButton.setOnClickListener(
                    v -> {
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        // When autoCloseAfterClickPositiveBtn is false, the listener is
                        // responsible for dismissing the dialog.
                        if (autoCloseAfterClickPositiveBtn) {
                            dialog.dismiss();
                        }
                    });
        }

        /**
         * 更新Img上美图家族图片
         *
         * @param meituFamilyImg 美图家族图标
         */
        private void updateImgMeituFamily(ImageView meituFamilyImg, Space space1style, Space space2style) {

            if (meituFamilyImg == null || meituFamilyBitmap == null) {
                return;
            }

            try {
                // into() loads asynchronously, so the catch covers only failures while the request
                // is being set up, not a failed load. The Integer is loaded as a resource id, and
                // the corner radius is 100px.
                Glide.with(context).load(meituFamilyBitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(100)))
                        .into(meituFamilyImg);
                meituFamilyImg.setVisibility(View.VISIBLE);
                space1style.setVisibility(View.VISIBLE);
                space2style.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                SSLog.d(TAG, "decode meitu family resource error" + e);
                meituFamilyImg.setVisibility(View.GONE);
                space1style.setVisibility(View.GONE);
                space2style.setVisibility(View.GONE);
            }
        }

        /**
         * 更新Dialog的属性
         *
         * @param dialog the dialog
         */
        private void updateDialogAttr(Dialog dialog) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            dialog.getWindow().setGravity(Gravity.CENTER);
            // With CENTER gravity, y is an offset from the centre, so subtracting shifts the
            // dialog up by 40dp. For example, at density 3.0: 40 * 3 + 0.5 = 120.5, which becomes
            // 120px.
            attributes.y = attributes.y - dip2px(RuntimeInfo.INSTANCE.getApplicationContext(), 40);
            dialog.getWindow().setAttributes(attributes);
        }

        /**
         * 添加自定义dialog
         *
         * @param view the view
         */
        private void addDialogContentView(View view) {
            if (contentView == null) {
                return;
            }

            ViewGroup contentViewContainer = view.findViewById(R.id.ll_dialog_content);
            if (contentViewContainer == null) {
                return;
            }

            // The content view always fills its container. Any requested size is applied to the
            // container instead.
            contentViewContainer
                    .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // Only positive sizes are applied. The MATCH_PARENT and WRAP_CONTENT defaults are
            // negative, so they keep the container size from the XML. The params are changed
            // before the first layout, so no explicit relayout is needed.
            if (contentViewWidth > 0 && contentViewHeight > 0) {
                ViewGroup.LayoutParams params = contentViewContainer.getLayoutParams();
                if (params != null) {
                    params.width = contentViewWidth;
                    params.height = contentViewHeight;
                }
            }
        }

        /**
         * Sets dialog layout.
         *
         * @param dialog the dialog
         */
        private void setDialogLayout(final CommonAlertDialog2 dialog, int theme) {

            // Cloning the inflater with the theme wrapper makes theme attributes in the layout
            // resolve against the given theme.
            LayoutInflater inflater =
                    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(new ContextThemeWrapper(context, theme));
            View layout;

            // A custom content view selects a different layout. Either layout may lack some of the
            // ids looked up below, which is why every update step accepts a null view.
            boolean defaultLayout = (contentView == null);
            if (defaultLayout) {
                layout = inflater.inflate(R.layout.mtsub_vip__common_dialog_alert, null);
            } else {
                layout = inflater.inflate(R.layout.mtsub_vip__uxkit_dialog__common_dialog__single_button_with_close_btn_layout, null);
            }

            TextView positiveButton = layout.findViewById(R.id.btn_positive);
            TextView negativeButton = layout.findViewById(R.id.btn_negative);
            TextView titleTv = layout.findViewById(R.id.tv_dialog_title);
            TextView messageTv = layout.findViewById(R.id.tv_dialog_message);

            updateButtonText(negativeButtonText, negativeButton);
            updateButtonText(positiveButtonText, positiveButton);

            updateTitle(titleTv);
            updateMessage(messageTv);
            updateNegativeBtn(negativeButton, dialog);
            updatePositiveBtn(positiveButton, dialog);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setOnBackListener(backListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);

            if (!cancelable && !cancelOnTouch) {
                // When neither cancel option is on, this listener consumes every key, back
                // included. Dialog.onBackPressed is then never reached, so the OnBackListener and
                // the cancel listener are not fired by keys.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
            }

            ImageView meituFamilyImg = layout.findViewById(R.id.img_meitu_family);
            updateImgMeituFamily(meituFamilyImg, layout.findViewById(R.id.mtsub_vip_dialog_space1),
                    layout.findViewById(R.id.mtsub_vip_dialog_space2));

            // The upward shift follows the visibility that updateImgMeituFamily left behind, so it
            // applies only when the image request was set up without throwing.
            if (meituFamilyImg != null && meituFamilyImg.getVisibility()
                    == View.VISIBLE) {
                updateDialogAttr(dialog);
            }

            if (!defaultLayout) {
                addDialogContentView(layout);
            }

            // The content is set last, after every child view and dialog property has been
            // configured.
            dialog.setContentView(layout);
        }

        /**
         * Create dialog.
         *
         * @return the dialog
         */
        public CommonAlertDialog2 create(int theme) {
            // The dialog is always built with R.style.mtsub_ModularVip__Dialog. The theme argument
            // only reaches the LayoutInflater in setDialogLayout, so it styles the inflated views,
            // not the dialog window.
            CommonAlertDialog2 dialog = new CommonAlertDialog2(context, R.style.mtsub_ModularVip__Dialog) {
                @Override
                public void show() {
                    Window window = this.getWindow();
                    // Without a window, the dialog is shown without the focus, system UI and
                    // background handling below.
                    if (window == null) {
                        super.show();
                        return;
                    }

                    // FLAG_NOT_FOCUSABLE is added before super.show() and cleared only after the
                    // activity's system UI flags have been copied onto the dialog window, so the
                    // window is never focusable while it still carries its own flags. Moving
                    // either step to the other side of super.show() breaks that order.
                    if (mImmersive) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }

                    if (mIsStable) {
                        // If getContext() is neither an Activity nor a ContextWrapper whose base
                        // context is an Activity, the cast throws ClassCastException. The
                        // immersive branch below relies on the same rule.
                        Context context = this.getContext();
                        Activity fragmentActivity;
                        if (context instanceof Activity) {
                            fragmentActivity = (Activity) context;
                        } else {
                            fragmentActivity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        int flags = fragmentActivity.getWindow().getDecorView().getSystemUiVisibility();
                        // The activity's current flags are kept, and SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // is ORed in on top of them.
                        window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }

                    // The int returned for the attribute is used directly as the mask color of the
                    // window background.
                    window.setBackgroundDrawable(new ColorDrawable(ResourcesUtils.INSTANCE.getResId(Builder.this.context, R.attr.mtsub_color_backgroundMaskOverlay)));
                    super.show();

                    if (mImmersive) {
                        Context context = this.getContext();
                        Activity fragmentActivity;
                        if (context instanceof Activity) {
                            fragmentActivity = (Activity) context;
                        } else {
                            fragmentActivity = (Activity) ((ContextWrapper) context).getBaseContext();
                        }
                        int flags = fragmentActivity.getWindow().getDecorView().getSystemUiVisibility();
                        window.getDecorView().setSystemUiVisibility(flags);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            };

            setDialogLayout(dialog, theme);
            return dialog;
        }

        /**
         * Is message clickable boolean.
         *
         * @return the boolean
         */
        public boolean isMessageClickable() {
            return messageClickable;
        }

        /**
         * Sets message clickable.
         *
         * @param messageClickable the message clickable
         */
        public void setMessageClickable(boolean messageClickable) {
            // Unlike the other setters, this one returns void and cannot be chained.
            this.messageClickable = messageClickable;
        }

        /**
         * Gets message spannable.
         *
         * @return the message spannable
         */
        public SpannableString getMessageSpannable() {
            return messageSpannable;
        }

        /**
         * Sets message spannable.
         *
         * @param messageSpannable the message spannable
         */
        public void setMessageSpannable(SpannableString messageSpannable) {
            this.messageSpannable = messageSpannable;
        }

        /**
         * Sets immersive.
         *
         * @param immersive the immersive
         * @return the immersive
         */
        public Builder setImmersive(boolean immersive) {
            mImmersive = immersive;
            return this;
        }

        /**
         * Sets stable.
         *
         * @param stable the stable
         * @return the stable
         */
        public Builder setStable(boolean stable) {
            mIsStable = stable;
            return this;
        }
    }
}
