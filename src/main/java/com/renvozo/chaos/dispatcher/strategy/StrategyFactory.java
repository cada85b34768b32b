package com.renvozo.chaos.dispatcher.strategy;

/** The one strategy and the one strategy support of the process. */
public final class StrategyFactory {

    private static final IStrategy STRATEGY = new StrategyImpl();
    private static final IStrategySupport STRATEGY_SUPPORT = new StrategySupportImpl();

    private StrategyFactory() {
    }

    public static IStrategy getStrategy() {
        return STRATEGY;
    }

    public static IStrategySupport getStrategySupport() {
        return STRATEGY_SUPPORT;
    }
}
