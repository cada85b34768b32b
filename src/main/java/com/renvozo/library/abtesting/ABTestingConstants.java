/*
 * Holds the SDK's shared int constants, the init-mode and environment enums stored by
 * ABTestingManager.Builder, and a source-only marker annotation for experiment-type ints.
 */
package com.renvozo.library.abtesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ABTestingConstants {

    public static final int APP_KEY_LENGTH = 16;
    public static final int ENCRYPT_KEY_LENGTH = 32;
    /**
     * ABTestingManager passes this when a query should cover every experiment type; SERVER_COMMON
     * below is the type it uses for server-side code queries.
     */
    public static final int EXPERIMENT_TYPE_ALL = -1;
    public static final int EXPERIMENT_TYPE_UNKNOWN = 0;
    public static final int EXPERIMENT_TYPE_CLIENT_COMMON = 1;
    public static final int EXPERIMENT_TYPE_CLIENT_LOCAL = 2;
    public static final int EXPERIMENT_TYPE_SERVER_COMMON = 3;
    public static final int EXPERIMENT_TYPE_ASYN_COMMON = 4;
    public static final int EXPERIMENT_TYPE_ASYN_PUSH = 5;
    public static final int EXPERIMENT_TYPE_ASYN_RECOMMEND = 6;

    /**
     * Throws so the class cannot be instantiated, even reflectively.
     */
    private ABTestingConstants() {
        throw new UnsupportedOperationException("not supported");
    }

    public enum INIT_MODES {
        BLOCK_IN_MAIN,
        BLOCK_IN_BG,
        NON_BLOCK
    }

    public enum ENV_P_TYPE {
        NORMAL,//正式环境
        PUBLIC_BETA//公测环境
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExperimentType {
    }
}
