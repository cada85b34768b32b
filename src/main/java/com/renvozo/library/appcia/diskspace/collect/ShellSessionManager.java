package com.renvozo.library.appcia.diskspace.collect;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one sh process. A command is written to stdin, and stdout is read until a marker line
 * echoed after it.
 */
public class ShellSessionManager {

    private static final String TAG = "ShellSessionManager";

    private final Process process;
    private final BufferedWriter writer;
    private final BufferedReader reader;
    private final BufferedReader errorReader;

    public ShellSessionManager() throws IOException {
        process = Runtime.getRuntime().exec(new String[]{"sh"});
        writer = new BufferedWriter(new OutputStreamWriter(
                process.getOutputStream(), StandardCharsets.UTF_8));
        reader = new BufferedReader(new InputStreamReader(
                process.getInputStream(), StandardCharsets.UTF_8));
        errorReader = new BufferedReader(new InputStreamReader(
                process.getErrorStream(), StandardCharsets.UTF_8));
        logErrorsInBackground(errorReader);
    }

    /**
     * Logs each line of the error stream on its own thread until the stream ends, so a command
     * that writes much to stderr never blocks on a full pipe while stdout is being read.
     */
    private static void logErrorsInBackground(final BufferedReader errorReader) {
        Thread thread = new Thread(() -> {
            try {
                String errorLine;
                while ((errorLine = errorReader.readLine()) != null) {
                    AppCIALog.w1(TAG, errorLine);
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    errorReader.close();
                } catch (IOException ignored) {
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public List<String> runCommand(String command) throws IOException {
        // The marker is echoed after the command, so everything the command wrote to stdout is
        // read before the marker arrives.
        String endMarker = "COMMAND_END_MARKER_" + System.currentTimeMillis();
        writer.write(command);
        writer.newLine();
        writer.write("echo " + endMarker);
        writer.newLine();
        writer.flush();

        List<String> output = new ArrayList<>();
        String line;

        // 读取命令输出
        while ((line = reader.readLine()) != null) {
            if (line.endsWith(endMarker)) {
                // Output without a trailing newline shares its last line with the marker.
                if (line.length() > endMarker.length()) {
                    output.add(line.substring(0, line.length() - endMarker.length()));
                }
                break;
            }
            output.add(line);
        }
        // The error stream is logged by the thread started in the constructor.
        return output;
    }

    /**
     * Sends exit, then closes the streams and destroys the process even if the write failed.
     */
    public void close() {
        try {
            // 向 shell 进程发送退出命令
            writer.write("exit");
            writer.newLine();
            writer.flush();
        } catch (IOException ignored) {
        } finally {
            try {
                writer.close();
            } catch (Exception ignored) {
            }
            try {
                reader.close();
            } catch (Exception ignored) {
            }
            try {
                errorReader.close();
            } catch (Exception ignored) {
            }
            // 销毁进程
            process.destroy();
        }
    }

    /**
     * Never throws. If the session fails, the command is rerun once in a fresh sh -c, and whatever
     * was read, possibly nothing, is returned.
     */
    public List<String> runShellCommand(String command) {
        List<String> grepOutput = new ArrayList<>();
        try {
            grepOutput = runCommand(command);
            AppCIALog.d1(TAG, "Command executed using new shell process.");
        } catch (IOException e) {
            AppCIALog.w1(TAG, "runShellCommand error: " + e.getMessage());
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
                // 读取错误流
                logErrorsInBackground(new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)));
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    grepOutput.add(line);
                }
                reader.close();
                // Called after stdout is fully read while stderr is read on its own thread, so the
                // child's output has been consumed before waiting for it to exit.
                process.waitFor();
            } catch (Exception ex) {
                AppCIALog.w1(TAG, "Fallback runShellCommand error: " + ex.getMessage());
            }
        }
        return grepOutput;
    }
}
