/*
 * Keeps TryOnRecordListResponse as a runtime type argument that Gson can parse a response into.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.TryOnRecordListResponse

class TryOnRepositoryGetTryOnRecordsInlinedPost1 : TypeToken<TryOnRecordListResponse>()
