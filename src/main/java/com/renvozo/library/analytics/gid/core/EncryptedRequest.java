/*
 * Base for the encrypted request and response exchange used by the ID requests. Each instance
 * picks a random AES key and IV once, in its constructor. buildRequestData gets JSON from the
 * subclass's buildJsonData, encrypts it with that key and IV, signs it with MD5 over timestamp
 * plus ciphertext, RSA-encrypts the AES key into the header and frames everything into one byte
 * packet. decodeResponse reads the framed reply, checks the body signature against the RSA key,
 * decrypts the body with the same key and IV and hands the text and status to parseResponse. A
 * reply must therefore be decoded by the same instance that built the request.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.gid.GidServer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 加密请求
 */
public abstract class EncryptedRequest<Response> {
    protected final String logTag = getClass().getSimpleName();
    /**
     * Generated once per instance; it encrypts the request and decrypts the reply, and its
     * RSA-encrypted form travels in the request header.
     */
    protected final byte[] aesKey;
    protected final String appKey;
    protected final short encryptVersion;
    protected byte[] randomIv;
    protected String rsaKey;

    /**
     * When the config is the richer subtype, the app key, RSA key and encrypt version come from
     * it; otherwise the same three fields are filled from GidServer.INSTANCE.
     */
    EncryptedRequest(BaseTConfig config) {
        if (config instanceof TeemoConfig) {
            appKey = ((TeemoConfig) config).getAppKey();
            rsaKey = ((TeemoConfig) config).getRsaKey();
            encryptVersion = ((TeemoConfig) config).getEncryptVersion();
        } else {
            appKey = GidServer.INSTANCE.getAy();
            rsaKey = GidServer.INSTANCE.getRy();
            encryptVersion = GidServer.INSTANCE.getEV();
        }
        aesKey = HexUtil.parseHexString(AesCipher.randomPassword());
        // If the 32 characters parse as hex, this yields a 16-byte IV, which generateHeader counts
        // among its 50 fixed header bytes.
        randomIv = HexUtil.parseHexString(RandomUtil.generateString(32));
    }

    /**
     * 解析服务器响应
     *
     * @param response 返回的字符串响应
     * @param state 返回的响应状态
     * @return 解析后的对象
     */
    protected abstract Response parseResponse(String response, short state);

    /**
     * 解析响应数据
     *
     * @param res 响应体数据
     * @return 响应对象
     */
    protected Response decodeResponse(byte[] res) {
        // Fewer than 8 bytes cannot hold the 4-byte packet length, 2-byte header length and 2-byte
        // status read next, so such input yields null.
        if (res == null || res.length < 8) {
            return null;
        }

        // Fetch Packet Length
        ByteBuffer buffer = ByteBuffer.wrap(res);
        int packetLen = buffer.getInt(); // Response Packet之总长度（包含packLen）
        short headerLen = buffer.getShort(); // Header之总长度(包含headerLen)
        short status = buffer.getShort();
        // Only status 1 or 2 carries a signed, encrypted body; any other status goes to
        // parseResponse with a null body and no signature check.
        if (status != 1 && status != 2) {
            return parseResponse(null, status);
        }

        // Fetch Header Sign
        int headerSignLen = headerLen - 2;
        if (headerSignLen < 0 || headerSignLen > buffer.remaining()) {
            BaseLog.e(logTag, "ParseResponseData invalid header length:" + headerLen);
            return null;
        }
        byte[] headerSign = new byte[headerSignLen];
        buffer.get(headerSign);

        // Fetch Encrypted Body By AES128(IV, Key)
        long bodyLen = (long) packetLen - headerLen - 6;
        if (bodyLen < 0 || bodyLen > buffer.remaining()) {
            BaseLog.e(logTag, "ParseResponseData invalid packet length:" + packetLen);
            return null;
        }
        byte[] encryptedBody = new byte[(int) bodyLen];
        buffer.get(encryptedBody);

        // Check Header Sign
        if (!RsaCipher.checkSign(encryptedBody, headerSign, rsaKey)) {
            BaseLog.e(logTag, "ParseResponseData check body sign error.");
            return null;
        }

        //解密
        byte[] bodyOri = AesCipher.INSTANCE.decryptVersionF(aesKey, encryptedBody, randomIv);
        if (bodyOri == null) {
            BaseLog.e(logTag, "ParseResponseData decrypt body error.");
            return null;
        }

        // 解析响应
        return parseResponse(new String(bodyOri), status);
    }

