/*
 * Lets Gson build a TryOnRecordListResponse, because the subclass keeps the type argument that
 * erasure would otherwise drop.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.TryOnRecordListResponse

class TryOnRepositoryGetTryOnRecordsInlinedPost3 : TypeToken<TryOnRecordListResponse>()
