/*
 * Declares the shiny-clean filter on top of MTIKFilter: a cleaning-type enum, a parameter holder
 * with hair and skin strengths, path setters, and undo, redo, re-detection and rendering calls
 * that take an OnCompleteListener. As shown, the method bodies change no state, and the query
 * methods return fixed values: null, false or an empty string.
 */
package com.renvozo.mtimagekit.filters.specialFilters.shinyCleanFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

public class MTIKShinyCleanFilter extends MTIKFilter {
    public enum ShinyCleanType {
        AUTO,  // 自动
        MANUAL, // 手动
        NULL   //无类型
    }

    /**
     * Value holder that render takes and getShinyCleanParam returns.
     */
    public static class ShinyCleanParam {
        public float hairCleanAlpha;   //毛发去油光强度
        public float skinCleanAlpha;   //皮肤去油光强度

        public ShinyCleanParam() {}

        public ShinyCleanParam(float hairAlpha, float skinAlpha) {}
    }


    public MTIKShinyCleanFilter() {
        super();
    }

    /**
     * Wraps an existing native object by passing its pointer to the MTIKFilter constructor.
     */
    public MTIKShinyCleanFilter(long m_ptr) { super(m_ptr); }

    public void setAutoRtPlistPath(String plistPath) {}
    public void setManualRtPlistPath(String plistPath) {}
    public void setCachePath(String cachePath) {}

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    public void setShinyCleanType(ShinyCleanType cleanType, OnCompleteListener listener) {}

    public boolean canUndo() {
        return false;
    }
    public boolean canRedo() {
        return false;
    }
    public void redo(OnCompleteListener listener) {}
    public void undo(OnCompleteListener listener) {}
    public void reDetect(OnCompleteListener listener) {}
    public void render(ShinyCleanParam shinyCleanParam, OnCompleteListener listener) {}

    public ShinyCleanParam getShinyCleanParam() {
        return null;
    }
    public String getShinyCleanJSONStatistic() {return "";}
}
