package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetCategoryInfo

/**
 * TypeToken 子类用于获取泛型类型的 Type 信息
 */
internal class CategoryRepositoryRequestCategoriesGet2 : TypeToken<List<ClosetCategoryInfo>>()
