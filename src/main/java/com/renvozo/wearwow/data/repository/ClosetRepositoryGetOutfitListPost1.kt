/*
 * Captures OutfitListResponse as a Gson Type through this TypeToken subclass.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitListResponse

internal class ClosetRepositoryGetOutfitListPost1 : TypeToken<OutfitListResponse>()
