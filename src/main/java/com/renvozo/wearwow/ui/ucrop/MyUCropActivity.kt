/*
 * Crops one image from an input Uri and writes the result to an output Uri, using a uCrop
 * GestureCropImageView and OverlayView. Callers build the launch Intent with getIntent, and
 * onCreate reads the URIs and the aspect ratio back from it. The confirm button appears only after
 * the image has loaded. Pressing it crops and saves a PNG, then returns the saved Uri with
 * RESULT_OK. Load or crop failures go through setResultError, which returns RESULT_ERROR, and
 * cancel returns RESULT_CANCELED.
 */
package com.renvozo.wearwow.ui.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ActivityUcropBinding
import com.renvozo.wearwow.ui.dialog.LoadingDialog
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView

class MyUCropActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_PREFIX = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$EXTRA_PREFIX.InputUri"
        const val EXTRA_OUTPUT_URI = "$EXTRA_PREFIX.OutputUri"
        const val EXTRA_ERROR = "$EXTRA_PREFIX.Error"
        /**
         * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
         * tell a failure apart from a cancel.
         */
        const val RESULT_ERROR = 96

        /**
         * The aspect ratio uses the unprefixed key "targetAspectRatio", and a value of 0 leaves
         * the view's default ratio unchanged (see onCreate). Both URIs go in through a Bundle
         * under the prefixed keys that the lazy properties read.
         */
        fun getIntent(context: Context, inputUri: Uri, outputUri: Uri,targetAspectRatio: Float): Intent {
            val intent = Intent(context, MyUCropActivity::class.java)
            intent.putExtra("targetAspectRatio", targetAspectRatio)
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_INPUT_URI, inputUri)
            bundle.putParcelable(EXTRA_OUTPUT_URI, outputUri)
            intent.putExtras(bundle)
            return intent
        }
    }

    lateinit var mAppLoadingDialog: LoadingDialog

    private lateinit var mBinding: ActivityUcropBinding
    private lateinit var mGestureCropImageView: GestureCropImageView
    private lateinit var mOverlayView: OverlayView

    /**
     * On API 33 and above the typed getParcelableExtra overload is used, and older releases fall
     * back to the deprecated untyped call. The lazy value is read from the launch intent on first
     * access in onCreate.
     */
    private val mInputUri: Uri? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(EXTRA_INPUT_URI, android.net.Uri::class.java);
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra(EXTRA_INPUT_URI)
        }
    }

    private val mOutputUri: Uri? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(EXTRA_OUTPUT_URI, android.net.Uri::class.java);
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra(EXTRA_OUTPUT_URI)
        }
    }

    private val mTargetAspectRatio: Float by lazy {
        // A missing extra gives 0, which onCreate treats as "no target ratio".
        intent?.getFloatExtra("targetAspectRatio", 0.0f) ?: 0.0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAppLoadingDialog = LoadingDialog(this)

        WindowCompat.setDecorFitsSystemWindows(window, false) // 全面屏，需要在之后设置颜色
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        // Below API 30 the light-bar flags are cleared, keeping the layout flags, so icons stay
        // light on the black bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
        }

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_ucrop)

        // 设置裁切图
        mGestureCropImageView = mBinding.ucropView.cropImageView
        mGestureCropImageView.setTransformImageListener(object :
            TransformImageView.TransformImageListener {
            override fun onLoadComplete() {
                // Keeping confirm hidden until load completes means cropAndSaveImage never runs on
                // a view with no image.
                mBinding.tvSelect.visibility = View.VISIBLE
            }

            // A load failure is reported to the caller as RESULT_ERROR carrying the exception.
            override fun onLoadFailure(e: Exception) {
                setResultError(e)
                finish()
            }

            override fun onRotate(currentAngle: Float) {}

            override fun onScale(currentScale: Float) {}
        })

        mOverlayView = mBinding.ucropView.overlayView
        mOverlayView.setShowCropGrid(false)

        if (mTargetAspectRatio != 0f) {
            mGestureCropImageView.targetAspectRatio = mTargetAspectRatio
        }

        // If either URI is missing or setImageUri throws, the activity finishes without calling
        // setResult. The caller then gets the default RESULT_CANCELED.
        if (mInputUri != null && mOutputUri != null) {
            try {
                mGestureCropImageView.setImageUri(mInputUri!!, mOutputUri!!)
            } catch (e: Exception) {
                finish()
            }
        } else {
            finish()
        }

        // 点击确定
        mBinding.tvSelect.setOnClickListener {
            // Disabling the button stops a second crop from starting while the first is still
            // saving.
            mBinding.tvSelect.isEnabled = false
            mAppLoadingDialog.show()

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, object :
                BitmapCropCallback {
                override fun onBitmapCropped(
                    resultUri: Uri,
                    offsetX: Int,
                    offsetY: Int,
                    imageWidth: Int,
                    imageHeight: Int
                ) {

                    mAppLoadingDialog.dismiss()

                    setResult(Activity.RESULT_OK, Intent()
                        .putExtra(MyUCropActivity.EXTRA_OUTPUT_URI, resultUri)
                    )
                    finish()
                }

                // On failure the button is not re-enabled, because setResultError finishes the
                // activity.
                override fun onCropFailure(t: Throwable) {
                    mAppLoadingDialog.dismiss()
                    setResultError(t)
                }
            })
        }

        // 点击取消
        mBinding.tvCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any running zoom or rotate animations of the crop view once the activity is no
        // longer visible.
        mGestureCropImageView.cancelAllAnimations()
    }

    /**
     * Logs the throwable and returns it as a Serializable extra under EXTRA_ERROR with
     * RESULT_ERROR, then finishes. Both the load and crop callbacks use it.
     */
    fun setResultError(throwable: Throwable) {
        Log.e("UCropActivity", throwable.toString())
        setResult(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, throwable))
        finish()
    }
}
