/*
 * Decrypts a Base64 reporter response with the configured AES key and returns the UTF-8 text.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The ad reporter's answers: the inverse of EncryptedConverterFactory's request encryption. */
object ResponseDecryptor {
    /** Base64, then AES with the decoded Mopub.Reporter.K; null when that fails. */
    fun decrypt(text: String): String? = try {
        // The key is read from config on every call. The UTF-8 bytes of the decoded string form
        // the key, so their length sets the AES key size.
        val key = CompressedStrings.decodeString(AppConfig.getString("", "Mopub", "Reporter", "K"))
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }
}
