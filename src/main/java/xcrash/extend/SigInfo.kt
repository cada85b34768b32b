package xcrash.extend

/**
 * Every field defaults to 0, so callers may set only known ones.
 */
data class SigInfo(
		val siSigno: Int = 0,   /* Signal number */
		val siErrno: Int = 0,   /* An errno value */
		val siCode: Int = 0,     /* Signal code */
		val fromPid: Int = 0,
		val fromUid: Long = 0,
)
