package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

/**
 * TypeToken 子类用于获取泛型类型的 Type 信息
 */
internal class CategoryRepositoryUpdateCategoryPost2 : TypeToken<Any?>()
