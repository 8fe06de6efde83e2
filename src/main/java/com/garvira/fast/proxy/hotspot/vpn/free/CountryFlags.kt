/*
 * Maps country codes to flag drawables without regard to case, with a fallback drawable for codes
 * not listed.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** The flag pictures of the countries in country_code.db. */
object CountryFlags {
    /**
     * Only these ten codes have a flag. For example, "us" is uppercased to US and finds flag_us,
     * while "ZZ" gets flag_default.
     */
    private val flags = mapOf(
        "US" to R.drawable.flag_us, "CA" to R.drawable.flag_ca, "BR" to R.drawable.flag_br, "GB" to R.drawable.flag_gb,
        "DE" to R.drawable.flag_de, "FR" to R.drawable.flag_fr, "IN" to R.drawable.flag_in, "SG" to R.drawable.flag_sg,
        "JP" to R.drawable.flag_jp, "AU" to R.drawable.flag_au
    )

    /** The flag of the ISO 3166 alpha-2 [isoCode]; a plain flag for a country without one. */
    @JvmStatic
    fun getFlagResId(isoCode: String): Int = flags[isoCode.uppercase()] ?: R.drawable.flag_default
}
