/*
 * Shows each ModelBean as a row with its title and introduction, and keeps one chosen row by
 * position. setChoice redraws the old and new rows, so initView checks only the row matching the
 * stored position. Menu taps pass the view, bean and position to the callback set through
 * setMoreMenuOnClickListener.
 */
package cn.cydelia.app.superdownload.ui.model.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.databinding.FragmentModellistItemBinding
import cn.cydelia.app.superdownload.ui.BaseAdapter

class ModelAdapter : BaseAdapter<FragmentModellistItemBinding, ModelBean>() {
    private var onClickListener : ((View, ModelBean, Int) -> Unit) ?= null
    /**
     * -1 means no row is chosen; positions start at 0, so no row matches it.
     */
    private var choicePosition = -1
    override fun getViewBinding(parent: ViewGroup): FragmentModellistItemBinding {
        return FragmentModellistItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun initView(binding: FragmentModellistItemBinding, position: Int, data: ModelBean) {
        binding.modelTitle.text = data.title
        binding.subtitle.text = data.introduction
        // Set on every bind, since a recycled row would otherwise keep the check state of the row
        // it showed before.
        binding.modelCheck.isChecked = (choicePosition == position)
        binding.modelMenu.setOnClickListener {
            onClickListener?.invoke(it, data, position)
        }
        binding.modelCheck.setOnClickListener {
            binding.modelCheck.isChecked = !binding.modelCheck.isChecked
        }
    }

    fun setChoice(position: Int) {
        // The old position is saved before it is overwritten so that row also redraws and loses
        // its check; going from 2 to 5 refreshes rows 5 and 2.
        val p = choicePosition
        this.choicePosition = position
        notifyItemChanged(position)
        notifyItemChanged(p)
    }

    fun setMoreMenuOnClickListener(onclick : ((View, ModelBean, Int) -> Unit)) {
        this.onClickListener = onclick
    }
}
