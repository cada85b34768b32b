/*
 * Three ways to set a mask on the stack: default, push new or replace, exposed through getValue()
 * as 0, 1 and 2.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKMaskSmearSetMaskStackMode {
    MTIKMaskSmearSetMaskStackDefault(0),
    MTIKMaskSmearSetMaskStackPushNew(1),
    MTIKMaskSmearSetMaskStackReplace(2)
    ;
    private int m_value;

    public int getValue() {
        return m_value;
    }

    MTIKMaskSmearSetMaskStackMode(int value) {
        m_value = value;
    }
}
