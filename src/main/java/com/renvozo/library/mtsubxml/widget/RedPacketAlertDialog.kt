/*
 * Shows a red-envelope promotion dialog that plays an open animation, records analytics, and
 * shrinks back toward a given point when closed. show() prepares the window, shows the dialog,
 * then inflates the view, which starts the front-image flip and back-card flip animations and a
 * halo. The back animation starts a 3-second countdown that auto-closes the dialog. The isClosing
 * flag and timer are shared by the receive, close and auto paths, so the close animation and
 * callback run once. The companion methods keep per-code open timestamps as JSON in preferences,
 * so callers can limit how often the dialog appears.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.DataTypeAdapter
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubRedPacketBinding
import com.renvozo.library.mtsubxml.ui.RedPacketAdapter
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.dp

/**
 * positionX and positionY are the point the card shrinks toward on close; callback receives
 * exactly one of onReceive, onClose or onAuto per dialog.
 */
class RedPacketAlertDialog(
    val activity: Activity,
    val configForServe: MTSubWindowConfigForServe,
    var data: ProductListsData.RedEnvelopePromotion,
    private var positionX: Float,
    private var positionY: Float,
    var callback: RedPacketAlertDialogCallback
) : SecureDialog(activity, configForServe.themePathInt) {
    var adapter: RedPacketAdapter? = null
    /**
     * Created inside startBackAnimation's posted block; cancelled by closeDialog and dismiss so
     * onFinish cannot fire after the dialog goes away.
     */
    var timer: CountDownTimer? = null
    /**
     * Set by the first closeDialog call and never reset, so later clicks and close calls are
     * ignored.
     */
    private var isClosing = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        // Nothing happens for a finishing or destroyed activity. initWindow runs before super.show
        // so the fade-in starts with the window; initView runs after it so content and posted
        // animations attach to a showing dialog.
        if (isValid(activity)) {
            initWindow()
            super.show()
            initView()
            expEvent()
        }
    }

    /**
     * product_id holds the promotion products joined by commas, e.g. "a,b,c"; with a null list the
     * key is omitted and only the event id is sent.
     */
    private fun expEvent() {
        val map = HashMap<String, String>()
        data.red_envelope_promotion_list?.let {
            map["product_id"] = it.joinToString(",") { v ->
                v.product_id
            }
        }
        StatisticsUtils.vipCommonDialogEvent(eventId = "red_envelope_pop_exp", customParams = map)
    }

    /**
     * clickType: "receive" or "close"
     */
    private fun clickEvent(clickType: String) {
        // Builds the same product_id string as expEvent, plus click_type.
        val map = HashMap<String, String>()
        data.red_envelope_promotion_list?.let {
            map["product_id"] = it.joinToString(",") { v ->
                v.product_id
            }
        }
        map["click_type"] = clickType

        StatisticsUtils.vipCommonDialogEvent(eventId = "red_envelope_pop_click", customParams = map)
    }

    private fun initView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates through a clone of the inflater wrapped in the configured theme, so theme
        // attributes in the layout resolve against configForServe.themePathInt.
        val binding = MtsubVipDialogVipSubRedPacketBinding.inflate(layoutInflater.cloneInContext(ContextThemeWrapper(context, configForServe.themePathInt)))
        GlideUtil.loadImage(activity, configForServe.discountAnimation.discountBackImage, binding.mtsubVipVipSubRedIamge1)
        data.red_envelope_promotion_list?.let { list ->
            var url = configForServe.discountAnimation.discountList3
            var height = 288.dp
            // Sizes 1 and 2 keep 288dp with their own images; 3 uses 360dp. Any other size, e.g. 0
            // or 5, falls back to discountList3 at 288dp.
            when (list.size) {
                1 -> {
                    url = configForServe.discountAnimation.discountList1
                    height = 288.dp
                }

                2 -> {
                    height = 288.dp
                    url = configForServe.discountAnimation.discountList2
                }

                3 -> {
                    height = 360.dp
                    url = configForServe.discountAnimation.discountList3
                }
            }
            // Sets the height on the existing layout params before setContentView, so the card is
            // measured at this height.
            binding.mtsubVipVipSubRedPacketLl.layoutParams.height = height
            GlideUtil.loadImage(activity, url, binding.mtsubVipVipSubRedIamge2)
        }
        this.setContentView(binding.root)
        initListView(binding)
        // The front image and the back card animate at the same time; the front hides at 538 ms
        // and reveals the back.
        startFrontAnimation(binding.mtsubVipVipSubRedIamge1, binding.mtsubVipVipSubRedPacketLl)
        startBackAnimation(binding.mtsubVipVipSubRedPacketLl)
        startHaloAnimation(binding.lottieHalo)
    }

    private fun initWindow() {
        // If the dialog has no window, the fade-in and navigation bar colour are skipped.
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Copies the activity's system UI flags and adds LAYOUT_STABLE, so the dialog lays out
        // like the activity beneath it.
        window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val animStart = Color.TRANSPARENT
        // The value ResourcesUtils.getResId returns for the mask attribute is used as the ARGB
        // target colour of the 350 ms fade.
        val animEnd = ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay)
        val animator = ValueAnimator.ofArgb(animStart, animEnd)
        animator.duration = 350L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val color = animation.animatedValue as Int
            window.setBackgroundDrawable(ColorDrawable(color))
        }
        // Pins the final mask colour once the fade ends.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                window.setBackgroundDrawable(ColorDrawable(animEnd))
            }
        })
        animator.start()
        window.navigationBarColor =
            ResourcesUtils.getResId(activity, R.attr.mtsub_color_backgroundPrimary)
    }

    private fun initListView(layout: MtsubVipDialogVipSubRedPacketBinding) {
        layout.mtsubVipVipSubRedTitle.text = data.top_title
        layout.mtsubVipVipSubRedBtTv.text = data.button_title
        layout.mtsubVipVipSubRedRv.layoutManager = AutoLinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        layout.mtsubVipVipSubRedBt.setOnClickListener {
            // The receive and close buttons share the guard, so a double tap cannot send two
            // events or two callbacks.
            if (isClosing) return@setOnClickListener
            closeDialog(layout.mtsubVipVipSubRedPacketLl)
            clickEvent("receive")
            callback.onReceive()
        }
        layout.btnClose.setOnClickListener {
            if (isClosing) return@setOnClickListener
            closeDialog(layout.mtsubVipVipSubRedPacketLl)
            clickEvent("close")
            callback.onClose()
        }
        // With a null promotion list the RecyclerView gets no adapter and stays empty.
        data.red_envelope_promotion_list?.let {
            adapter = RedPacketAdapter(it)
            layout.mtsubVipVipSubRedRv.adapter = adapter
        }
    }

    fun startFrontAnimation(view: ImageView, backView: View) {
        // Posted so the root and view heights are known after layout.
        view.post {
            view.visibility = View.VISIBLE
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f
            view.rotationY = 0f

            val screenHeight = view.rootView.height.toFloat()
            // Distance that moves the view up by half the root height plus half its own height;
            // e.g. root 2000 px and image 600 px give 1300 px.
            val totalHeight = screenHeight / 2 + view.height.toFloat() / 2
            val translateUp = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y,
                0f,
                -totalHeight
            ).apply {
                duration = 750
                interpolator = PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f)
            }

            val scaleUp = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 2.5f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 2.5f)
                )
                interpolator = PathInterpolator(0.18f, 0.0f, 0.7f, 1.0f)
                duration = 750
            }

            // Half a turn around Y; with the 4000 dp camera distance set below, the perspective
            // stays mild during the turn.
            val flip = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, -180f).apply {
                duration = 450
                interpolator = PathInterpolator(0.7f, 0.0f, 0.7f, 1.0f)
            }

            view.cameraDistance = 4000f * view.resources.displayMetrics.density
            AnimatorSet().apply {
                playTogether(translateUp, scaleUp)
                // The flip starts 250 ms in and runs 450 ms, ending at 700 ms, just before the 750
                // ms move and scale finish.
                play(flip).after(250)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
                start()
            }
            // At 538 ms, partway through the flip, the front image is hidden and the back card
            // shown, so the back card takes over the rest of the turn.
            view.postDelayed({
                view.visibility = View.INVISIBLE
                backView.visibility = View.VISIBLE
            }, 538)
        }
    }

    /**
     * Shared by both buttons and the countdown. It fades the mask from the overlay colour to
     * transparent and shrinks the card; dismiss() is called when the shrink ends.
     */
    fun closeDialog(view: View) {
        if (isClosing) return
        isClosing = true
        // Stops the auto-close countdown, so a manual close is not followed by onAuto.
        timer?.cancel()
        val window = window ?: return
        val animStart = ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay)
        val animEnd = Color.TRANSPARENT
        val animator = ValueAnimator.ofArgb(animStart, animEnd)
        animator.duration = 350L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val color = animation.animatedValue as Int
            window.setBackgroundDrawable(ColorDrawable(color))
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        })
        animator.start()
        reduceAnimation(view)
    }

    fun reduceAnimation(view: View) {
        view.post {
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f
            // Translation that puts the view's centre on positionX; e.g. left 100, width 600,
            // positionX 900 gives 900 - 100 - 300 = 500. The width/2 is integer division.
            val endX = positionX - view.left - view.width / 2
            val endY = positionY - view.top - view.height / 2
            val scaleX =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX, endX).apply {
                    duration = 500
                    interpolator = PathInterpolator(0.8f, 0.0f, 1.0f, 1.0f)
                }
            val scaleY =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, endY).apply {
                    duration = 500
                    interpolator = PathInterpolator(0.8f, 0.0f, 1.0f, 1.0f)
                }
            // Scales to 0 over the same 500 ms as the move, so the card disappears as it reaches
            // the target point.
            val endScale = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f)
                )
                interpolator = PathInterpolator(0.32f, 0.0f, 0.7f, 1.0f)
                duration = 500
            }
            AnimatorSet().apply {
                playTogether(scaleY, scaleX, endScale)
                addListener(object : AnimatorListenerAdapter() {
                    // dismiss runs only when the shrink finishes, so the card stays visible during
                    // its 500 ms exit.
                    override fun onAnimationEnd(animation: Animator) {
                        dismiss()
                    }
                })
                start()
            }
        }
    }

    fun startBackAnimation(view: View) {
        view.post {
            // Starts at half size and grows to 1.25 while rising, then settles through the bounce
            // to 1.0.
            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.alpha = 1f
            view.rotationY = 0f
            val screenHeight = view.rootView.height.toFloat()
            val totalHeight = screenHeight / 2 + view.height.toFloat() / 2
            val translateUp = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y,
                0f,
                -totalHeight
            ).apply {
                duration = 750
                interpolator = PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f)
            }

            val scaleUp = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.25f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.25f)
                )
                interpolator = PathInterpolator(0.18f, 0.0f, 0.7f, 1.0f)
                duration = 750
            }
            // Turns from 180 to 0 degrees, completing the turn the front image began, so the card
            // ends up facing the viewer.
            val flip = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 180f, 0f).apply {
                duration = 450
                interpolator = PathInterpolator(0.7f, 0.0f, 0.7f, 1.0f)
            }
            view.cameraDistance = 4000f * view.resources.displayMetrics.density

            // Overshoot settle 1.25 → 0.95 → 1.03 → 0.99 → 1.0, lasting 250 + 3 × 167 = 751 ms.
            val bounceAnim = AnimatorSet().apply {
                playSequentially(
                    createScaleAnim(view, 1.25f, 0.95f, 250, 0.7f, 0.7f),
                    createScaleAnim(view, 0.95f, 1.03f, 167, 0.7f, 0.7f),
                    createScaleAnim(view, 1.03f, 0.99f, 167, 0.7f, 0.5f),
                    createScaleAnim(view, 0.99f, 1.0f, 167, 0.5f, 0.5f)
                )
            }

            // A single 3000 ms run with no tick work; it starts alongside the entrance, so
            // auto-close fires about 3 s after the animation begins.
            timer = object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    // onAuto is reported before closeDialog; closeDialog then cancels this
                    // already-finished timer.
                    callback.onAuto()
                    closeDialog(view)
                }
            }.start()

            AnimatorSet().apply {
                playTogether(translateUp, scaleUp)
                play(flip).after(250)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The bounce waits for the whole entrance set, including the delayed flip,
                        // to end.
                        bounceAnim.start()
                    }
                })
                start()
            }
            view.cameraDistance = 4000f * view.resources.displayMetrics.density
        }
    }

    private fun createScaleAnim(
        view: View,
        from: Float,
        to: Float,
        duration: Long,
        controlX1: Float,
        controlX2: Float
    ): Animator {
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to)
        // Both axes share one curve whose control points differ only in x; the y values stay 0 and
        // 1.
        val interpolator = PathInterpolator(controlX1, 0.0f, controlX2, 1.0f)
        scaleX.interpolator = interpolator
        scaleY.interpolator = interpolator
        return AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            this.duration = duration
        }
    }

    private fun startHaloAnimation(lottieHalo: LottieAnimationView) {
        lottieHalo.postDelayed({
            // Speed is the composition length in seconds, e.g. a 2000 ms composition plays at
            // speed 2. With no composition loaded, the speed is 0.
            lottieHalo.speed = (lottieHalo.composition?.duration?.toInt() ?: 0) / 1000f
            lottieHalo.playAnimation()
            // Shown at 750 ms, when the rise and scale-up of both views end.
            lottieHalo.visibility = View.VISIBLE
        }, 750)
    }

    interface RedPacketAlertDialogCallback {
        fun onAuto()
        fun onClose()
        fun onReceive()
    }

    override fun dismiss() {
        // Cancels the timer after the base dismiss as well, covering dismissals that skip
        // closeDialog.
        super.dismiss()
        timer?.cancel()
    }

    fun isValid(activity: Activity?): Boolean {
        // Guards against showing a window on an activity that is finishing or destroyed.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    companion object {
        fun isOpenDialog(context: Context, data: ProductListsData.RedEnvelopePromotion, code: String): Boolean {
            // Returns false for a blank top_title whatever the stored history says; with no stored
            // history it returns true.
            if (data.top_title.isBlank()) {
                return false
            }
            val jsonStr = SPUtils.getRedPacketOpenTime(context)
            if (jsonStr.isBlank()) {
                return true
            }
            return jsonStringToMap(jsonStr).let { dataMap ->
                if (dataMap.containsKey(code)) {
                    // Stored value is epoch millis; trigger_period_duration counts days, e.g. 3
                    // days gives 3 × 86400 × 1000 = 259,200,000 ms, and the dialog opens only when
                    // more time than that has passed.
                    System.currentTimeMillis() - dataMap[code].toString().toLong() > data.trigger_period_duration * 86400 * 1000L
                } else {
                    true
                }
            }
        }

        /**
         * Writes the current time in millis as a string under code, replacing any earlier entry
         * and keeping other codes.
         */
        fun recordDialogOpen(context: Context, code: String) {
            val jsonStr = SPUtils.getRedPacketOpenTime(context)
            val data = if (!jsonStr.isBlank()) {
                jsonStringToMap(jsonStr)
            } else {
                LinkedTreeMap<String, Any>()
            }
            data[code] = System.currentTimeMillis().toString()
            SPUtils.setRedPacketOpenTime(context, GsonUtils.Gson().toJson(data).toString())
        }

        /**
         * Parses the stored JSON with DataTypeAdapter registered for Map<String, Any> and casts
         * the result to LinkedTreeMap. A result of any other type throws ClassCastException.
         */
        private fun jsonStringToMap(jsonString: String): LinkedTreeMap<String, Any> {
            val gson = GsonBuilder().registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.type, DataTypeAdapter()).create()
            val type = object : TypeToken<Map<String, Any>>() {}.type
            return gson.fromJson<Any>(jsonString, type) as LinkedTreeMap<String, Any>
        }
    }
}
