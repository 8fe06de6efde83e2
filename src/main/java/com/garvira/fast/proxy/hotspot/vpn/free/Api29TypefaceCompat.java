/*
 * Builds Typefaces with the platform Font and FontFamily builders from three sources: fonts opened
 * through a ContentResolver, font file entries stored as resources, and a single resource id. In
 * the two multi-font paths, each usable font becomes a Font tagged with its weight, slant and TTC
 * index. The first such font seeds a FontFamily.Builder and the rest are added to it. The family
 * is then wrapped by Typeface.CustomFallbackBuilder with a style taken from the requested flags,
 * and null is returned when no font survives.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class Api29TypefaceCompat extends TypefaceCompatBase {
    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontsContract.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        FontFamily.Builder family = null;
        for (FontsContract.FontInfo font : fonts) {
            // The descriptor is opened read-only with the caller's cancellation signal, and
            // try-with-resources closes it after the Font is built; a null descriptor skips that
            // font.
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.uri, "r", cancellationSignal)) {
                if (pfd == null) {
                    continue;
                }
                Font platformFont =
                        new Font.Builder(pfd)
                                .setWeight(font.weight)
                                .setSlant(
                                        font.italic
                                                ? FontStyle.FONT_SLANT_ITALIC
                                                : FontStyle.FONT_SLANT_UPRIGHT)
                                .setTtcIndex(font.ttcIndex)
                                .build();
                // The first successful font must seed the builder, because FontFamily.Builder is
                // constructed from a Font. A second font with the same weight and slant makes
                // addFont throw IllegalArgumentException, which the IOException catch does not
                // cover.
                if (family == null) {
                    family = new FontFamily.Builder(platformFont);
                } else {
                    family.addFont(platformFont);
                }
            } catch (IOException e) {
                // We'll just continue on IOExceptions
            }
        }

        if (family == null) {
            return null;
        }

        // Only the BOLD and ITALIC bits of style are read. For example, Typeface.BOLD_ITALIC (3)
        // becomes weight 700 with italic slant, and NORMAL (0) becomes weight 400 upright;
        // CustomFallbackBuilder matches this style against the fonts in the family.
        FontStyle requestedStyle =
                new FontStyle(
                        (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                        (style & Typeface.ITALIC) != 0
                                ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(family.build())
                .setStyle(requestedStyle)
                .build();
    }

    @Override
    public Typeface createFromFontFamilyEntry(Context context, FontFamilyEntry entry,
                                              Resources resources, int style) {
        FontFamily.Builder family = null;
        // Same flow as createFromFontInfo, except that fonts are read from resources by id and
        // also carry variation settings.
        for (FontFileEntry font : entry.entries) {
            try {
                Font platformFont =
                        new Font.Builder(resources, font.resourceId)
                                .setWeight(font.weight)
                                .setSlant(
                                        font.italic
                                                ? FontStyle.FONT_SLANT_ITALIC
                                                : FontStyle.FONT_SLANT_UPRIGHT)
                                .setTtcIndex(font.ttcIndex)
                                .setFontVariationSettings(font.variationSettings)
                                .build();
                if (family == null) {
                    family = new FontFamily.Builder(platformFont);
                } else {
                    family.addFont(platformFont);
                }
            } catch (IOException e) {
                // We'll just skip any IOExceptions and move on
            }
        }

        if (family == null) {
            return null;
        }

        FontStyle requestedStyle =
                new FontStyle(
                        (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                        (style & Typeface.ITALIC) != 0
                                ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(family.build())
                .setStyle(requestedStyle)
                .build();
    }

    @Override
    public Typeface createFromResourceId(Context context, Resources resources, int id,
                                         String path, int style) {
        try {
            Font font =
                    new Font.Builder(resources, id).build();
            FontFamily family =
                    new FontFamily.Builder(font).build();
            // The style and path arguments are not consulted; the typeface takes the style the
            // platform reads from the font itself.
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (IOException e) {
            // Ignore this
        }
        return null;
    }

    @Override
    public FontsContract.FontInfo findBestFont(FontsContract.FontInfo[] fonts, int style) {
        // Unconditionally throws, so callers must pick fonts through the other methods.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
