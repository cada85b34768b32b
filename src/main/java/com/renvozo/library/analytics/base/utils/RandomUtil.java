package com.renvozo.library.analytics.base.utils;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Random hex strings and per-process increasing ids.
 */
public final class RandomUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * A random high half chosen once per process, so ids of different app lives do not collide.
     */
    private static final AtomicLong ID = new AtomicLong(((long) (RANDOM.nextInt() & 0x7fffffff)) << 32);

    private RandomUtil() {
    }

    /**
     * @return length random hex characters
     */
    public static String generateString(int length) {
        final char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = HEX[RANDOM.nextInt(16)];
        }
        return new String(chars);
    }

    public static long getHighAppLifeRandomIntAndIncreaseId() {
        return ID.incrementAndGet();
    }
}
