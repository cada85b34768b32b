/*
 * Subclassing TypeToken records TryOnRecordListResponse in the superclass signature, where Gson
 * reads its deserialization target.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.TryOnRecordListResponse

class TryOnRepositoryGetTryOnRecordsInlinedPost2 : TypeToken<TryOnRecordListResponse>()
