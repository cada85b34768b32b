/*
 * AsyncTask base that holds its target, such as an Activity or Fragment, only weakly. It delivers
 * the result to onPostExecuteWithType only if the target still exists, is not a finishing Activity
 * and is not a detached Fragment.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class AccountSdkWeakTargetAsyncTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private WeakReference<Target> mTargetRef;

    /**
     * A null target leaves mTargetRef null, so the pre-execute hook receives null and the result
     * is silently dropped.
     */
    public AccountSdkWeakTargetAsyncTask(Target target) {
        if (target != null) {
            mTargetRef = new WeakReference<>(target);
        }
    }
    protected void onPreExecute(Target target) {

    }

    @Override
    protected void onPreExecute() {
        onPreExecute(mTargetRef != null ? mTargetRef.get() : null);
    }

    protected abstract void onPostExecuteWithType(Target type, Result result);

    @Override
    protected void onPostExecute(Result result) {
        if (mTargetRef != null) {
            Target target = mTargetRef.get();
            if (target != null) {
                if (target instanceof Activity) {
                    if (((Activity) target).isFinishing()) {
                        return;
                    }
                }
                if (target instanceof Fragment) {
                    if (((Fragment) target).isDetached()) {
                        return;
                    }
                }
                onPostExecuteWithType(target, result);
            }
        }
    }
}
