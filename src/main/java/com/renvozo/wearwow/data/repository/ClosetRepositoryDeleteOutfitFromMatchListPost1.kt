/*
 * Captures Any?, which reaches Gson as plain Object, so any JSON shape parses.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

internal class ClosetRepositoryDeleteOutfitFromMatchListPost1 : TypeToken<Any?>()
