/*
 * Shows SearchResponseBean results in RecyclerView rows with title, album and author text. Each
 * row also gets a circle-cropped cover that Glide loads over a randomly chosen placeholder. Row
 * taps are forwarded to the registered callback along with the row's position and binding. A
 * per-position loading flag switches the row's more-menu for a progress view. replaceData swaps in
 * a new list and resets all flags, while addData appends to the end of the current list.
 */
package cn.cydelia.app.superdownload.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.cydelia.app.callpython.bean.response.SearchResponseBean
import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.databinding.ViewListItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class MainAdapter : RecyclerView.Adapter<MainAdapter.ViewHolder>() {
    /**
     * replaceData keeps the caller's ArrayList itself, not a copy, so a later addData appends into
     * that same list object.
     */
    private var list=ArrayList<SearchResponseBean>()
    private var onItemClick:((position:Int,binding:ViewListItemBinding) -> Unit)?=null
    /**
     * Keyed by adapter position. replaceData clears it, so no flag carries over to the new items at
     * the same positions.
     */
    private val loadings=LinkedHashMap<Int,Boolean>()
    private val mDrawables=listOf(R.drawable.head_img0,R.drawable.head_img1,R.drawable.head_img2)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): ViewHolder {
        return ViewHolder(ViewListItemBinding.inflate(LayoutInflater.from(viewGroup.context),viewGroup,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean=list[position]
        val binding=holder.binding
        binding.title.text=bean.title
        binding.album.text=bean.album
        binding.author.text=bean.author
        Glide.with(binding.root)
            .load(bean.imgUrl)
            .apply(RequestOptions()
                .placeholder(getRandomDrawable())
                .circleCrop()
            )
            .into(binding.icon)
        // The listener is reattached on every bind and captures the position at bind time.
        // Positions stay valid because addData only appends at the end.
        binding.root.setOnClickListener {
            if(onItemClick != null){
                onItemClick!!(position,holder.binding)
            }
        }
        // A position with no entry yields null, which is not true, so the menu shows by default.
        if(loadings[position] ==true){
            binding.moreMenu.visibility=View.GONE
            binding.moreLoading.visibility=View.VISIBLE
        }else{
            binding.moreMenu.visibility=View.VISIBLE
            binding.moreLoading.visibility=View.GONE
        }

    }

    /**
     * Math.random() is in [0,1), so multiplying by 3 and truncating gives 0, 1 or 2. For example,
     * 0.7×3 = 2.1 becomes 2.
     */
    private fun getRandomDrawable() = mDrawables[(Math.random()*3).toInt()]

    class ViewHolder(val binding:ViewListItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 替换数据
     */
    fun replaceData(list:ArrayList<SearchResponseBean>){
        this.list=list
        loadings.clear()
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     */
    fun addData(list:List<SearchResponseBean>){
        // p is the size before appending. With 10 existing items and 5 new ones, the call notifies
        // an insertion of 5 items starting at position 10.
        val p=this.list.size
        this.list.addAll(list)
        notifyItemRangeInserted(p,list.size)
    }

    fun setOnItemClick(function: (position:Int,binding:ViewListItemBinding) -> Unit) {
        this.onItemClick=function
    }

    /**
     * This only records the flag and sends no notification. The row changes on its next bind.
     */
    fun changeType(isLoading:Boolean,position: Int) {
        loadings[position]=isLoading
    }
}
