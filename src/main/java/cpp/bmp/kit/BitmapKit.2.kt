package cpp.bmp.kit

/**
 * Log tag for this kit; internal, so only visible inside this module.
 */
internal const val TAG = "jBmpKit"

internal const val VERSION_CODE = 1
internal const val VERSION_NAME = "1.1.0-beta-2"
