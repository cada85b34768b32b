/*
 * Carries the outcome of a wrinkle check as plain public flags, all false until set: whether a
 * face was found, whether any wrinkle was found, and one flag per region. toString prints all
 * seven as name=value pairs.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter;

public class MTIKWrinkleCleanDetection {
    public boolean hasFace;
    public boolean hasWrinkle;
    public boolean hasForeheadWrinkle;
    public boolean hasEyeWrinkle;
    public boolean hasNasoWrinkle;
    public boolean hasNeckWrinkle;
    public boolean hasLipWrinkle;

    @Override
    public String toString() {
        return "MTIKWrinkleCleanDetection{" +
                "hasFace=" + hasFace +
                ", hasWrinkle=" + hasWrinkle +
                ", hasForeheadWrinkle=" + hasForeheadWrinkle +
                ", hasEyeWrinkle=" + hasEyeWrinkle +
                ", hasNasoWrinkle=" + hasNasoWrinkle +
                ", hasNeckWrinkle=" + hasNeckWrinkle +
                ", hasLipWrinkle=" + hasLipWrinkle +
                '}';
    }
}
