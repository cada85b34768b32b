/*
 * Turns one upload into a single binary packet. The client-info JSON, the caller's payload and an
 * optional file-list JSON are each gzip-compressed and AES-encrypted with one random key per
 * instance. A header carries the encryption version, the 8-byte app key, the timestamp, an MD5
 * over the encrypted sections plus password, and the AES key encrypted with the RSA key. A 12-byte
 * system block in front records the total length, where the body starts and the client-info
 * length.
 */
package com.renvozo.library.optimus.apm.dp;

import android.text.TextUtils;

import com.renvozo.library.optimus.apm.ApmContext;
import com.renvozo.library.optimus.apm.FileListEntity;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.HexUtil;
import com.renvozo.library.optimus.apm.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * 上报数据的压缩、加密与封包
 */
public class DataSecurity {

    // 数据包起始系统段的长度
    private final static int SYSTEM_LENGTH = 12;
    private final static byte SYSTEM_MAGIC_VALUE = 1;
    // 通信协议版本号
    private final static byte SYSTEM_VERSION_VALUE = 1;
    // 数据包头中AppKey字段长度
    private final static int HEADER_APP_KEY_LEN = 8;

    private static final short SCHEMA_VERSION = 1;

    /**
     * Created once in the constructor and reused for every packet from this instance; each header
     * carries it encrypted with mRsaKey.
     */
    private final byte[] mAesKeyBytes;
    private final String mRsaKey;
    private final short mEncryptVersion;
    /**
     * Used only as extra input to the body MD5; it is never written into the packet.
     */
    private final String mPassword;
    private final String mAppKey;

    /**
     * appKey must be a hex string that decodes to exactly 8 bytes, or generateHeader returns null
     * and no packet is built.
     */
    public DataSecurity(String appKey, String rsaKey, short encryptVersion, String password) {
        this.mAppKey = appKey;
        this.mAesKeyBytes = HexUtil.parseHexString(AesCipher.randomPassword());
        this.mRsaKey = rsaKey;
        this.mEncryptVersion = encryptVersion;
        this.mPassword = password;
    }

