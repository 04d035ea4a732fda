/*
 * An EditText set up for code: monospace text that starts at the top left, runs over several lines
 * without suggestions or wrapping, and offers a hook that reports the whole text after each
 * change.
 */
package cn.cydelia.app.superdownload.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * The editable, multi-line view of a mode's Python code.
 */
class CodeEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        typeface = Typeface.MONOSPACE
        gravity = Gravity.TOP or Gravity.START
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Long lines scroll sideways instead of wrapping, so indentation stays on one row.
        setHorizontallyScrolling(true)
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This also runs when code sets the text, so a listener that writes text back must
                // ignore text it already holds.
                listener(s.toString())
            }
        })
    }
}
