/*
 * Checks two things about formula models: sameAs tells a clone apart from a changed model or a
 * model of another kind, and modelToFilter on a formula model hands formula mode true to the
 * engine. The FormulaMode shadow replaces MTIKFilter.nSetFormulaMode, so each native call lands in
 * its shared modes list instead.
 */
package com.renvozo.mtimagekit.business.formula.bean

import android.graphics.PointF
import com.renvozo.mtimagekit.filters.MTIKFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MTIKFormulaModelTest.FormulaMode::class])
class MTIKFormulaModelTest {

    @Test
    fun headScaleAndBodyShapeModelsMatchOnlyTheSameKindWithTheSameSteps() {
        val head = MTIKHeadScaleModel().apply {
            steps = arrayListOf(MTIKHeadScaleModel.MTIKHeadScaleManualData().apply { center = PointF(1f, 2f); innerRadius = 3f; outerRadius = 4f })
        }
        assertTrue(head.sameAs(head.clone()))
        // If the clone shared its step objects with head, this alpha change would show on both
        // models and the assertFalse below would fail.
        val moved = head.clone().apply { (steps[0] as MTIKHeadScaleModel.MTIKHeadScaleManualData).alpha = 0.8f }
        assertFalse(head.sameAs(moved))
        val body = MTIKBodyShapeModel()
        assertFalse(head.sameAs(body))

        assertTrue(body.sameAs(body.clone()))
        assertFalse(body.sameAs(body.clone().apply { steps = arrayListOf(MTIKBodyShapeModel.MTIKBodyShapeHeightenData()) }))
        assertFalse(body.sameAs(head))
    }

    @Test
    fun aFilterBuiltFromAFormulaModelTakesItsFormulaMode() {
        for (model in listOf(MTIKEyeModel(), MTIKHeadScaleModel(), MTIKBodyShapeModel())) {
            model.mIsFormula = true
            // modes lives in a companion object and outlasts each loop pass, so it is emptied
            // before each model is checked.
            FormulaMode.modes.clear()
            model.modelToFilter()
            // listOf(true) passes only for exactly one call, made with true; no call, a false or a
            // second call all fail, and mFilterName names the model that failed.
            assertEquals(model.mFilterName, listOf(true), FormulaMode.modes)
        }
    }

    /** Records the formula mode that a filter hands to the engine. */
    @Implements(MTIKFilter::class)
    class FormulaMode {
        @Implementation
        fun nSetFormulaMode(nativeInstance: Long, mode: Boolean) {
            modes.add(mode)
        }

        companion object {
            val modes = mutableListOf<Boolean>()
        }
    }
}
