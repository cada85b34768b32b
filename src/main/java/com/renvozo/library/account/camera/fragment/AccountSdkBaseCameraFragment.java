/*
 * Hosts a camera preview inside a fragment and forwards each lifecycle callback to one MTCamera
 * built in onCreate, so a subclass only has to supply afterSavePicture. The camera is set up with
 * a surface-view agent, a focus manager and listener objects held in fields. Those listeners
 * record the opened camera's info in mOpenedCameraInfo and mCameraOpenSuccess, which takePicture
 * and toggleTorch consult, and relay events to the host activity through
 * OnFragmentInteractionListener. The host is bound in onAttach and cleared in onDetach, so every
 * relay checks it for null. A missing camera permission is requested through a dialog whose result
 * is handed back to the camera.
 */
package com.renvozo.library.account.camera.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.component.MTCameraZoomer;
import com.renvozo.library.account.camera.library.component.MTSurfaceViewAgent;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;
import com.renvozo.library.account.camera.util.AccountSdkCameraConfig;
import com.renvozo.library.account.fragment.AccountPermissionBean;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.fragment.RequestPermissionDialogFragment;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass must set mCameraFacing before calling super.onCreate, because the camera config reads
 * it only when the camera is built there.
 */
public abstract class AccountSdkBaseCameraFragment extends AccountSdkBaseFragment {

    public static final String TAG = "com.renvozo.library.account.camera.fragment.AccountSdkBaseCameraFragment";

    /**
     * Set only by onCameraOpenSuccess and never reset in this class; while it is false,
     * takePicture asks the host to show the permission prompt instead of shooting, and toggleTorch
     * does nothing.
     */
    private boolean mCameraOpenSuccess = false;

    private MTCamera mCamera;

    private OnFragmentInteractionListener mListener;

    /**
     * Passed to AccountSdkCameraConfig when the camera is built, so changing it after onCreate
     * does not affect the existing camera; AccountSdkCameraFragment sets it to 0 for action 5.
     */
    public int mCameraFacing = 1;

    /**
     * Null until the camera reports a successful open; toggleTorch reads flash support and the
     * current flash mode from it.
     */
    private MTCamera.CameraInfo mOpenedCameraInfo;

    /**
     * Builds the camera bound to this fragment, drawing into the view with id
     * account_camera_layout. The listener fields are initialized when the object is constructed,
     * before onCreate calls this, so none of them is null here.
     */
    private MTCamera createCamera() {
        MTCamera.Builder builder = new MTCamera.Builder(this, SurfaceHolder.class, R.id.account_camera_layout);
        builder.setOnCameraStateChangedListener(mOnCameraStateChangedListener);
        builder.setOnTakeJpegPictureListener(mOnTakeJpegPictureListener);
        builder.setOnPreviewFrameListener(mOnPreviewFrameListener);
        builder.setOnGestureDetectedListener(mOnGestureDetectedListener);
        builder.setOnCameraPermissionDeniedListener(mOnCameraPermissionDeniedListener);
        builder.setCameraConfig(new AccountSdkCameraConfig(mCameraFacing));
        builder.setLogEnabled(true);
        builder.addCameraComponent(new MTSurfaceViewAgent());
        // The focus and metering area is a square, with the same pixel value used for width and
        // height; on preview ready it only focuses, while a touch both focuses and meters.
        int metering_area_side = DeviceUtils.dip2px(80);
        builder.addCameraComponent(new MTCameraFocusManager.Builder(metering_area_side, metering_area_side)
                .setFocusView(R.id.account_camera_focus_view)
                .setOnPreviewReadyAction(MTCameraFocusManager.Action.FOCUS_ONLY, false)
                .setOnTouchAction(MTCameraFocusManager.Action.FOCUS_AND_METERING, true)
                .build());
        return builder.build();
    }

