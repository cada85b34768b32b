/*
 * Captures OutfitMatchHistoryData; the Kotlin nullable marker does not survive into the Type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitMatchHistoryData

internal class ClosetRepositoryGetOutfitMatchHistoryGet1 : TypeToken<OutfitMatchHistoryData?>()
