/*
 * Records OutfitMatchHistoryData for Gson; nullability exists only on the Kotlin side.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitMatchHistoryData

internal class ClosetRepositoryGetOutfitMatchHistoryGet3 : TypeToken<OutfitMatchHistoryData?>()
