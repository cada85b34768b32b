/*
 * Immutable media entry made of a path and a per-entry loop flag, which is off by default.
 */
package com.renvozo.mtplayer.exo

data class ExoDataSource(val path: String, val isLoop: Boolean = false)
