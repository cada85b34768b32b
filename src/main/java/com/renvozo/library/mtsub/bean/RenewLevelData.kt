package com.renvozo.library.mtsub.bean

/**
 * Answer of /v2/sub/google/renew/level.json; the callers only wait for success or failure.
 */
class RenewLevelData
