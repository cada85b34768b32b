/*
 * Converts a float into a reduced int fraction over one million, using Euclid's remainder loop for
 * the divisor; for example, 0.75 gives {3, 4}.
 */
package com.renvozo.mtplayer.utils;

public class MathUtils {
    public static int[] toFraction(float x) {
        long den = 1000000L;
        long num = (long)(x * 1000000.0F);
        long gcd = gcd(num, 1000000L);
        return new int[]{(int)(num / gcd), (int)(den / gcd)};
    }

    public static long gcd(long a, long b) {
        while(b != 0L) {
            long temp = b;
            b = a % b;
            a = temp;
        }

        return a;
    }
}
