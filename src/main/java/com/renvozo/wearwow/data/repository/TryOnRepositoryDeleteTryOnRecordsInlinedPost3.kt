/*
 * Gson given this token yields generic values such as maps, lists, strings or numbers.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class TryOnRepositoryDeleteTryOnRecordsInlinedPost3 : TypeToken<Any>()
