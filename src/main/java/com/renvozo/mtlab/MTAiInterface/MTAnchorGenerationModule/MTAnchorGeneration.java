package com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule;

/**
 * The parts of an anchor generation result, filled by native code.
 */
public class MTAnchorGeneration {

    /**
     * How the generation ended.
     */
    public static class MTAnchorGenStatus {
    }

    /**
     * One generated anchor point.
     */
    public static class MTAnchorPoint implements Cloneable {

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * One match between anchor points.
     */
    public static class MTAnchorMatch implements Cloneable {

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
