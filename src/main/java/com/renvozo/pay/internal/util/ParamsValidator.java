/*
 * Returns the argument for inline use; a null throws NullPointerException carrying the message.
 */
package com.renvozo.pay.internal.util;

/**
 * 参数非空校验
 */
public class ParamsValidator {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    private ParamsValidator() {
    }
}
