/*
 * Runs the main search screen. A query typed in the search bar goes to MainViewModel, and the
 * results fill a paged list that the user extends by pulling up to load more. Tapping a row asks
 * the view model for that item's qualities, which come back keyed by position and appear as a
 * popup menu whose choice starts a download. The fields isLoad, isRefresh and bindings carry state
 * from each request to its LiveData observer. The drawer links to settings, model list, log, docs
 * and about, and the navigation icon and status bar colour change with it.
 */
package cn.cydelia.app.superdownload.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import cn.cydelia.app.callpython.bean.response.BaseBean
import cn.cydelia.app.callpython.bean.response.QualityResponseBean
import cn.cydelia.app.callpython.bean.response.SearchResponseBean
import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.data.model.UserBean
import cn.cydelia.app.superdownload.databinding.FragmentMainBinding
import cn.cydelia.app.superdownload.databinding.MainDrawerHeaderBinding
import cn.cydelia.app.superdownload.databinding.ViewListItemBinding
import cn.cydelia.app.superdownload.ui.BaseFragment
import cn.cydelia.app.superdownload.ui.others.AboutActivity
import cn.cydelia.app.superdownload.util.DownloadUtil
import cn.cydelia.app.superdownload.util.InjectorUtil
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.MathUtil
import cn.cydelia.app.superdownload.util.SnackBarUtil
import cn.cydelia.app.superdownload.util.UpdateUtil
import cn.cydelia.app.superdownload.util.getColor
import cn.cydelia.app.superdownload.util.observe
import cn.cydelia.app.superdownload.util.toStringSet
import com.mancj.materialsearchbar.MaterialSearchBar

class MainFragment : BaseFragment() {

