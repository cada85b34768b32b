package com.renvozo.lib.videocache3.chain

/** A chain stopped before it served the request. */
class ChainInterruptException(message: String?) : Exception(message)
