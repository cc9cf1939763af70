/*
 * Provides only the label lookup and the AES-GCM decryption helper, with no preference writing;
 * neither method reads fields, so an instance exists only to call them.
 */
package com.garlalin.player.utility

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Node {
    fun getAppLabel(context: Context): String {
        // Kept as the result whenever reading applicationInfo throws.
        var label = "abc"
        try {
            if ((context.applicationInfo.labelRes) == 0) {
                label = context.applicationInfo.nonLocalizedLabel.toString()
            } else {
                label = context.getString((context.applicationInfo.labelRes))
            }
        } catch (e: Exception) {
        }
        return label
    }

    fun floccinaucinihilipilification(base64Data: String, keyString: String): String {
        val keyBytes = keyString.toByteArray()
        val keySpec = SecretKeySpec(keyBytes, "AES")
        val ivBytes = ByteArray(16)
        val keyChars = keyString.toCharArray()
        for (i in keyChars.indices) {
            ivBytes[i] = keyChars[i].code.toByte()
        }
        val ivSpec = IvParameterSpec(ivBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // Base64.DEFAULT accepts line-wrapped input, and the decoded bytes hold the ciphertext
        // followed by the GCM tag.
        val decodedData = Base64.decode(base64Data, Base64.DEFAULT)
        val decryptedData = cipher.doFinal(decodedData)
        return String(decryptedData)
    }
}
