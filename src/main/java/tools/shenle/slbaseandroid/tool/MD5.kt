/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and renders the digest as lowercase hex.
 */
package tools.shenle.slbaseandroid.tool

import java.security.MessageDigest

/**
 * 摘要工具
 */
object MD5 {
    /**
     * UTF-8 字符串的 SHA-1，小写十六进制
     */
    @JvmStatic
    fun sha1(str: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(str.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            val v = b.toInt() and 0xff
            // toHexString drops leading zeros, so padding keeps two digits per byte, giving 40
            // characters in total.
            if (v < 0x10) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }
}
