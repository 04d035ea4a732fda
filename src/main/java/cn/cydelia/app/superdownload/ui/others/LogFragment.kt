/*
 * Shows the lines of the app's log file filtered by the text in the filter field. The log file is
 * app.log under the activity's files dir. Every text change and every fab tap calls initList.
 * initList re-reads the whole file, keeps the lines containing the filter text, and refills the
 * adapter from that result. showList and the adapter always hold the same lines in the same order.
 * The click handler relies on that to copy the tapped line to the clipboard.
 */
package cn.cydelia.app.superdownload.ui.others

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.viewbinding.ViewBinding

import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.databinding.FragmentLogBinding
import cn.cydelia.app.superdownload.ui.BaseFragment

import java.io.File

class LogFragment : BaseFragment() {

    private  lateinit var binding : FragmentLogBinding
    private lateinit var mAdapter : ArrayAdapter<String>

    /**
     * originList holds every line from the latest read; showList holds the filtered subset in file
     * order and backs the adapter.
     */
    private var originList: List<String> = mutableListOf()
    private var showList: List<String> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated in onCreate so the init calls below and getViewBinding all use this one
        // binding.
        binding = FragmentLogBinding.inflate(layoutInflater)
        initToolbar(binding.toolbar)

        initListView()
        initFab()
        initEdit()
    }

    private fun initEdit() {
        binding.filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, so each keystroke re-reads the log file from disk.
                initList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun initFab() {
        binding.fab.setOnClickListener {
            // Reloads the file so lines written since the last read show up.
            initList()
        }

    }

    private fun initListView() {
        mAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        binding.listItem.adapter = mAdapter

        // Copies the tapped log line to the clipboard
        binding.listItem.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val clipboard: ClipboardManager =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // position indexes showList directly, which matches because the adapter was filled
            // from showList in the same order.
            val clip: ClipData = ClipData.newPlainText(null, showList[position])
            clipboard.setPrimaryClip(clip)
        }

        // Loads the list once at creation so the screen is not empty before the first filter edit
        // or fab tap.
        initList()
    }

    private fun initList() {
        val filesDir = requireActivity().filesDir
        val loggerName = filesDir.toString() + "/app.log"
        // Reads the whole file into memory on each call; if the file does not exist, readLines
        // throws.
        originList = File(loggerName).readLines()

        val list = mutableListOf<String>()
        for (s in originList) {
            // Case-sensitive substring match; an empty filter matches every line, so an empty
            // field shows the full log.
            if (s.contains(binding.filter.text)) {
                list.add(s)
            }
        }
        showList = list

        if (showList.isEmpty()) {
            binding.empty.visibility = View.VISIBLE
        } else {
            binding.empty.visibility = View.GONE
        }

        // Clear then addAll replaces the adapter contents so it mirrors showList exactly.
        mAdapter.clear()
        mAdapter.addAll(showList)

    }

    /**
     * Returns the single binding inflated in onCreate.
     */
    override fun getViewBinding(): ViewBinding {
        return binding
    }

    override val title: String get() {
        return getString(R.string.model_log)
    }

}
