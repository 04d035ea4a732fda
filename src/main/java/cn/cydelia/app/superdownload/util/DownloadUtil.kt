/*
 * Sends a download URL to one of four handlers, chosen by an integer in the MMKV settings store:
 * the system DownloadManager, the ADM app, the IDM+ app, or just copying the link to the
 * clipboard. The two external apps are started with an explicit ACTION_SEND intent that carries
 * the URL as text. Each handler catches its own failure and shows a snackbar on the fragment's
 * view instead of throwing. The fragment must be attached and have a view, because requireView and
 * requireActivity are used on every path.
 */
package cn.cydelia.app.superdownload.util

import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View

import androidx.fragment.app.Fragment

object DownloadUtil {

    const val mDownloadManager = 0

    const val mADM = 1

    const val mIDMPlus = 2

    const val mOnlyCopy = 3

    fun download(fragment: Fragment, url: String, fileName: String, endName: String?) {
        // If no value is stored, the default 0 selects the system DownloadManager. A stored value
        // outside 0..3 matches no branch, so nothing happens.
        when (MMKVUtil.mSettingInstance().decodeInt(MMKVUtil.CHOICE_KEY, mDownloadManager)) {
            // The two parts are joined with no separator, e.g. "a" and ".mp4" give "a.mp4"; a null
            // endName adds nothing.
            mDownloadManager -> downForManager(fragment, url, "${fileName}${endName ?: ""}")
            mADM -> downForADM(url, fragment.requireView(), "${fileName}${endName ?: ""}")
            // IDM+ gets only the URL, so the file name and extension are dropped on this path.
            mIDMPlus -> downForIDMPlus(fragment.requireView(), url)
            mOnlyCopy -> copyUrl(fragment, url)
        }
    }

    //复制链接
    private fun copyUrl(fragment: Fragment, url: String) {
        val clipboardManager =
            fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, url))
        SnackBarUtil.showSnackBar("链接复制成功", fragment.requireView())
    }

    private fun downForIDMPlus(view: View, url: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            // The component and the package both name IDM+. If it is not installed, startActivity
            // throws ActivityNotFoundException, which the catch below turns into a snackbar.
            component =ComponentName("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader")
            type = "text/plain"
            setPackage("idm.internet.download.manager.plus")
            putExtra(Intent.EXTRA_TEXT, url)
            // NEW_TASK lets the start succeed even when view.context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            view.context.startActivity(intent)
        } catch (e: Exception) {
            SnackBarUtil.showSnackBar("IDM+未安装", view)
        }
    }

    private fun downForADM(url: String, view: View, fileName: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            component = ComponentName("com.dv.adm", "com.dv.get.AEditor")
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
            // The joined file name goes in a separate extra, while EXTRA_TEXT holds only the URL.
            putExtra("com.android.extra.filename", fileName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            view.context.startActivity(intent)
        } catch (e: Exception) {
            SnackBarUtil.showSnackBar("ADM未安装", view)
        }
    }

    private fun downForManager(fragment: Fragment, url: String, fileName: String) {
        // Uri.parse does not check the URL. The Request constructor below throws for schemes other
        // than http or https, and the Throwable catch handles that.
        val uri = Uri.parse(url)
        try {
            val request = DownloadManager.Request(uri)
            request.setTitle(fileName)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file is saved under the app-specific external Downloads directory, with the
            // joined name used as-is.
            request.setDestinationInExternalFilesDir(
                fragment.activity,
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )
            val downloadManager =
                fragment.requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
        } catch (e: Throwable) {
            SnackBarUtil.showSnackBar("调起系统下载失败", fragment.requireView())
        }
    }
}
