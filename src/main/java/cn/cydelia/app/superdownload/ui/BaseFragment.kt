/*
 * Base fragment that lets subclasses supply a view binding, toolbar title and live-data observers,
 * and registers itself with MainActivity on every resume. observerLiveData runs inside
 * onCreateView at most once between stops. The flag is cleared after the first call and set again
 * in onStop, so a view recreated after a stop registers observers again, while one recreated
 * without stopping does not.
 */
package cn.cydelia.app.superdownload.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import cn.cydelia.app.superdownload.ui.main.MainActivity

abstract class BaseFragment : Fragment() {
    /**
     * Throws if the fragment is detached or hosted by an activity other than MainActivity.
     */
    val mainActivity get() = requireActivity() as MainActivity

    private var needObserverLiveData = true

    open val title get() = ""

    open fun getViewBinding(): ViewBinding? = null

    open fun observerLiveData() {
    }

    open fun onBack() = true

    override fun onResume() {
        super.onResume()
        mainActivity.setNowFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (needObserverLiveData) {
            observerLiveData()
            needObserverLiveData = false
        }
        // Falls back to Fragment's default, which gives no view, when a subclass supplies no
        // binding.
        return getViewBinding()?.root ?: super.onCreateView(inflater, container, savedInstanceState);
    }

    fun initToolbar(toolbar: Toolbar, other: (() -> Unit)? = null) {
        toolbar.setBackgroundColor(Color.WHITE)
        toolbar.title = title
        mainActivity.setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed this toolbar as the action
        // bar.
        mainActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        other?.invoke()
    }

    override fun onStop() {
        super.onStop()
        needObserverLiveData = true
    }
}
