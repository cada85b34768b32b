package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;

public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {

    /*
     * Selects which text a getter or setter acts on: the current one, the one at a given index, or all.
     */
    public static enum TEXT_INDEX_TYPE {
        /**
         * CURRENT and INDEX pick one text. ALL applies to every text, and the setters take the int
         * argument as indexOrAllValues.
         */
        CURRENT, INDEX, ALL
    }

    public MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE getTextJustify(TEXT_INDEX_TYPE indexType, int idx) {
        // Single-element arrays let the anonymous runnable hand a result back to the caller.
        // ALIGN_NUM is returned when the native handle is 0.
        final MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE[] vertical = {MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE.ALIGN_NUM};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                // A zero handle skips the native call, and the getter returns its initial default.
                // Each getter here does the same, falling back to false or 0.
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    // Getters use the two-argument conversion, while setters pass an extra false.
                    // Keep that split when adding new accessors.
                    int idxValue = convertIndexDependType(indexType, idx);
                    int vertValue = nGetTextJustify(nativeHandle(false), idxValue);
                    vertical[0] = MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE.findEnumWithValue(vertValue);
                }
            }
        }, getManagerContext());

        return vertical[0];
    }

    public void setTextJustify(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE vertical, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextJustify(nativeHandle(), idx, vertical.getValue());
            }
        }, getManagerContext());

        // Called on the caller's thread right after the setter is handed to runAsync, without
        // waiting for that runnable to finish. Setters without an outType parameter always report
        // MTIKOutTouchTypeUp.
        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    public boolean getTextHorizontal(TEXT_INDEX_TYPE indexType, int idx) {
        final boolean[] horizontal = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    horizontal[0] = nGetTextHorizontal(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return horizontal[0];
    }

    public void setTextHorizontal(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean horizontal, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextHorizontal(nativeHandle(), idx, horizontal);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    /*
     * Sets the text direction and the justify type in one step.
     */
    public void setTextHorizontalAndJustify(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean horizontal, final MTIKTextInteractionStruct.TEXT_JUSTIFY_TYPE vertical, boolean bRender) {
        // Direction and justify are written in one runnable against the same converted index. They
        // are queued together rather than as two separate tasks.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextHorizontal(nativeHandle(), idx, horizontal);
                nSetTextJustify(nativeHandle(), idx, vertical.getValue());
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public boolean getTextLeftToRight(TEXT_INDEX_TYPE indexType, int idx) {
        final boolean[] leftToRight = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    leftToRight[0] = nGetTextLeftToRight(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return leftToRight[0];
    }

    public void setTextLeftToRight(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean leftToRight, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextLeftToRight(nativeHandle(), idx, leftToRight);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    public boolean getTextWrap(TEXT_INDEX_TYPE indexType, int idx) {
        final boolean[] leftToRight = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(indexType, idx);
                    leftToRight[0] = nGetTextWrap(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return leftToRight[0];
    }

    public void setTextWrap(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean wrap, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextWrap(nativeHandle(), idx, wrap);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    public boolean hasBackgroundImage() {
        final boolean[] hasBackground = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                // No zero-handle check here, unlike the other getters, so the native call always
                // runs.
                hasBackground[0] = nHasBackgroundImage(nativeHandle());
            }
        }, getManagerContext());

        return hasBackground[0];
    }

    public boolean getTextShrink(TEXT_INDEX_TYPE type, int idx) {
        final boolean[] shrink = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    shrink[0] = nGetTextShrink(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return shrink[0];
    }

    public void setTextShrink(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final boolean shrink, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextShrink(nativeHandle(), idx, shrink);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, MTIKOutTouchType.MTIKOutTouchTypeUp);
        return;
    }

    public float getTextSpacing(TEXT_INDEX_TYPE type, int idx) {
        final float[] spacing = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    spacing[0] = nGetTextSpacing(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return spacing[0];
    }

    /**
     * Unlike the boolean setters, the spacing setters take the touch phase from the caller and
     * pass it on to processRenderDependStatus.
     */
    public void setTextSpacing(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final float spacing,
                               MTIKOutTouchType outType, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextSpacing(nativeHandle(), idx, spacing);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, outType);
        return;
    }

    public float getTextLineSpacing(TEXT_INDEX_TYPE type, int idx) {
        final float[] spacing = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    spacing[0] = nGetTextLineSpacing(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return spacing[0];
    }

    public void setTextLineSpacing(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final float spacing,
                                   MTIKOutTouchType outType, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextLineSpacing(nativeHandle(), idx, spacing);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, outType);
        return;
    }

    public float getTextHardLineSpacing(TEXT_INDEX_TYPE type, int idx) {
        final float[] hardSpacing = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    hardSpacing[0] = nGetTextHardLineSpacing(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return hardSpacing[0];
    }

    public void setTextHardLineSpacing(final TEXT_INDEX_TYPE type, final int indexOrAllValues, final float hardSpacing,
                                       MTIKOutTouchType outType, boolean bRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                int idx = convertIndexDependType(type, indexOrAllValues, false);
                nSetTextHardLineSpacing(nativeHandle(), idx, hardSpacing);
            }
        }, getManagerContext());

        this.processRenderDependStatus(bRender, outType);
        return;
    }

    public boolean getTextPinyin(TEXT_INDEX_TYPE type, int idx) {
        final boolean[] pinyin = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    int idxValue = convertIndexDependType(type, idx);
                    pinyin[0] = nGetTextPinyin(nativeHandle(false), idxValue);
                }
            }
        }, getManagerContext());

        return pinyin[0];
    }

    /*
     * start text editing mode; needs a display view
     */
    public boolean startTextEdit(final float[] rectEditing, final float[] maxWH, final int animationDuration) {
        // rectEditing must hold exactly four floats and maxWH exactly two. Any other length
        // returns false and queues nothing.
        if (rectEditing.length != 4) return false;
        if (maxWH.length != 2) return false;
        if (this.mManager == null || this.mManager.getDisplayView() == null) {
            MTIKLog.e("MTIKTextFilter", "can not start text edit when no view.");
            return false;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                boolean success = nStartEditMode(nativeHandle(),rectEditing,maxWH,animationDuration);
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "start text edit mode fail.");
                } else {
                    processRender(true);

                    MTIKFilter baseFilter = getBaseGroupFilter();
                    if (baseFilter != null) {
                        MTIKFilter containFilter = MTIKTextFilter.this;
                        if (baseFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer) {
                            containFilter = baseFilter;
                            baseFilter = baseFilter.getBaseGroupFilter();
                        }
                        // inside a puzzle: select the puzzle in the chain, then the filter within the puzzle
                        if (baseFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle) {
                            mManager.getFilterChain().selectFilter(baseFilter.getFilterUUID());
                            MTIKPuzzleFilter puzzleFilter = (MTIKPuzzleFilter) baseFilter;
                            puzzleFilter.setSelectFilter(containFilter,true);
                        }
                    } else {
                        // With no group filter, the text filter is selected directly in the chain.
                        mManager.getFilterChain().selectFilter(MTIKTextFilter.this.getFilterUUID());
                    }

                }

                // Runs whether or not edit mode started, so callbacks are refreshed on both paths.
                doSetCallback();
            }
        }, getManagerContext());

        // True only means the request was queued once the argument and view checks passed. A
        // native failure inside the runnable is only logged.
        return true;
    }

    public boolean isEditingMode() {
        final boolean[] editingMode = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    editingMode[0] = nIsEditingMode(nativeHandle(false));
                }
            }
        }, getManagerContext());

        return editingMode[0];
    }

    public boolean stopTextEdit(boolean apply) {
        // Passes -1 as the animation duration and redraws after stopping.
        return stopTextEdit(apply, -1);
    }

    /**
     * @param animationDuration      transform animation interval used when text filter stops edit mode.
     */
    public boolean stopTextEdit(boolean apply, int animationDuration) {
        return stopTextEdit(apply, animationDuration, true);
    }

    /**
     * @param animationDuration      transform animation interval used when text filter stops edit mode.
     * @param reDraw           render again once edit mode has stopped
     */
    public boolean stopTextEdit(boolean apply, final int animationDuration,boolean reDraw) {
        // Without a manager or display view, nothing is queued and false is returned. True only
        // means the stop was queued.
        if (this.mManager == null || this.mManager.getDisplayView() == null) return false;

        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                boolean success = nStopEditMode(nativeHandle(),apply,animationDuration);
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "stop text edit mode fail.");
                }else{
                    // With reDraw false, a successful stop does not call processRender.
                    if (reDraw){
                        processRender(true);
                    }
                }

                doSetCallback();
            }
        }, getManagerContext());

        return true;
    }

    /*
     * set mask for pen texturing
     */
    public void setPenMaskPath(final String maskFilePath) {
        // The path is passed to native as given, inside the queued runnable.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                nSetPenMaskPath(nativeHandle(),maskFilePath);
            }
        }, getManagerContext());
        return;
    }

    /*
     * MTIKSmearInterface imp
     */
    @Override
    public void startSmear(final int smearQueueSize) {
        // The listener gets START_SMEAR only when nStartSmear succeeds. A failure is logged and no
        // event is sent.
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                boolean success = nStartSmear(nativeHandle(),smearQueueSize);
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "text call nStartSmear return false.");
                } else {
                    if (mManager != null && mManager.getListener()!=null) {
                        mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                                MTIKEventType.MTIK_TEXT_SMEAR_EVENT.START_SMEAR);
                    }
                }
            }
        }, getManagerContext());
    }

    @Override
    public void stopSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // As with start, STOP_SMEAR is sent only after a successful native stop.
                boolean success = nStopSmear(nativeHandle());
                if (!success) {
                    MTIKLog.e("MTIKTextFilter", "text call nStopSmear return false.");
                } else {
                    if (mManager != null && mManager.getListener()!=null) {
                        mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                                MTIKEventType.MTIK_TEXT_SMEAR_EVENT.STOP_SMEAR);
                    }
                }
            }
        }, getManagerContext());
    }

    /**
     * Not implemented for text filters; only logs an error.
     */
    @Override
    public void enableFirstFramebufferForCancel(boolean useCache) {
        // Only logs an error; useCache is ignored.
        MTIKLog.e("MTIKTextFilter", "no implete");
    }

    @Override
    public boolean canRedo() {
        // canRedo, canUndo, the smear size and hardness accessors, didSmearThisTime and hasSmear
        // call native directly on the caller's thread. They do not go through runSync or runAsync,
        // and they do not check for a zero handle.
        return this.nCanRedo(this.nativeHandle());
    }

    @Override
    public boolean canUndo() {
        return this.nCanUndo(this.nativeHandle());
    }

    @Override
    public void redoSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // There is no success check. The render and the REDO_SMEAR event follow every
                // redo, even when nothing was redone.
                nRedoSmear(nativeHandle());
                processRender(true);
                if (mManager != null && mManager.getListener()!=null) {
                    mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                            MTIKEventType.MTIK_TEXT_SMEAR_EVENT.REDO_SMEAR);
                }
            }
        }, getManagerContext());
    }

    @Override
    public void undoSmear() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                // Every undo is followed by a render and an UNDO_SMEAR event, whatever the native
                // result.
                nUndoSmear(nativeHandle());
                processRender(true);
                if (mManager != null && mManager.getListener()!=null) {
                    mManager.getListener().onTextFilterSmearEvent(MTIKTextFilter.this,
                            MTIKEventType.MTIK_TEXT_SMEAR_EVENT.UNDO_SMEAR);
                }
            }
        }, getManagerContext());
    }

    @Override
    public float getSmearSize() {
        return this.nGetSmearSize(nativeHandle());
    }

    @Override
    public void setSmearSize(float size) {
        this.nSetSmearSize(nativeHandle(),size);
    }

    @Override
    public void setSmearHardness(float Hardness) {
        this.nSetSmearHardness(nativeHandle(),Hardness);
    }

    @Override
    public float getSmearHardness() {
        return this.nGetSmearHardness(nativeHandle());
    }

    @Override
    public void setSmearType(final MTIKSmearType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter", "native is null.");
                } else {
                    // Sends the ordinal, not a mapped value. See getSmearType for the matching
                    // decode.
                    nSetSmearType(nativeHandle(),type.ordinal());
                }
            }
        }, getManagerContext());

    }

    @Override
    public MTIKSmearType getSmearType() {
        int index = this.nGetSmearType(nativeHandle());
        // The native int is used directly as an index into MTIKSmearType.values(). setSmearType
        // sends type.ordinal(), so the enum's declaration order must match the native numbering,
        // and reordering its constants breaks the round trip. A value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        return MTIKSmearType.values()[index];
    }

    @Override
    public boolean didSmearThisTime() {
        return this.nDidSmearThisTime((nativeHandle()));
    }

    @Override
    public boolean hasSmear() {
        return this.nHasSmear((nativeHandle()));
    }
}
