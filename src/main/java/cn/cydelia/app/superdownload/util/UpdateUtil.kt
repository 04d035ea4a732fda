/*
 * Shows the new version's name and notes. Download opens downUrl with ACTION_VIEW, and ignore
 * stores the version under IGNORE_VERSION, which checkUpdate checks before offering an update.
 */
package cn.cydelia.app.superdownload.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import cn.cydelia.app.superdownload.data.model.UpdateBean
import cn.cydelia.app.superdownload.ui.widget.showColorPositiveDialog

/**
 * Offers a newer version: download opens its link, ignore keeps this version from being offered
 * again.
 */
class UpdateUtil(private val bean: UpdateBean) {

    fun start(context: Context) {
        // Only the ignore button writes a setting. Closing the dialog any other way leaves the
        // version to be offered at the next check.
        AlertDialog.Builder(context)
            .setTitle("发现新版本 ${bean.versionName}")
            .setMessage(bean.explain)
            .setPositiveButton("下载") { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.downUrl)))
            }
            .setNegativeButton("忽略") { _, _ ->
                MMKVUtil.mSettingInstance().encode(MMKVUtil.IGNORE_VERSION, bean.version)
            }
            .showColorPositiveDialog()
    }
}
