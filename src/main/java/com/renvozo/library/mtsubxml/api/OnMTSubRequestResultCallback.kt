/*
 * A single listener type that receives request results as well as start and completion events.
 */
package com.renvozo.library.mtsubxml.api

interface OnMTSubRequestResultCallback<T> :
    OnSubRequestResultCallback<T>,
    OnSubRequestStateCallback
