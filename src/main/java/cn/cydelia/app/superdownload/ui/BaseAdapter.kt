/*
 * Backs a RecyclerView with its own copy of the items. replaceData swaps the whole list, addData
 * appends, updateData replaces one item and removeData drops one, and each is followed by the
 * matching notify call. Rows are filled by the subclass's initView, and clicks go to one optional
 * callback.
 */
package cn.cydelia.app.superdownload.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A list adapter over one binding type: subclasses inflate the binding and fill it for an item.
 */
abstract class BaseAdapter<VB : ViewBinding, T> : RecyclerView.Adapter<BaseAdapter.ViewHolder<VB>>() {
    private var list = ArrayList<T>()
    private var onItemClick: ((position: Int, binding: VB, data: T) -> Unit)? = null

    abstract fun getViewBinding(parent: ViewGroup): VB

    abstract fun initView(binding: VB, position: Int, data: T)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<VB> {
        return ViewHolder(getViewBinding(parent))
    }

    override fun onBindViewHolder(holder: ViewHolder<VB>, position: Int) {
        val data = list[position]
        initView(holder.binding, position, data)
        // The click hands back the position and item captured at bind time. Any list change must
        // therefore rebind the rows it shifts.
        holder.binding.root.setOnClickListener {
            onItemClick?.invoke(position, holder.binding, data)
        }
    }

    fun replaceData(list: List<T>) {
        this.list = ArrayList(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<T>) {
        val p = this.list.size
        this.list.addAll(list)
        // Example: with 5 items and 3 added, positions 5 to 7 are announced as inserted.
        notifyItemRangeInserted(p, list.size)
    }

    fun updateData(item: T, position: Int) {
        list[position] = item
        notifyItemChanged(position)
    }

    fun removeData(item: T) {
        // Rebinds every row, so the positions the rows hold follow the shortened list.
        if (list.remove(item)) notifyDataSetChanged()
    }

    fun setOnItemClick(function: (position: Int, binding: VB, data: T) -> Unit) {
        this.onItemClick = function
    }

    class ViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}
