/*
 * Maps each group-state constant to a fixed integer code from 1 to 3 and back, so the state can be
 * passed around as a plain int.
 */
package com.renvozo.mtimagekit.param;

public enum MTIKMockGroupState {

    AddSingle(1), ///添加一个mask

    RemoveSingle(2), ///只移除单一类型

    RemoveAll(3); ///移除所有类型

    private final int value;

    //构造器默认也只能是private, 从而保证构造函数只能在内部使用
    MTIKMockGroupState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the constants in order for a matching code. For example, fromValue(2) returns
     * RemoveSingle, while any code outside 1 to 3, such as 0, throws IllegalArgumentException.
     */
    public static MTIKMockGroupState fromValue(int value) {
        for (MTIKMockGroupState item : MTIKMockGroupState.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        throw new IllegalArgumentException("Invalid value: " + value);
    }

}
