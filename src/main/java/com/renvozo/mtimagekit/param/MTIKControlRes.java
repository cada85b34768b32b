/*
 * Holds a control's id, resource path and event type. The accessors are package-private, the id
 * starts at 0 and the event type starts at MTIKControlEventEnum.OutEvent's value.
 */
package com.renvozo.mtimagekit.param;

public class MTIKControlRes {
    private int mControlId = 0;
    private String mPath = "";
    private int mEventType = MTIKControlEventEnum.OutEvent.getValue();

    int getControlId() {
        return mControlId;
    }

    void setControlId(int id) {
        mControlId = id;
    }

    int getEventType() {
        return mEventType;
    }

    void setEventType(int type) {
        mEventType = type;
    }

    String getPath() {
        return mPath;
    }

    void setPath(String path) {
        mPath = path;
    }

}
