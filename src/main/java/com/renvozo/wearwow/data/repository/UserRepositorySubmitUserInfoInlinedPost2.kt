/*
 * Gson type token subclass that captures the nullable Unit type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class UserRepositorySubmitUserInfoInlinedPost2 : TypeToken<Unit?>(){}
