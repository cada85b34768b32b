/*
 * Subclassing TypeToken records TryOnResponse in the superclass signature, where Gson reads the
 * target type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.TryOnResponse

class TryOnRepositoryGetTryOnResultInlinedPost2 : TypeToken<TryOnResponse>()
