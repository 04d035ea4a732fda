/*
 * Shows the saved templates (ModelBean) in a list where the user can pick one as the current
 * choice, edit, share, export or delete it, and add more from the clipboard, a web link or a blank
 * template. The ViewModel loads, imports and shares templates and reports back through LiveData,
 * which observerLiveData feeds into the adapter. The current selection is persisted in
 * MMKVUtil.mModelInstance() under "choice", "model" and "hash". The default MMKV instance carries
 * the template, its position and a request code to the edit screen, and the edit result comes back
 * through the "requestCode" fragment result.
 */
package cn.cydelia.app.superdownload.ui.model.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.PopupMenu

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.data.model.ResponseBean
import cn.cydelia.app.superdownload.databinding.FragmentModellistBinding
import cn.cydelia.app.superdownload.ui.BaseFragment
import cn.cydelia.app.superdownload.ui.widget.ProgressDialog
import cn.cydelia.app.superdownload.util.InjectorUtil
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.ModelUtil
import cn.cydelia.app.superdownload.util.SnackBarUtil
import cn.cydelia.app.superdownload.util.getColor
import cn.cydelia.app.superdownload.util.observe

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent

class ModelListFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the same ViewModel instance is reused while the activity lives,
     * even if this fragment is recreated.
     */
    private lateinit var mViewModel: ModelListViewModel

    private lateinit var binding: FragmentModellistBinding

    /**
     * Default MMKV store, used only to hand data to and from the edit screen; the persisted
     * selection lives in MMKVUtil.mModelInstance() instead.
     */
    private val mmkv = MMKV.defaultMMKV()

    /**
     * Request codes written under "requestCode" before navigating to the edit screen and compared
     * against the returned bundle in the result listener.
     */
    private val CREATE: Int = 0
    private val EDIT: Int = 1

    /**
     * Index of the selected item, or -1 for none; kept equal to the "choice" key and to the
     * adapter's highlighted row.
     */
    private var choicePosition: Int = -1

    //列表Adapter
    private val mAdapter: ModelAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ModelAdapter() }

    override val title: String
        get() = requireActivity().getString(R.string.model_list)

    /**
     * Order matters here: the binding must exist before initFab, initToolbar and initRecyclerView
     * touch its views, and getViewBinding returns this same instance to the base class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //初始化ViewModel
        mViewModel = ViewModelProvider(
            requireActivity(),
            InjectorUtil.getModelListModelFactory()
        )[ModelListViewModel::class.java]


        // The binding is inflated in onCreate and handed to the base class through getViewBinding.
        binding = FragmentModellistBinding.inflate(layoutInflater)
        initFab()
        initToolbar(binding.toolbar)
        //初始化列表
        initRecyclerView()


        // Only starts the load; the list arrives later through mModelListLiveData.
        mViewModel.getModelList()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(requireContext())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(requireContext())
        // Hides any share or import spinner still showing, so it does not outlive the screen when
        // the result never arrives.
        ProgressDialog.hide()
    }

    override fun getViewBinding(): ViewBinding {
        return binding;
    }

    override fun observerLiveData() {
        //接收模板列表并更新Adapter
        mViewModel.mModelListLiveData.observe(viewLifecycleOwner, { models ->
            if (models.isNotEmpty()) {
                // An empty emission is ignored, so the adapter keeps its previous rows and the
                // empty view is left as it was.
                mAdapter.replaceData(models)
                changeEmptyViewType()
            }
        })

        //处理分享
        mViewModel.mModelShareLiveData.observe(viewLifecycleOwner, { hash ->
            ProgressDialog.hide()
            if (hash.startsWith("sdmodel://")) {
                val clipboard =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // shareModelData is set when Share is tapped; if it is null, nothing is stored or
                // copied, but the success snackbar below still shows.
                if (shareModelData != null) {
                    val bean = shareModelData!!
                    bean.objectId = hash.substring(10)
                    //更新模板
                    mViewModel.updateModel(bean)
                    //放入剪切板
                    val clip: ClipData =
                        ClipData.newPlainText(null, bean.title + "\n" + hash)
                    // The clipboard text is the template title, a newline, then the full link.
                    clipboard.setPrimaryClip(clip)
                }

                //显示成功提示
                SnackBarUtil.showSnackBar("分享链接已复制", binding.root)
            } else {
                //显示失败信息
                SnackBarUtil.showSnackBar("获取分享链接失败，请检查网络连接", binding.root, "错误原因") {
                    // On failure the received string is the error text itself, shown in full from
                    // the snackbar action.
                    SnackBarUtil.showErrorDialog(
                        hash,
                        requireActivity()
                    )
                }
            }
        })

        //处理模板导入
        mViewModel.mReadModelLiveData.observe(viewLifecycleOwner, { bean ->
            ProgressDialog.hide()
            // msg must be non-null here, or the !! throws.
            SnackBarUtil.showSnackBar(bean.msg!!, binding.root)
            if (bean.status == ResponseBean.SUCCESS) {
                // On success the imported templates are appended, and the empty view is
                // re-checked.
                mAdapter.addData(bean.data)
                changeEmptyViewType()
            }
        })


        //处理从编辑返回的数据
        parentFragmentManager.setFragmentResultListener(
            "requestCode",
            this
        ) { _, bundle ->
            val result = bundle.getInt("requestCode")
            // Reads the template under "model" in the default MMKV store, the same key this
            // fragment wrote before navigating to the edit screen.
            val model: ModelBean = mmkv.decodeParcelable("model", ModelBean::class.java)

            // A template without a hash is ignored, so nothing is added or updated.
            if (!model.hash.isNullOrEmpty()) {
                // New templates are appended to the end; the empty view is hidden directly because
                // the list now has at least one row.
                if (result == CREATE) {
                    mViewModel.addModel(model)
                    mAdapter.addData(arrayListOf(model))
                    binding.empty.visibility = View.GONE
                } else if (result == EDIT) {
                    mViewModel.updateModel(model)
                    // The row index comes from the "position" key written when Edit was chosen.
                    mAdapter.updateData(model, mmkv.decodeInt("position"))
                    // If the edited row is the selected one, the persisted "model" and "hash" are
                    // rewritten so the selection reflects the edit.
                    if (mmkv.decodeInt("position") == choicePosition) {
                        MMKVUtil.mModelInstance().encode("model", model)
                        MMKVUtil.mModelInstance().encode("hash", model.hash)
                    }
                }
            }
        }
    }

    override fun onBack(): Boolean {
        return true
    }

    /**
     * Shows the empty view only when the adapter has no rows.
     */
    private fun changeEmptyViewType() {
        if (mAdapter.itemCount == 0) {
            binding.empty.visibility = View.VISIBLE
        } else {
            binding.empty.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        //初始化列表
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = mAdapter

        // Restores the saved selection, defaulting to -1 (none) when "choice" was never stored.
        choicePosition = MMKVUtil.mModelInstance().decodeInt("choice", -1)
        mAdapter.setChoice(choicePosition)

        //设置Item点击
        mAdapter.setOnItemClick { position, _, data ->
            choicePosition = position
            // Index, bean and hash are saved together so the three selection keys stay consistent.
            MMKVUtil.mModelInstance().encode("choice", position)
            MMKVUtil.mModelInstance().encode("model", data)
            MMKVUtil.mModelInstance().encode("hash", data.hash)
            mAdapter.setChoice(position)
        }

        //为每个列表Item上的更多按钮设置监听
        mAdapter.setMoreMenuOnClickListener { anchor, data, position ->
            PopupMenu(requireContext(), anchor).let { menu ->
                menu.menu.apply {
                    // Four entries in fixed order, each with an id matched in the click listener
                    // below.
                    add(0, R.id.menu_edit, 0, "编辑")
                    add(0, R.id.menu_share, 0, "分享")
                    add(0, R.id.menu_copy, 0, "导出")
                    add(0, R.id.menu_delete, 0, "删除")
                }
                menu.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.menu_edit -> {
                            // Hands the template, its row index and the EDIT code to the edit
                            // screen through the default MMKV store.
                            mmkv.encode("model", data)
                            mmkv.encode("position", position)
                            mmkv.encode("requestCode", EDIT)
                            findNavController().navigate(R.id.action_modelListFragment_to_modelEditFragment)
                        }
                        R.id.menu_share -> {
                            ProgressDialog.show(requireContext(), "加载中。。。")
                            // Remembered so the share observer can store the returned id on this
                            // bean and copy its title.
                            shareModelData = data
                            mViewModel.shareModel(data)
                        }
                        // getExternalFilesDir must return a directory or the !! throws, and the
                        // snackbar appears right after the call without waiting for the save to
                        // report back.
                        R.id.menu_copy -> {
                            //导出
                            mViewModel.saveModel(
                                data,
                                requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
                            )
                            SnackBarUtil.showSnackBar("导出成功", requireView())
                        }
                        R.id.menu_delete -> {
                            // Removes the template from storage through the ViewModel and from the
                            // adapter, then re-checks the empty view.
                            mViewModel.deleteModel(data)
                            mAdapter.removeData(data)
                            changeEmptyViewType()
                            // Deleting the selected item clears the selection; deleting an item
                            // above it moves the selected position up by one.
                            if (position == choicePosition) {
                                // Deleting the selected row clears all three selection keys, so no
                                // stale template stays selected.
                                MMKVUtil.mModelInstance().removeValueForKey("choice")
                                MMKVUtil.mModelInstance().removeValueForKey("hash")
                                MMKVUtil.mModelInstance().removeValueForKey("model")
                                choicePosition = -1
                                mAdapter.setChoice(-1)
                            } else if (position < choicePosition) {
                                // Rows after the deleted one shift up, e.g. selection 3 with row 1
                                // deleted becomes 2, which is also saved under "choice".
                                choicePosition--
                                mAdapter.setChoice(choicePosition)
                                MMKVUtil.mModelInstance().encode("choice", choicePosition)
                            }
                        }
                    }
                    // Returning true marks the menu click as handled for every item.
                    true
                }

                menu.show()
            }
        }

    }


    /**
     * Adds three speed-dial actions (clipboard import, web link import and create), each with its
     * own colour, then one listener that dispatches on the action id.
     */
    private fun initFab() {
        binding.fab.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.fab_clip,
                R.drawable.ic_clip
            )
                .setLabelColor(Color.WHITE)
                .setLabel(R.string.import_clip)
                .setFabBackgroundColor(getColor(this, R.color.blue))
                .setLabelBackgroundColor(getColor(this, R.color.blue))
                .create()
        )
        binding.fab.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.fab_network,
                R.drawable.ic_network
            )
                .setLabelColor(Color.WHITE)
                .setLabel(R.string.import_network)
                .setFabBackgroundColor(getColor(this, R.color.purple))
                .setLabelBackgroundColor(getColor(this, R.color.purple))
                .create()
        )
        binding.fab.addActionItem(
            SpeedDialActionItem.Builder(
                R.id.fab_create,
                R.drawable.ic_add
            )
                .setLabel(R.string.import_create)
                .setLabelColor(Color.WHITE)
                .setFabBackgroundColor(getColor(this, R.color.teal))
                .setLabelBackgroundColor(getColor(this, R.color.teal))
                .create()
        )

        binding.fab.setOnActionSelectedListener { actionItem: SpeedDialActionItem ->
            when (actionItem.id) {
                R.id.fab_clip -> {
                    val clipboard =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                    val clip = clipboard.primaryClip
                    // With an empty clipboard the safe calls give null, and toString turns that
                    // into the text "null", which is then passed to decodeClip.
                    val clipText = clip?.getItemAt(0)?.text.toString()

                    // decodeClip returns the entries found in the text; null or empty shows a hint
                    // instead of the dialog.
                    val listData: List<String>? = mViewModel.decodeClip(clipText)
                    if (listData.isNullOrEmpty()) {
                        SnackBarUtil.showSnackBar("剪切板中没有开头为sdmodel://的链接", binding.root)
                    } else {
                        // The message starts with the count from the import_size string, followed
                        // by each entry on its own line.
                        val content: StringBuilder =
                            StringBuilder(resources.getString(R.string.import_size, listData.size))
                        listData.forEach {
                            content.append("\n").append(it)
                        }

                        // The import starts only on the positive button; the result comes back
                        // through mReadModelLiveData.
                        MaterialDialog(requireContext())
                            .title(R.string.model_insert)
                            .message(text = content.toString())
                            .positiveButton(R.string._import,
                                click = {
                                    ProgressDialog.show(
                                        requireContext(),
                                        getString(R.string.loading)
                                    )
                                    mViewModel.importModel(listData)
                                })
                            .negativeButton(R.string.cancel)
                            .show()
                    }
                }
                // A blank template gets a page size of 30 and the base search and quality codes,
                // then goes to the edit screen with the CREATE code.
                R.id.fab_create -> {
                    val model = ModelBean()
                    model.pageSize = 30
                    model.searchCode = ModelUtil.baseSearchCode
                    model.qualityCode = ModelUtil.baseQualityCode
                    mmkv.encode("model", model)
                    mmkv.encode("requestCode", CREATE)
                    findNavController().navigate(R.id.action_modelListFragment_to_modelEditFragment)
                }
                R.id.fab_network -> {
                    // With waitForPositiveButton = false, the callback runs on each text change;
                    // the positive button is enabled only while the regex matches the whole input,
                    // and the field shows an error otherwise.
                    MaterialDialog(requireContext())
                        .title(R.string.import_network)
                        .input(
                            hint = "请输入链接",
                            waitForPositiveButton = false,
                            callback = { dialog, text ->
                                val field = dialog.getInputField()
                                //校验输入是否为链接
                                val matches =
                                    Regex("(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4e00-\u9fa5]]+)+)?([.][a-z0-9]{0,}+|/?)")
                                        .matches(text)
                                field.error =
                                    if (matches) null else "输入的不是一个链接"
                                dialog.setActionButtonEnabled(
                                    WhichButton.POSITIVE,
                                    matches
                                )
                            }
                        )
                        .positiveButton(
                            R.string.done,
                            click = {
                                ProgressDialog.show(
                                    requireContext(),
                                    getString(R.string.loading)
                                )
                                MobclickAgent.onEvent(requireContext(), "import")
                                mViewModel.importModel(it.getInputField().text.toString())
                            })
                        .negativeButton(R.string.cancel)
                        .show()
                }
            }
            false
        }
    }

    /**
     * Holds the last template sent for sharing; it is replaced on each Share tap and never
     * cleared.
     */
    private var shareModelData: ModelBean? = null
}
