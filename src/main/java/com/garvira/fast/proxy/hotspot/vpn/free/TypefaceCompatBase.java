/*
 * Declares how typefaces are made from three kinds of input: downloaded font infos, a font-family
 * resource entry, or one resource id with its path. It also chooses the best match among font
 * infos for a given style. Subclasses supply all four methods, and each takes the requested style
 * as an int.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

/**
 * Builds typefaces from downloaded font files, font-family resources or a single font resource.
 */
public abstract class TypefaceCompatBase {
    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                                FontsContract.FontInfo[] fonts, int style);

    public abstract Typeface createFromFontFamilyEntry(Context context, FontFamilyEntry entry,
                                                       Resources resources, int style);

    public abstract Typeface createFromResourceId(Context context, Resources resources, int id,
                                                  String path, int style);

    public abstract FontsContract.FontInfo findBestFont(FontsContract.FontInfo[] fonts, int style);
}
