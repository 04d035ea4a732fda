/*
 * Formats byte counts as short bracketed size strings and produces lowercase hex MD5 digests.
 */
package cn.cydelia.app.superdownload.util

import java.security.MessageDigest

class MathUtil {
    companion object {
        const val G: Double = 1024.0 * 1024.0 * 1024.0
        const val K: Double = 1024.0
        const val M: Double = 1024.0 * 1024.0

        /**
         * The thresholds are strict comparisons. So 1024 gives "(1024B)", 1536 gives "(1.50K)",
         * and 0 gives an empty string. Negative sizes fall through to the bytes form.
         */
        fun longSize2Str(size: Long): String {
            val sizeDouble = size.toDouble()
            if (sizeDouble > G)
                return "(" + formatDouble(sizeDouble / G) + "G)"
            if (sizeDouble > M)
                return "(" + formatDouble(sizeDouble / M) + "M)"
            if (sizeDouble > K)
                return "(" + formatDouble(sizeDouble / K) + "K)"
            if (size == 0L)
                return ""
            return "($size" + "B)"
        }

        private fun formatDouble(value: Double): String {
            // String.format uses the default locale, so the decimal mark can be a comma.
            return String.format("%.2f", value)
        }

        fun toMd5(text: Array<out String?>): String {
            val md5 = MessageDigest.getInstance("MD5")
            // The parts are joined with no separator, and a null element becomes the text "null".
            // The joined string is encoded as UTF-8 before hashing.
            return toHex(md5.digest(text.joinToString("").toByteArray()))
        }

        fun toHex(byteArray: ByteArray): String {
            val hex = StringBuilder()
            for (value in byteArray) {
                // Masking with 0xFF maps a negative byte to 0..255, so -1 becomes "ff". A
                // one-digit value gets a leading zero, so every byte yields exactly two
                // characters.
                val hexVal = Integer.toHexString(0xFF and value.toInt())
                if (hexVal.length == 1) {
                    hex.append("0").append(hexVal)
                } else {
                    hex.append(hexVal)
                }
            }
            return hex.toString()
        }
    }
}
