package com.renvozo.library.account.photocrop.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;

/**
 * Where the photo crop page keeps its pictures: in the app's cache folder.
 */
public class AccountSdkBitmapCropUtil {

    private static String path(String name) {
        return new File(BaseApplication.getApplication().getCacheDir(), "account_crop" + File.separator + name).getAbsolutePath();
    }

    public static String getPhotoCropPath() {
        return path("crop.jpg");
    }

    public static String getPhotoCompressPath() {
        return path("compress.jpg");
    }

    public static String getCameraCropPath() {
        return path("camera.jpg");
    }

    /** Deletes the pictures of the last crop. */
    public static void deletePhoto() {
        FileUtils.deleteFile(getPhotoCropPath());
        FileUtils.deleteFile(getPhotoCompressPath());
        FileUtils.deleteFile(getCameraCropPath());
    }
}
