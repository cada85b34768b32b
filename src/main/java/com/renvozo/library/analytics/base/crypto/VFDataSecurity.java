/*
 * A variant of the packet encoder that adds a random key fixed for each instance, derived in the
 * constructor from a random 32-character string. generateHeader inserts that key between the
 * signature and the RSA-encrypted AES key, and encryptWithAes passes it to
 * AesCipher.encryptVersionF. buildHeader marks the packet with format byte 0x05 instead of 0x04,
 * and the rest of process runs unchanged from DataSecurity.
 */
package com.renvozo.library.analytics.base.crypto;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.RandomUtil;

import java.nio.ByteBuffer;

public class VFDataSecurity extends DataSecurity {
    private static final String TAG = "VFDataSecurity";
    /**
     * Fixed for the life of the instance, like the inherited aesKey, so every packet from this
     * object uses the same value in both the header and the encryption.
     */
    private final byte[] randomKey;

    public VFDataSecurity(TeemoConfig teemoConfig) {
        super(teemoConfig);
        String key16 = RandomUtil.generateString(32);
        randomKey = HexUtil.parseHexString(key16);
    }

    @Override
    protected byte[] generateHeader(byte schemaVersion, short encryptVersion, String appKey, String rsaKey, byte[] aesKey, long createTime, byte[] sign) {
        byte[] randKey = randomKey;
        byte[] encryptdAesKey;
        try {
            encryptdAesKey = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception e) {
            BaseLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // This is 16 bytes more than the base layout's 40, leaving room for randomKey; the sizes
        // line up only when the 32-character string decodes to 16 bytes.
        int headersize = 56 + encryptdAesKey.length;
        byte[] header = new byte[headersize];
        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.putShort(encryptVersion);
        buffer.put(schemaVersion);
        buffer.put((byte) 0x2c);
        buffer.putInt(0);
        byte[] appKeyBytes = HexUtil.parseHexString(appKey);
        if (appKeyBytes.length != 8) {
            BaseLog.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
            return null;
        }
        buffer.put(appKeyBytes);
        buffer.putLong(createTime);
        buffer.put(sign);
        // Written in plain form right after the 16-byte signature and before the RSA-encrypted AES
        // key, the same bytes that encryptWithAes passes to the cipher.
        buffer.put(randKey);
        buffer.put(encryptdAesKey);
        return header;
    }

    @Override
    protected byte[] buildHeader(int packetLen, short headerLen) {
        byte[] header = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.put((byte) 1);
        buffer.put((byte) 0x05);
        buffer.putInt(packetLen);
        buffer.putShort(headerLen);

        return header;
    }

    @Override
    protected byte[] encryptWithAes(byte[] data) {
        return AesCipher.encryptVersionF(aesKey, data, randomKey);
    }
}
