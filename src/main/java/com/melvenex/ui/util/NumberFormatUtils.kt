/*
 * Formats amounts as two-decimal strings, optionally grouped and prefixed with a dollar sign,
 * rounds a Double to two places, and groups whole numbers with commas. Each call builds its own
 * formatter, so no state is shared.
 */
package com.melvenex.ui.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

object NumberFormatUtils {

    @JvmStatic
    fun formatCurrency(amount: Double): String{
        // Separators follow the default locale; in a US locale, 1234.5 yields $1,234.50.
        val formatter = DecimalFormat("#,##0.00")
        return "$" + formatter.format(amount)
    }

    @JvmStatic
    fun formatTwoPlaces(amount: Double): String{
        val formatter = DecimalFormat("0.00")
        return formatter.format(amount)
    }

    @JvmStatic
    fun roundToTwoPlaces(amount: Double): Double{
        // Formats with '.' in every locale, so that parseDouble reads it back.
        return java.lang.Double.parseDouble(DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(amount))
    }

    @JvmStatic
    fun formatNumber(number: Long): String{
        val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
        val symbols = formatter.decimalFormatSymbols

        symbols.groupingSeparator = ','
        return formatter.format(number)
    }
}
