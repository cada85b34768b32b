/*
 * Records ClosetClothesListResponse in the superclass signature so Gson knows the target.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetClothesListResponse

internal class ClosetRepositoryGetClothesPost3 : TypeToken<ClosetClothesListResponse>()
