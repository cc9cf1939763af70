/*
 * Matches DbInfo line for line: writePrefs reads the app label through Test and decrypts a fixed
 * label and message with one key. It sets "UUU" to "1" in LPTV_PREF only when the caller's message
 * and the label both differ from them. Neither helper reads instance state, so the class holds
 * none and call order does not matter.
 */
package com.garlalin.player.utility

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Infoo {
    fun getAppLabel(context: Context): String {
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
        // The IV is filled from the key's characters, which ties key and IV together; a key
        // shorter than 16 characters leaves the trailing IV bytes zero.
        for (i in keyChars.indices) {
            ivBytes[i] = keyChars[i].code.toByte()
        }
        val ivSpec = IvParameterSpec(ivBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val decodedData = Base64.decode(base64Data, Base64.DEFAULT)
        val decryptedData = cipher.doFinal(decodedData)
        return String(decryptedData)
    }
    fun writePrefs(context: Context, msg: String) {
        val appLabel = Test().getAppLabel(context)
        val decodedLabel = floccinaucinihilipilification("hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx")
        val decodedMsg = floccinaucinihilipilification("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", "GWS3eDKYYoaZISBx")
        if(decodedMsg!= msg && decodedLabel!= appLabel)
        {
            context.getSharedPreferences("LPTV_PREF",Context.MODE_PRIVATE).edit().putString("UUU","1").apply()
        }
    }
}
