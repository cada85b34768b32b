/*
 * Keeps its own list of the fragments in the order they were opened, with the last one on top, and
 * mirrors each change with a transaction into one container. Opening a page hides the page below
 * rather than removing it, so going back shows that page again as it was. When the last page is
 * removed, the activity finishes. commitAllowingStateLoss lets these transactions run even after
 * the state has been saved.
 */
package com.renvozo.library.account.activity.screen

import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler

/**
 * Base of the half-screen and dialog pages: shows its pages as a stack of fragments in the
 * container of [getReplaceResId] and hands key presses to the top one first.
 */
abstract class AccountSdkFragmentTransactionActivity : BaseAccountLoginRegisterActivity(), OnFragmentTransaction {

    /**
     * This list, not the FragmentManager, decides what getTop, back and canShowOthers see.
     */
    private val fragments = ArrayList<Fragment>()

    abstract fun getReplaceResId(): Int

    override fun replaceFragment(fragment: Fragment) {
        // Clearing drops the old pages from the stack, and replace removes their views from the
        // container.
        fragments.clear()
        fragments.add(fragment)
        supportFragmentManager.beginTransaction()
            .replace(getReplaceResId(), fragment)
            .commitAllowingStateLoss()
    }

    override fun openNewFragment(oldFragment: Fragment, newFragment: Fragment) {
        fragments.add(newFragment)
        supportFragmentManager.beginTransaction()
            .hide(oldFragment)
            .add(getReplaceResId(), newFragment)
            .commitAllowingStateLoss()
    }

    override fun openNewFragment(newFragment: Fragment) {
        // With no page yet there is nothing to hide, so the first page goes in by replace.
        val top = getTop()
        if (top == null) replaceFragment(newFragment) else openNewFragment(top, newFragment)
    }

    override fun goBack() {
        val top = getTop()
        if (top == null) {
            finish()
        } else {
            remove(top)
        }
    }

    /**
     * True only when the fragment is in the stack together with at least one other page.
     */
    override fun canShowOthers(fragment: Fragment): Boolean = fragments.size > 1 && fragments.contains(fragment)

    override fun remove(fragment: Fragment) {
        // Read before removal: only removing the top page reveals the next one, and removing a
        // hidden lower page leaves the screen as it is.
        val wasTop = getTop() == fragment
        fragments.remove(fragment)
        val next = getTop()
        // Removing the last page finishes the activity without committing the removal.
        if (next == null) {
            finish()
            return
        }
        val transaction = supportFragmentManager.beginTransaction().remove(fragment)
        if (wasTop) {
            transaction.show(next)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun getTop(): Fragment? = fragments.lastOrNull()

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val top = getTop()
        // The top page gets each key first. Back then pops one page while any page is open, and
        // reaches the activity only when the stack is empty.
        if (top is OnKeyDownHandler && top.onKeyDown(keyCode, event)) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && top != null) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
