/*
 * Makes any view visible; it is used to reveal a banner layout once its ad loads.
 */
package com.dravivan.myadslibrary.ext

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}
