/*
 * Gson type token subclass that captures the nullable UserInfo type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.UserInfo

class UserRepositoryGetUserInfoInlinedPostDefault2 : TypeToken<UserInfo?>(){}
