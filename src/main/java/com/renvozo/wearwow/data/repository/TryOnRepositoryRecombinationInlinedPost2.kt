/*
 * Subclassing TypeToken records RecombinationResponse in its superclass signature, where Gson can
 * read it.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.RecombinationResponse

class TryOnRepositoryRecombinationInlinedPost2 : TypeToken<RecombinationResponse>()
