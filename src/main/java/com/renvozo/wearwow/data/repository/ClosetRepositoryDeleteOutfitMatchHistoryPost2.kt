/*
 * Subclassing TypeToken records Any? as Object, letting Gson accept any response body.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

internal class ClosetRepositoryDeleteOutfitMatchHistoryPost2 : TypeToken<Any?>()
