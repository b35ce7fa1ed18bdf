package com.dormelio.agent.cmall.act.regclient;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HexFormat;

import javax.crypto.Cipher;

/**
 * RSA 工具：公钥以模和指数的十六进制文本交换，密文为十六进制文本(PKCS#1 填充)。
 * 1024位的密钥使登录消息不超过发送缓冲的1024字节。
 */
public class RSAUtils {
    public static Log log = LogFactory.getLog();

    public KeyPair createNewKey() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            return gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public RSAPublicKey getRSAPublidKey(String mould, String exp) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(mould, 16), new BigInteger(exp, 16));
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getRSAMouldHexString(RSAPublicKey key) {
        return key.getModulus().toString(16);
    }

    public String getRSAExpHexString(RSAPublicKey key) {
        return key.getPublicExponent().toString(16);
    }

    public String encryptString(RSAPublicKey key, String text) {
        byte[] b = doCipher(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
        return b == null ? null : HexFormat.of().formatHex(b);
    }

    /** 解密失败时返回 null */
    public String decryptString(RSAPrivateKey key, String hex) {
        byte[] b = doCipher(Cipher.DECRYPT_MODE, key, HexFormat.of().parseHex(hex));
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private byte[] doCipher(int mode, Key key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(mode, key);
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            log.error(e.toString(), e);
            return null;
        }
    }
}
