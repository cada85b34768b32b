/*
 * Lists the three mobile operators, each with a lowercase code. It maps either an operator or its
 * code to the string used in statistics paths.
 */
package com.renvozo.library.account.open;

/**
 * 运营商
 */
public enum MobileOperator {

    /**
     * 电信
     */
    CTCC("ctcc"),
    /**
     * 联通
     */
    CUCC("cucc"),
    /**
     * 移动
     */
    CMCC("cmcc");

    private final String operatorName;

    MobileOperator(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * 统计埋点路径
     */
    public String getStaticsOperatorName() {
        return getStaticsOperatorName(this);
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * 统计埋点路径
     */
    public static String getStaticsOperatorName(MobileOperator operator) {
        if (CMCC == operator) {
            return "miaoyan_cmcc";
        }
        if (CUCC == operator) {
            return "miaoyan_cucc";
        }
        if (CTCC == operator) {
            return "miaoyan_ctcc";
        }
        // Reached only for a null operator, which gives "unknown".
        return "unknown";
    }

    /**
     * 统计埋点路径
     */
    public static String getStaticsOperatorName(String operatorName) {
        if (operatorName == null) {
            return "unknown";
        }
        if (CMCC.operatorName.equals(operatorName)) {
            return getStaticsOperatorName(CMCC);
        }
        if (CUCC.operatorName.equals(operatorName)) {
            return getStaticsOperatorName(CUCC);
        }
        if (CTCC.operatorName.equals(operatorName)) {
            return getStaticsOperatorName(CTCC);
        }
        // A non-null code that matches none of the three is returned as given, not as "unknown".
        // The match is case-sensitive: "cucc" gives "miaoyan_cucc", but "CUCC" comes back as
        // "CUCC".
        return operatorName;
    }
}
