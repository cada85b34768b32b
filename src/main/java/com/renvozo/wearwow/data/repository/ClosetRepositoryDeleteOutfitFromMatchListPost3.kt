/*
 * Any? becomes Object at runtime, so Gson parses whatever JSON arrives here.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

internal class ClosetRepositoryDeleteOutfitFromMatchListPost3 : TypeToken<Any?>()
