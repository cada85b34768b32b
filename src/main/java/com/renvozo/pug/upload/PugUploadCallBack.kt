/*
 * Base class for upload lifecycle hooks: start, the file list before upload, the upload counts,
 * and the final result. Each hook has an empty body, so subclasses override only the stages they
 * need.
 */
package com.renvozo.pug.upload

import com.renvozo.library.optimus.apm.ApmResponse
import com.renvozo.library.optimus.apm.File.ApmFile

/**
 * Description:上传业务回调
 */
abstract class PugUploadCallBack {

    open fun onStart() {}

    open fun onPreUploadFile(fileList: List<ApmFile>?) {}

    open fun onUploadFileComplete(uploadCount: Int, successCount: Int) {}

    open fun onComplete(success: Boolean, response: ApmResponse?) {}

}