    private lateinit var binding: FragmentMainBinding
    private lateinit var mViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from the injector's factory, and the update check runs once each
        // time the fragment is created.
        mViewModel =
            ViewModelProvider(this, InjectorUtil.getMainViewModelFactory()).get(MainViewModel::class.java)
        mViewModel.checkUpdate()
        // The binding is inflated in onCreate, not per view, so it exists before the init calls
        // below use it. getViewBinding hands back this same instance, and onDestroy still reads
        // it.
        binding = FragmentMainBinding.inflate(layoutInflater)
        initSearchBar()
        initDrawer()
        initRecycler()
        // Until the first search, the load group shows the start prompt in place of the list.
        showOrigin()
        // The user result arrives through mUserLiveData and fills the drawer header.
        mViewModel.getUser()

    }

    // 是否在加载中
    private var isLoad = false
    /**
     * Maps an adapter position to the row binding captured when that row was tapped. Quality
     * results carry only a position, so this map is how they find their row. It is cleared
     * whenever the list is replaced, because old positions no longer match the new rows, and a
     * row leaves it when its view holder is recycled to show another item.
     */
    private val bindings = mutableMapOf<Int, ViewListItemBinding>()

    // 是下拉刷新还是上拉加载作用在recycler上
    private var isRefresh = true
    /**
     * Positions used as keys in bindings and sent in quality requests are indexes into this
     * adapter's items.
     */
    private val mAdapter = MainAdapter()

    override fun getViewBinding(): ViewBinding {
        return binding
    }

    private fun initRecycler() {
        binding.mainList.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.mainList.recyclerView.adapter = mAdapter
        // Pull-to-refresh is off, so a new first page comes only from a search confirmation and
        // the layout only loads more.
        binding.mainList.refreshLayout.setEnableRefresh(false)
        binding.mainList.refreshLayout.setOnLoadMoreListener {
            // Clearing isRefresh makes the search observer append the next page instead of
            // replacing the list.
            isRefresh = false
            mViewModel.onLoadMore()
        }
        // The row binding must be stored before startReadQuality, because that method acts only on
        // a position found in bindings. Nothing is stored when no model is chosen.
        mAdapter.setOnItemClick { position, binding ->
            if (hasModel()) {
                bindings[position] = binding
                startReadQuality(position)
            }
        }
        binding.mainList.recyclerView.addRecyclerListener { holder ->
            bindings.values.remove((holder as MainAdapter.ViewHolder).binding)
        }

    }

    private fun hasModel(): Boolean {
        // A model counts as chosen only if the model store holds the "hash" key. Without it, the
        // keyboard is hidden so the snackbar is visible, the snackbar offers a jump to the model
        // list, and the caller gets false.
        if (!MMKVUtil.mModelInstance().containsKey("hash")) {
            val manager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 隐藏软键盘
            manager.hideSoftInputFromWindow(binding.root.windowToken, 0)
            SnackBarUtil.showSnackBar("请先选择一个模式", binding.root, "现在选择") {
                findNavController().navigate(R.id.action_mainFragment_to_modelListFragment)
            }
            return false
        }
        return true
    }

    private fun initSearchBar() {
        // Suggestions are restored from the string set that onDestroy saves, so their order is not
        // kept and duplicates collapse.
        val suggests = MMKVUtil.mSettingInstance().decodeStringSet("searchList")
        if (suggests != null) binding.searchBar.lastSuggestions = suggests.toMutableList()
        binding.searchBar.maxSuggestionCount = 15
        binding.searchBar.setOnSearchActionListener(object: MaterialSearchBar.OnSearchActionListener{
            override fun onSearchStateChanged(enabled: Boolean) {
                // The icon shows back while search is open and the menu icon when it closes.
                if (enabled) {
                    binding.searchBar.setNavigationIcon(R.drawable.ic_back)
                } else {
                    binding.searchBar.setNavigationIcon(R.drawable.ic_menu)
                }
            }

            override fun onSearchConfirmed(text: CharSequence?) {
                // Only one search may be pending. isLoad is cleared only when a search result
                // arrives, and load-more never sets it.
                if (isLoad) return
                if (hasModel()) {
                    // Null or empty text is ignored, and isLoad stays false.
                    if (text != null && text.isNotEmpty()) {
                        showLoading()
                        isLoad = true
                        // isRefresh is set before the request so the result replaces the list
                        // rather than appending to it.
                        isRefresh = true
                        mViewModel.onSearch(text.toString())
                    }
                }
            }

            override fun onButtonClicked(buttonCode: Int) {
                when (buttonCode) {
                    MaterialSearchBar.BUTTON_NAVIGATION -> {
                        // The navigation button closes an open search first. Otherwise it opens
                        // the drawer, shows the back icon, and onDrawerClosed restores the menu
                        // icon.
                        if (binding.searchBar.isSearchEnabled) {
                            // 如果正在搜索的话，禁止搜索，返回到菜单
                            binding.searchBar.disableSearch()
                        } else {
                            binding.mainDrawer.openDrawer(GravityCompat.START)
                            binding.searchBar.setNavigationIcon(R.drawable.ic_back)
                        }
                    }
                }
            }

        })
    }

    private fun initDrawer() {
        binding.mainDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                binding.searchBar.setNavigationIcon(R.drawable.ic_menu)
                // The status bar is white while the drawer is closed and grey while it is open.
                mainActivity.setStatusColor(getColor(this@MainFragment, R.color.white))
            }

            override fun onDrawerOpened(drawerView: View) {
                mainActivity.setStatusColor(getColor(this@MainFragment, R.color.grey))
            }
        })
        binding.navigation.setNavigationItemSelectedListener {
            // The drawer closes and the status colour resets before the chosen action runs.
            binding.mainDrawer.closeDrawer(GravityCompat.START)
            mainActivity.setStatusColor(getColor(this, R.color.white))
            when (it.itemId) {
                R.id.nav_about -> {
                    // 关于
                    startActivity(Intent(requireActivity(), AboutActivity::class.java))
                }
                R.id.nav_exit -> {
                    requireActivity().finish()
                }
                R.id.nav_menu -> {
                    findNavController().navigate(R.id.action_mainFragment_to_settingFragment)
                }
                R.id.nav_model_doc -> {
                    // The docs page opens in whatever app handles ACTION_VIEW for the URL.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("http://superdownloader.example/doc/")
                    startActivity(intent)
                }
                R.id.nav_model_list -> {
                    findNavController().navigate(R.id.action_mainFragment_to_modelListFragment)
                }
                R.id.nav_model_log -> {
                    findNavController().navigate(R.id.action_mainFragment_to_logFragment)
                }
            }
            // Returning false leaves the tapped item unmarked as selected in the navigation view.
            false
        }
    }

    override fun observerLiveData() {
        // drawer部分的nav
        mViewModel.mUserLiveData.observe(viewLifecycleOwner, object : Observer<UserBean> {
            override fun onChanged(bean: UserBean) {
                // Header view 0 is bound again on every emission, and it shows the user's name and
                // time.
                val header = MainDrawerHeaderBinding.bind(binding.navigation.getHeaderView(0))
                header.headerUsername.text = bean.name
                header.headerSubtitle.text = bean.time
            }
        })
        mViewModel.mUpdateLiveData.observe(viewLifecycleOwner) {
            // Each emitted update value starts a new UpdateUtil run.
            UpdateUtil(it).start(requireContext())
        }

        // 搜索结果返回
        mViewModel.mSearchLiveData.observe(
            viewLifecycleOwner,
            object : Observer<BaseBean<ArrayList<SearchResponseBean>>> {
                override fun onChanged(bean: BaseBean<ArrayList<SearchResponseBean>>) {
                    // isLoad is cleared before the status is checked, so a status other than 0, 1
                    // or 3 only unlocks searching and changes no view.
                    isLoad = false
                    when (bean.status) {
                        0 -> {
                            showLoadSuccess()
                            // isRefresh picks the path. Example: a search sets it true, so page
                            // one replaces the list; a load-more sets it false, so page two is
                            // appended.
                            if (isRefresh) {
                                replaceData(bean.result)
                            } else {
                                addData(bean.result)
                            }
                        }
                        1 -> {
                            // A failed first page replaces the list with the failure view. A
                            // failed load-more keeps the rows, marks the load as failed and shows
                            // the message in a snackbar.
                            if (isRefresh) {
                                showLoadFailed(bean.msg)
                            } else {
                                binding.mainList.refreshLayout.finishLoadMore(false)
                                SnackBarUtil.showSnackBar(bean.msg, binding.root)
                            }
                        }
                        3 -> {
                            // An empty first page shows the empty view, while an empty load-more
                            // is reported like a failed one.
                            if (isRefresh) {
                                showEmpty()
                            } else {
                                binding.mainList.refreshLayout.finishLoadMore(false)
                                SnackBarUtil.showSnackBar("加载失败，获取到的数据为空", binding.root)
                            }
                        }
                    }
                }
            })

        mViewModel.mQualityLiveData.observe(viewLifecycleOwner,
            object : Observer<BaseBean<ArrayList<QualityResponseBean>>> {
                // Results are matched to rows only by bean.position. The menu icon comes back and
                // the spinner hides before the status is checked, so every outcome ends the row's
                // loading state.
                override fun onChanged(bean: BaseBean<ArrayList<QualityResponseBean>>) {
                    // 显示menu
                    bindings[bean.position]?.moreMenu?.visibility = View.VISIBLE
                    // 取消loading
                    bindings[bean.position]?.moreLoading?.visibility = View.GONE
                    // The adapter's loading flag for the position is cleared even when no row
                    // binding is left, undoing changeType(true, …) from startReadQuality.
                    mAdapter.changeType(false, bean.position)
                    when (bean.status) {
                        0 -> {
                            bindings[bean.position]?.let {
                                // The popup is anchored to the row's menu icon.
                                showQualityMenu(bean.result, bean.position, it.moreMenu)
                            }
                        }
                        1 -> {
                            // On failure, the snackbar names the row's title, and its action opens
                            // a dialog with the error message.
                            bindings[bean.position]?.let {
                                SnackBarUtil.showSnackBar(
                                    "${it.title.text}加载失败",
                                    requireView(),
                                    "错误信息"
                                ) { _ ->
                                    SnackBarUtil.showErrorDialog(bean.msg, requireActivity())
                                }
                            }
                        }
                        3 -> {
                            // On an empty result, the retry action calls startReadQuality again,
                            // which does nothing if the row's binding is gone by then.
                            bindings[bean.position]?.let {
                                SnackBarUtil.showSnackBar(
                                    "${it.title.text}获取到的数据为空",
                                    requireView(),
                                    "重试"
                                ) { _ ->
                                    startReadQuality(bean.position)
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun showQualityMenu(
        list: ArrayList<QualityResponseBean>,
        position: Int,
        view: View
    ) {
        // Each item id is the entry's index in list, so a click maps back to its entry. Example:
        // for [A with URL, B without, C with URL], items 0 and 2 are added, and tapping C gives
        // itemId 2, which reads list[2].
        val menu = PopupMenu(requireActivity(), view)
        list.forEachIndexed { index, qualityResponseBean ->
            val size = MathUtil.longSize2Str(qualityResponseBean.size ?: 0)
            if (qualityResponseBean.downUrl != null) {
                // 如果不为null就添加
                menu.menu.add(index, index, index, qualityResponseBean.name + size)
            }
        }
        menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Items were added only for entries whose downUrl was non-null when the menu was
                // built, so the id always names such an entry.
                val bean = list[item.itemId]
                // The file name is the row title and the quality name joined by a dash, and
                // endName goes in as its own argument.
                DownloadUtil.download(
                    this@MainFragment,
                    bean.downUrl!!,
                    "${bindings[position]?.title?.text}-${bean.name}",
                    bean.endName
                )
                return true
            }
        })
        menu.show()
    }

    /**
     * 开始加载分辨率
     */
    private fun startReadQuality(position: Int) {
        // 将menu隐藏,把loading显示
        bindings[position]?.let {
            // The menu icon is swapped for a spinner and the adapter is told the row is loading
            // before the request goes out. The result returns through mQualityLiveData with the
            // same position.
            it.moreMenu.visibility = View.GONE
            it.moreLoading.visibility = View.VISIBLE
            mAdapter.changeType(true, position)
            mViewModel.onQuality(position)
        }
    }

    private fun addData(arrayList: ArrayList<SearchResponseBean>) {
        // New rows are appended, the load-more indicator is finished, and the page size decides
        // whether more pages exist.
        mAdapter.addData(arrayList)
        binding.mainList.refreshLayout.finishLoadMore()
        hasMore(arrayList)
    }

    // 替换了的话取消掉所有的view映射关系
    private fun replaceData(arrayList: ArrayList<SearchResponseBean>) {
        mAdapter.replaceData(arrayList)
        // The map is cleared after the replace because the old positions now point at different
        // items.
        bindings.clear()
        binding.mainList.refreshLayout.finishLoadMore()
        hasMore(arrayList)
    }

    private fun hasMore(list: MutableList<SearchResponseBean>) {
        // The page size comes from the saved model, or 30 if none is stored. A page shorter than
        // that is taken as the last one. Example: with 30, a page of 12 sets no-more-data, and a
        // page of 30 keeps load-more on.
        val pageSize =
            MMKVUtil.mModelInstance().decodeParcelable("model", ModelBean::class.java)?.pageSize
                ?: 30
        if (pageSize > list.size) {
            binding.mainList.refreshLayout.setNoMoreData(true)
        } else {
            binding.mainList.refreshLayout.setNoMoreData(false)
        }
    }

    private fun showLoadSuccess() {
        // The load group and the list are never shown together, and this method reverses
        // showLoadView.
        binding.loadGroup.root.visibility = View.GONE
        binding.mainList.root.visibility = View.VISIBLE
    }

    private fun showEmpty() {
        // The empty state reuses the failure view with a fixed message.
        showLoadView()
        showLoadFailed("获取到的数据为空")
    }

    private fun showLoading() {
        showLoadView()
        // The spinner is started as well as shown, and showLoadFailed stops it.
        binding.loadGroup.loading.start()
        binding.loadGroup.loading.visibility = View.VISIBLE
        binding.loadGroup.emptyIcon.visibility = View.GONE
        binding.loadGroup.loadingText.visibility = View.VISIBLE
        binding.loadGroup.loadingText.setText(R.string.loading)
    }

    private fun showLoadFailed(msg: String) {
        showLoadView()
        // The spinner is stopped, not only hidden, before the empty icon and message show.
        binding.loadGroup.loading.stop()
        binding.loadGroup.loading.visibility = View.GONE
        binding.loadGroup.loadingText.visibility = View.VISIBLE
        binding.loadGroup.emptyIcon.visibility = View.VISIBLE
        binding.loadGroup.emptyIcon.setImageResource(R.drawable.empty)
        binding.loadGroup.loadingText.text = msg
    }

    private fun showOrigin() {
        // This is the idle state before any search, with no spinner, the start-search icon and the
        // start text.
        showLoadView()
        binding.loadGroup.loading.visibility = View.GONE
        binding.loadGroup.loadingText.visibility = View.VISIBLE
        binding.loadGroup.emptyIcon.visibility = View.VISIBLE
        binding.loadGroup.emptyIcon.setImageResource(R.drawable.ic_start_search)
        binding.loadGroup.loadingText.setText(R.string.start)
    }

    private fun showLoadView() {
        // This hides the list and shows the load group that the loading, failure, empty and start
        // states draw into.
        binding.loadGroup.root.visibility = View.VISIBLE
        binding.mainList.root.visibility = View.GONE
    }

    override fun onBack(): Boolean {
        // Back returns false when it only closed an open drawer, and true when the drawer was
        // already closed.
        if (binding.mainDrawer.isDrawerOpen(GravityCompat.START)) {
            binding.mainDrawer.closeDrawer(GravityCompat.START)
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Suggestions are saved here and read back in initSearchBar. Turning the list into a set
        // drops duplicates and order.
        MMKVUtil.mSettingInstance()
            .encode("searchList", binding.searchBar.lastSuggestions.toStringSet())
    }
}
