/*
 * Records the identity and timing of one filter's lifecycle: a type name, a numeric uuid, three
 * long time fields and an identifier string. clone returns a copy whose fields match this object.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

/**
 * MTIK Filter状态信息
 */
public class MTIKFilterEffectInfo implements Cloneable {

    public String filterType;                   // 组件命名
    public long uuid;                           // 组件唯一标识
    public long effectTime;                     // 开启状态到屏幕上点击时刻的时间
    public long detectTime;                     // 检测完成的时刻
    public long algorithmTime;                  // 组建算法时间
    public String identifier;                   // 标示符标识一个Filter从开启到结束的生命周期

    public MTIKFilterEffectInfo() {
        filterType = "";
        uuid = 0;
        effectTime = 0;
        detectTime = 0;
        algorithmTime = 0;
        identifier = "";
    }

    @Override
    public MTIKFilterEffectInfo clone() {
        MTIKFilterEffectInfo o = null;
        try {
            // Object.clone already copies every field, and all fields are primitives or immutable
            // Strings, so the copy shares no mutable state; the assignments below write the same
            // values again.
            o = (MTIKFilterEffectInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur because the class implements Cloneable; the checked exception is
            // wrapped so clone needs no throws clause.
            throw new AndroidRuntimeException(e);
        }
        o.filterType = filterType;
        o.uuid = uuid;
        o.effectTime = effectTime;
        o.detectTime = detectTime;
        o.algorithmTime = algorithmTime;
        o.identifier = identifier;

        return o;
    }

};
