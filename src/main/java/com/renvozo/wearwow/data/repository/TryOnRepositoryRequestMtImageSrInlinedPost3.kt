/*
 * Gives Gson a String target type that generics alone would erase at runtime.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class TryOnRepositoryRequestMtImageSrInlinedPost3 : TypeToken<String>()
