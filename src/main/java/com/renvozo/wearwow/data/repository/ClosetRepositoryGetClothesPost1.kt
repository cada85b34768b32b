/*
 * Captures ClosetClothesListResponse as a runtime Type that Gson can deserialize into.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetClothesListResponse

internal class ClosetRepositoryGetClothesPost1 : TypeToken<ClosetClothesListResponse>()
