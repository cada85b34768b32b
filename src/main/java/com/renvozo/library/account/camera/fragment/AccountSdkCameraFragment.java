/*
 * Specializes the camera fragment to capture a card or face picture chosen by an integer action
 * from the arguments: action 5 changes the camera facing and shows the face title, and action 3
 * shows the passport title. A shutter tap calls takePicture. The JPEG handed to afterSavePicture
 * is decoded, corrected and rotated on a background task and stored in the AccountPictureEntity
 * singleton. The task then opens AccountCameraConfirmActivity with crop margins taken from the
 * card overlay, or finishes the activity if no usable bitmap resulted.
 */
package com.renvozo.library.account.camera.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraUtils;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.util.bitmap.BitmapUtils;

public class AccountSdkCameraFragment extends AccountSdkBaseCameraFragment implements View.OnClickListener {
    /**
     * Read from the ACCOUNT_CARD_ACTION argument with a default of 1; it stays 0 when the fragment
     * has no arguments.
     */
    protected int mAction;
    private AccountSdkCardView mCardView;
    /**
     * Becomes false when onCameraOpened runs before the view exists, so that onViewCreated shows
     * the card overlay later instead.
     */
    private boolean mViewInit = true;
    private SaveImageTask saveImageTask;

    public static AccountSdkCameraFragment newInstance(int action) {
        AccountSdkCameraFragment fragment = new AccountSdkCameraFragment();
        Bundle args = new Bundle();
        args.putInt("ACCOUNT_CARD_ACTION", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.mAction = getArguments().getInt("ACCOUNT_CARD_ACTION", 1);
        }
        // This must come before super.onCreate, because the base class builds the camera from
        // mCameraFacing there.
        if (mAction == 5) {
            mCameraFacing = 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView mSharpShutterIv = view.findViewById(R.id.account_camera_take_iv);
        mSharpShutterIv.setOnClickListener(this);
        View mTorch = view.findViewById(R.id.account_camera_torch_tv);
        mTorch.setOnClickListener(v -> AccountSdkCameraFragment.this.toggleTorch());
        view.findViewById(R.id.account_camera_back_iv).setOnClickListener(this);
        TextView mTvTitle = view.findViewById(R.id.tv_title);
        if (mAction == 3) {
            mTvTitle.setText(R.string.accountsdk_camera_passport);
        }
        mCardView = view.findViewById(R.id.account_camera_card_v);
        mCardView.setAction(mAction);
        if (!mViewInit) {
            mCardView.setVisibility(View.VISIBLE);
        }
        if (mAction == 5) {
            mTvTitle.setText(R.string.accountsdk_camera_face);
        }
    }

    public void onCameraOpened() {
        if (mCardView != null) {
            mCardView.setVisibility(View.VISIBLE);
        } else {
            mViewInit = false;
        }
    }

    @Override
    void afterSavePicture(MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo) {
        saveImageTask = new SaveImageTask(pictureInfo, cameraInfo);
        saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_camera_take_iv) {
            cameraCapture();
        } else if (v.getId() == R.id.account_camera_back_iv) {
            finishActivity();
        }
    }

    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        private final MTCamera.PictureInfo pictureInfo;
        private final MTCamera.CameraInfo cameraInfo;

        private SaveImageTask(MTCamera.PictureInfo pictureInfo, MTCamera.CameraInfo cameraInfo) {
            this.pictureInfo = pictureInfo;
            this.cameraInfo = cameraInfo;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapUtils.loadBitmapFromByte(pictureInfo.data, 720, 1280);
                // The extra rotation is 90 minus the camera's current picture rotation, or 270
                // minus it for action 5; for example, a picture rotation of 90 gives 0, or 180 for
                // action 5.
                float rotation = 90 - cameraInfo.getCurrentPictureRotation();
                if (mAction == 5) {
                    rotation = 270 - cameraInfo.getCurrentPictureRotation();
                }
                // Exif rotation, mirroring and cropping are applied first, then the extra
                // rotation.
                bitmap = MTCameraUtils.processBitmap(bitmap, pictureInfo.exifRotation, pictureInfo.needMirror, pictureInfo.cropRect, true);
                bitmap = MTCameraUtils.rotateBitmap(bitmap, rotation, true);
                AccountPictureEntity.getInstance().setmPreviewBmp(bitmap);
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            } catch (OutOfMemoryError e) {
                AccountSdkLog.e(e.toString(), e);
            }
            return BitmapUtils.isAvailableBitmap(bitmap);
        }

        @Override
        protected void onPostExecute(Boolean isAvailable) {
            // A usable bitmap opens the confirm screen; otherwise the hosting activity is
            // finished.
            if (isAvailable) {
                startPictureConfirmActivity();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveImageTask != null) {
            // Cancelling the task means its onPostExecute does not run, so no activity is started
            // or finished after the fragment is destroyed.
            saveImageTask.cancel(true);
            saveImageTask = null;
        }
    }

    public void cameraCapture() {
        takePicture(true);
    }

    /**
     * Does nothing if the fragment is detached; the crop padding and bottom margin stay 0 when the
     * card overlay was never found.
     */
    private void startPictureConfirmActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            float xPadding = 0;
            float yPadding = 0;
            if (mCardView != null) {
                xPadding = mCardView.getCropPadding();
                yPadding = mCardView.getCropMarginBottom();
            }
            AccountCameraConfirmActivity.start(activity, 0, mAction, 0, 0, xPadding, yPadding, 1);
        }
    }

    public void onCameraPreview() {

    }
}
