/*
 * Declares an Int annotation whose IntDef limits annotated values to three sub-contract codes,
 * with runtime retention.
 */
package com.renvozo.library.mtsubxml.config.sake

import androidx.annotation.IntDef

@Retention(AnnotationRetention.RUNTIME)
@IntDef(
    SubContractSakeCode.SUB_CONTRACT_SAKE_CODE_NONE,
    SubContractSakeCode.SUB_CONTRACT_SAKE_CODE_VALID,
    SubContractSakeCode.SUB_CONTRACT_SAKE_CODE_INVALID
)
annotation class SubContractSakeCode {
    companion object {
        /**
         * Values run from 0 to 2, and lint flags any other Int constant used where this annotation
         * applies.
         */
        const val SUB_CONTRACT_SAKE_CODE_NONE = 0
        const val SUB_CONTRACT_SAKE_CODE_VALID = 1
        const val SUB_CONTRACT_SAKE_CODE_INVALID = 2
    }
}
