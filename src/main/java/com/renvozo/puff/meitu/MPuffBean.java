/*
 * Extends PuffBean with an optional suffix override: setSuffix stores a value, and getFileSuffix
 * returns it when it is non-empty, otherwise the parent's suffix. The constructors are protected
 * and only forward to PuffBean; MPuff's newPuffBean methods call them, so outside code gets
 * instances through MPuff.
 */
package com.renvozo.puff.meitu;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResource;

public class MPuffBean extends PuffBean {

    /**
     * Null until setSuffix is called; null or empty means the parent's suffix is used.
     */
    private String extraSuffix;
    @Deprecated
    protected MPuffBean(String fileKey, String filePath) {
        super(fileKey, filePath);
    }

    @Deprecated
    protected MPuffBean(String fileKey, String filePath, PuffFileType fileType) {
        super(fileKey, filePath, fileType);
    }

    @Deprecated
    protected MPuffBean(String fileKey, String filePath, PuffOption puffOption) {
        super(fileKey, filePath, puffOption);
    }

    @Deprecated
    protected MPuffBean(String fileKey, String filePath, PuffFileType fileType, PuffOption puffOption) {
        super(fileKey, filePath, fileType, puffOption);
    }

    protected MPuffBean(String fileKey, PuffResource resource) {
        super(fileKey, resource);
    }

    protected MPuffBean(String fileKey, PuffResource resource, PuffFileType fileType) {
        super(fileKey, resource, fileType);
    }

    protected MPuffBean(String fileKey, PuffResource resource, PuffOption puffOption) {
        super(fileKey, resource, puffOption);
    }

    protected MPuffBean(String fileKey, PuffResource resource, PuffFileType fileType, PuffOption puffOption) {
        super(fileKey, resource, fileType, puffOption);
    }

    public void setSuffix(String extraSuffix){
        this.extraSuffix =extraSuffix;
    }

    @Override
    public String getFileSuffix() {
        // For example, setSuffix("png") makes this return "png" whatever the parent would give,
        // while setSuffix("") or setSuffix(null) restores the parent value.
        return !TextUtils.isEmpty(extraSuffix)?extraSuffix:super.getFileSuffix();
    }

}
