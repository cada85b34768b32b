package com.renvozo.library.abtesting;

/**
 * 业务如果需要使用自定义类型，需要实现这个接口，
 * 配合{@link ABTestingManager#isInABTesting(android.content.Context, ABTestingCode)}使用
 */
@Deprecated
public interface ABTestingCode {
    /**
     * ABSDK后台配置的实验Code
     *
     * @return Int类型的Code，ABSDK后台返回的已命中的实验Code
     */
    int getFinalCode();

    /**
     * 测试环境下使用的实验Code
     *
     * @return Int类型的Code，ABSDK测试环境下的，通常是在ABSDK后台创建的测试实验的Code
     */
    int getTestCode();
}
