/*
 * Subclassing TypeToken records String in the superclass signature, where Gson reads the target
 * type.
 */
package com.renvozo.wearwow.data.repository

import com.google.gson.reflect.TypeToken

class TryOnRepositoryRequestMtImageSrInlinedPost2 : TypeToken<String>()
