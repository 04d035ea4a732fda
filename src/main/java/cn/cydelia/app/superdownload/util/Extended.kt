/*
 * Small Kotlin helpers for observing LiveData with a plain lambda, reading a color through a
 * fragment's activity, creating a MaterialDialog from a fragment, and turning a list into a set of
 * strings.
 */
package cn.cydelia.app.superdownload.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.MaterialDialog

fun <T> LiveData<T>.observe(owner: LifecycleOwner, block: (T) -> Unit) {
    observe(owner, Observer {
        block(it)
    })
}

fun getColor(fragment: Fragment, id: Int): Int {
    return fragment.requireActivity().getColor(id)
}

fun Fragment.getMaterialDialog():MaterialDialog{
    return MaterialDialog(requireContext())
}

/**
 * Elements with the same toString() collapse into one, so [1, "1"] gives a single "1". The result
 * is a HashSet, so list order is lost.
 */
fun <T> List<T>.toStringSet(): Set<String> {
    val set = HashSet<String>()
    forEach {
        set.add(it.toString())
    }
    return set
}
