/*
 * Gives Gson the ClothesDetailData Type by way of the superclass signature.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClothesDetailData

internal class ClosetRepositoryGetClothesDetailGet3 : TypeToken<ClothesDetailData>()
