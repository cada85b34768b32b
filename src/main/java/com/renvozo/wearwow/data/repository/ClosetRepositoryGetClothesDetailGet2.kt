/*
 * Subclassing TypeToken hands Gson the ClothesDetailData type for response parsing.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClothesDetailData

internal class ClosetRepositoryGetClothesDetailGet2 : TypeToken<ClothesDetailData>()
