/*
 * Extension that shows the builder's dialog, then tints its positive button with the accent color.
 * It then sets the button text to black or white, whichever contrasts with that color.
 */
package cn.cydelia.app.superdownload.ui.widget

import android.graphics.Color
import android.graphics.PorterDuff

import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils

import cn.cydelia.app.superdownload.R

/**
 * 显示对话框并用强调色着色确定按钮
 */
fun  AlertDialog.Builder.showColorPositiveDialog() {

    // Shown first because getButton only returns the button once the dialog has been created.
    val  dialog =  this.show()

    //动态修改主题颜色
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {

        val bgColor = this@showColorPositiveDialog.context.getColor(R.color.accent)

        background.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY)

        // The 0.5 luminance threshold picks the text color: a white accent (luminance 1.0) gets
        // black text, a dark accent (e.g. 0.1) gets white text.
        val textColor = if (ColorUtils.calculateLuminance(bgColor) >= 0.5) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        setTextColor(textColor)
        invalidate()
    }
}
