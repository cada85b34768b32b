/*
 * Describes a compose job rather than a file upload. It carries a ChunkComposeEntry, is typed as
 * video, sends the framework to ChunkComposeUploader through customUploader, and skips the
 * upload-file check because its path is never opened.
 */
package com.renvozo.puff.meitu.chunkcompse;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.uploader.wrapper.ICustomPuffUploader;

public class ChunkComposePuffBean extends PuffBean {

    private ChunkComposeEntry chunkComposeEntry;

    public ChunkComposePuffBean(String module, String uploadFilePath, ChunkComposeEntry chunkComposeEntry, PuffOption puffOption) {
        // ChunkComposeUploader never reads uploadFilePath; it works only from the entry and the
        // call's token.
        super(module, uploadFilePath, PuffFileType.VIDEO, puffOption);
        this.chunkComposeEntry = chunkComposeEntry;
    }

    public ChunkComposeEntry getChunkComposeEntry() {
        return chunkComposeEntry;
    }

    @Override
    public Class<? extends ICustomPuffUploader> customUploader() {
        // ChunkComposeUploader casts the bean back to this class in initOtherParams, so only this
        // bean type should route there.
        return ChunkComposeUploader.class;
    }

    /**
     * 不需要检查上传文件
     */
    @Override
    public boolean isNeedCheckUploadFile() {
        return false;
    }
}
