/*
 * Subclassing TypeToken keeps its Any argument readable at runtime, so Gson can use it as a
 * deserialization target.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class TryOnRepositoryDeleteTryOnRecordsInlinedPost2 : TypeToken<Any>()
