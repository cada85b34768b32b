/*
 * Gives Gson the TryOnResponse type, which generic erasure would otherwise hide at runtime.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.TryOnResponse

class TryOnRepositoryGetTryOnResultInlinedPost3 : TypeToken<TryOnResponse>()
