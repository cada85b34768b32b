/*
 * Static logging front end that sends each message to a chain of loggers held in a Holder
 * singleton. The chain starts with one console logger, and addLogger or addNewFileLogger append
 * more. The short d/e/i/w methods first compare their fixed severity against the cached level
 * field and prefix the tag with "[Base]-". The debug/info/warn/error methods skip that check and
 * leave filtering to each logger's own print. The cached level has to be refreshed after the chain
 * changes, which addLogger does by taking the lowest level among all loggers.
 */
package com.renvozo.library.analytics.base.logging;

import com.renvozo.library.analytics.base.utils.SingleChain;
import com.bradalin.base.FileHelper2;

public final class BaseLog {
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_ERROR = 6;
	public static final int LEVEL_INFO = 4;
	public static final int LEVEL_OFF = 7;
	public static final int LEVEL_WARNING = 5;
	/**
	 * Lowest severity that d/e/i/w let through; 7 lets nothing through, since every severity they
	 * use is 6 or less.
	 */
	private static int level;

	static {
		BaseLog.level = 7;
	}

	public static void addLogger(final Logger logger) {
		BaseLog.Holder.INSTANCE.loggers.append(logger);
		// Recomputes the gate as the minimum level across the whole chain, so adding a debug
		// logger (3) opens d for every logger even if the others are stricter; each logger still
		// filters in its own print.
		BaseLog.level = BaseLog.Holder.INSTANCE.getLevel();
	}

	public static void addNewFileLogger(int n, final FileHelper2 fileHelper2) {
		int n2 = n;
		// Levels outside 3..7 become 7, and 7 means off, so n = 2 or n = 9 adds no file logger at
		// all.
		if (n > 7 || (n2 = n) < 3) {
			n2 = 7;
		}
		if (n2 == 7) {
			return;
		}
		BaseLog.Holder.INSTANCE.loggers.append(new BlockFileLogger(n2, fileHelper2));
	}

	public static void debug(final String s, final String s2, final String s3) {
		BaseLog.Holder.INSTANCE.print(3, s + s2, s3);
	}

	public static void debug(final String s, final String s2, final String s3, final Object... array) {
		BaseLog.Holder.INSTANCE.print(3, s + s2, String.format(s3, array));
	}

	public static void error(final String s, final String s2, final String s3) {
		BaseLog.Holder.INSTANCE.print(6, s + s2, s3);
	}

	public static void error(final String s, final String s2, final String s3, final Object... array) {
		BaseLog.Holder.INSTANCE.print(6, s + s2, String.format(s3, array));
	}

	public static int getLevel() {
		return BaseLog.level;
	}

	public static void info(final String s, final String s2, final String s3) {
		BaseLog.Holder.INSTANCE.print(4, s + s2, s3);
	}

	public static void info(final String s, final String s2, final String s3, final Object... array) {
		BaseLog.Holder.INSTANCE.print(4, s + s2, String.format(s3, array));
	}

	public static void d(final String s, final String s2) {
		if (3 >= BaseLog.level) {
			debug("[Base]-", s, s2);
		}
	}

	public static void d(final String s, final String s2, final Object... array) {
		if (3 >= BaseLog.level) {
			debug("[Base]-", s, String.format(s2, array));
		}
	}

	public static void e(final String s, final String s2) {
		if (6 >= BaseLog.level) {
			error("[Base]-", s, s2);
		}
	}

	public static void e(final String s, final String s2, final Object... array) {
		if (6 >= BaseLog.level) {
			error("[Base]-", s, String.format(s2, array));
		}
	}

	public static void i(final String s, final String s2) {
		if (4 >= BaseLog.level) {
			info("[Base]-", s, s2);
		}
	}

	public static void i(final String s, final String s2, final Object... array) {
		if (4 >= BaseLog.level) {
			info("[Base]-", s, String.format(s2, array));
		}
	}

	public static void w(final String s, final String s2) {
		if (5 >= BaseLog.level) {
			warn("[Base]-", s, s2);
		}
	}

	public static void w(final String s, final String s2, final Object... array) {
		if (5 >= BaseLog.level) {
			warn("[Base]-", s, String.format(s2, array));
		}
	}

	/**
	 * Same clamping as addNewFileLogger: 9 becomes 7, 2 becomes 7 (off), and 4 stays 4. The result
	 * replaces whatever addLogger last computed until the next addLogger call.
	 */
	public static void setLevel(final int level) {
		int level2 = level;
		if (level > 7) {
			level2 = 7;
		}
		if ((BaseLog.level = level2) < 3) {
			BaseLog.level = 7;
		}
	}

	public static void warn(final String s, final String s2, final String s3) {
		BaseLog.Holder.INSTANCE.print(5, s + s2, s3);
	}

	public static void warn(final String s, final String s2, final String s3, final Object... array) {
		BaseLog.Holder.INSTANCE.print(5, s + s2, String.format(s3, array));
	}

	static class Holder implements Logger
	{
		static volatile Holder INSTANCE;
		private final SingleChain<Logger> loggers;

		static {
			Holder.INSTANCE = new Holder();
		}

		private Holder() {
			this.loggers = SingleChain.with(new ConsoleLogger(3));
		}

		@Override
		public int getLevel() {
			// Starting at 7 means a chain whose loggers are all off reports off; the console
			// logger added in the constructor counts like any other node.
			int min = 7;
			for (SingleChain<Logger> singleChain = this.loggers; singleChain != null; singleChain = singleChain.next()) {
				min = Math.min(min, singleChain.mNode.getLevel());
			}
			return min;
		}

		@Override
		public void print(final int level, final String tag, final String message) {
			for (SingleChain<Logger> singleChain = this.loggers; singleChain != null; singleChain = singleChain.next()) {
				singleChain.mNode.print(level, tag, message);
			}
		}
	}
}