    /**
     * 获取服务器安全验证请求数据
     * <pre>格式
     *
     *   1. 参数加密
     *      -> AES(用户数据[JSON], 客户端AES加密密钥, 客户端初始化向量)  => Eb(加密的BODY)
     *      -> MD5(TS + Eb)                                   => Sign
     *      -> RSA(客户端AES加密密钥, 服务端下发的RSA公钥)         => Rk
     *      -> [Ver][appKey][TS][Sign][Vi][Rk]                => Header
     *  2. 合并[4][packetLen][header.LEN][Header][Eb]         => 请求数据
     *
     * </pre>
     *
     * @return 返回加密后的请求数据
     */
    protected byte[] buildRequestData() {
        // JSON
        String jsonData = buildJsonData();
        BaseLog.d(logTag, "Gid info jsonData ->" + jsonData);
        // Every failing step returns an empty array rather than null, so callers must treat a
        // zero-length result as a failed build.
        if (TextUtils.isEmpty(jsonData)) {
            BaseLog.e(logTag, "Failed call buildRequestData, jsonData isnull.");
            return new byte[0];
        }

        // Body
        byte[] bodyData = encryptWithAes(jsonData);
        if (bodyData == null) {
            BaseLog.e(logTag, "Failed call buildRequestData, bodyData isnull.");
            return new byte[0];
        }

        // Build Header Sign
        long timestamp = System.currentTimeMillis();
        byte[] bodySign = generateBodySign(bodyData, timestamp);
        if (bodySign == null) {
            BaseLog.e(logTag, "Failed call buildRequestData, bodySign isnull.");
            return new byte[0];
        }

        // Build Header
        byte[] header = generateHeader(timestamp, bodySign);
        if (header == null) {
            BaseLog.e(logTag, "Failed call buildRequestData, header isnull.");
            return new byte[0];
        }

        // The header length is narrowed to a short for its 2-byte field. packetLen also counts the
        // 7-byte packet header; for example a 178-byte header and a 160-byte body give 178 + 7 +
        // 160 = 345.
        short headerLen = (short) header.length;
        int packetLen = headerLen + 7 + bodyData.length;
        byte[] packeHeader = buildPacketHeader(packetLen, headerLen);
        byte[] packet = new byte[packetLen];
        ByteBuffer packetWrap = ByteBuffer.wrap(packet);
        packetWrap.put(packeHeader);
        packetWrap.put(header);
        packetWrap.put(bodyData);
        return packet;
    }

    protected byte[] buildPacketHeader(int packetLen, short headerLen) {
        // Seven bytes: a 1-byte marker 4, the 4-byte packet length and the 2-byte header length,
        // written big-endian as ByteBuffer does by default.
        byte[] header = new byte[7];
        ByteBuffer headerWrap = ByteBuffer.wrap(header);
        headerWrap.put((byte) 4);
        headerWrap.putInt(packetLen);
        headerWrap.putShort(headerLen);
        return header;
    }

    protected byte[] generateHeader(long timestamp, byte[] bodySign) {
        // Encrypt with RSA(accessKeyPwd)
        byte[] encryptPwd;
        try {
            encryptPwd = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception e) {
            BaseLog.e(logTag, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // 设置Header头部属性
        byte[] headerApp = new byte[encryptPwd.length + 50];
        ByteBuffer headerWrap = ByteBuffer.wrap(headerApp);
        headerWrap.putShort(encryptVersion);
        byte[] tmpHex = HexUtil.parseHexString(appKey);
        // The app key must decode from hex to exactly 8 bytes because its slot in the header is
        // fixed; any other length aborts the header with null.
        if (tmpHex.length != 8) {
            BaseLog.e(logTag, "Failed call generateHeader, appKey hex byte len:" + tmpHex.length);
            return null;
        }
        headerWrap.put(tmpHex);
        headerWrap.putLong(timestamp);
        headerWrap.put(bodySign);
        headerWrap.put(randomIv);
        headerWrap.put(encryptPwd);
        return headerApp;
    }

    protected byte[] encryptWithAes(String jsonData) {
        byte[] jsonBytes;
        try {
            jsonBytes = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            BaseLog.e(logTag, "Failed call encryptWithAes, UnsupportedEncodingException.");
            return null;
        }
        // Java guarantees UTF-8 support, so the catch above exists only to handle the checked
        // exception.
        return AesCipher.encryptVersionF(aesKey, jsonBytes, randomIv);
    }

    protected byte[] generateBodySign(byte[] bodyEncrypt, long timestamp) {
        // The sign input is the 8-byte timestamp followed by the ciphertext; the MD5 digest is 16
        // bytes, which matches its slot in the header.
        ByteBuffer buffer = ByteBuffer.allocate(bodyEncrypt.length + 8);
        buffer.putLong(timestamp);
        buffer.put(bodyEncrypt);
        return Md5Util.generateMD5Bytes(buffer.array());
    }

    // 构建 Gid 请求的包体 JSON
    protected abstract String buildJsonData();
}
