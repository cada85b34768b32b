package com.bradalin.assembler;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * The ids and switch states an SDK agent answers with.
 */
public interface IdProvider {

    /**
     * @return the GID as text; an agent that knows it only through its device GUID gives null
     */
    default String getGidString() {
        return null;
    }

    /**
     * @return the advertising id (OAID) as text, or null where the agent does not know it
     */
    default String getSubGidString() {
        return null;
    }

    int getGidStatus();

    boolean isSwitchOn(Switcher switcher);
}
