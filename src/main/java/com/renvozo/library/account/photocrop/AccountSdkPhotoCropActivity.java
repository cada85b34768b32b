/*
 * Lets the user crop a picture given as a file path or a content URI, and returns the crop as a
 * JPEG file. onCreate reads the extras that a start() overload set and runs CompressOriTask on the
 * thread pool. That task decodes a downsampled, EXIF-rotated bitmap into mOriBitmap and hands it
 * to the crop view. The confirm button starts SaveBitmapTask with the view's crop rectangle, scale
 * and matrix. That task draws the cropped region, at most 720 px wide, into a new bitmap and saves
 * it to mClipedSavePath. Both tasks share one loading dialog, and onDestroy cancels whichever
 * tasks are still referenced.
 */
package com.renvozo.library.account.photocrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.photocrop.widget.AccountPictureErrorDialog;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoginLoadingDialog;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.io.InputStream;

public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {
    /**
     * Intent extra keys; the start() overloads use the same literal strings, so renaming one
     * requires changing both.
     */
    public static final String ACCOUNT_PATH_ORI = "ACCOUNT_PATH_ORI";
    public static final String ACCOUNT_PATH_TAG = "ACCOUNT_PATH_TAG";
    private CompressOriTask compressOriTask;
    private AccountSdkCropExtra mCropExtra;
    private AccountSdkLoginLoadingDialog mLoadingDialog;
    private Bitmap mOriBitmap;
    private AccountPictureErrorDialog mPictureErrorDialog;
    private AccountSdkPhotoCropView pcvCropPhoto;
    private SaveBitmapTask saveBitmapTask;
    /**
     * Upper bound on the saved crop's width; the decode step passes the same 720 as a literal
     * target size.
     */
    public static final int ACCOUNT_MAX_BITMAP_WIDTH = 720;
    private String mPhotoPathTag;
    private String mClipedSavePath = "";
    private String mCompressedSavePath = "";

    /**
     * The path tag is added only if it is non-empty; it becomes the result-Intent key under which
     * the saved crop path is returned.
     */
    public static void start(Activity context, String oriPath, String pathTag, int requestcode) {
        Intent intent = new Intent(context, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", oriPath);
        if (!TextUtils.isEmpty(pathTag)) {
            intent.putExtra("ACCOUNT_PATH_TAG", pathTag);
        }
        context.startActivityForResult(intent, requestcode);
    }

    /**
     * Without a path tag, a successful crop returns RESULT_OK with no data Intent.
     */
    public static void start(Activity context, String oriPath, int requestcode) {
        Intent intent = new Intent(context, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", oriPath);
        context.startActivityForResult(intent, requestcode);
    }

    /**
     * The crop extra travels under the key "AccountSdkCropExtra" and is read back in onCreate with
     * getParcelableExtra to configure the crop box.
     */
    public static void start(Activity context, String oriPath, AccountSdkCropExtra cropExtra, int requestcode) {
        Intent intent = new Intent(context, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", oriPath);
        intent.putExtra("AccountSdkCropExtra", cropExtra);
        context.startActivityForResult(intent, requestcode);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);
        // mCropExtra has to be set before initLayout, because initLayout applies it to the crop
        // view.
        this.mCropExtra = (AccountSdkCropExtra) getIntent().getParcelableExtra("AccountSdkCropExtra");
        initLayout();
        this.mClipedSavePath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        String mOriPicPath = getIntent().getStringExtra("ACCOUNT_PATH_ORI");
        this.mPhotoPathTag = getIntent().getStringExtra(ACCOUNT_PATH_TAG);
        this.mCompressedSavePath = AccountSdkBitmapCropUtil.getPhotoCompressPath();
        AccountSdkLog.d("mOriPicPath:" + mOriPicPath);
        // Started last so that the save paths, which the task reads in the background, are already
        // assigned.
        this.compressOriTask = new CompressOriTask();
        this.compressOriTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOriPicPath);
    }

    private void initLayout() {
        findViewById(R.id.account_crop_cancel).setOnClickListener(this);
        findViewById(R.id.account_crop_sure).setOnClickListener(this);
        this.pcvCropPhoto = (AccountSdkPhotoCropView) findViewById(R.id.pcv_crop_photo);
        AccountSdkCropExtra accountSdkCropExtra = this.mCropExtra;
        if (accountSdkCropExtra != null) {
            this.pcvCropPhoto.setClipBoxPadding(accountSdkCropExtra.mClipBoxPadding);
            this.pcvCropPhoto.setClipBoxRadius(this.mCropExtra.mClipBoxRadius);
            this.pcvCropPhoto.setClipBoxRatio(this.mCropExtra.mClipBoxRatio);
            this.pcvCropPhoto.setClipBoxWidth(this.mCropExtra.mClipBoxWidth);
        }
        // The dialog can be cancelled, but not by a touch outside it.
        this.mLoadingDialog = new AccountSdkLoginLoadingDialog.Builder(this).setCanceledOnTouchOutside(false).setCanceleAble(true).create();
    }

    /**
     * Works in two passes: a bounds-only decode finds the size, then a full decode runs with a
     * power-of-two inSampleSize. A content URI is reopened for every pass, since each stream is
     * consumed. OutOfMemoryError is not an Exception, so the catch blocks here do not handle it.
     */
    private Bitmap loadBitmapFromSDcard(Context context, String filepath, int reqWidth, int reqHeight) throws OutOfMemoryError {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (filepath.startsWith("content")) {
            try (InputStream boundsStream = context.getContentResolver().openInputStream(Uri.parse(filepath))) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } catch (Exception e) {
            }
        } else {
            BitmapFactory.decodeFile(filepath, options);
        }
        // inSampleSize doubles while halving again keeps both sides at or above the request.
        // Example: 4000x3000 with 720x720 gives 2 (2000x1500 passes), then 4 (1000x750 passes); 8
        // would give 500 < 720, so the decode uses 4 and yields 1000x750.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            if (filepath.startsWith("content")) {
                ContentResolver crs = context.getContentResolver();
                Uri url = Uri.parse(filepath);
                try (InputStream inputStream = crs.openInputStream(url)) {
                    bm = BitmapFactory.decodeStream(inputStream, null, options);
                }
            } else {
                bm = BitmapFactory.decodeFile(filepath, options);
            }
        } catch (Exception e) {
            // Any exception during decoding makes the method return null.
            return null;
        }
        // EXIF orientation 0 is treated as 1 (normal), so the bitmap is returned as decoded. Every
        // other value, including the -1 left when EXIF cannot be read or has no Orientation tag,
        // goes to BitmapUtils.getBitmapByOrientation.
        int angle = -1;
        try {
            ExifInterface exifInterface = null;
            if (filepath.startsWith("content")) {
                ContentResolver crs = context.getContentResolver();
                Uri url = Uri.parse(filepath);
                try (InputStream inputStream = crs.openInputStream(url)) {
                    exifInterface = new ExifInterface(inputStream);
                }
            } else {
                exifInterface = new ExifInterface(filepath);
            }
            angle = Integer.parseInt(exifInterface.getAttribute("Orientation"));
            if (angle == 0) {
                angle = 1;
            }
        } catch (Exception e) {
        }
        if (angle != 1) {
            return BitmapUtils.getBitmapByOrientation(bm, angle, true);
        }
        return bm;
    }

    /**
     * Falls back to the default crop path if none is set, and deletes any old file first. The JPEG
     * write result from saveBitmap2SD becomes the task's success flag.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        if (TextUtils.isEmpty(this.mClipedSavePath)) {
            this.mClipedSavePath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        }
        FileUtils.deleteFile(this.mClipedSavePath);
        return BitmapUtils.saveBitmap2SD(bitmap, this.mClipedSavePath, Bitmap.CompressFormat.JPEG);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // A click is ignored whenever isProcessing(500L) returns true.
        if (isProcessing(500L)) {
            return;
        }
        if (v.getId() == R.id.account_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.account_crop_sure && this.pcvCropPhoto != null) {
            // The crop rectangle, scale and matrix are read here on the UI thread and passed to
            // the task, which uses only these copies of the view state.
            this.saveBitmapTask = new SaveBitmapTask(this.pcvCropPhoto.getCropRect(), this.pcvCropPhoto.getBitmapScale(), this.pcvCropPhoto.getBitmapMatrix());
            // SaveBitmapTask ignores its varargs, so an empty array is passed.
            this.saveBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        CompressOriTask compressOriTask = this.compressOriTask;
        if (compressOriTask != null) {
            compressOriTask.cancel(true);
            this.compressOriTask = null;
        }
        SaveBitmapTask saveBitmapTask = this.saveBitmapTask;
        if (saveBitmapTask != null) {
            saveBitmapTask.cancel(true);
            this.saveBitmapTask = null;
        }
        AccountSdkLoginLoadingDialog accountSdkLoadingDialog = this.mLoadingDialog;
        if (accountSdkLoadingDialog != null) {
            accountSdkLoadingDialog.dismiss();
        }
        try {
            // Dismissing the error dialog is wrapped in a try so that a failure is only logged and
            // does not abort destruction.
            AccountPictureErrorDialog accountPictureErrorDialog = this.mPictureErrorDialog;
            if (accountPictureErrorDialog != null) {
                accountPictureErrorDialog.dismiss();
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Loads the original picture off the UI thread. A successful result puts it in the crop view,
     * and a failed one closes the activity.
     */
    private class CompressOriTask extends AsyncTask<String, Integer, Boolean> {
        String oriPath;

        CompressOriTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            AccountSdkPhotoCropActivity.this.mLoadingDialog.show();
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(String... params) {
            if (params != null && params.length > 0) {
                this.oriPath = params[0];
                if (new File(AccountSdkPhotoCropActivity.this.mCompressedSavePath).exists()) {
                    FileUtils.deleteFile(AccountSdkPhotoCropActivity.this.mCompressedSavePath);
                }
                FileUtils.createNewFile(AccountSdkPhotoCropActivity.this.mCompressedSavePath);
                try {
                    AccountSdkPhotoCropActivity.this.mOriBitmap = AccountSdkPhotoCropActivity.this.loadBitmapFromSDcard(AccountSdkPhotoCropActivity.this.getApplication(), this.oriPath, 720, 720);
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString(), e);
                }
                return Boolean.valueOf(BitmapUtils.isAvailableBitmap(AccountSdkPhotoCropActivity.this.mOriBitmap));
            }
            AccountSdkLog.d("CompressOriTask params = " + params);
            return false;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the bitmap goes to the crop view and the dialog closes.
            if (result.booleanValue()) {
                AccountSdkPhotoCropActivity.this.pcvCropPhoto.setBitmap(AccountSdkPhotoCropActivity.this.mOriBitmap);
                AccountSdkPhotoCropActivity.this.mLoadingDialog.dismiss();
                return;
            }
            AccountSdkPhotoCropActivity.this.mLoadingDialog.dismiss();
            AccountSdkPhotoCropActivity.this.mPictureErrorDialog = new AccountPictureErrorDialog.Builder(AccountSdkPhotoCropActivity.this).create();
            // Dismissing the error dialog finishes the activity, so the user never sits on a crop
            // screen that has no image.
            AccountSdkPhotoCropActivity.this.mPictureErrorDialog.setOnDismissListener(dialogInterface -> AccountSdkPhotoCropActivity.this.finish());
            AccountSdkPhotoCropActivity.this.mPictureErrorDialog.show();
        }
    }

    /**
     * Holds the view state captured when confirm was clicked.
     */
    private class SaveBitmapTask extends AsyncTask<String, Integer, Boolean> {
        private RectF mCropRect;
        private Matrix mMatrix;
        private float mScale;

        public SaveBitmapTask(RectF cropRect, float scale, Matrix matrix) {
            this.mCropRect = cropRect;
            this.mMatrix = matrix;
            this.mScale = scale;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            AccountSdkPhotoCropActivity.this.mLoadingDialog.show();
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(String... params) {
            if (this.mCropRect != null && this.mMatrix != null && BitmapUtils.isAvailableBitmap(AccountSdkPhotoCropActivity.this.mOriBitmap)) {
                int dstWidth = (int) this.mCropRect.width();
                int dstHeigh = (int) this.mCropRect.height();
                if (dstWidth > AccountSdkPhotoCropActivity.ACCOUNT_MAX_BITMAP_WIDTH) {
                    float scale = AccountSdkPhotoCropActivity.ACCOUNT_MAX_BITMAP_WIDTH / this.mCropRect.width();
                    // Example: a 1080x900 crop gives scale 720/1080 ≈ 0.667, so the height becomes
                    // (int)(900*0.667+0.5) = 600 and the output is 720x600.
                    dstHeigh = (int) ((this.mCropRect.height() * scale) + 0.5f);
                    dstWidth = AccountSdkPhotoCropActivity.ACCOUNT_MAX_BITMAP_WIDTH;
                }
                Bitmap cropBitmap = Bitmap.createBitmap(dstWidth, dstHeigh, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cropBitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Builds the drawing matrix: scale the original by the view's bitmap scale, then
                // shift it so the crop rectangle's top-left lands at the canvas origin.
                matrix.postScale(this.mScale, this.mScale);
                RectF destRectF = new RectF();
                // Mapping the empty rectangle at (0,0) yields the point where the bitmap's origin
                // sits in view coordinates. The gap between that point and the crop box's corner
                // is the translation needed.
                this.mMatrix.mapRect(destRectF);
                matrix.postTranslate(destRectF.left - this.mCropRect.left, destRectF.top - this.mCropRect.top);
                // This scale is applied after the translation, so it shrinks about the canvas
                // origin, in step with the 720-wide canvas chosen above.
                if (this.mCropRect.width() > AccountSdkPhotoCropActivity.ACCOUNT_MAX_BITMAP_WIDTH) {
                    float scale = AccountSdkPhotoCropActivity.ACCOUNT_MAX_BITMAP_WIDTH / this.mCropRect.width();
                    matrix.postScale(scale, scale);
                }
                canvas.drawBitmap(AccountSdkPhotoCropActivity.this.mOriBitmap, matrix, null);
                return Boolean.valueOf(AccountSdkPhotoCropActivity.this.saveBitmap(cropBitmap));
            }
            return false;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            AccountSdkPhotoCropActivity.this.mLoadingDialog.dismiss();
            if (result.booleanValue()) {
                // The path is returned in the Intent only when both the saved path and the
                // caller's tag are non-empty. Otherwise the result is RESULT_OK without data.
                if (!TextUtils.isEmpty(AccountSdkPhotoCropActivity.this.mClipedSavePath) && !TextUtils.isEmpty(AccountSdkPhotoCropActivity.this.mPhotoPathTag)) {
                    Intent data = new Intent();
                    data.putExtra(AccountSdkPhotoCropActivity.this.mPhotoPathTag, AccountSdkPhotoCropActivity.this.mClipedSavePath);
                    AccountSdkPhotoCropActivity.this.setResult(Activity.RESULT_OK, data);
                } else {
                    AccountSdkPhotoCropActivity.this.setResult(Activity.RESULT_OK);
                }
                AccountSdkPhotoCropActivity.this.finish();
                return;
            }
            // A failed or skipped save reports RESULT_CANCELED, the same result the cancel button
            // gives.
            AccountSdkPhotoCropActivity.this.setResult(Activity.RESULT_CANCELED);
            AccountSdkPhotoCropActivity.this.finish();
        }
    }
}
