/*
 * Groups the scan-edit rotation and selection mode, defaulting to no rotation and full selection.
 */
package com.renvozo.mtimagekit.param;

public class MTIKScanEditParams {
    public MTIKScanEditRotateType mRotateType = MTIKScanEditRotateType.MTIKScanEditRotateType0;
    public MTIKScanEditSelectMode mSelectMode = MTIKScanEditSelectMode.MTIKScanEditSelectModeFull;

    public MTIKScanEditParams() {
    }
}
