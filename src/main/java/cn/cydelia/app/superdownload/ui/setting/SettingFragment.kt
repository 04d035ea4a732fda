/*
 * Shows and edits the app's settings, keeping each value in one MMKV settings instance and
 * mirroring it into the labels of a view-bound layout. The binding is inflated in onCreate, and
 * the init functions then fill the labels from stored values and attach the click handlers. Each
 * handler opens a dialog that writes the chosen value both to storage and to the matching label.
 * Longer work, such as unpacking the bundled Python runtime, goes through launchOnUI, which
 * brackets it with a progress dialog and a result snackbar.
 */
package cn.cydelia.app.superdownload.ui.setting

import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.cydelia.app.callpython.util.AssetExtractor
import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.databinding.FragmentSettingBinding
import cn.cydelia.app.superdownload.ui.BaseFragment
import cn.cydelia.app.superdownload.ui.widget.ProgressDialog
import cn.cydelia.app.superdownload.util.DownloadUtil
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.SnackBarUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingFragment : BaseFragment() {
    lateinit var binding: FragmentSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created in onCreate rather than in a view callback, and getViewBinding
        // returns it, so it must be set before anything reads it or the lateinit access throws.
        binding = FragmentSettingBinding.inflate(layoutInflater)
        initToolbar(binding.toolbar)
        //1. 下载
        initDown()

        //2.服务端
        initServer()



        initOther()


    }

    override fun getViewBinding(): ViewBinding {
        return binding
    }

    private fun initOther() {
        binding.otherAssets.setOnClickListener {

            launchOnUI(binding.otherAssets.text.toString()) {

                // The archive is chosen by the device's primary ABI, for example
                // "python-arm64-v8a.zip" when SUPPORTED_ABIS[0] is arm64-v8a.
                val srcZipFileName = "python-${Build.SUPPORTED_ABIS[0]}.zip"
                AssetExtractor(requireContext()).unZipAssets(srcZipFileName)
                val bootstrapPyFile = File("${requireActivity().filesDir}/python/bootstrap.py");
                // bootstrap.py is copied from assets only when absent, so an existing copy is left
                // untouched.
                if(!bootstrapPyFile.exists()){
                    bootstrapPyFile.writeBytes(requireActivity().assets.open("bootstrap.py").use { it.readBytes() })
                }
            }
        }
        binding.otherImportModel.setOnClickListener {

            MaterialDialog(requireContext()).show {
                title(R.string._import)
                message(text = "由于版权原因，软件并不自带模式，请自行寻找")
                positiveButton(R.string.done)
            }
        }
    }

    /**
     * The progress dialog is shown before the coroutine starts, and text serves as both the dialog
     * message and the snackbar prefix. The block is a plain non-suspending function, so
     * cancellation cannot stop it midway.
     */
    fun launchOnUI(text:String, block: () -> Unit) {
        ProgressDialog.show(requireContext(), text)
        lifecycleScope.launch(Dispatchers.Main) {
            // The block runs on the IO dispatcher so unzipping stays off the main thread. The
            // dialog is hidden after it returns or fails, back on Main. Leaving the screen cancels
            // the job, and ensureActive then ends it before the snackbar.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    block()
                }
            }
            // runCatching also captures a CancellationException from withContext, so the dialog is
            // hidden even when the job was cancelled.
            ProgressDialog.hide()
            ensureActive()
            SnackBarUtil.showSnackBar(
                text + "${if (result.isSuccess) getString(R.string.success) else "失败"}",
                binding.root
            )
        }
    }

    private fun initServer() {
        // 21058 is shown when no port has been stored yet.
        binding.serverPortValue.text =
            mmkv.decodeInt("server_port", 21058).toString()
        binding.serverPortTitle.setOnClickListener(onServerPortOnClick)
        binding.serverPortValue.setOnClickListener(onServerPortOnClick)
    }

    /**
     * Created with the fragment, before onCreate, and shared by both init functions and both click
     * handlers.
     */
    val mmkv = MMKVUtil.mSettingInstance()

    private fun initDown() {
        binding.downChoiceValue.text =
            mmkv.decodeString("down_choice_text", "系统下载器")
        binding.downChoiceValue.setOnClickListener(onDownChoiceClick)
        binding.downChoiceTitle.setOnClickListener(onDownChoiceClick)
    }

    override val title: String get() {
        return getString(R.string.app_setting)
    }

    /**
     * With waitForPositiveButton false, the input callback runs on every edit and enables or
     * disables the positive button as the text changes.
     */
    private val onServerPortOnClick: (View) -> Unit = { view: View ->
        val dialog = MaterialDialog(requireContext())
            .title(R.string.server_port)
        dialog.input(
            allowEmpty = false,
            waitForPositiveButton = false,
            inputType = InputType.TYPE_CLASS_NUMBER,
            prefill = binding.serverPortValue.text
        ) { dl, text ->
            val inputField = dl.getInputField()
            val str = text.toString()
            // Over-long or empty input is treated as out of range
            val number = if (str.length <= 5 && str.isNotEmpty()) {
                str.toInt()
            } else {
                65535
            }
            // Both bounds are exclusive, so only 1025 through 65534 pass: "8080" is accepted,
            // while "1024", "65535", "99999" and "123456" (mapped to 65535) are rejected.
            val isValid = number > 1024 && number < 65535
            inputField.error = if (isValid) null else "端口必须大于1024并且小于65535"
            dl.setActionButtonEnabled(WhichButton.POSITIVE, isValid)

        }
        dialog.positiveButton(R.string.done) {
            binding.serverPortValue.text = it.getInputField().text
            // The port is stored as an Int under the key that initServer reads, and the snackbar
            // says the new port applies only after a restart.
            mmkv.encode("server_port", it.getInputField().text.toString().toInt())
            SnackBarUtil.showSnackBar("重启软件后配置生效", binding.root)
        }.show()
    }

    private val onDownChoiceClick: (View) -> Unit = { view: View ->
        val itemsSelect = mmkv.decodeInt("down_choice_key", DownloadUtil.mDownloadManager)
        MaterialDialog(requireContext()).show {
            title(R.string.down_choice)
            listItemsSingleChoice(
                res = R.array.pre_downloads_values,
                initialSelection = itemsSelect
            ) { dialog, index, text ->
                mmkv.encode("down_choice_key", index)
                mmkv.encode("down_choice_text", text.toString())
                binding.downChoiceValue.text = text

            }

        }
    }
}
