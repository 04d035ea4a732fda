/*
 * Supplies BaseFragment with a FragmentWelcomeBinding, inflating a new one on each getViewBinding
 * call.
 */
package cn.cydelia.app.superdownload.ui.others

import androidx.viewbinding.ViewBinding

import cn.cydelia.app.superdownload.databinding.FragmentWelcomeBinding
import cn.cydelia.app.superdownload.ui.BaseFragment

class WelcomeFragment: BaseFragment() {

    override fun getViewBinding(): ViewBinding {
        return FragmentWelcomeBinding.inflate(layoutInflater)
    }
}
