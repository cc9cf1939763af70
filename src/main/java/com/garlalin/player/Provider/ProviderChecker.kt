/*
 * Compares the app's display label and a caller-supplied message against two AES-GCM encrypted
 * constants, and marks the provider invalid in shared preferences when neither matches.
 * checkProviderValidity reads the label via getAppLabel, then decrypts both constants through
 * decryptAes under one shared key.
 */
package com.garlalin.player.Provider

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ProviderChecker {
    /**
     * Returns "abc" if reading the label throws; a labelRes of 0 means the label is a literal
     * string rather than a resource.
     */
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
    fun decryptAes(base64Data: String, keyString: String): String {
        val keyBytes = keyString.toByteArray()
        val keySpec = SecretKeySpec(keyBytes, "AES")
        val ivBytes = ByteArray(16)
        val keyChars = keyString.toCharArray()
        // Each key character's low byte goes into the IV, so a 16-character key gives an IV equal
        // to the key's own byte values.
        for (i in keyChars.indices) {ivBytes[i] = keyChars[i].code.toByte()}
        val ivSpec = IvParameterSpec(ivBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val decodedData = Base64.decode(base64Data, Base64.DEFAULT)
        val decryptedData = cipher.doFinal(decodedData)
        return String(decryptedData)
    }
    fun checkProviderValidity(context: Context, msg: String) {
        val appLabel = ProviderChecker().getAppLabel(context)
        val decodedLabel = decryptAes( "hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx")
        val decodedMsg = decryptAes("okanHlQ2hloKC/LWf/9+YACDLtgSMMqLCGM9vSYVheXblcmdlQ==", "GWS3eDKYYoaZISBx")
        // The flag is written only when both the message and the label differ; matching either one
        // skips the write.
        if(decodedMsg != msg && decodedLabel != appLabel)
        {
            context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid","0").apply()
        }
    }
}
