/*
 * Declares one call for advancing the info-collection flow to its next step.
 */
package com.renvozo.wearwow.ui.infocollection

interface InfoCollectionStepNavigator {
    fun goNextStep()
}
