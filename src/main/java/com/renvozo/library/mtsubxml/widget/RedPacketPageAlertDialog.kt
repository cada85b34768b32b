/*
 * Shows a promotion dialog whose card rises from the bottom, springs into place, and later shrinks
 * toward a given point before dismissing. show() starts the window fade before the dialog appears,
 * then builds the content, starts the animations and logs an exposure event. The number of
 * promotion items picks the card height and the list image. Either a three-second timer or the
 * receive button closes the card, and both check and set a shared closing flag, so only the first
 * of them runs the close path and its callback. dismiss() cancels the timer.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubRedPacketPageBinding
import com.renvozo.library.mtsubxml.ui.RedPacketPageAdapter
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.dp

/**
 * positionX and positionY are the point the card's centre travels to while it shrinks on close, in
 * the same coordinate space as the card's left and top.
 */
class RedPacketPageAlertDialog(
    val activity: Activity,
    val configForServe: MTSubWindowConfigForServe,
    var data: ProductListsData.RedEnvelopePromotion,
    private var positionX: Float,
    private var positionY: Float,
    var callback: RedPacketAlertPageDialogCallback
) : SecureDialog(activity, configForServe.themePathInt) {
    /**
     * Stays null when the promotion list is null.
     */
    var adapter: RedPacketPageAdapter? = null
    /**
     * Created when the entrance animation starts, and cancelled by the receive click and by
     * dismiss().
     */
    var timer: CountDownTimer? = null
    /**
     * Set by whichever of the button click or the timer finish runs first, so the other then
     * returns without acting.
     */
    private var closing = false

    /**
     * onAuto is called when the timer finishes, before the close animation starts; onReceive is
     * called after the close animation starts and the click event is logged.
     */
    interface RedPacketAlertPageDialogCallback {
        fun onAuto()
        fun onReceive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Each call to show() inflates a new layout and starts a new timer and new animations, because
     * initView runs on every show.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
        expEvent()
    }

    private fun expEvent() {
        // Joins product ids with commas, so ids "a" and "b" give "a,b"; a null list leaves out the
        // product_id key.
        val id = data.red_envelope_promotion_list?.map { it.product_id }
        val extMap = HashMap<String, String>().apply {
            id?.let {
                put("product_id", it.joinToString(","))
            }
        }
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "red_envelope_pop_exp",
            customParams = extMap
        )
    }

    private fun clickEvent(clickType: String) {
        val id = data.red_envelope_promotion_list?.map { it.product_id }
        val extMap = HashMap<String, String>().apply {
            id?.let {
                put("product_id", it.joinToString(","))
            }
            // click_type is always added, even when product_id is missing.
            put("click_type", clickType)
        }
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "red_envelope_pop_click",
            customParams = extMap
        )
    }

    private fun initView() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The inflater is cloned with the configured theme so that theme attributes in the layout
        // resolve against themePathInt.
        val binding = MtsubVipDialogVipSubRedPacketPageBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(context, configForServe.themePathInt)))
        //替换动画中的图片
        GlideUtil.loadImage(binding.mtsubVipVipSubRedIamge1.context, configForServe.discountAnimation.discountBackImage, binding.mtsubVipVipSubRedIamge1)
        //设置列表
        data.red_envelope_promotion_list?.let {
            // These defaults apply to any size other than one to three, so five items give a
            // height of 284dp with the three-item image; a null list leaves the height and the
            // second image unchanged.
            var url = configForServe.discountAnimation.discountList3
            var h = 284.dp
            when (it.size) {
                1 -> {
                    //如果只有一个商品，就修改所有样式
                    h = 284.dp
                    url = configForServe.discountAnimation.discountList1
                    binding.mtsubVipVipSubRedTitle.textSize = 20f
                    binding.mtsubVipVipSubRedBtTv.textSize = 20f
                    // The heights are changed on the layout params before setContentView, so the
                    // first layout pass already uses them.
                    binding.mtsubVipVipSubRedTitle.layoutParams.height = 48.dp
                    binding.mtsubVipVipSubRedBt.layoutParams.height = 56.dp
                }

                2 -> {
                    //两个商品
                    h = 284.dp
                    url = configForServe.discountAnimation.discountList2
                }

                3 -> {
                    //三个商品
                    h = 360.dp
                    url = configForServe.discountAnimation.discountList3
                }
            }
            binding.mtsubVipVipSubRedPacketLl.layoutParams.height = h
            GlideUtil.loadImage(binding.mtsubVipVipSubRedIamge2.context, url, binding.mtsubVipVipSubRedIamge2)
        }

        setContentView(binding.root)

        initListView(binding)
        // Both animations post or delay their work, so they run after the new content has been
        // measured.
        startBackAnimation(binding.mtsubVipVipSubRedPacketLl)
        startHaloAnimation(binding.lottieHalo)
    }

    private fun initWindow() {
        window?.run {
            // 1. 背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 2. 沿用 Activity 的系统 UI 标志
            val decorView = decorView
            // Copies the activity's system UI flags and adds LAYOUT_STABLE, so the dialog window
            // lays out the same way as the activity.
            var systemUiVisibility = activity.window.decorView.systemUiVisibility
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = systemUiVisibility

            val startColor = Color.TRANSPARENT
            val endColor =
                // 结束颜色
                ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay)

            // 使用 ValueAnimator 实现颜色动画
            val colorAnimator = ValueAnimator.ofArgb(startColor, endColor)
            // Fades the window background from transparent to the overlay over 350ms, while the
            // card animates on its own timeline.
            colorAnimator.duration = 350
            colorAnimator.interpolator = AccelerateDecelerateInterpolator() // 平滑加速/减速

            // 在动画更新时，更改窗口背景
            colorAnimator.addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Int
                setBackgroundDrawable(ColorDrawable(animatedValue))
            }

            colorAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束时，确保设置最终颜色
                    setBackgroundDrawable(ColorDrawable(endColor))
                }
            })

            colorAnimator.start()

            // The navigation bar takes the primary background colour from the activity's theme.
            navigationBarColor = ResourcesUtils.getResId(activity, R.attr.mtsub_color_backgroundPrimary)
        }
    }

    private fun initListView(binding: MtsubVipDialogVipSubRedPacketPageBinding) {
        binding.mtsubVipVipSubRedTitle.text = data.top_title
        binding.mtsubVipVipSubRedBtTv.text = data.button_title
        binding.mtsubVipVipSubRedRv.apply {
            layoutManager = AutoLinearLayoutManager(this@RedPacketPageAlertDialog.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        binding.mtsubVipVipSubRedBt.setOnClickListener {
            // Ignores taps once closing has started, so onReceive and the close animation run only
            // once even if the user taps several times.
            if (closing) return@setOnClickListener
            closing = true
            timer?.cancel()
            //关闭当前页面
            closeDialog(binding.mtsubVipVipSubRedPacketLl)
            clickEvent("receive")
            callback.onReceive()
        }

        data.red_envelope_promotion_list?.let {
            adapter = RedPacketPageAdapter(it)
            binding.mtsubVipVipSubRedRv.adapter = adapter
        }
    }

    /**
     * Fades the overlay back to transparent over 350ms while the card shrinks over 500ms. The
     * dialog is dismissed only when the shrink ends, so the fade has finished by then.
     */
    fun closeDialog(view: View) {
        window?.run {
            val colorAnimator = ValueAnimator.ofArgb(
                ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay),
                Color.TRANSPARENT,
            )
            colorAnimator.duration = 350
            colorAnimator.interpolator = AccelerateDecelerateInterpolator() // 平滑加速/减速

            // 在动画更新时，更改窗口背景
            colorAnimator.addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Int
                setBackgroundDrawable(ColorDrawable(animatedValue))
            }
            colorAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束时，确保设置最终颜色
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            })
            colorAnimator.start()
        }
        reduceAnimation(view)
    }

    fun reduceAnimation(view: View) {
        // Posted so that left, top, width and height hold measured values when the target is
        // computed.
        view.post {
            // 重置动画状态
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f

            // —— 缩放阶段 ——
            val shrinkX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f)
            val shrinkY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f)

            // —— 平移阶段 ——
            val targetX = positionX - view.left - view.width / 2
            val targetY = positionY - view.top - view.height / 2


            val moveX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                view.translationX, targetX)
            // Starts slowly and speeds up toward the target.
            moveX.interpolator = PathInterpolator(0.8f, 0f, 1f, 1f)

            val moveY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                view.translationY, targetY)
            moveY.interpolator = PathInterpolator(0.8f, 0f, 1f, 1f)

            moveX.duration = 500
            moveY.duration = 500

            val scaleSet = AnimatorSet().apply {
                playTogether(shrinkX, shrinkY)
                interpolator = PathInterpolator(0.32f, 0f, 0.7f, 1f)
                duration = 500
            }

            // Movement and shrinking both last 500ms and run together, and dismiss() runs when all
            // of them end.
            val moveSet = AnimatorSet().apply {
                playTogether(moveY, moveX, scaleSet)
            }

            // 组合动画（移动+缩放同时进行）
            moveSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }
            })
            moveSet.start()
        }
    }

    fun startBackAnimation(view: View) {
        view.post {
            // 重置动画状态
            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.alpha = 1f
            view.rotationY = 0f

            // 设置3D视角
            view.cameraDistance = view.resources.displayMetrics.density * 4000

            // —— 平移方向从下到上 ——
            val rootViewHeight = view.rootView.height
            val viewHeight = view.height
            // 起始位置
            val startY = 0f
            // 结束位置
            val endY = -(rootViewHeight / 2f + viewHeight / 2f)

            // 1. 平移动画（从下到上）
            val translateY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY).apply {
                duration = 500
                interpolator = PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f)
            }

            // 2. 从 0.5 放大到 1.25（结束于 500ms）
            val scaleX1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.25f)
            val scaleY1 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.25f)
            val grow = AnimatorSet().apply {
                playTogether(scaleX1, scaleY1)
                interpolator = PathInterpolator(0.18f, 0f, 0.7f, 1f)
                duration = 500
            }

            // 从 1.25 到 0.95
            val scaleDown1 = createScaleAnim(view, 1.25f, 0.95f, 250, 0.7f, 0.7f)
            // 从 0.95 到 1.03
            val scaleUp1 = createScaleAnim(view, 0.95f, 1.03f, 167, 0.7f, 0.7f)
            // 从 1.03 到 0.99
            val scaleDown2 = createScaleAnim(view, 1.03f, 0.99f, 167, 0.7f, 0.5f)
            // 从 0.99 到 1.0
            val scaleUp2 = createScaleAnim(view, 0.99f, 1.0f, 167, 0.5f, 0.5f)

            // 按顺序播放
            val springSet = AnimatorSet().apply {
                playSequentially(scaleDown1, scaleUp1, scaleDown2, scaleUp2)
            }

            // Counts three seconds from the start of the entrance; ticks do nothing. When it
            // finishes without an earlier close, it calls onAuto and then starts the close
            // animation.
            timer = object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    if (closing) return
                    closing = true
                    callback.onAuto()
                    closeDialog(view)
                }
            }.start()

            val moveSet = AnimatorSet().apply {
                playTogether(translateY, grow)
            }

            moveSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The spring starts only after both the rise and the grow have ended, so the
                    // scale steps do not overlap the growth from 0.5 to 1.25.
                    springSet.start()
                }
            })
            moveSet.start()
        }
    }

    /**
     * Scales both axes together with one cubic curve whose control points are (controlX1, 0) and
     * (controlX2, 1), over the given duration.
     */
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
        val interpolator = PathInterpolator(controlX1, 0f, controlX2, 1f)
        scaleX.interpolator = interpolator
        scaleY.interpolator = interpolator
        return AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            this.duration = duration
        }
    }

    private fun startHaloAnimation(lottieHalo: LottieAnimationView) {
        // The halo waits 500ms, the length of the entrance move. Speed is the composition's
        // duration in milliseconds divided by 1000, so a 2000ms composition plays at speed 2.0.
        // With no composition loaded, the duration falls back to 0, which gives a speed of 0.
        lottieHalo.postDelayed({
            val duration = lottieHalo.composition?.duration?.toInt() ?: 0
            val speed = duration / 1000f
            lottieHalo.speed = speed
            lottieHalo.playAnimation()
            lottieHalo.visibility = View.VISIBLE
        }, 500)
    }

    /**
     * Cancelling the timer here stops onFinish from running after the dialog is gone. This covers
     * the dismiss() called at the end of the shrink as well as any outside dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        timer?.cancel()
    }
}