    /**
     * Does nothing while the camera is already processing, so repeated shutter taps are dropped.
     * If the camera never opened, the host is asked to show the permission prompt with a null
     * program list. This needs onCreate to have run first, since mCamera is assigned there.
     */
    public void takePicture(boolean enableSound) {
        if (!mCamera.isCameraProcessing()) {
            if (mCameraOpenSuccess) {
                mCamera.takeJpegPicture(enableSound);
            } else {
                if (mListener != null) {
                    mListener.onShowPermission(null);
                }
            }
        }
    }

    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    public void openTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.TORCH);
    }

    private void closeTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.OFF);
    }

    /**
     * Returns true only when this call switched the torch on. False means either that it switched
     * the torch off, or that flash is unsupported, the camera is not open, or no camera info
     * exists yet. The torch state is read from mOpenedCameraInfo rather than tracked here.
     */
    public boolean toggleTorch() {
        if (mOpenedCameraInfo != null && mOpenedCameraInfo.isFlashSupported() && mCameraOpenSuccess) {
            MTCamera.FlashMode flashMode = mOpenedCameraInfo.getCurrentFlashMode();
            if (MTCamera.FlashMode.TORCH.equals(flashMode)) {
                closeTorch();
                return false;
            }
            openTorch();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera must exist before any later lifecycle forwarding, because onViewCreated
        // through onDestroy call it without null checks.
        mCamera = createCamera();
        mCamera.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // -1 is PackageManager.PERMISSION_DENIED; when the permission is already granted, no
        // dialog is shown.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == -1) {
            List<AccountPermissionBean> accountPermissionBeans = new ArrayList<>();
            AccountPermissionBean permissionCamera = new AccountPermissionBean(Manifest
                    .permission.CAMERA, getString(R.string.account_camera_permission_title), getString(R.string
                    .account_camera_permission_desc, AccountSdkAppUtils.getAppName(activity)));
            accountPermissionBeans.add(permissionCamera);
            // The callback notifies the host only when the first result is not granted; an empty
            // result array skips that notice.
            new RequestPermissionDialogFragment(accountPermissionBeans, (permissions, grantResults) -> {
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (mListener != null) {
                            mListener.onShowPermission(null);
                        }
                    }
                }
                // The result is forwarded whether or not the permission was granted, using request
                // code 1 and the camera permission alone, so the camera itself reacts to the
                // outcome.
                mCamera.onRequestPermissionResult(1, new String[] {Manifest.permission.CAMERA}, grantResults);
            }).show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The camera needs the inflated view to find its layout and focus view ids.
        mCamera.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mCamera.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCamera.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCamera.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCamera.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCamera.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCamera.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attaching fail
        // with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip the host; every relay in this class
        // checks for null.
        mListener = null;
    }

    /**
     * Relays the open and preview-start events to the host, and records the opened camera's info
     * for toggleTorch and getOpenedCameraInfo.
     */
    private MTCamera.OnCameraStateChangedListener mOnCameraStateChangedListener = new MTCamera
            .OnCameraStateChangedListener() {
        @Override
        public void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
            mOpenedCameraInfo = cameraInfo;
            mCameraOpenSuccess = true;
            if (mListener != null) {
                mListener.onCameraOpened(cameraInfo);
            }
        }

        @Override
        protected void afterCameraStartPreview(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
            if (mListener != null) {
                mListener.afterCameraStartPreview();
            }
        }
    };

    private MTCameraZoomer.OnPinchZoomListener mOnPinchZoomListener = new MTCameraZoomer.OnPinchZoomListener() {
        @Override
        public void onPinchZoomBegin() {
        }

        @Override
        public void onPinchZoom(int scaleFactor) {
        }

        @Override
        public void onPinchZoomEnd() {
        }
    };

    /**
     * Brackets each capture: the host hears beforeCameraTakePicture and afterCameraTakePicture,
     * and the JPEG result in between goes to the subclass through afterSavePicture with the same
     * camera and picture info.
     */
    private MTCamera.OnTakeJpegPictureListener mOnTakeJpegPictureListener = new MTCamera.OnTakeJpegPictureListener() {
        @Override
        protected void beforeTakePicture(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
            if (mListener != null) {
                mListener.beforeCameraTakePicture();
            }
        }

        @Override
        protected void onJpegPictureTaken(MTCamera camera, MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo) {
            afterSavePicture(cameraInfo, pictureInfo);
        }

        @Override
        protected void afterTakePicture(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
            if (mListener != null) {
                mListener.afterCameraTakePicture();
            }
        }
    };

    private MTCamera.OnPreviewFrameListener mOnPreviewFrameListener = new MTCamera.OnPreviewFrameListener() {
        @Override
        protected void onPreviewFrame(MTCamera camera, MTCamera.CameraInfo cameraInfo, byte[] data) {
        }
    };

    /**
     * Each handler only logs the event name and returns false or nothing, adding no behaviour of
     * its own.
     */
    private MTCamera.OnGestureDetectedListener mOnGestureDetectedListener = new MTCamera.OnGestureDetectedListener() {
        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            AccountSdkLog.d("onMajorFingerDown");
            return false;
        }

        @Override
        protected boolean onMajorFingerUp(MotionEvent e) {
            AccountSdkLog.d("onMajorFingerUp");
            return false;
        }

        @Override
        public boolean onTap(MotionEvent e, MotionEvent giveUp) {
            AccountSdkLog.d("onTap");
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            AccountSdkLog.d("onDown");
            return false;
        }

        @Override
        protected void onSingleTap(MotionEvent e, MotionEvent giveUp, boolean isInDisplayArea) {
            AccountSdkLog.d("onSingleTap: inDisplayArea=" + isInDisplayArea);
        }

        @Override
        protected boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AccountSdkLog.d("onFlingFromLeftToRight");
            return false;
        }

        @Override
        protected boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AccountSdkLog.d("onFlingFromRightToLeft");
            return false;
        }
    };

    /**
     * Both denial paths show the same host prompt with a null list, so the detected security
     * program list is not passed on.
     */
    private MTCamera.OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener = new MTCamera
            .OnCameraPermissionDeniedListener() {
        @Override
        public void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityProgramList) {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }

        @Override
        public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }
    };

    /**
     * Receives each captured JPEG together with the camera info at capture time. It is
     * package-private, so only subclasses in this package can implement it.
     */
    abstract void afterSavePicture(MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo);

    /**
     * Callbacks the host activity must provide; every call in this class passes null to
     * onShowPermission.
     */
    public interface OnFragmentInteractionListener {
        void afterCameraStartPreview();

        void beforeCameraTakePicture();

        void afterCameraTakePicture();

        void onCameraOpened(MTCamera.CameraInfo cameraInfo);

        void onShowPermission(List<MTCamera.SecurityProgram> securityProgramList);
    }
}