    /**
     * Returns the full packet or null; exceptions, including those from the inner process, are
     * caught here and only logged. The cost log measures from timestamp, so it reads as elapsed
     * time only when timestamp is a current-millis value.
     */
    public byte[] process(ApmContext context, long timestamp, String logType,
                          byte[] compressedData, ArrayList<JSONObject> fileList) {
        try {
            byte[] compressedCli = null;
            byte[] compressedFl = null;

            String json = ClientInfoEntity.buildClientInfoBody(context, logType);
            if (json != null) {
                compressedCli = json.getBytes(StandardCharsets.UTF_8);
            }

            // The file-list section is built only for a non-empty list; otherwise compressedFl
            // stays null and that section contributes 0 bytes.
            if (fileList != null && !fileList.isEmpty()) {
                json = FileListEntity.buildFileListBody(fileList);
                if (!TextUtils.isEmpty(json)) {
                    compressedFl = json.getBytes(StandardCharsets.UTF_8);
                }
            }
            byte[] data = process(timestamp, compressedCli, compressedData, compressedFl);
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("Build upload size:" + (data != null ? data.length : 0));
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("data process cost=" + (System.currentTimeMillis() - timestamp));
            }
            return data;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("Failed buildOnceData:" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Order is system, header, client info, data, file list. Example: with a 128-byte RSA output
     * the header is 41 + 128 = 169 bytes, the body starts at 12 + 169 = 181, and with cliLen 300,
     * data 1000 and flLen 0, totalLen is 1481.
     */
    byte[] process(long timestamp, byte[] clientInfo,
                   byte[] data, byte[] fileList) {
        byte[] dataBytes = compressAndAes(data);
        // compressAndAes maps null input and gzip failure to an empty array, so null here can come
        // only from the AES step.
        if (dataBytes == null) {
            return null;
        }
        byte[] clientInfoBytes = compressAndAes(clientInfo);
        byte[] fileListBytes = compressAndAes(fileList);

        int cliLen = clientInfoBytes != null ? clientInfoBytes.length : 0;
        int flLen = fileListBytes != null ? fileListBytes.length : 0;

        // The MD5 covers the encrypted bytes, not the plain JSON, so it must follow
        // compressAndAes.
        byte[] bodyMd5 = getBodyMd5WithTimestamp(clientInfoBytes, dataBytes, fileListBytes, timestamp, mPassword);
        if (bodyMd5 == null) {
            return null;
        }
        byte[] header = generateHeader(mEncryptVersion, mAppKey, mRsaKey, mAesKeyBytes, timestamp, bodyMd5, flLen);
        if (header == null) {
            return null;
        }
        short headerLen = (short) header.length;
        int bodyBeginIndex = SYSTEM_LENGTH + headerLen;
        int totalLen = bodyBeginIndex + cliLen + dataBytes.length + flLen;
        // The system block needs the header length, so it is generated after the header although
        // it is written first.
        byte[] system = generateSystem(totalLen, (short) bodyBeginIndex, cliLen);

        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[totalLen]);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(system);
        byteBuffer.put(header);
        byteBuffer.put(clientInfoBytes);
        byteBuffer.put(dataBytes);
        byteBuffer.put(fileListBytes);
        return byteBuffer.array();
    }

    /**
     * A null source or a gzip failure yields an empty array that is not encrypted, so an absent
     * section adds 0 bytes.
     */
    private byte[] compressAndAes(byte[] src) {
        if (src == null) {
            return new byte[0];
        }
        byte[] dest = processGzip(src);
        if (dest == null) {
            return new byte[0];
        }
        return encryptWithAes(dest);
    }

    /**
     * Fields total 1 + 1 + 4 + 2 + 4 = 12 bytes, matching SYSTEM_LENGTH.
     */
    private static byte[] generateSystem(int totalLength, short bodyBeginIndex, int clientLen) {
        byte[] sys = new byte[SYSTEM_LENGTH];
        ByteBuffer sysBuffer = ByteBuffer.wrap(sys);
        sysBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // magicValue 1 byte
        sysBuffer.put(SYSTEM_MAGIC_VALUE);
        // version code 1 byte
        sysBuffer.put(SYSTEM_VERSION_VALUE);
        // totallength 4 bytes
        sysBuffer.putInt(totalLength);
        // body begin index 2 bytes
        sysBuffer.putShort(bodyBeginIndex);
        // client len 4 bytes
        sysBuffer.putInt(clientLen);
        return sys;
    }

    /**
     * Null sections count as empty. ByteBuffer.allocate is big-endian by default, so the timestamp
     * enters the hash in big-endian order, unlike the little-endian packet fields.
     */
    private byte[] getBodyMd5WithTimestamp(byte[] clientInfoBytes, byte[] body,
                                           byte[] fileListBytes, long timestamp, String password) {
        if (clientInfoBytes == null) {
            clientInfoBytes = new byte[]{};
        }
        if (body == null) {
            body = new byte[]{};
        }
        if (fileListBytes == null) {
            fileListBytes = new byte[]{};
        }

        byte[] passwordBytes = password.getBytes();
        byte[] mergeData = ByteBuffer.allocate(
                8 + clientInfoBytes.length + body.length + fileListBytes.length + passwordBytes.length)
                .putLong(timestamp)
                .put(clientInfoBytes)
                .put(body)
                .put(fileListBytes)
                .put(passwordBytes)
                .array();

        return Md5Util.generateMD5Bytes(mergeData);
    }

    /**
     * finish() writes the gzip trailer before the bytes are read out; any exception gives an empty
     * array.
     */
    private byte[] processGzip(byte[] src) {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(src);
            gzipOutputStream.finish();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        } finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception e) {//ignored
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {//ignored
                }
            }
        }
    }

    private byte[] encryptWithAes(byte[] src) {
        return AesCipher.encrypt(mAesKeyBytes, src);
    }

    private static final byte ENCRYPTION_TYPE_AES = 3;
    private static final byte COMPRESSION_TYPE_GZIP = 1;

    /**
     * Returns null if RSA encryption fails or the app key is not 8 bytes. The fixed part is 2 + 1
     * + 2 + 1 + 2 + 1 bytes, then 8 app-key, 8 timestamp and 16 MD5 bytes, giving 41.
     */
    private static byte[] generateHeader(short enVer, String appKey, String rsaKey,
                                         byte[] aesKeyBytes, long timestamp,
                                         byte[] md5, int flLen) {
        byte[] aesKeyRsaEncrypt;
        try {
            aesKeyRsaEncrypt = RsaCipher.encryptByPublicKey(rsaKey, aesKeyBytes);
        } catch (Exception e) {
            return null;
        }
        int aesLength = aesKeyRsaEncrypt.length;
        // 固定头部字段共 41 字节，其后为 RSA 加密后的 AES 密钥
        byte[] header = new byte[41 + aesLength];

        ByteBuffer byteBuffer = ByteBuffer.wrap(header);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // encryption_version
        byteBuffer.putShort(enVer);
        byteBuffer.put((byte) 44);
        byteBuffer.putShort((short) (288 | 0xc));
        byteBuffer.put((byte) 44);
        // file list length
        byteBuffer.putShort((short) flLen);
        byteBuffer.put((byte) 0);

        byte[] appKeyBytes = HexUtil.parseHexString(appKey);
        if (appKeyBytes.length != HEADER_APP_KEY_LEN) {
            return null;
        }
        byteBuffer.put(appKeyBytes);

        byteBuffer.putLong(timestamp);
        byteBuffer.put(md5);

        // The RSA output's length depends on the RSA key, which is why the body start is stored in
        // the system block.
        byteBuffer.put(aesKeyRsaEncrypt);
        return header;
    }
}
