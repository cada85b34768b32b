/*
 * Checks that a .hprof heap dump is structurally whole without interpreting record contents. It
 * first checks the null-terminated magic string, the 4-byte ID size and the 8-byte timestamp. It
 * then walks every top-level record header (1-byte tag, 4-byte time offset, 4-byte length) and
 * reads past each body through a 64 KiB buffer. Damaged records are counted and marked invalid,
 * and the walk continues where it can, so a single bad record does not end the scan. Only the
 * header line and the final summary go into Result.description; per-record problems are only
 * logged.
 */
package com.renvozo.library.appcia.crash.utils;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 一个容错的 .hprof 文件完整性检查器，可处理被截断或结构被破坏的文件。
 * <p>
 * 它会尝试读取尽可能多的有效数据，而不是在遇到第一个错误时就停止。
 *
 */
public class HprofGzipIntegrityChecker {

    private static final String TAG = "HprofChecker";

    /**
     * 封装解析结果
     */
    public static class Result {

        /**
         * False if the header failed, any record was short, or any exception escaped the scan.
         */
        public final boolean isValid; // 是否完整有效
        public final String description; // 结果描述

        public Result(boolean isValid, String description) {
            this.isValid = isValid;
            this.description = description;
        }

    }


    /**
     * 解析 .hprof 文件，判断是否为有效的 HPROF 格式文件
     *
     * @param hprofPath hprof文件路径
     * @return Result 对象，包含是否有效和解析日志
     */
    public static Result parseHprofFile(String hprofPath) {
        // Rejects null or a wrong suffix without touching the file system.
        if (hprofPath == null || !hprofPath.endsWith(".hprof")) {
            return new Result(false, "文件不是.hprof结尾: " + hprofPath);
        }

        // A missing or unreadable file throws FileNotFoundException, an IOException, and is
        // reported here.
        try (InputStream fis = new FileInputStream(hprofPath)) {
            StringBuilder sb = new StringBuilder();
            sb.append("开始解析hprof文件: ").append(hprofPath).append('\n');

            return checkHprofIntegrity(fis, sb);
        } catch (IOException e) {
            AppCIALog.e1(TAG, "I/O异常: " + e.getMessage(), e);
            return new Result(false, "I/O异常：" + e.getMessage());
        }
    }

