package com.renvozo.lib.videocache3.bridge

/** A hook that a chain hands on to the steps after it, registered by type. */
interface Bridge
