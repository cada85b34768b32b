/*
 * Buffers formatted log lines in memory and writes them to a file through FileHelper2 in batches
 * on a background thread. The buffer and its lock are static, so every instance shares one buffer.
 * A batch is flushed either when it reaches 20 lines inside print or when the job engine's message
 * queue goes idle. In both cases it is written with the writer of the instance that drained it.
 */
package com.renvozo.library.analytics.base.logging;

import android.os.MessageQueue;
import android.text.format.DateFormat;
import android.util.Log;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.ThreadUtils;
import com.bradalin.base.FileHelper2;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class BlockFileLogger implements Logger
{
	private OnJobIdleChecker idleChecker;
	private final int level;
	private FileHelper2 writer;

	BlockFileLogger(final int level, final FileHelper2 writer) {
		this.idleChecker = new OnJobIdleChecker();
		this.level = level;
		this.writer = writer;
		if (level < 7) {
			// Registered only when this logger is not off; queueIdle returns true under the same
			// condition, so the handler stays on the queue and flushes on every idle pass.
			DefaultJobEngine.scheduler().addOnEngineIdleListener((MessageQueue.IdleHandler)this.idleChecker);
		}
	}

	/**
	 * Called only while holding Holder.lock; copies the lines out and empties the shared list so
	 * the file write can happen outside the lock.
	 */
	private String[] drainBuffer(final List<String> list) {
		final String[] array = list.toArray(new String[list.size()]);
		list.clear();
		return array;
	}

	private void writeLines(final String[] array) {
		int n = 0;
		if (this.writer == null) {
			return;
		}
		final PrintWriter openPrintWriter = this.writer.openPrintWriter();
		if (openPrintWriter == null) {
			return;
		}
		try {
			for (int length = array.length; n < length; ++n) {
				openPrintWriter.print(array[n]);
				openPrintWriter.println();
			}
		}
		catch (Exception ex) {
			// A failed write drops the whole batch; the lines are not put back into the buffer.
			Log.w("bf", "failure");
		}
		finally {
			IoUtil.close(openPrintWriter);
		}
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public void print(final int level, final String tag, final String message) {
		if (level >= this.level) {
			// A line reads like "<yyMMdd HH:mm:ss> [6][tag] message", with the numeric severity in
			// the first brackets.
			final String format = String.format("%s [%s][%s] %s", Holder.formatTimestamp(), level, tag, message);
			final List<String> buffer = Holder.buffer;
			Object drainBuffer = null;
			synchronized (Holder.lock) {
				buffer.add(format);
				if (buffer.size() >= 20) {
					drainBuffer = this.drainBuffer(buffer);
				}
			}
			if (drainBuffer != null) {
				ThreadUtils.runOnAsyncBackgroundThread(new AsyncSaveFileRunnable((String[])drainBuffer));
			}
		}
	}

	private static final class Holder
	{
		static final List<String> buffer;
		private static Calendar calendar;
		static final Object lock;

		static {
			lock = new Object();
			buffer = new ArrayList<String>(20);
			Holder.calendar = Calendar.getInstance();
		}

		static String formatTimestamp() {
			// Uses the buffer lock because the single shared Calendar is changed on each call and
			// Calendar is not thread-safe.
			synchronized (Holder.lock) {
				Holder.calendar.setTimeInMillis(System.currentTimeMillis());
				return DateFormat.format("yyMMdd HH:mm:ss", Holder.calendar).toString();
			}
		}
	}

	private class AsyncSaveFileRunnable implements Runnable
	{
		final String[] lines;

		AsyncSaveFileRunnable(final String[] lines) {
			this.lines = lines;
		}

		@Override
		public void run() {
			BlockFileLogger.this.writeLines(this.lines);
		}
	}

	private class OnJobIdleChecker implements MessageQueue.IdleHandler
	{
		@Override
		public boolean queueIdle() {
			final List<String> buffer = Holder.buffer;
			Object drainBuffer = null;
			synchronized (Holder.lock) {
				if (buffer.size() > 0) {
					drainBuffer = BlockFileLogger.this.drainBuffer(buffer);
				}
			}
			if (drainBuffer != null) {
				ThreadUtils.runOnAsyncBackgroundThread(new AsyncSaveFileRunnable((String[])drainBuffer));
			}
			return BlockFileLogger.this.level < 7;
		}
	}
}
