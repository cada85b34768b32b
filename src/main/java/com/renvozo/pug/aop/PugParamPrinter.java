/*
 * Builds one log line describing a method call and its arguments, then emits it through Pug.i
 * under the given tag. The constructor opens the line with "->" and the method name. Each append
 * adds one key="value" pair and returns the same printer, so calls can be chained. print closes
 * the bracket and logs the line. All state lives in one StringBuilder, so an instance serves a
 * single sequence: construct, append zero or more times, then print.
 */
package com.renvozo.pug.aop;

import com.renvozo.pug.core.Pug;
import com.renvozo.pug.util.LogUtil;

/**
 * Pug参数打印工具
 *
 */

public class PugParamPrinter {

    private StringBuilder result = new StringBuilder();
    private String tag;
    /**
     * Counts appended parameters, and only the first append (index 0) skips the divider. For
     * example, appending ("id", 3) then ("ok", true) to method load gives -> load[id="3",
     * ok="true"].
     */
    private int paramIndex = 0;
    private String divider = ", ";

    public PugParamPrinter(String tag, String method) {
        this.tag = tag;
        result.append("-> ").append(method).append("[");
    }

    public PugParamPrinter append(String key, int value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, boolean value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, short value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, byte value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, char value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, long value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, double value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    public PugParamPrinter append(String key, float value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        result.append(String.format("%s=\"%s\"", key, value));
        return this;
    }

    /**
     * Arrays go through LogUtil.toString first, because formatting an array with %s would give
     * only its type and hash. A null value is written by %s as the text null.
     */
    public PugParamPrinter append(String key, Object value) {
        if (paramIndex++ != 0) {
            result.append(divider);
        }
        if (value != null && value.getClass().isArray()) {
            value = LogUtil.toString(value);
            result.append(String.format("%s=\"%s\"", key, value));
        } else {
            result.append(String.format("%s=\"%s\"", key, value));
        }
        return this;
    }

    /**
     * With no appends the logged line is just -> method[].
     */
    public void print() {
        result.append("]");
        Pug.i(tag, result.toString());
    }
}
