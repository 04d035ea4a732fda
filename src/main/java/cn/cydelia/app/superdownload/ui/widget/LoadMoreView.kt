/*
 * LinearLayout that hosts the loading layout and runs its two scrolling views together. isRunning
 * makes repeated start or stop calls no-ops, so each view is started or stopped only once per
 * cycle.
 */
package cn.cydelia.app.superdownload.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import cn.cydelia.app.superdownload.databinding.ViewLoadingBinding

class LoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent and attached in init, so the loaded layout sits as this view's
     * single child.
     */
    private val binding = ViewLoadingBinding.inflate(LayoutInflater.from(context))

    private var isRunning = false

    init {
        addView(binding.root)
    }

    fun start() {
        if (isRunning) return
        binding.scrollingBackground.start()
        binding.scrollingForeground.start()
        isRunning = true;
    }

    fun stop() {
        if (isRunning) {
            binding.scrollingForeground.stop()
            binding.scrollingBackground.stop()
            isRunning = false;
        }

    }

}
