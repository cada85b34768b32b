package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * A face's race: the index of the most likely one.
 */
public class MTRace {
    public int top;
}
