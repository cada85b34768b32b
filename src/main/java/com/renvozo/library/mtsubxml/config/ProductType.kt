/*
 * Int constants for product types: 1 for non-renewable and 2 for renewable.
 */
package com.renvozo.library.mtsubxml.config

import androidx.annotation.IntDef

@IntDef(ProductType.NON_RENEWABLE_SUB, ProductType.RENEWAL_SUB)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProductType {

    companion object {
        //一次性/非续订
        const val NON_RENEWABLE_SUB = 1

        //续订
        const val RENEWAL_SUB = 2
    }
}
