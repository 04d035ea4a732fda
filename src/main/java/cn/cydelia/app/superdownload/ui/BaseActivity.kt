/*
 * Gives activities one call that sets the window's status bar colour.
 */
package cn.cydelia.app.superdownload.ui

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    fun setStatusColor(color: Int) {
        window.statusBarColor = color
    }
}
