/*
 * Pushes the card list into the controller's adapter and shows or hides the list and the
 * more-match button together.
 */
package com.renvozo.wearwow.ui.aimatch

import android.view.View
import com.renvozo.wearwow.data.model.PersonalWardrobeItem

/** 提交列表并更新 RecyclerView 与「更多搭配」按钮。 */
internal class MatchCardsCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(cards: List<PersonalWardrobeItem>) {
        // With a null adapter nothing is submitted, but the visibilities below still update.
        controller.adapter?.submitList(cards)
        // An empty list hides both the list and the button; any card shows both.
        controller.binding.rvMatchCards.visibility = if (cards.isEmpty()) View.GONE else View.VISIBLE
        controller.binding.btnMoreMatch.visibility = if (cards.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
