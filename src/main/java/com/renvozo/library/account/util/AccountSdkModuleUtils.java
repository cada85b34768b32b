/*
 * Decides whether the locally unpacked account H5 module must be rebuilt by comparing a version
 * number kept in the ACCOUNT_DATA_TABLE preferences with the version the account SDK reports. When
 * the stored version is lower, checkAccountModule migrates and removes the old access token,
 * deletes the module directory, and only then records the new version through
 * keepAccountModuleVersion.
 */
package com.renvozo.library.account.util;

import android.os.Environment;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkModuleUtils {
    private static final String PREFERENCES_NAME = "ACCOUNT_DATA_TABLE";

    private static final String PREFERENCES_DATA_VERSION = "PREFERENCES_DATA_VERSION";

    /**
     * 保存当前h5模块版本
     */
    private static void keepAccountModuleVersion(int localH5Version) {
        SharedPreferences sharedPreferences = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        sharedPreferences.putInt(PREFERENCES_DATA_VERSION, localH5Version);
        sharedPreferences.apply();
    }

    private static int getAccountModuleVersion() {
        SharedPreferences sharedPreferences = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        return sharedPreferences.getInt(PREFERENCES_DATA_VERSION, 0);
    }

    /**
     * 检查sdk模块,是否需要重新解压
     */
    public static void checkAccountModule() {
        // Any exception is logged and swallowed; because the version is written last, a failure
        // before that point leaves the old number stored, and the next call repeats the work.
        try {
            // Without mounted external storage the check is skipped and nothing is recorded.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            int lastVersion = getAccountModuleVersion();
            // The stored value defaults to 0, so the first run with any positive local version
            // goes through this branch.
            if (lastVersion < MTAccount.getLocalH5Version()) {
                //如果升级h5版本，则迁移老版本token后清除，并删除原有h5资源
                AccountSdkLoginConnectBean loginConnectBean = AccountSdkTokenKeeperUtils.readOldAccessToken();
                if (loginConnectBean != null) {
                    AccountSdkTokenKeeperUtils.onRestoreAccessToken(loginConnectBean, MTAccount.getHostClientId());
                    AccountSdkTokenKeeperUtils.destroyOldAccessToken();
                }
                AccountSdkLog.d("account module need reZip");
                FileUtils.deleteDirectory(MTCommandWebH5Utils.getH5ModularPath(MTAccount.getLocalH5ModuleName()), true);
                keepAccountModuleVersion(MTAccount.getLocalH5Version());
            } else {
                AccountSdkLog.d("account module version " + lastVersion);
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }
}
