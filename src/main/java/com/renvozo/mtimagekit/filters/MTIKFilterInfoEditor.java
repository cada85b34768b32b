/*
 * Records pending edits to one filter's base properties as pairs: a mDoChange flag and the value
 * to apply. applyBase pushes only the flagged values onto mFilter. Callers set the flags and
 * values, call applyBase, then dispose to drop the filter.
 */
package com.renvozo.mtimagekit.filters;

import com.renvozo.mtimagekit.MTIKManager;

/**
 * 媒体素材信息修改基类
 */

public class MTIKFilterInfoEditor {

    // ----------------- 基础数据操作 -----------------
    public MTIKFilter mFilter = null;

    // ----------------- 基础数据标记 -----------------
    public boolean mDoChangeLock = false;
    public boolean mIsLock = false;

    public boolean mDoChangeSelect = false;
    public boolean mEnableSelect = true;

    public boolean mDoChangeHorizontalEnable = false;
    public boolean mDoChangeVerticalEnable = false;
    public boolean mIsHorizontalEnable = false;
    public boolean mIsVerticalEnable = false;

    public boolean mDoChangeShow = false;
    public boolean mIsShow = false;

    // ----------------- 特殊数据标记 -----------------
    public boolean mIsFormula = false;

    // ----------------- 通用逻辑 ----------------
    public void applyBase() {
        // Does nothing when mFilter is null. Each setter runs only when its flag is true, so
        // unflagged defaults such as mEnableSelect being true are never pushed.
        if (mFilter != null) {
            if (mDoChangeLock) {
                mFilter.setOperatorLockStatus(mIsLock);
            }
            if (mDoChangeHorizontalEnable) {
                mFilter.setHorizontalStretchEnable(mIsHorizontalEnable);
            }
            if (mDoChangeVerticalEnable) {
                mFilter.setVerticalStretchEnable(mIsVerticalEnable);
            }
            if (mDoChangeSelect) {
                mFilter.setSelectEnable(mEnableSelect);
            }
            if (mDoChangeShow) {
                // The second argument is always false here.
                mFilter.setShow(mIsShow, false);
            }
        }
    }

    /**
     * Clears only the filter reference. The flags and values stay, so a later applyBase with a new
     * mFilter reapplies them.
     */
    public void dispose() {
        mFilter = null;
    }

    /**
     * Empty in this class, so calling it on a plain editor changes nothing.
     */
    public void apply(final MTIKManager manager) {

    }
}
