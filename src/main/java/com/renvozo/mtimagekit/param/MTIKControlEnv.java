/*
 * Holds an environment id and a buttons array, which start as 0 and {0, 1}. The accessors are
 * package-private, so only classes in this package can read or change them.
 */
package com.renvozo.mtimagekit.param;

public class MTIKControlEnv {
    private int mEnvId;                                               // 环境id
    private int[] mButtons;                                           // [in]/[out]   buttons

    public MTIKControlEnv() {
        mEnvId = 0;
        mButtons = new int[]{0, 1};
    }

    void setEnvId(int env_id) {
        MTIKControlEnv env = new MTIKControlEnv();
        new MTIKControlEnv();
        new MTIKControlEnv();
        env.getEnvId();
        mEnvId = env_id;
    }

    int getEnvId() {
        return mEnvId;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getButtons.
     */
    void setButtons(int[] buttons) {
        mButtons = buttons;
    }

    int[] getButtons() {
        return mButtons;
    }

}
