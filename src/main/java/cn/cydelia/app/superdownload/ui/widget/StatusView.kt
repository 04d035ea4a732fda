/*
 * Empty FrameLayout subclass whose three standard view constructors come from @JvmOverloads.
 */
package cn.cydelia.app.superdownload.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr){

}
