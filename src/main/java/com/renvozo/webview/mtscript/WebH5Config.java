/*
 * Plain holder for web H5 settings: the H5 directory path, an image save path, two maps of extra
 * parameters for JS initialisation, and a flag for whether to request album permission. The maps
 * come in two forms, an older String-valued one marked deprecated and a newer Object-valued one.
 * Nothing is defaulted or copied, so unset fields read as null or false.
 */
package com.renvozo.webview.mtscript;

import java.util.HashMap;

public class WebH5Config {

    private String mWebH5DirPath;
    private String mImageSavePath;
    @Deprecated
    private HashMap<String, String> mJsInitExtraParams;
    /**
     * The setter stores the caller's map itself, so later changes to that map show through the
     * getter.
     */
    private HashMap<String, Object> mNewJsInitExtraParams;

    /*是否需要申请存储权限*/
    private boolean requestAlbumPermission;

    public String getWebH5DirPath() {
        return mWebH5DirPath;
    }

    public void setWebH5DirPath(String webH5DirPath) {
        mWebH5DirPath = webH5DirPath;
    }

    public String getImageSavePath() {
        return mImageSavePath;
    }

    public void setImageSavePath(String imageSavePath) {
        mImageSavePath = imageSavePath;
    }

    @Deprecated
    public HashMap<String, String> getJsInitExtraParams() {
        return mJsInitExtraParams;
    }

    @Deprecated
    public void setJsInitExtraParams(HashMap<String, String> jsInitExtraParams) {
        mJsInitExtraParams = jsInitExtraParams;
    }

    public HashMap<String, Object> getNewJsInitExtraParams() {
        return mNewJsInitExtraParams;
    }

    public void setNewJsInitExtraParams(HashMap<String, Object> newJsInitExtraParams) {
        mNewJsInitExtraParams = newJsInitExtraParams;
    }

    public boolean isRequestAlbumPermission() {
        return requestAlbumPermission;
    }

    public void setRequestAlbumPermission(boolean requestAlbumPermission) {
        this.requestAlbumPermission = requestAlbumPermission;
    }
}
