/*
 * Records List<ClosetCategoryInfo> in the superclass signature, giving Gson the element type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetCategoryInfo

internal class ClosetRepositoryGetCategoriesPost3 : TypeToken<List<ClosetCategoryInfo>>()
