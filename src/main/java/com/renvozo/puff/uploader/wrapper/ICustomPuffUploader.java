/*
 * Uploader that also takes extra per-upload settings from a PuffBean.
 */
package com.renvozo.puff.uploader.wrapper;

import com.renvozo.puff.PuffBean;

public interface ICustomPuffUploader extends IPuffUploader {

    void initOtherParams(PuffBean puffBean);
}
