/*
 * Retrofit converters for an encrypted endpoint. String responses are read in full and passed to
 * ResponseDecryptor. ReportEvent request bodies are AES-encrypted with a configured key and sent
 * as Base64 text. Any other type gets null from the factory, so Retrofit tries its other
 * registered factories. Both converters log each stage and return null rather than throwing when a
 * step yields no value.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.util.Base64
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the response and encrypts the request.
 */
class EncryptedConverterFactory : Converter.Factory() {
  override fun responseBodyConverter(
          type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
    // Only a declared String return type matches; every other type is left to other factories.
    return if (type == String::class.java) {
      DecryptingResponseConverter
    } else {
      null
    }
  }

  override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
    return if (type == ReportEvent::class.java) {
      EncryptingRequestConverter
    } else {
      null
    }
  }

  object DecryptingResponseConverter : Converter<ResponseBody, String> {
    override fun convert(value: ResponseBody): String? {
      // string() reads the whole body and closes it, so the raw text is available only through
      // this local.
      val originResponseString = value.string()
      Logger.verbose("mopub_wrapper", "originResponseString=$originResponseString")
      val decryptedResponseString: String? = ResponseDecryptor.decrypt(originResponseString)
      return when {
        decryptedResponseString != null -> {
          Logger.verbose("mopub_wrapper", "decryptedResponseString=$decryptedResponseString")
          decryptedResponseString
        }
        else -> {
          Logger.error("mopub_wrapper", "decrypted response string fail!")
          null
        }
      }
    }
  }

  object EncryptingRequestConverter : Converter<ReportEvent, RequestBody> {
    /**
     * toMediaTypeOrNull gives null for an unparseable string, hence the nullable type.
     */
    private val JSON_MEDIA_TYPE: MediaType? = "application/json; charset=UTF-8".toMediaTypeOrNull()

    override fun convert(value: ReportEvent): RequestBody? {
      val originRequestString = value.originRequestString
      when {
        originRequestString != null -> {
          Logger.verbose("mopub_wrapper", "originRequestString=\r\n$originRequestString")
          // takeIf turns an empty config value into null, which routes to the key-missing branch.
          val encryptKey = AppConfig.getString(
                  "", "Mopub", "Reporter", "K").takeIf { it.isNotEmpty() }
          val encryptedRequestString = when {
            encryptKey != null -> {
              // The stored value goes through CompressedStrings first. Its UTF-8 bytes become the
              // AES key, so their length must be 16, 24 or 32 bytes or cipher init throws.
              val key = CompressedStrings.decodeString(encryptKey)
              val keySpec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
              val input = originRequestString.toByteArray(Charset.forName("UTF-8"))
              // ECB with PKCS5 padding needs no IV, and a 20-byte input pads to 32 bytes of
              // ciphertext.
              val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
              cipher.init(Cipher.ENCRYPT_MODE, keySpec)
              val cipherText = cipher.doFinal(input)
              // NO_WRAP keeps the Base64 output on one line with no newline characters.
              Base64.encodeToString(cipherText, Base64.NO_WRAP)
            }
            else -> {
              Logger.error("mopub_wrapper", "get encrypt key fail!")
              null
            }
          }

          return when {
            encryptedRequestString != null -> {
              Logger.verbose("mopub_wrapper", "encryptedRequestString=$encryptedRequestString")
              // The Base64 text is sent under a JSON media type.
              encryptedRequestString.toRequestBody(JSON_MEDIA_TYPE)
            }
            else -> {
              Logger.error("mopub_wrapper", "encrypt RequestString fail!")
              null
            }
          }
        }
        else -> {
          Logger.error("mopub_wrapper", "get originRequestString fail!")
          return null
        }
      }
    }
  }
}
