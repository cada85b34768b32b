package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Base of the SDK's Gson beans.
 */
public class AccountSdkBaseBean implements Serializable {
}
