/*
 * Base fragment for the account screens. It routes toasts and fragment transactions through its
 * host activity, throttles rapid actions through one process-wide timestamp, and restores the soft
 * keyboard across pause and resume. onPause records in mShowKeyboard whether it closed the
 * keyboard, and onResume reopens it only in that case. Both act on getCurrentFocus, which returns
 * null unless a subclass overrides it.
 */
package com.renvozo.library.account.fragment;

import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.application.BaseApplication;

public class AccountSdkBaseFragment extends Fragment implements HasDefaultViewModelProviderFactory {
    /**
     * Time in milliseconds of the last isProcessing call, shared by every fragment in the process.
     */
    private static long isProcessing = 0L;

    protected boolean mShowKeyboard = false;

    public OnFragmentTransaction getFragmentTransaction() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OnFragmentTransaction) {
            return (OnFragmentTransaction) activity;
        }
        return null;
    }

    /**
     * Returns true when called again within intervalTime of the previous call. It records the
     * current time on every call, so each rapid call extends the window. With 500, a first call
     * returns false, a call 300 ms later returns true, and a call 400 ms after that also returns
     * true, because it is measured from the second call.
     */
    public synchronized static boolean isProcessing(long intervalTime) {
        boolean processing = System.currentTimeMillis() - isProcessing < intervalTime;
        isProcessing = System.currentTimeMillis();
        return processing;
    }

    protected void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    /**
     * 提供给各个 Fragment 设置各自的页面 ID
     *
     * @return 页面 ID，默认 -1
     */
    public int pageTag() {
        return -1;
    }

    public void toastOnUIThread(int resId) {
        toastOnUIThread(resId, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(String message) {
        toastOnUIThread(message, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(int resId, int duration) {
        toastOnUIThread(BaseApplication.getApplication().getString(resId), duration);
    }

    /**
     * Toasts are dropped silently when the host is not a BaseAccountSdkActivity or the fragment is
     * detached.
     */
    public void toastOnUIThread(String message, int duration) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseAccountSdkActivity) {
            ((BaseAccountSdkActivity) activity).toastOnUIThread(message, duration);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard(getCurrentFocus());
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getCurrentFocus());
    }

    protected EditText getCurrentFocus() {
        return null;
    }

    public void showKeyboard(EditText view) {
        if (view != null && mShowKeyboard) {
            // Opens the keyboard 100 ms later through the view's handler. The flag is cleared
            // either way, so only the next successful close can re-arm it.
            view.postDelayed(() -> AccountSdkKeyboardManager.forceOpenKeyboard(getActivity(), view), 100L);
        }
        mShowKeyboard = false;
    }

    public void hideKeyboard(EditText view) {
        if (view != null && !mShowKeyboard) {
            // Stores whether the close succeeded, which decides whether the next onResume reopens
            // the keyboard.
            mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(getActivity(), view);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // requireActivity throws if the fragment is not attached.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication());
    }

    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
