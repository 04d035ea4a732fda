/*
 * Provides an editor screen for custom code, kept in MMKV under a key that is itself read from
 * MMKV under "codeType". Each edit goes from the editor into the view model. The view model's
 * LiveData for text, undo and redo availability then flows back into the editor and into flags
 * that onPrepareOptionsMenu turns into icons. The isSave flag tracks unsaved edits. Menu save and
 * the exit dialog write the editor text back and reset the flag, and onBack holds the user on the
 * screen while it is false.
 */
package cn.cydelia.app.superdownload.ui.code

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.databinding.FragmentCodeeditBinding
import cn.cydelia.app.superdownload.ui.BaseFragment
import cn.cydelia.app.superdownload.util.InjectorUtil
import cn.cydelia.app.superdownload.util.observe
import com.afollestad.materialdialogs.MaterialDialog
import com.tencent.mmkv.MMKV

/**
 * 自定义代码页面
 */
class CodeEditFragment : BaseFragment() {

    private val mmkv: MMKV = MMKV.defaultMMKV()

    private lateinit var binding: FragmentCodeeditBinding

    /**
     * Read once when the fragment is constructed; loading and both save paths use this same key.
     */
    private val codeType = mmkv.decodeString("codeType")

    // 是否保存
    private var isSave = true

    // 该变量为了避免初次加载的时候，CodeEditor调用已经设置好的Text然后执行保存按钮更新 icon 的操作

    private var isFirst = true

    // 是否有可以撤销状态
    private var hasUndo = false

    // 是否有可以重做状态
    private var hasRedo = false

    private lateinit var mViewModel: CodeEditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before initEditor runs, because the editor's change listener calls
        // mViewModel.
        mViewModel = ViewModelProvider(this, InjectorUtil.getCodeEditModelFactory()).get(CodeEditViewModel::class.java)
        binding = FragmentCodeeditBinding.inflate(layoutInflater)
        initToolbar(binding.toolbar)
        setHasOptionsMenu(true) //使fragment的onCreateOptionsMenu加载菜单
        initEditor()
    }

    override fun observerLiveData() {
        mViewModel.getTextLiveData().observe(this) {
            // Text pushed in here, such as after undo or redo, reaches the editor's change
            // listener as well, so it can also mark the content as unsaved.
            binding.codeEditor.setText(it)
        }

        mViewModel.getHasUndoLiveData().observe(this) {
            hasUndo = it
            // Invalidating makes the menu call onPrepareOptionsMenu, which reads hasUndo to pick
            // the icon.
            requireActivity().invalidateOptionsMenu()
        }

        mViewModel.getHasRedoLiveData().observe(this) {
            hasRedo = it
            requireActivity().invalidateOptionsMenu()
        }
    }


    private fun initEditor(){
        binding.codeEditor.setOnTextChangedListener {
            mViewModel.onChange(it)
            // The first callback comes from the initial setText in this method, so it only clears
            // isFirst and leaves the save icon alone.
            if (isFirst) {
                isFirst = false
            } else if (isSave){
                isSave = false
                requireActivity().invalidateOptionsMenu()
            }
        }
        binding.codeEditor.setText(mmkv.decodeString(codeType))
    }

    override fun getViewBinding(): ViewBinding = binding

    override val title: String get() {
        return requireActivity().getString(R.string.code_edit)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.codeedit_option, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.code_undo -> mViewModel.undo()
            R.id.code_redo -> mViewModel.redo()
            R.id.code_save -> {
                // Stores the current editor text under the codeType key, overwriting the previous
                // value.
                mmkv.encode(codeType, binding.codeEditor.text.toString())
                isSave = true
            }
        }
        // Runs for every item, so after a save the save icon switches back to white.
        requireActivity().invalidateOptionsMenu() // 刷新
        return super.onOptionsItemSelected(item)
    }

    /**
     * Undo and redo show black when available; save shows black only when there are unsaved edits.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.code_undo)
            .setIcon(if (hasUndo) R.drawable.ic_undo_black
                     else R.drawable.ic_undo_white)
        menu.findItem(R.id.code_redo)
            .setIcon(if (hasRedo) R.drawable.ic_redo_black
                     else R.drawable.ic_redo_white)
        menu.findItem(R.id.code_save)
            .setIcon(if (isSave) R.drawable.ic_save_white
                     else R.drawable.ic_save_black)
    }

    override fun onBack(): Boolean {
        if (isSave) {
            val manager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(binding.codeEditor.windowToken, 0)
        } else {
            showSaveDialog()
        }
        // The result is false exactly when the save dialog was just shown.
        return isSave
    }

    /**
     * 显示保存对话框
     */
    private fun showSaveDialog(){
        MaterialDialog(requireContext()).show {
            title(R.string.exit_edit)
            message(R.string.before_exit)
            positiveButton(R.string.save) {
                mmkv.encode(codeType, binding.codeEditor.text.toString())
                isSave = true
                // isSave is set first, so the repeated back press reaches onBack with true and
                // does not reopen the dialog.
                requireActivity().onBackPressed()
            }
            negativeButton(R.string.not_save){
                // Discarding writes nothing, so the stored text stays as last saved.
                isSave = true
                requireActivity().onBackPressed()
            }
        }
    }
}
