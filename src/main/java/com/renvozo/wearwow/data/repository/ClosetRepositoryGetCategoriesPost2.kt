/*
 * Preserves the generic List<ClosetCategoryInfo> type past erasure so Gson builds typed elements.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetCategoryInfo

internal class ClosetRepositoryGetCategoriesPost2 : TypeToken<List<ClosetCategoryInfo>>()
