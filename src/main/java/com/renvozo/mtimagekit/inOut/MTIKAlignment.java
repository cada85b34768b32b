/*
 * Bridges the render engine's automatic alignment lines and vibration settings to a caller.
 * setManager must first bind an initialized MTIKManager, from which the filter chain and inner
 * manager are cached; every other method dereferences mManager. The three vibration methods queue
 * work on the manager's private context and read mManagerInner only when the task runs.
 * getAlignment reads line counts, endpoints, filter UUIDs and type codes from native arrays. It
 * then maps points into view coordinates, UUIDs to filters through the chain, and codes to
 * MTIKAlignLineOrientation.
 */
package com.renvozo.mtimagekit.inOut;

import com.renvozo.mtimagekit.MTIKFilterChain;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.MTIKManagerInner;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.param.MTIKAlignLine;
import com.renvozo.mtimagekit.param.MTIKAlignLineOrientation;
import com.renvozo.mtimagekit.param.MTIKViewVibrationCapabilityPosition;

import java.util.ArrayList;

public class MTIKAlignment extends NativeBaseClass {
    private static final String TAG = "MTIKAlignment";

    private MTIKManager mManager = null;
    private MTIKManagerInner mManagerInner = null;
    private MTIKFilterChain mFilterChain = null;

    public void setManager(MTIKManager manager) {
        // Rebinding the same manager, including null to null, keeps the cached references as they
        // are.
        if (manager == mManager) {
            return;
        }
        // Cleared before validation so a rejected manager leaves nothing from the previous one
        // bound.
        mManager = null;
        mFilterChain = null;
        mManagerInner = null;

        if (manager == null || manager.initJudge() == false) {
            return;
        }

        mManager = manager;
        mFilterChain = mManager.getFilterChain();
        mManagerInner = mManager.getManagerInner();

        // Rolls back the other two fields so a missing inner manager leaves the object fully
        // unbound.
        if (null == mManagerInner) {
            MTIKLog.e(TAG, "get video manager error: should not be null.");
            mManager = null;
            mFilterChain = null;
            return;
        }
    }

    public void resetAlignVibrationCapability() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Snapshot of the field, so a setManager on another thread that clears it between
                // the null check and the call cannot turn the call into a null dereference.
                MTIKManagerInner managerInner = mManagerInner;
                if (managerInner == null){
                    return;
                }
                managerInner.resetAlignVibrationCapability();
            }
        }, mManager.getPrivateContext());
    }

    public void closeAlignVibrationCapability() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKManagerInner managerInner = mManagerInner;
                if (managerInner == null){
                    return;
                }
                managerInner.closeAlignVibrationCapability();
            }
        }, mManager.getPrivateContext());
    }

    public void setAlignVibrationCapability(final MTIKViewVibrationCapabilityPosition type, final boolean enabled) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKManagerInner managerInner = mManagerInner;
                if (managerInner == null){
                    return;
                }
                managerInner.setAlignVibrationCapability(type, enabled);
            }
        }, mManager.getPrivateContext());
    }

    //------------------------------------- 自动对齐线 ---------------------------------
    private native int nGetLineSize(long nativeInstance); // 线的条数，如果是0，则表示无对齐线

    private native float[] nGetLineStartEndPoints(long nativeInstance); // 对齐线的起始点和终点坐标数组，坐标系是渲染引擎坐标系

    private native long[] nGetLineFilterUUIDs(long nativeInstance); // 对齐线的滤镜uuid，一条线两个滤镜，第一个是被操作的滤镜。

    /**
     * Two codes per line, in the same order as the UUIDs: the operated filter's first, the aligned
     * filter's second.
     */
    private native int[] nGetLineTypes(long nativeInstance); // 对齐线的类型

    public ArrayList<MTIKAlignLine> getAlignment() {

        ArrayList<MTIKAlignLine> ret = new ArrayList<MTIKAlignLine>();

        // Without a display view nothing can be mapped to view coordinates, so an empty list comes
        // back before any native query.
        if (mManager.getDisplayView() == null) {
            return ret;
        }

        int nLineSize = nGetLineSize(mManagerInner.getNativeInstance());

        if (nLineSize == 0) {
            return ret;
        }

        float[] pointArr = nGetLineStartEndPoints(mManagerInner.getNativeInstance()); // 坐标系是渲染引擎坐标系
        long[] filterArr = nGetLineFilterUUIDs(mManagerInner.getNativeInstance());
        int[] viewLineTypeArr = nGetLineTypes(mManagerInner.getNativeInstance());

        MTIKDisplayView displayView = mManager.getDisplayView();
        // Points use four floats per line while UUIDs and types use two, so line i = 1 reads
        // pointArr[4..7] and filterArr and viewLineTypeArr at indices 2 and 3.
        for (int i = 0; i < nLineSize; i++) {
            MTIKAlignLine newLine = new MTIKAlignLine();
            // Converts from render-engine coordinates, in which the native points are given, to
            // the display view's coordinates.
            newLine.mStartPoint = displayView.getPointFOnView(pointArr[i * 4 + 0],
                    pointArr[i * 4 + 1]);
            newLine.mEndPoint = displayView.getPointFOnView(pointArr[i * 4 + 2],
                    pointArr[i * 4 + 3]);


            newLine.mSelectFilter = mFilterChain.getFilter(filterArr[i * 2 + 0]);
            newLine.mAlignFilter = mFilterChain.getFilter(filterArr[i * 2 + 1]);

            newLine.mSelectFilterOrientation = convertAlignLineOrientation(viewLineTypeArr[i * 2 + 0]);
            newLine.mAlignFilterOrientation = convertAlignLineOrientation(viewLineTypeArr[i * 2 + 1]);

            ret.add(newLine);
        }

        return ret;
    }

    private MTIKAlignLineOrientation convertAlignLineOrientation(int viewOrientation) {
        MTIKAlignLineOrientation retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_None;
        // Codes 0 to 5 map to left, vertical centre, right, top, horizontal centre and bottom; for
        // example 4 gives HCenter and 7 falls to None.
        switch (viewOrientation) {
            case 0:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_Left;
                break;
            case 1:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_VCenter;
                break;
            case 2:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_Right;
                break;
            case 3:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_Top;
                break;
            case 4:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_HCenter;
                break;
            case 5:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_Bottom;
                break;
            default:
                retOrientation = MTIKAlignLineOrientation.MTIKAlignLineOrientation_None;
                break;
        }
        return retOrientation;
    }
}
