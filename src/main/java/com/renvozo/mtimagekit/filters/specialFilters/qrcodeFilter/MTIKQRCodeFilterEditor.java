/*
 * Holds QR code sticker settings and applies them to an MTIKQRCodeFilter in one pass. apply checks
 * the filter type and attaches the manager if the filter has none. It then writes the SVG data,
 * text, border, error-correction level, background color and location. The QR setters are called
 * with needUpdate false, so they trigger no render.
 */
package com.renvozo.mtimagekit.filters.specialFilters.qrcodeFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.svgFilter.MTIKSVGFilterEditor;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

// 二维码贴纸编辑类

public class MTIKQRCodeFilterEditor extends MTIKSVGFilterEditor {
    private String TAG = "MTIKQRCodeFilterEditor";
    public String mQrCodeText = "";     // 文本内容
    public int mQrCodeBorder = 0;       // 二维码周围留白格数(padding)
    public int mQrCodeECC = 3;          // 二维码编码等级(0~3, 越大容错率越高，若码点越多), 0-LOW, 1-MEDIUM, 2-QUARTILE, 3-HIGH
    public MTIKColor mBgColor;       // 背景颜色

    public MTIKQRCodeFilterEditor(MTIKFilter filter){
        super(filter);
    }

    @Override
    public void apply(MTIKManager manager){
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeQRCode) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKQRCodeFilter filter = (MTIKQRCodeFilter) mFilter;
        // A filter not yet tied to a manager takes the one passed to apply. If neither exists,
        // apply logs an error and stops before any setting is written.
        if (filter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }
            filter.setManager(manager);
            filter.setManagerInner(manager.getManagerInner());
        }

        filter.setSVGDataInfo(this.svgParams, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
        // Empty text is skipped, so the filter keeps its current text. The other values are always
        // written, even at their defaults.
        if(mQrCodeText.length() > 0) {
            filter.setQrCodeText(mQrCodeText, false);
        }
        filter.setQrCodeBorder(mQrCodeBorder, false);
        filter.setQrCodeECC(mQrCodeECC, false);
        filter.setQrCodeBgColor(this.mBgColor, false, MTIKOutTouchType.MTIKOutTouchTypeUp, null);
        filter.setLocateStatus(locate);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
