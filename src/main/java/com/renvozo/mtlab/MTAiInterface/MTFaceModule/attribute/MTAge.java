package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * A face's age: the estimate in years.
 */
public class MTAge {
    public int value;
}
