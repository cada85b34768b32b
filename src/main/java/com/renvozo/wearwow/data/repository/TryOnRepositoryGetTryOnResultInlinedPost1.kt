/*
 * Preserves TryOnResponse as a runtime generic type so that Gson can deserialize into it.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.TryOnResponse

class TryOnRepositoryGetTryOnResultInlinedPost1 : TypeToken<TryOnResponse>()
