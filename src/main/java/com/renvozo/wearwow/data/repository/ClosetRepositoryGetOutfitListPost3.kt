/*
 * Gives Gson the OutfitListResponse Type by way of the superclass signature.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitListResponse

internal class ClosetRepositoryGetOutfitListPost3 : TypeToken<OutfitListResponse>()
