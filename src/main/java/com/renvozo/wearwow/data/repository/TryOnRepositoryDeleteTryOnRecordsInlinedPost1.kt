/*
 * Captures Any as a runtime type so that Gson parses the body into untyped values.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class TryOnRepositoryDeleteTryOnRecordsInlinedPost1 : TypeToken<Any>()
