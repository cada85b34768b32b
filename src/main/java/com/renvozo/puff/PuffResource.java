/*
 * Abstract base for an upload source: it stores a suffix and a size, and subclasses report name,
 * path, suffix, size and validity through the abstract getters.
 */
package com.renvozo.puff;

import android.os.Parcelable;

import com.renvozo.puff.log.PLog;

/**
 * 资源信息
 */
public abstract class PuffResource implements Parcelable {

    protected String resourceSuffix;

    protected long resourceSize;

    public void setResourceSize(long size) {
       // A size of zero or less is ignored and the previous value is kept; the field starts at 0.
       if(size > 0) {
           PLog.info("setResourceSize filesize = " + size);
           this.resourceSize = size;
       }
    }

    public void setResourceSuffix(String resourceSuffix) {
        this.resourceSuffix = resourceSuffix;
    }

    public abstract boolean isResourceValid();
    public abstract String getResourceName();
    public abstract String getResourcePath();
    public abstract String getResourceSuffix();
    public abstract long getResourceSize();
}
