/*
 * Subclassing TypeToken hands Gson the ClosetClothesListResponse type for parsing the body.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetClothesListResponse

internal class ClosetRepositoryGetClothesPost2 : TypeToken<ClosetClothesListResponse>()
