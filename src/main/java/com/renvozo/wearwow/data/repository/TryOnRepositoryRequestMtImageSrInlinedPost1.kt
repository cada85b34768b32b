/*
 * Captures String as a runtime type, so Gson reads the body as a JSON string.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class TryOnRepositoryRequestMtImageSrInlinedPost1 : TypeToken<String>()
