/*
 * Subclassing TypeToken keeps the List<ClosetCategoryInfo> argument readable at runtime for Gson
 * parsing.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetCategoryInfo

internal class ClosetRepositoryGetCategoriesPost1 : TypeToken<List<ClosetCategoryInfo>>()
