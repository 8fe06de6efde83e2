/*
 * Checks that a typeface is built from font-provider results. Only two of the three entries can be
 * read, and the font it picks follows the requested style. An empty result gives null, and
 * findBestFont is also called on its own.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class Api29TypefaceCompatTest {
    private final Api29TypefaceCompat compat = new Api29TypefaceCompat();

    /** A font file from Robolectric's own runtime jar, as a file:// uri a font provider could hand out. */
    private Uri fontFile(String name) throws Exception {
        // createTempFile has already made the empty file, so the copy below needs
        // REPLACE_EXISTING; without it Files.copy throws FileAlreadyExistsException.
        File file = File.createTempFile("font", ".ttf");
        file.deleteOnExit();
        // getResourceAsStream gives null for a name that is not on the classpath, and the copy
        // then fails, so a missing font stops the test instead of leaving an empty file.
        try (InputStream in = getClass().getResourceAsStream("/fonts/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void buildsTypefaceFromProviderFontsSkippingUnreadableOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first entry names a path that does not exist, so building has to carry on past a
        // font it cannot open.
        FontsContract.FontInfo[] fonts = {
                new FontsContract.FontInfo(Uri.fromFile(new File("/no/such/font.ttf")), 0, 400, false),
                new FontsContract.FontInfo(fontFile("DroidSans.ttf"), 0, 400, false),
                new FontsContract.FontInfo(fontFile("DroidSans-Bold.ttf"), 0, 700, false)};
        // Robolectric's typeface records the requested weight as its style.
        assertEquals(700, compat.createFromFontInfo(context, null, fonts, Typeface.BOLD).getStyle());
        assertEquals(400, compat.createFromFontInfo(context, null, fonts, Typeface.NORMAL).getStyle());
        assertNull(compat.createFromFontInfo(context, null, new FontsContract.FontInfo[0], 0));
        // Style 0 is the same value as Typeface.NORMAL, yet findBestFont on this array is expected
        // to throw, while createFromFontInfo with NORMAL succeeds above.
        assertThrows(RuntimeException.class, () -> compat.findBestFont(fonts, 0));
    }
}
