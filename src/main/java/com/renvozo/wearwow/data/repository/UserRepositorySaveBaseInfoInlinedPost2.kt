/*
 * Gson type token subclass that captures the nullable List<Unit> type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class UserRepositorySaveBaseInfoInlinedPost2 : TypeToken<List<Unit>?>(){}
