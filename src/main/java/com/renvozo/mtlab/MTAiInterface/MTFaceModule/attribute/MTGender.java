package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * A face's gender: the index of the most likely one.
 */
public class MTGender {
    public int top;
}
