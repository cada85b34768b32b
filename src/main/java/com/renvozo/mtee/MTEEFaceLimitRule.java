package com.renvozo.mtee;

/**
 * Which faces an avatar slot applies to: their ids and a gender type.
 */
public class MTEEFaceLimitRule {
    public int[] faceIds;
    public int faceGenderType;
}
