/*
 * Decodes a binary A/B response made of a 4-byte big-endian total length, a 2-byte big-endian
 * status code, and an AES-encrypted body. All of the work happens in the constructor. On any
 * failure, or on a short, non-success or length-mismatched packet, data stays null and getData
 * returns null.
 */
package com.bradalin.abtesting;

import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.nio.charset.StandardCharsets;

/**
 * 数据解析
 */

public class ResponseParser {
    private String data;
    private int packageLength; // 包总长度：4字节
    private int statusCode; // 状态码：2字节

    public ResponseParser(boolean useSocketPort, String keyVersion, byte[] responseByteArray, byte[] aesIV) {
        // Six bytes is the minimum because the length and status fields are read before anything
        // else.
        if (responseByteArray == null || responseByteArray.length < (4 + 2)) {
            BaseLog.e("ABTestingResponse", "ABTesting response is illegal");
            return;
        }
        byte[] packageLengthBytes = new byte[]{
                responseByteArray[0], responseByteArray[1],
                responseByteArray[2], responseByteArray[3]
        };

        packageLength = BytesUtil.bytesToInt(packageLengthBytes, true);
        byte[] statusCodeBytes = new byte[]{
                responseByteArray[4], responseByteArray[5],
        };
        statusCode = BytesUtil.bytesToInt(statusCodeBytes, true);
        // The flag only turns on hex and header debug logging here.
        if (useSocketPort) {
            BaseLog.d("ABTestingResponse", BytesUtil.bytesToHex(responseByteArray, true));
            BaseLog.d("ABTestingResponse", "packageLen=" + packageLength + ", statusCode=" + statusCode);
        }

        // 正常情况解析数据
        if (statusCode == 1 && packageLength == responseByteArray.length) {
            int dataLen = packageLength - 4 - 2;
            byte[] dataBytes = new byte[dataLen];
            System.arraycopy(responseByteArray, 6, dataBytes, 0, dataLen);
            try {
                // The keyVersion string is decoded from hex and used as the AES key bytes,
                // together with the given IV.
                byte[] keyBytes = BytesUtil.hexToBytes(keyVersion);
                byte[] responseData = AesCipher.INSTANCE.decryptVersionF(keyBytes, dataBytes, aesIV);
                data = new String(responseData, StandardCharsets.UTF_8);
            } catch (Exception e) {
                BaseLog.e("ABTestingResponse",  e.toString());
            }
        } else {
            if (statusCode != 1 ) {
                String errMsg = "";
                // Status codes not listed here are logged with an empty message.
                switch (statusCode) {
                    case 100:
                        errMsg = "服务器内部错误";
                        break;
                    case 200:
                        errMsg = "协议解析错误";
                        break;
                    case 201:
                        errMsg = "上报协议版本号不正常";
                        break;
                    case 202:
                        errMsg = "上报AES秘钥版本号错误";
                        break;
                    case 203:
                        errMsg = "上报数据body解析失败";
                        break;
                }

                BaseLog.e("ABTestingResponse", "status error:" + statusCode + " message:" + errMsg);
            } else if(packageLength != responseByteArray.length) {
                BaseLog.d("ABTestingResponse", "ABTesting data is null");
            }
        }
    }

    /**
     * 返回解析后的json格式数据
     */
    public String getData() {
        return data;
    }
}
