package com.renvozo.mtlab.MTAiInterface.MTVideoRecognitionModule.attribute;

/**
 * One recognised video label: its category ids at the three levels, score and time. Native code
 * fills it.
 */
public class MTVideoRecognitionData {
    public int category;
    public int first_category;
    public int second_category;
    public float score;
    public float time;
}
