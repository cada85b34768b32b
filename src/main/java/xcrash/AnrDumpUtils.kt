/*
 * Writes a text dump of every Java thread's stack trace to a raw file descriptor number given by
 * the caller, along with a signal time. preInit looks up FileDescriptor's private int constructor
 * by reflection once and sizes a shared StringBuilder. onDumpAnrThreadStack calls preInit, wraps
 * the number in a FileOutputStream and writes a header, then one line per thread followed by its
 * frames. The main thread also gets signal-time lines. Any failure is logged rather than thrown.
 */
package xcrash

import android.os.Looper
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Constructor

object AnrDumpUtils {

	private val STACK_SEP_LINE = "\n".toByteArray()

	/**
	 * Stays null until preInit succeeds; after that preInit returns early, so the reflective
	 * lookup runs at most once successfully.
	 */
	private var fileDescriptorConstructor: Constructor<FileDescriptor>? = null

	/**
	 * One buffer is reused for every line, cleared with setLength(0) before each append.
	 */
	private var stacksStrBuilder = StringBuilder(0)

	fun preInit() {
		if (fileDescriptorConstructor != null) {
			return
		}

		try {
			fileDescriptorConstructor = FileDescriptor::class.java.getDeclaredConstructor(Int::class.java)

			fileDescriptorConstructor?.also { it.isAccessible = true }

			stacksStrBuilder = StringBuilder(512)
		} catch (e: Throwable) {
			XCrash.getLogger().w("xcrash", e.toString())
		}
	}

	fun onDumpAnrThreadStack(anrFd: Int, sigTime: Long) {
		if (anrFd < 0) {
			XCrash.getLogger().w("xcrash", "error fd: $anrFd")
			return
		}

		var fos: FileOutputStream? = null

		try {
			preInit()

			val mainThread = Looper.getMainLooper().thread

			// If the constructor lookup failed, fd is null, FileOutputStream throws, and the catch
			// below logs it.
			val fd = fileDescriptorConstructor?.newInstance(anrFd)

			fos = FileOutputStream(fd)

			fos.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---"
					.toByteArray())
			fos.write(STACK_SEP_LINE)

			val allStackTrace = Thread.getAllStackTraces()

			// ##### java thread stack #####

			stacksStrBuilder.setLength(0)
			stacksStrBuilder.append("DALVIK THREADS (${allStackTrace.size}):")
			fos.write(stacksStrBuilder.toString().toByteArray())
			fos.write(STACK_SEP_LINE)

			for (entry in allStackTrace.entries) {
				stacksStrBuilder.setLength(0)
				stacksStrBuilder.append("\"")
						.append(entry.key.name).append("\"")
						.append(" prio=").append(entry.key.priority)
						.append(" tid=").append(entry.key.id).append(" ")
						.append(entry.key.state).append(" ")
						.append("group=").append(entry.key.threadGroup?.name ?: "unknown")

				fos.write(stacksStrBuilder.toString().toByteArray())

				if (mainThread == entry.key) {
					fos.write(STACK_SEP_LINE)
					// span is the elapsed time since sigTime; e.g. sigTime 1000 and now 1250 gives
					// span=250.
					fos.write("  | sig-time:$sigTime, span=${System.currentTimeMillis() - sigTime}".toByteArray())
					fos.write(STACK_SEP_LINE)
					fos.write("  native: not catch now ".toByteArray())
				}

				fos.write(STACK_SEP_LINE)

				for (stack in entry.value) {
					stacksStrBuilder.setLength(0)
					stacksStrBuilder.append("  at ")
							.append(stack.toString())
					fos.write(stacksStrBuilder.toString().toByteArray())
					fos.write(STACK_SEP_LINE)
				}

				fos.write(STACK_SEP_LINE)
			}

			// Closing the stream also closes the passed descriptor; the second close in finally is
			// harmless.
			fos.close()
		} catch (e: Throwable) {
			XCrash.getLogger().w("xcrash", e.toString())
		} finally {
			try {
				fos?.close()
			} catch (e: IOException) {
			}
		}
	}
}
