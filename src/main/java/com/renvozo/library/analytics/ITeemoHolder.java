package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.bradalin.assembler.TeemoSettings;

/**
 * A holder of both {@link TeemoSettings} and {@link TeemoContext}.
 *
 */
public interface ITeemoHolder extends ITeemoContextHolder {

    /**
     * @return the Teemo agent bound to this holder.
     */
    TeemoSettings getTeemoAgent();

    /**
     * Bind Teemo agent to this Holder for future usage.
     *
     * @param agent the Teemo agent
     */
    void setTeemoAgent(TeemoSettings agent);

    /**
     * A Simple implementation of {@link ITeemoHolder}.
     */
    class SimpleTeemoHolder implements ITeemoHolder {

        /**
         * Plain fields with no synchronization. Each setter simply overwrites the previous value.
         */
        protected TeemoSettings teemoAgent;
        protected TeemoContext teemoContext;

        @Override
        public TeemoSettings getTeemoAgent() {
            return teemoAgent;
        }

        @Override
        public TeemoContext getTeemoContext() {
            return teemoContext;
        }

        @Override
        public void setTeemoAgent(TeemoSettings agent) {
            this.teemoAgent = agent;
        }

        @Override
        public void setTeemoContext(TeemoContext context) {
            teemoContext = context;
        }
    }
}
