/*
 * Gives Gson the RecombinationResponse type, which would otherwise be lost to generic erasure.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.RecombinationResponse

class TryOnRepositoryRecombinationInlinedPost3 : TypeToken<RecombinationResponse>()
