package com.renvozo.wearwow.ui.outfittryon

import com.google.gson.reflect.TypeToken

/** Gson 解析 SingleItemData 列表用的 TypeToken 子类。 */
class ItemListTypeToken : TypeToken<List<SingleItemData>>()
