/*
 * Shows a promotional pop-up dialog built from an EntrancePopUpsData item. It loads a background
 * image, sizes the title and message text, and can show a day/hour/minute/second countdown. Its
 * buy button opens a pay page or pay window, depending on ui_type. show() themes the window, then
 * inflates and binds the layout after the dialog is shown, and finally notifies the status
 * callback. The only state shared across calls is the countdown timer, which dismiss() cancels.
 * The close button fades the card out and only then dismisses the dialog.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.renvozo.library.mtsub.bean.EntrancePopUpsData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogEntrancePopUpDialogAlertBinding
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.dp

/**
 * Dialog whose window uses the given theme. Layout inflation is also wrapped in that theme, so the
 * binding resolves the same attributes. configKey, appId, pointArgs and vipDialogCallback are not
 * used for display; they are only forwarded to the pay page or pay window when the buy button is
 * clicked.
 */
class EntrancePopUpDialog(
    val activity: FragmentActivity,
    val theme: Int,
    val data: EntrancePopUpsData,
    val configKey: String,
    val appId: Long,
    val pointArgs: MTSubWindowConfig.PointArgs? = null,
    private val vipDialogCallback: MTSubXml.OnVipSubStateCallback? = null,
    var callback: EntrancePopUpDialogStatusCallback
) : SecureDialog(activity, theme) {

    /**
     * Set only when countdown_flag is 1 and cleared by nothing, so dismiss() cancels whichever
     * timer the most recent initView started.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters. Window flags and colors go on before super.show() attaches the window. The
     * content is built after it, and setContentView runs last inside initView, so the entrance
     * animation is posted against views that are already laid out.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
        callback.show()
    }

    /**
     * Every dismiss path cancels the countdown.
     */
    override fun dismiss() {
        // The dialog is dismissed first and the timer is cancelled second. With no countdown,
        // timer stays null and the cancel is skipped.
        super.dismiss()
        timer?.cancel()
    }

    private fun initWindow() {
        // Nothing is styled if the dialog has no window yet.
        val window = window ?: return
        // Copies the activity's current system UI flags and adds LAYOUT_STABLE, so the pop-up
        // keeps the host screen's status and navigation bar behaviour.
        window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        ResourcesUtils.run {
            window.navigationBarColor = getResId(activity, R.attr.mtsub_color_backgroundPrimary)
            window.setBackgroundDrawable(ColorDrawable(getResId(context, R.attr.mtsub_color_backgroundMaskOverlay)))
        }
    }

    private fun initView() {

        // Clones the system inflater into a ContextThemeWrapper, so theme attributes in the layout
        // resolve against the dialog theme and not the bare context.
        val binding = MtsubVipDialogEntrancePopUpDialogAlertBinding.inflate(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).cloneInContext(
                ContextThemeWrapper(context, theme)
            )
        )

        // Loads material_url as a drawable and sets it as the card background only when the load
        // succeeds. On failure, the layout's own background stays in place.
        Glide.with(binding.llDialogBg.context)
            .load(data.pop_ups_item.material_url)
            .into(object : CustomTarget<android.graphics.drawable.Drawable>() {
                override fun onResourceReady(
                    resource: android.graphics.drawable.Drawable,
                    transition: com.bumptech.glide.request.transition.Transition<in android.graphics.drawable.Drawable>?
                ) {
                    binding.llDialogBg.background = resource
                }

                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                    // 不需要处理
                }
            })

        // 设置文案
        val title = binding.tvDialogTitle
        // The main title is scaled to fit by adjustTextSize. The extra line goes through
        // formatStyledText, so text inside <em> tags is drawn larger.
        title.text = adjustTextSize(data.pop_ups_item.title_main_explain)
        title.paint.isFakeBoldText = true
        val message = binding.tvDialogMessage
        message.text = formatStyledText(data.pop_ups_item.title_extra_explain)
        message.paint.isFakeBoldText = true
        // 倒计时显示
        if (data.pop_ups_item.countdown_flag == 1) {
            // Countdown mode: the countdown row is shown and the timer starts from countdown_time,
            // read as milliseconds.
            binding.llCountDown.visibility = View.VISIBLE
            val countdown_time = data.pop_ups_item.countdown_time
            timer = startCountdown(
                countdown_time,
                binding.mtsubVipTvDayDec,
                binding.mtsubVipTvDay,
                binding.mtsubVipTvHour,
                binding.mtsubVipTvMin,
                binding.mtsubVipTvSecond
            )
        } else {
            // Without a countdown, the row is removed. The card is fixed at 372dp tall, and the
            // button container gets a 20dp top margin to fill the freed space.
            binding.llCountDown.visibility = View.GONE
            val params = binding.llDialogBg.layoutParams
            params.height = 372.dp
            binding.llDialogBg.layoutParams = params

            val lp = binding.mtsubVipLlVipSubProductEntranceTvLl.layoutParams
            (lp as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = 20.dp
                binding.mtsubVipLlVipSubProductEntranceTvLl.layoutParams = it
            }
        }
        binding.mtsubVipLlVipSubProductEntranceTv.text = data.pop_ups_item.button_explain
        // 去购买点击
        binding.mtsubVipLlVipSubProductEntranceTvLl.setOnClickListener {
            callback?.buttonClick()
            StatisticsUtils.vipCommonDialogEvent(
                "vip_special_offer_pop_click", customParams = HashMap<String, String>().apply {
                    put("click_type", "get")
                }
            )
            // Written onto the shared pointArgs before it is passed to the pay screen, so the
            // value travels with that call.
            pointArgs?.touch = 8
            // Only ui_type 1 (pay page) and 2 (pay window) open anything and dismiss the dialog.
            // Any other value still fires buttonClick and the click event, but leaves the dialog
            // open.
            when (data.pop_ups_item.ui_type) {
                // Enum: 1 包月卖点页（产品介绍）
                1 -> {
                    MTSubXml.showMTPayPage(
                        activity = activity,
                        configKey = configKey,
                        appID = appId,
                        pointArgs = pointArgs,
                        callback = vipDialogCallback,
                        bizCode = data.pop_ups_item.entrance_biz_code
                    )
                    dismiss()
                }

                // Enum: 2 直接起单窗
                2 -> {
                    MTSubXml.showMTPayWindow(
                        activity = activity,
                        configKey = configKey,
                        appID = appId,
                        pointArgs = pointArgs,
                        callback = vipDialogCallback,
                        bizCode = data.pop_ups_item.entrance_biz_code
                    )
                    dismiss()
                }
            }
        }
        binding.mtsubVipIvVipSubClose.setOnClickListener {
            // Starts a 100ms fade, while close() and the cancel event fire at once. The dialog is
            // actually dismissed only when the fade ends.
            closeAnimation(binding.rlDialogBg)
            callback?.close()
            StatisticsUtils.vipCommonDialogEvent(
                "vip_special_offer_pop_click", customParams = HashMap<String, String>().apply {
                    put("click_type", "cancel")
                }
            )
        }
        startAnimation(binding.rlDialogBg)
        StatisticsUtils.vipCommonDialogEvent("vip_special_offer_pop_exp")
        setContentView(binding.root)
    }

    /**
     * Strips <em>…</em> tags and records where each emphasised run sits in the cleaned text. For
     * example, "Save <em> 50% </em>now" becomes "Save 50%now" with the range 5..8, because the em
     * content is trimmed. Text outside the tags keeps its spaces. Unclosed tags are left as
     * literal text.
     */
    fun formatStyledText(input: String): CharSequence {
        val regex = Regex("<em>(.*?)</em>")
        val emMatches = mutableListOf<Pair<Int, Int>>()
        val cleanTextBuilder = StringBuilder()
        var contentStart = 0

        // The non-greedy (.*?) pairs each <em> with the nearest following </em>, so several
        // emphasised runs are matched separately.
        regex.findAll(input).forEach { match ->
            val startTag = match.range.first
            val endTag = match.range.last
            val emText = match.groupValues[1].trim()

            // 添加 <em> 之前的文本（保留空格）
            cleanTextBuilder.append(input.substring(contentStart, startTag))
            val emStart = cleanTextBuilder.length
            cleanTextBuilder.append(emText)
            val emEnd = cleanTextBuilder.length

            emMatches.add(emStart to emEnd)
            // match.range.last is the final '>' of </em>, so copying resumes just after the
            // closing tag.
            contentStart = endTag + 1
        }

        // 添加剩余文本（保留空格）
        cleanTextBuilder.append(input.substring(contentStart))

        val cleanText = cleanTextBuilder.toString()

        // 预测最优字号
        val (smallSize, largeSize) = determineFontSizes(cleanText, emMatches)

        // 应用样式
        return applySizeSpans(cleanTextBuilder.toString(), emMatches, smallSize, largeSize)
    }

    /**
     * Picks one of two size pairs. The default is 20 for plain text and 56 for emphasis. If the
     * text measured at those sizes is wider than 240, the pair switches to 16 and 48.
     */
    private fun determineFontSizes(
        text: String,
        spans: List<Pair<Int, Int>>
    ): Pair<Int, Int> {

        val baseSize = 20
        val largeSize = 56
        // 测试基础字号
        val totalWidth = calculateTextWidth(text, spans, baseSize, largeSize)

        // 超过 240 时使用较小字号
        return if (totalWidth > 240f) {
            16 to 48
        } else {
            baseSize to largeSize
        }
    }

    /**
     * Adds up the widths of the plain gaps, measured at the small size, and the emphasised ranges,
     * measured at the large size. The Paints take the raw numbers as textSize with no density
     * scaling, so the result is in those same unscaled units. The ranges are sorted first, so the
     * gaps are taken in order.
     */
    private fun calculateTextWidth(
        text: String,
        spans: List<Pair<Int, Int>>,
        small: Int,
        large: Int
    ): Float {
        val smallPaint = Paint().apply { textSize = small.toFloat() }
        val largePaint = Paint().apply { textSize = large.toFloat() }

        var totalWidth = 0f
        var currentPos = 0

        spans.sortedBy { it.first }.forEach { (start, end) ->
            // 计算起始段宽度
            if (currentPos < start) {
                totalWidth += smallPaint.measureText(text.substring(currentPos, start))
            }
            // 计算强调段宽度
            totalWidth += largePaint.measureText(text.substring(start, end))
            currentPos = end
        }

        // 计算末尾段
        if (currentPos < text.length) {
            totalWidth += smallPaint.measureText(text.substring(currentPos))
        }

        return totalWidth
    }

    private fun applySizeSpans(
        text: String,
        spans: List<Pair<Int, Int>>,
        small: Int,
        large: Int
    ): SpannableStringBuilder {
        // A small-size span covers the whole text. The large spans are added after it, so inside
        // each emphasised range the larger size is the one applied. Both use dip units.
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            AbsoluteSizeSpan(small, true),
            0,
            text.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        spans.forEach { (start, end) ->
            builder.setSpan(
                AbsoluteSizeSpan(large, true),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

    /**
     * Measures the title at 24 and shrinks it in proportion to fit a width of 240, but not below
     * 20. For example, a width of 260 gives 24×240/260 ≈ 22.15, which becomes 22. A width of 300
     * gives 19.2, which is raised to 20.
     */
    fun adjustTextSize(input: String): CharSequence {
        // 精准字号计算（考虑文本长度）
        val maxSize = 24f
        val paint = Paint().apply {
            textSize = maxSize
        }
        val textWidth = paint.measureText(input)
        val baseSize = (if (textWidth > 240f) {
            (maxSize * (240f / textWidth)).coerceAtLeast(20f)
        } else {
            maxSize
        }).toInt()
        return SpannableStringBuilder(input).apply {
            setSpan(
                AbsoluteSizeSpan(baseSize, true),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Fills the views once at once, because CountDownTimer's first tick arrives asynchronously. It
     * then ticks every second and ends with all zeros. The returned timer is already running and
     * is stored by the caller so dismiss() can cancel it.
     */
    fun startCountdown(
        millisInFuture: Long,
        tvDayDec: TextView,
        tvDay: TextView,
        tvHour: TextView,
        tvMin: TextView,
        tvSecond: TextView
    ): CountDownTimer {
        // 首次更新立即显示
        updateTimeViews(millisInFuture, tvDayDec, tvDay, tvHour, tvMin, tvSecond)

        return object : CountDownTimer(millisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimeViews(millisUntilFinished, tvDayDec, tvDay, tvHour, tvMin, tvSecond)
            }

            override fun onFinish() {
                // 倒计时结束时全显示0
                updateTimeViews(0, tvDayDec, tvDay, tvHour, tvMin, tvSecond)
            }
        }.apply {
            start()
        }
    }

    // 时间视图更新核心方法
    private fun updateTimeViews(
        millis: Long,
        tvDayDec: TextView,
        tvDay: TextView,
        tvHour: TextView,
        tvMin: TextView,
        tvSecond: TextView,
    ) {
        val (days, hours, minutes, seconds) = calculateTimeUnits(millis)

        // padStart gives two digits for single values (5 → "05"), but a count of 100 or more days
        // stays at its full width.
        tvDay.text = "${days}".padStart(2, '0')
        tvHour.text = "${hours}".padStart(2, '0')
        tvMin.text = "${minutes}".padStart(2, '0')
        tvSecond.text = "${seconds}".padStart(2, '0')

        // The day field and its label are hidden once the days reach zero. Nothing sets them
        // visible again, so they stay hidden for the rest of the countdown.
        if (days == 0) {
            tvDayDec.visibility = View.GONE
            tvDay.visibility = View.GONE
        }
    }

    // 时间单位计算方法
    private fun calculateTimeUnits(millis: Long): Array<Int> {
        // Whole seconds only; the remaining milliseconds are dropped. For example, 90,061,000 ms
        // is 90,061 s: 1 day, with 3,661 s left giving 1 hour, then 61 s giving 1 minute and 1
        // second.
        var remainingSeconds = (millis / 1000).toInt()

        val days = remainingSeconds / (24 * 3600)
        remainingSeconds %= (24 * 3600)

        val hours = remainingSeconds / 3600
        remainingSeconds %= 3600

        val minutes = remainingSeconds / 60
        val seconds = remainingSeconds % 60

        return arrayOf(days, hours, minutes, seconds)
    }

    fun startAnimation(view: View) {
        // Posted so the start state and the animators apply after the card has been attached by
        // setContentView.
        view.post {
            view.apply {
                // 初始状态：缩小并透明
                scaleX = 0.3f
                scaleY = 0.3f
                alpha = 0.5f
                rotationY = 0f // reset旋转
            }

            // 第一阶段：0 → 250ms 的放大动画（scale: 0.3 → 1.03）
            val scaleUp = AnimatorSet().apply {
                playTogether(
                    createScaleAnim(
                        view,
                        0.3f,
                        1.03f,
                        250L,
                        0.25f,
                        0.1f,
                        0.25f
                    ),
                    createAlphaAnim(
                        view,
                        0.5f,
                        1f,
                        250L,
                        0.8f,
                        0f,
                        1f,
                        1f
                    )
                )
            }

            // 第二阶段（250ms）：scale 1.03 → 0.99（167ms）
            val scaleDown = createScaleAnim(
                view,
                1.03f,
                0.99f,
                167L,
                0.5f,
                0f,
                0.5f
            )
            // 第三阶段（417ms）：scale 0.99 → 1（167ms）
            val scaleSettle = createScaleAnim(
                view,
                0.99f,
                1f,
                167L,
                0.5f,
                0f,
                0.5f
            )

            // The three stages run one after another, so the whole entrance lasts 250 + 167 + 167
            // = 584ms. The alpha fade runs only during the first stage.
            val scaleAnimator = AnimatorSet().apply {
                playSequentially(scaleUp, scaleDown, scaleSettle)
            }

            val animatorSet = AnimatorSet().apply {
                play(scaleAnimator)
                start()
                // 设置相机距离
                view.cameraDistance = view.resources.displayMetrics.density * 4000
            }
        }
    }

    /**
     * Fades alpha between the given values along a cubic Bézier curve with control points (x1,y1)
     * and (x2,y2).
     */
    fun createAlphaAnim(
        view: View,
        from: Float,
        to: Float,
        duration: Long,
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ): Animator {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to).apply {
            interpolator = PathInterpolator(x1, y1, x2, y2)
            this.duration = duration
        }
    }

    /**
     * Scales X and Y together with one shared Bézier curve whose second control point always has y
     * = 1. The duration is set on the enclosing set, so it applies to both axes.
     */
    private fun createScaleAnim(
        view: View,
        from: Float,
        to: Float,
        duration: Long,
        x1: Float,
        y1: Float,
        x2: Float,
    ): Animator {
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to)
        val interpolator = PathInterpolator(x1, y1, x2, 1f)
        scaleX.interpolator = interpolator
        scaleY.interpolator = interpolator
        return AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            this.duration = duration
        }
    }

    /**
     * The card is forced visible and opaque before the fade, so the fade always starts from fully
     * shown. onEnd runs only after dismiss(), once the 100ms fade completes.
     */
    fun closeAnimation(view: View, onEnd: (() -> Unit)? = null) {
        view.post {
            view.visibility = View.VISIBLE
            view.alpha = 1f

            val alphaAnimator = ObjectAnimator.ofFloat(
                view,
                "alpha",
                1f,
                0f
            ).apply {
                duration = 100L
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        dismiss()
                        onEnd?.invoke()
                    }
                })
            }
            alphaAnimator.start()
        }
    }

    /**
     * Receives the dialog's lifecycle events. show() is called after the content is built,
     * buttonClick() before the pay screen opens, and close() when the close button is tapped.
     */
    interface EntrancePopUpDialogStatusCallback {
        fun show()
        fun buttonClick()
        fun productListExp(
            productList: List<ProductListData.ListData>,
            callback: EntrancePopUpDialogSkipCallback
        )

        fun close()
    }

    /**
     * Passed to productListExp together with a product list, so the receiver can call
     * setSkipCallback.
     */
    interface EntrancePopUpDialogSkipCallback {
        fun setSkipCallback()
    }

}
