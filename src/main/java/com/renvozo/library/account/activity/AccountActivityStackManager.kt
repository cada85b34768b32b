/*
 * Tracks the account login and register activities that are open, in one list per Android task id,
 * with the last element treated as the top of that task's stack. Activities are added with push
 * and removed with pop, and all queries find their list through the caller's taskId. The read
 * methods count entries, or look at the top entry to work out the current page tag, scene type or
 * screen name. All state lives in the single shared map of this object.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkLog
import java.util.HashMap
import java.util.LinkedList
import kotlin.jvm.JvmStatic

/**
 * 用于保存打开的 Activity Stack。
 *
 * 以 Task Id 为标记的多栈管理，每个 Task Id 对应一个栈。
 */
object AccountActivityStackManager {

    private const val TAG = "AccountActivityStack"
    /**
     * Keys are task ids. An emptied list is never removed from the map, so a known task can have
     * zero entries.
     */
    private val stacks = HashMap<Int, LinkedList<BaseAccountLoginRegisterActivity>>()

    /**
     * 移除一个activity
     */
    @JvmStatic
    fun pop(activity: BaseAccountLoginRegisterActivity): Boolean {
        AccountSdkLog.w("$TAG-------- pop:$activity")
        // This returns true only when the task's list exists and is empty after removal. For an
        // unknown task it returns false. The logged size is the number of task entries, not
        // activities.
        val stack = stacks[activity.taskId]
        stack?.remove(activity)
        AccountSdkLog.w("$TAG-------- pop :$activity complete. size:${stacks.size}")
        return stack?.isEmpty() ?: false
    }

    /**
     * 放入一个activity实例到堆栈中
     *
     * @param activity activity对象
     */
    @JvmStatic
    fun push(activity: BaseAccountLoginRegisterActivity) {
        val taskId = activity.taskId
        AccountSdkLog.w("$TAG-------- push:$activity")
        // The list for a task is created on that task's first push. Pushing the same instance
        // twice stores it twice, and each pop removes only one occurrence.
        var stack = stacks[taskId]
        if (stack == null) {
            stack = LinkedList()
            stacks[taskId] = stack
        }
        stack.add(activity)
    }

    /**
     * 获取堆栈中activity数量
     *
     * @return 返回当前堆栈中存放的activity数量
     */
    @JvmStatic
    fun getActivityCount(activity: Activity): Int {
        return stacks[activity.taskId]?.size ?: 0
    }

    /**
     * 获取堆栈中使用指定 pageTag 的 activity 数量
     */
    @JvmStatic
    fun getActivityCount(activity: Activity, pageTag: Int): Int {
        // Unlike getLoginActivityCount, this also counts activities that are already finishing.
        val stack = stacks[activity.taskId] ?: return 0
        var count = 0
        stack.forEach {
            if (it.pageTag() == pageTag) {
                count++
            }
        }
        return count
    }

    @JvmStatic
    fun getLoginActivityCount(activity: BaseAccountLoginRegisterActivity): Int {
        val stack = stacks[activity.taskId] ?: return 0
        var count = 0
        stack.forEach { baseAccountSdkActivity ->
            if (!baseAccountSdkActivity.isFinishing) {
                when (baseAccountSdkActivity.pageTag()) {
                    // Only these tags, plus 17 and 18, count as login pages. Tags such as 9 or 10
                    // are ignored.
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 14, 15 -> {
                        count++
                    }
                    // 17、18（云盘短信、云盘一键登录）同属登录界面
                    17, 18 -> {
                        count++
                    }
                    else -> {
                    }
                }
            }
        }
        return count
    }

    /**
     * 获取当前页面
     */
    @JvmStatic
    fun getCurrentPage(activity: Activity): Int {
        // This guard makes sure the list is non-empty before LinkedList.last is called, which
        // would throw on an empty list.
        if (getActivityCount(activity) > 0) {
            val stack = stacks[activity.taskId] ?: return -1
            stack.last?.let {
                // For a fragment-hosting top activity whose top fragment is an
                // AccountSdkBaseFragment, the fragment's tag wins. Otherwise, for example when the
                // top fragment is null, the activity's own tag is returned.
                if (it is OnFragmentTransaction) {
                    val topFragment: Fragment? = it.getTop()
                    if (topFragment is AccountSdkBaseFragment) {
                        return topFragment.pageTag()
                    }
                }
                return it.pageTag()
            }
        }
        return -1
    }

    /**
     * 获取当前页面场景
     */
    @JvmStatic
    fun getCurrentPageScene(activity: Activity): SceneType {
        if (getActivityCount(activity) > 0) {
            val stack = stacks[activity.taskId] ?: return SceneType.FULL_SCREEN
            stack.last?.let {
                // The first matching branch decides, so the order of these type checks matters.
                // Any other top activity, an unknown task or an empty task gives FULL_SCREEN.
                when (it) {
                    is AccountSdkAdLoginScreenActivity -> {
                        return SceneType.AD_HALF_SCREEN
                    }
                    is AccountSdkLoginBaseActivity<*> -> {
                        return SceneType.FULL_SCREEN
                    }
                    is AccountSdkFragmentTransactionActivity -> {
                        return SceneType.HALF_SCREEN
                    }
                    else -> {
                        return SceneType.FULL_SCREEN
                    }
                }
            }
        }
        return SceneType.FULL_SCREEN
    }

    /**
     * 获取当前页面名
     */
    @JvmStatic
    fun getCurrentPageScreenName(activity: Activity): ScreenName {
        // -1 (no page) and any unlisted tag fall back to SMS. Tags 3 and 10 both map to QUICK.
        return when (getCurrentPage(activity)) {
            0 -> ScreenName.SSO
            1 -> ScreenName.HISTORY
            2 -> ScreenName.PLATFORM
            3 -> ScreenName.QUICK
            4 -> ScreenName.SMS
            5 -> ScreenName.PASSWORD
            6 -> ScreenName.PHONE_REGISTER
            7 -> ScreenName.EMAIL
            8 -> ScreenName.EMAIL_REGISTER
            9 -> ScreenName.SMS_BIND
            10 -> ScreenName.QUICK
            14 -> ScreenName.RECENT
            15 -> ScreenName.SWITCH
            //云盘，云盘一键登录
            17 -> ScreenName.YunPanSmsLogin
            18 -> ScreenName.YunPanOnekeyLogin
            else -> ScreenName.SMS
        }
    }

    @JvmStatic
    fun isDialogThemeTopActivity(baseAccountSdkActivity: BaseAccountLoginRegisterActivity): Boolean {
        val stack = stacks[baseAccountSdkActivity.taskId] ?: return false
        // peekLast returns null on an empty list, so an empty task gives false.
        return stack.peekLast()?.isDialogTheme() ?: return false
    }
}
