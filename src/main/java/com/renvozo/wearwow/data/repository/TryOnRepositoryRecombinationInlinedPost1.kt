/*
 * Preserves RecombinationResponse as a runtime type for Gson to deserialize a response into.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.RecombinationResponse

class TryOnRepositoryRecombinationInlinedPost1 : TypeToken<RecombinationResponse>()
