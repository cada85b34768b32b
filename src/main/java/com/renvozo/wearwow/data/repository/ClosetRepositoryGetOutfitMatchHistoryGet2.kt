/*
 * The ? is dropped at runtime, so Gson sees plain OutfitMatchHistoryData here.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitMatchHistoryData

internal class ClosetRepositoryGetOutfitMatchHistoryGet2 : TypeToken<OutfitMatchHistoryData?>()
