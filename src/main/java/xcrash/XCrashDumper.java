/*
 * Runs as a standalone entry point that loads the native dumper library and exits with the status
 * returned by nativeMain. Before that, it installs a process-wide handler that logs any uncaught
 * exception with the thread name and pid, then kills the process with status 10. The same
 * kill-and-exit path runs if setup itself throws.
 */
package xcrash;

import android.os.Process;

public class XCrashDumper {

    public static native int nativeMain(String[] args);

    public static void main(String[] args) {
        try {
            Thread.setDefaultUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            try {
                                String threadName = t.getName();
                                int pid = Process.myPid();
                                StringBuilder msgBuilder = new StringBuilder(64);
                                msgBuilder.append("Record EXCEPTION").append(": ").append(threadName)
                                        .append("\nPID").append(": ").append(pid);
                                XCrash.getLogger().w("xcrash", "XCrashDumper uncaughtException:\n" + msgBuilder, e);
                            } finally {
                                Process.killProcess(Process.myPid());
                                System.exit(10);
                            }
                        }
                    });

            XCrash.getLogger().d("xcrash", "XCrashDumper start.");
            System.loadLibrary("xcrash_dumper");
            // Exit status comes from nativeMain's return value.
            System.exit(nativeMain(args));
        } catch (Throwable ignored) {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
