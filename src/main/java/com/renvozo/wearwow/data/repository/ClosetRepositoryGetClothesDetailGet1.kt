/*
 * Captures ClothesDetailData as a Gson Type through this TypeToken subclass.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClothesDetailData

internal class ClosetRepositoryGetClothesDetailGet1 : TypeToken<ClothesDetailData>()
