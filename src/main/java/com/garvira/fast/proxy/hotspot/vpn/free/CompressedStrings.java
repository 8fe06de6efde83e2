/*
 * Turns stored text back into a string in three steps: Base64 decoding, flipping every bit of
 * every byte, then zlib inflation into UTF-8. Null input, a truncated or corrupt compressed
 * stream, and a failed conversion each yield null instead of a string.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class CompressedStrings {

    // Base64-decodes the text, inverts every byte and inflates the result into a UTF-8 string.
    public static final String decodeString(String compressedText) {
        byte[] bytes;
        try {
            Charset charset = Charset.forName("utf-8");
            Intrinsics.checkExpressionValueIsNotNull(charset, "Charset.forName(charsetName)");
            bytes = compressedText.getBytes(charset);
            Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
        } catch (Exception e) {
            return null;
        }
        // This call is outside any try, so malformed Base64 input throws out of the method instead
        // of returning null.
        byte[] decoded = Base64.decode(bytes, Base64.DEFAULT);
        int corrupt = 0;
        int length = decoded.length;
        byte[] unmasked = new byte[length];
        for (int index = 0; index < length; index++) {
            // XOR with 0xff flips each bit, so 0x0F becomes 0xF0, and applying it twice restores
            // the byte.
            unmasked[index] = (byte) (decoded[index]^((byte) 0xff));
        }
        Inflater inflater = new Inflater();
        inflater.setInput(unmasked);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Output is drained in chunks of at most 1024 bytes until the inflater reports the end of
        // the stream.
        byte[] buffer = new byte[1024];
        while (!inflater.finished()){
            try {
                int decompress = inflater.inflate(buffer);
                // Truncated input: the stream can never finish.
                if (decompress == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    corrupt=1;
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, decompress);
            }catch (DataFormatException e){
                // corrupt marks a corrupt stream, which leaves result null below.
                corrupt=1;
                break;
            }
        }
        // Releases the inflater's native memory on every path, including the corrupt ones.
        inflater.end();
        byte[] result = null;
        if (corrupt <= 0) {
            result = byteArrayOutputStream.toByteArray();
        }
        try {
            if (result == null) {
                Intrinsics.throwNpe();
            }
            Charset forName = Charset.forName("utf-8");
            Intrinsics.checkExpressionValueIsNotNull(forName, "Charset.forName(charsetName)");
            return new String(result, forName);
        } catch (Exception e) {
            // Any Exception here, such as new String rejecting a null result, becomes a null
            // return.
            return null;
        }
    }

}
