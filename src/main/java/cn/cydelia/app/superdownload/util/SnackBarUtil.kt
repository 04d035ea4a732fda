/*
 * Shows long-duration Snackbars, optionally with one action, and shows a Material error dialog
 * that has a title, a message and a confirm button.
 */
package cn.cydelia.app.superdownload.util

import android.content.Context
import android.view.View

import cn.cydelia.app.superdownload.R

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar

object SnackBarUtil {

    fun showSnackBar(text: String, view: View): Snackbar {
        // The action is null, so setAction is skipped and the empty action name never appears.
        return showSnackBar(text, view, "", null)
    }

    fun showSnackBar(
        text: String, view: View, actionName: String, action: ((View) -> Unit)?
    ): Snackbar {
        return Snackbar.make(view, text, Snackbar.LENGTH_LONG).also {
            // The action button is added only when a lambda is given, and it forwards the clicked
            // view to that lambda.
            action?.let { snackAction ->
                it.setAction(actionName) { view ->
                    snackAction(view)
                }
            }
            it.show()
        }
    }

    /**
     * The dialog is built and shown at once, and nothing is returned to the caller.
     */
    fun showErrorDialog(text: String, context: Context) {
        MaterialDialog(context).apply {
            title(R.string.error)
            message(text = text)
            positiveButton(R.string.done)
            show()
        }
    }
}
