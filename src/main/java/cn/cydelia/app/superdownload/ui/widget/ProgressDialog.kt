/*
 * Process-wide holder for at most one MaterialDialog with a progress layout. The first show builds
 * and shows the dialog with the given text and context. Later calls re-show that same dialog and
 * ignore the new text. hide dismisses the dialog and clears it, so the next show builds a new one.
 */
package cn.cydelia.app.superdownload.ui.widget

import android.content.Context
import android.view.LayoutInflater

import cn.cydelia.app.superdownload.databinding.ViewProgressBinding

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

object ProgressDialog {

    private var materialDialog: MaterialDialog? = null

    fun show (context: Context, text: String = "") {
        if (materialDialog == null) {
            val binding = ViewProgressBinding.inflate(LayoutInflater.from(context))
            binding.text.text = text
            val dialog = MaterialDialog(context).customView(view = binding.root)
            dialog.show()
            this.materialDialog = dialog
        } else {
            // Re-shows the existing dialog; the text passed this time is not applied.
            materialDialog?.show()
        }
    }

    fun hide () {
        materialDialog?.dismiss()
        materialDialog = null
    }
}
