package com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule;

/**
 * One recognised label: its category id and score. Native code fills it.
 */
public class MTImageRecognition implements Cloneable {
    public int category;
    public float score;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
