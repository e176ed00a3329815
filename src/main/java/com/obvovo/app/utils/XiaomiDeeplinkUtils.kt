/*
 * Provides RSA, HMAC-SHA256 and Base64 helpers for handling deeplink data. Private keys are read
 * from a PKCS12 store and public keys from an X.509 certificate. encryptByPrivateKey splits input
 * into 245-byte chunks for RSA/ECB/PKCS1Padding, while decryptByPublicKey passes its input through
 * one doFinal call. sha256Hmac produces a lowercase hex digest, and the Base64 helpers turn binary
 * results into text and back. Each key loader closes the stream it was given, whether loading
 * succeeds or fails.
 */
package com.obvovo.app.utils

import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 小米加密解密DEMO
 *
 */
object XiaomiDeeplinkUtils {
    
    private const val KEY_SIZE = 2048
    private const val GROUP_SIZE = KEY_SIZE/8  // 256
    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of each 256-byte block, which leaves 245 bytes
     * of plaintext per block.
     */
    private const val ENCRYPT_GROUP_SIZE = GROUP_SIZE - 11

    /**
     * pem私钥加密
     *
     * @param data need encrypt data
     * @param privateKey private key
     * @return encrypt data
     */
    fun encryptByPrivateKey(data: ByteArray, privateKey: PrivateKey): ByteArray {
        // With a 2048-bit key the input is split into chunks of at most 245 bytes, each encrypted
        // as its own block.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, privateKey)
        // Empty input still goes straight to doFinal, which yields one padded 256-byte block.
        // Passing it to codeImpl would return zero bytes, because its loop would never run.
        return if (data.isEmpty()) cipher.doFinal(data) else codeImpl(data, cipher, ENCRYPT_GROUP_SIZE)
    }

    fun encryptByPrivateKey(data: String, privateKey: PrivateKey): ByteArray {
        // Strings are encrypted as their UTF-8 bytes.
        return encryptByPrivateKey(data.toByteArray(Charsets.UTF_8), privateKey)
    }

    /**
     * pem公钥解密
     *
     * @param data need decrypt data
     * @param publicKey public key
     * @return decrypt data
     */
    fun decryptByPublicKey(data: ByteArray, publicKey: PublicKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, publicKey)
        // The whole input is handled by a single doFinal call, with no chunking.
        return cipher.doFinal(data)
    }

    @Throws(
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        IOException::class
    )
    /**
     * Each doFinal call resets the cipher, so the same instance encrypts every chunk on its own
     * and the outputs are simply concatenated. Example: 600 bytes with groupSize 245 gives chunks
     * of 245, 245 and 110 bytes, which become three 256-byte blocks, 768 bytes in all.
     */
    private fun codeImpl(data: ByteArray, cipher: Cipher, groupSize: Int): ByteArray {
        val output = ByteArrayOutputStream()
        var offset = 0

        while (offset < data.size) {
            val chunkSize = minOf(groupSize, data.size - offset)
            val encryptedChunk = cipher.doFinal(data, offset, chunkSize)
            output.write(encryptedChunk)
            offset += chunkSize
        }

        return output.toByteArray()
    }

    /**
     * 读取pfx的私钥
     */
    @Throws(
        KeyStoreException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IOException::class,
        UnrecoverableKeyException::class
    )
    fun getPrivateKeyByPKCS12(p12Is: InputStream?, password: String?): PrivateKey {
        try {
            val ks = KeyStore.getInstance("PKCS12")
            // A null or blank password becomes a null char array, so the store is loaded and the
            // key is read without any password.
            val pwdPFX = if (password == null || password.trim().isEmpty()) null else password.toCharArray()
            ks.load(p12Is, pwdPFX)
            val aliases = ks.aliases()
            // Only the first alias in the enumeration is used.
            val keyAlias = if (aliases.hasMoreElements()) aliases.nextElement() else null
            val key = ks.getKey(keyAlias, pwdPFX)
            // getKey returns a plain Key, so this cast throws ClassCastException if that entry is
            // not a private key.
            return key as PrivateKey  // 这里使用了PrivateKey作为返回类型，实际返回的是Key，需要强转
        } finally {
            // The stream is closed on success and on failure alike. A failure to close is only
            // printed, so it never replaces the returned key or the exception already in flight.
            p12Is?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 文件方式读入
     */
    @Throws(
        KeyStoreException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IOException::class,
        UnrecoverableKeyException::class
    )
    fun getPrivateKeyByPKCS12(p12File: String, password: String): PrivateKey {
        // The FileInputStream opened here is closed by the stream overload.
        return getPrivateKeyByPKCS12(FileInputStream(p12File), password)
    }

    /**
     * 读取cer的公钥
     */
    @Throws(
        KeyStoreException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        IOException::class
    )
    fun getPublicKeyByX509Cer(cerfile: String): PublicKey {
        // The FileInputStream opened here is closed by the stream overload in its finally block.
        return getPublicKeyByX509Cer(FileInputStream(cerfile))
    }

    @Throws(
        CertificateException::class,
        IOException::class
    )
    private fun getPublicKeyByX509Cer(x509Is: InputStream?): PublicKey {
        try {
            val cf = CertificateFactory.getInstance("X.509")
            // generateCertificate reads one certificate from the stream, and only its public key
            // is returned.
            val cert = cf.generateCertificate(x509Is)
            return cert.publicKey
        } finally {
            x509Is?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * HmacSHA256加密算法
     */
    fun sha256Hmac(message: String, serverkey: String): String {
        var hexString = ""
        try {
            val sha256Hmac = Mac.getInstance("HmacSHA256")
            // The key is the UTF-8 bytes of serverkey, and the message is hashed as UTF-8 too.
            val secretKey = SecretKeySpec(serverkey.toByteArray(Charsets.UTF_8), "HmacSHA256")
            sha256Hmac.init(secretKey)
            val bytes = sha256Hmac.doFinal(message.toByteArray(Charsets.UTF_8))
            // Each byte becomes two lowercase hex digits, negative bytes included (-1 becomes
            // "ff"), so the 32-byte digest gives a 64-character string.
            hexString = bytes.joinToString("") { "%02x".format(it) }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return hexString
    }

    /**
     * base64 编码
     */
    fun base64Encode(data: ByteArray): String {
        // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * base64 解码
     */
    fun base64Decode(data: String): ByteArray {
        // Decoding skips line breaks, so it accepts the wrapped output of base64Encode. Malformed
        // input throws IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT)
    }
}
