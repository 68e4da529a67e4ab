/*
 * Symmetric encryption helpers shared by the request and response handlers. Each call builds a
 * fresh SymmetricCrypto from the secret's bytes. Any failure, such as a key of the wrong length
 * for the algorithm, becomes an InfoException carrying the original message.
 */
package com.lemon.web.security;

import cn.hutool.crypto.symmetric.SymmetricAlgorithm;
import cn.hutool.crypto.symmetric.SymmetricCrypto;
import cn.hutool.json.JSONUtil;

import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;

public class SecureUtil {

    public static String encrypt(SymmetricAlgorithm symmetricAlgorithm, String secret, Object data) {
        try {
            SymmetricCrypto symmetricCrypto = new SymmetricCrypto(symmetricAlgorithm, secret.getBytes());
            // The data is serialized to JSON first, and the ciphertext is returned as hex.
            return symmetricCrypto.encryptHex(JSONUtil.toJsonStr(data));
        } catch (Exception e) {
            throw InfoException.info(e.getMessage(), CodeEnum.DATA_ENCRYPT_FAIL);
        }
    }

    public static String decrypt(SymmetricAlgorithm symmetricAlgorithm, String secret, String data) {
        try {
            SymmetricCrypto symmetricCrypto = new SymmetricCrypto(symmetricAlgorithm, secret.getBytes());
            return symmetricCrypto.decryptStr(data);
        } catch (Exception e) {
            throw InfoException.info(e.getMessage(), CodeEnum.DATA_DECRYPT_FAIL);
        }
    }

}
