/*
 * Turns a raw byte payload into one encrypted, signed packet. process gzips the input and
 * AES-encrypts it with a key generated once per instance. It then signs the ciphertext with an MD5
 * over the creation time, the body and the app password. Next it builds an inner header carrying
 * that time, the signature and the AES key encrypted with the configured RSA public key, and
 * prefixes an 8-byte outer header holding the lengths. The protected steps are separate methods,
 * so a subclass can change the header layout, the format byte or the AES call while reusing the
 * same sequence; any failing step makes process return null.
 */
package com.renvozo.library.analytics.base.crypto;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

/**
 * 数据加密类
 */
public class DataSecurity {
    private static final String TAG = "DataSecurity";

    protected final String appKey;
    protected final String appPassword;
    protected final byte schemaVersion;
    protected final short encryptVersion;
    protected final String rsaKey;
    /**
     * A random AES key is made once in the constructor and reused for every packet from this
     * instance; each header carries it RSA-encrypted.
     */
    protected final byte[] aesKey;

    public DataSecurity(TeemoConfig teemoConfig) {
        appKey = teemoConfig.getAppKey();
        rsaKey = teemoConfig.getRsaKey();
        encryptVersion = teemoConfig.getEncryptVersion();
        appPassword = teemoConfig.getAppPassword();
        // Narrowed to one byte, so only the low 8 bits of the configured schema version reach the
        // header.
        schemaVersion = (byte) teemoConfig.getSchemaVersion();

        aesKey = HexUtil.parseHexString(AesCipher.randomPassword());
    }

    protected byte[] generateHeader(byte schemaVersion, short encryptVersion, String appKey, String rsaKey, byte[] aesKey, long createTime, byte[] sign) {
        byte[] encryptdAesKey;
        try {
            // An RSA failure is logged and reported as null, which process turns into a null
            // packet.
            encryptdAesKey = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception e) {
            BaseLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // The fixed part is 2 (encryptVersion) + 1 (schema) + 1 + 4 + 8 (app key) + 8 (time) + 16
        // (MD5 sign) = 40 bytes, followed by the RSA output; for example, a 256-byte RSA result
        // gives a 296-byte header. ByteBuffer writes multi-byte values big-endian.
        int headersize = 40 + encryptdAesKey.length;
        byte[] header = new byte[headersize];
        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.putShort(encryptVersion);
        buffer.put(schemaVersion);
        buffer.put((byte) 0x2c);
        buffer.putInt(0);
        byte[] appKeyBytes = HexUtil.parseHexString(appKey);
        // The app key must decode from hex to exactly 8 bytes, which means 16 hex characters; any
        // other length rejects the whole header.
        if (appKeyBytes.length != 8) {
            BaseLog.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
            return null;
        }
        buffer.put(appKeyBytes);
        buffer.putLong(createTime);
        // The layout relies on sign being the 16-byte MD5 from generateBodySign, so the encrypted
        // key lands right after it and fills the buffer exactly.
        buffer.put(sign);
        buffer.put(encryptdAesKey);
        return header;
    }

    /**
     * Outer header of 8 bytes: a 1, a format byte (0x04 here), the whole packet length as an int
     * and the header length as a short, both lengths counting these 8 bytes.
     */
    protected byte[] buildHeader(int packetLen, short headerLen) {
        byte[] header = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.put((byte) 1);
        buffer.put((byte) 0x04);
        buffer.putInt(packetLen);
        buffer.putShort(headerLen);

        return header;
    }

    protected byte[] encryptWithAes(byte[] data) {
        return AesCipher.encrypt(aesKey, data);
    }

    protected byte[] processGzip(byte[] data, int offset, int count) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gZIPOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(data, offset, count);
            // finish writes the gzip trailer into the byte stream; reading toByteArray before it
            // would give an incomplete archive.
            gZIPOutputStream.finish();
            byte[] gzipData = byteArrayOutputStream.toByteArray();
            return gzipData;
        } catch (Exception e) {
            BaseLog.e(TAG, "Failed processGzip:" + e.getMessage());
            return null;
        } finally {
            if (null != gZIPOutputStream) {
                try {
                    gZIPOutputStream.close();
                } catch (Exception e1) {
                    // ignore
                }
            }
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Hashes the timestamp (8 big-endian bytes), then the encrypted body, then the password bytes
     * in the platform default charset. The same timestamp goes into the header, so a reader of the
     * packet has every input except the password.
     */
    protected byte[] generateBodySign(byte[] body, long timestamp, String password) {
        byte[] pwdData = password.getBytes();
        ByteBuffer buffer = ByteBuffer.allocate(8 + body.length + pwdData.length);
        buffer.putLong(timestamp);
        buffer.put(body);
        buffer.put(pwdData);
        return Md5Util.generateMD5Bytes(buffer.array());
    }

    /**
     * 数据加密
     */
    public byte[] process(final byte[] data) {
        return process(data, 0, data.length);
    }

    /**
     * 数据加密
     */
    public byte[] process(final byte[] data, int offset, int count) {

        // Order matters: compress first and then encrypt, since ciphertext does not compress, and
        // the signature covers the encrypted body rather than the plain data.
        byte[] gzip = processGzip(data, offset, count);
        if (null == gzip) {
            BaseLog.e(TAG, "Failed call processGzip, data isnull.");
            return null;
        }

        byte[] body = encryptWithAes(gzip);
        if (null == body) {
            BaseLog.e(TAG, "Failed call encryptWithAes, data isnull.");
            return null;
        }
        // One timestamp feeds both the signature and the header's time field, so both must come
        // from this single read.
        long createTime = System.currentTimeMillis();
        byte[] sign = generateBodySign(body, createTime, appPassword);
        if (null == sign) {
            BaseLog.e(TAG, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        byte[] headerData = generateHeader(schemaVersion, encryptVersion, appKey, rsaKey, aesKey, createTime, sign);
        if (null == headerData) {
            BaseLog.e(TAG, "Failed call buildRequestData, header isnull.");
            return null;
        }
        // headerLen counts the inner header plus the 8-byte outer header; for example, a 296-byte
        // inner header and a 1000-byte body give headerLen 304 and packetLen 1304.
        int headerLen = (short) headerData.length + 8;
        int packetLen = body.length + headerLen;
        byte[] packet = buildHeader(packetLen, (short) headerLen);
        byte[] result = new byte[packetLen];
        ByteBuffer buffer = ByteBuffer.wrap(result);
        // Final layout is outer header, inner header, then encrypted body, which together fill
        // exactly packetLen bytes.
        buffer.put(packet);
        buffer.put(headerData);
        buffer.put(body);
        return result;
    }

}
