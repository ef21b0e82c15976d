/*
 * Wraps a private SharedPreferences file for int values; missing keys read as 0, and saves are
 * written asynchronously through apply.
 */
package com.dravivan.myadslibrary.utils

import android.content.Context

class PreferencesHelper(context: Context) {
    private val prefs = context.getSharedPreferences("my_ads_prefs", Context.MODE_PRIVATE)
    fun contains(key: String) = prefs.contains(key)
    fun getInt(key: String) = prefs.getInt(key, 0)
    fun saveInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    companion object {
        const val PAGE_CLICKED_COUNT = "PAGE_CLICKED_COUNT"
    }
}
