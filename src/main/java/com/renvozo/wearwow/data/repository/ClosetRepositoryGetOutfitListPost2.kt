/*
 * Subclassing TypeToken hands Gson the OutfitListResponse type for response parsing.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitListResponse

internal class ClosetRepositoryGetOutfitListPost2 : TypeToken<OutfitListResponse>()
