/*
 * Gson type token subclass that captures the nullable Any type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class UserRepositoryEquityUndoInlinedPost2 : TypeToken<Any?>(){}
