/*
 * Gson type token subclass that captures the nullable GetAuthData type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.GetAuthData

class UserRepositoryGetAuthInlinedPost2 : TypeToken<GetAuthData?>(){}