    /**
     * 校验HPROF文件结构的完整性，允许容错。
     * 逐块检查，尽量解析尽可能多的数据。
     *
     * @param is 文件输入流
     * @param sb 日志收集器
     * @return Result 对象，包含是否有效和解析日志
     */
    private static Result checkHprofIntegrity(InputStream is, StringBuilder sb) {
        boolean isValid = true;
        int totalBlocks = 0;
        int errorBlocks = 0;
        long totalBytesRead = 0;

        // Closing dis also closes the FileInputStream; the 128 KiB buffer batches the many small
        // header reads.
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(is, 131072))) {
            // A file with no zero byte throws EOFException, which is handled by the outer catch as
            // truncation.
            String magic = readNullTerminatedString(dis);
            if (!magic.startsWith("JAVA PROFILE")) {
                sb.append("文件头错误: Magic String不是JAVA PROFILE开头\n");
                AppCIALog.d1(TAG, "文件头错误: Magic String不是JAVA PROFILE开头");
                return new Result(false, sb.toString());
            }
            // Any ID size other than 4 or 8 means the file is not a usable dump, so the scan stops
            // here.
            int idSize = dis.readInt();
            if (idSize != 4 && idSize != 8) {
                sb.append("文件头错误: ID Size不是4或8\n");
                AppCIALog.d1(TAG, "文件头错误: ID Size不是4或8");
                return new Result(false, sb.toString());
            }
            long timestamp = dis.readLong();
            sb.append("头部信息读取正常，ID长度=").append(idSize).append("，时间戳=").append(timestamp).append('\n');
            AppCIALog.d1(TAG, "头部信息读取正常，ID长度=" + idSize + "，时间戳=" + timestamp);

            byte[] buffer = new byte[65536];

            // EOF at a tag byte is the normal end; EOF inside the rest of a record header counts
            // as truncation.
            while (true) {
                try {
                    // 块类型
                    dis.readUnsignedByte();
                } catch (EOFException eofException) {
                    AppCIALog.e1(TAG, "解析结束，总块数: " + totalBlocks);
                    break; //正常结束
                }

                long length;
                try {
                    // 时间偏移
                    dis.readInt();
                    length = readUnsignedInt(dis);
                } catch (EOFException e) {
                    errorBlocks++;
                    isValid = false;
                    AppCIALog.e1(TAG, "块结构不完整，提前到达文件尾，块序号: " + (totalBlocks + 1));
                    break;
                }

                if (length < 0) {
                    errorBlocks++;
                    isValid = false;
                    AppCIALog.e1(TAG, "检测到负长度，块序号: " + (totalBlocks + 1));
                    continue;
                }

                // Min with 65536 keeps the int cast in range; for example, a 150000-byte body
                // takes reads of at most 65536, 65536 and 18928 bytes.
                try {
                    long toSkip = length;
                    while (toSkip > 0) {
                        int read = dis.read(buffer, 0, (int) Math.min(toSkip, buffer.length));
                        // The stream ended inside the body; the remaining toSkip marks the record
                        // incomplete, and the next tag read then hits EOF and ends the loop.
                        if (read < 0) {
                            break;
                        }
                        toSkip -= read;
                    }

                    if (toSkip > 0) {
                        // 块未完整
                        errorBlocks++;
                        isValid = false;
                        AppCIALog.d1(TAG, "块未完整跳过，剩余: " + toSkip + " 字节，块序号: " + (totalBlocks + 1));
                    }
                } catch (IOException e) {
                    errorBlocks++;
                    isValid = false;
                    AppCIALog.e1(TAG, "IO异常，块序号: " + (totalBlocks + 1) + "，异常: " + e.getMessage());
                }

                // Counts incomplete records too, and adds the declared length rather than the
                // bytes actually read; a 100-byte body adds 109. The file header bytes are never
                // counted.
                totalBlocks++;
                // 块头为 1 字节类型 + 4 字节时间偏移 + 4 字节长度
                totalBytesRead += 9 + length;
            }

            sb.append("检测结束。总块数：").append(totalBlocks)
                    .append("，异常块数：").append(errorBlocks)
                    .append("，总读取字节：").append(totalBytesRead).append('\n');
            AppCIALog.d1(TAG, "检测结束。总块数=" + totalBlocks + "，异常块数=" + errorBlocks + "，总读取字节=" + totalBytesRead);

            return new Result(isValid, sb.toString());

        } catch (EOFException e) {
            sb.append("检测到文件提前结束：文件可能被截断或损坏。\n");
            AppCIALog.e1(TAG, "检测到文件提前结束：文件可能被截断或损坏。");
            return new Result(false, sb.toString());
        } catch (IOException e) {
            sb.append("I/O异常：").append(e.getMessage()).append('\n');
            AppCIALog.e1(TAG, "I/O异常：" + e.getMessage(), e);
            return new Result(false, sb.toString());
        } catch (Exception e) {
            sb.append("其他异常：").append(e.getMessage()).append('\n');
            AppCIALog.e1(TAG, "其他异常：" + e.getMessage(), e);
            return new Result(false, sb.toString());
        }
    }

    /**
     * Each byte becomes one char with no charset decoding; the terminating zero is consumed but
     * not appended.
     */
    private static String readNullTerminatedString(DataInputStream dis) throws IOException {
        StringBuilder sb = new StringBuilder();
        byte b;
        while ((b = dis.readByte()) != 0) {
            sb.append((char) b);
        }
        return sb.toString();
    }

    private static long readUnsignedInt(DataInputStream dis) throws IOException {
        // Masking keeps the value unsigned: a raw int of -1 (0xFFFFFFFF) becomes 4294967295.
        return ((long) dis.readInt()) & 0xffffffffL;
    }

}
