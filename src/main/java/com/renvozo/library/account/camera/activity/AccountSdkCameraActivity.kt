/*
 * Runs the system image-capture intent, writing to a file shared through the SDK's FileProvider,
 * and passes the outcome back as this screen's own result. start hands the caller's request code
 * to startActivityForResult. onCreate fires the capture once, and onActivityResult turns the
 * camera's answer and a check on the written file into RESULT_OK or RESULT_CANCELED before
 * finishing.
 */
package com.renvozo.library.account.camera.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil
import com.renvozo.library.account.provider.ProviderUtil
import java.io.File

/**
 * Takes the photo an account web page asks for (ID card front or back, passport, a hand-held
 * document or a face, by type 1 to 5) with the device's camera app, into the camera crop path,
 * and answers RESULT_OK once the photo is there.
 */
class AccountSdkCameraActivity : BaseAccountSdkActivity() {

    companion object {
        private const val EXTRA_TYPE = "camera_type"
        private const val REQUEST_CAPTURE = 1

        /**
         * The screen starts under the caller's own requestCode, so the result set below reaches
         * the caller's onActivityResult under that code. REQUEST_CAPTURE is used only between this
         * screen and the camera app.
         */
        @JvmStatic
        fun start(activity: Activity, type: Int, requestCode: Int) {
            val intent = Intent(activity, AccountSdkCameraActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the capture was already launched, so it is not launched a second time; the
        // camera's answer still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return
        }
        val file = File(AccountSdkBitmapCropUtil.getCameraCropPath())
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(this, ProviderUtil.getAccountFileProviderAuthority(this), file)
        // The camera app writes through the content URI, and the write grant is what lets it do
        // so.
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // If no app accepts the capture intent, the screen ends at once as cancelled.
        try {
            startActivityForResult(capture, REQUEST_CAPTURE)
        } catch (e: Exception) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAPTURE) {
            // A missing file has length 0, so RESULT_OK from a camera that wrote nothing still
            // counts as cancelled.
            val taken = resultCode == Activity.RESULT_OK && File(AccountSdkBitmapCropUtil.getCameraCropPath()).length() > 0
            setResult(if (taken) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
        }
    }
}
