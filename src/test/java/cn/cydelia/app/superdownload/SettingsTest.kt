/*
 * Covers the settings screen and the download paths it steers. openSettings reaches the screen
 * through the navigation menu. install registers an activity for plain-text ACTION_SEND, so
 * Robolectric's package manager can resolve intents to it. The downloader choice lives in the
 * setting store under CHOICE_KEY, and DownloadUtil.download branches on it: an ACTION_SEND intent
 * for ADM or IDM+, a snackbar when that app is missing, a clipboard copy, or a DownloadManager
 * request. Other tests change the server port and rebuild the service and activity by hand, or
 * re-extract the Python files.
 */
package cn.cydelia.app.superdownload

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.widget.TextView
import cn.cydelia.app.callpython.ServerService
import cn.cydelia.app.superdownload.ui.main.MainActivity
import cn.cydelia.app.superdownload.ui.main.MainFragment
import cn.cydelia.app.superdownload.ui.setting.SettingFragment
import cn.cydelia.app.superdownload.util.DownloadUtil
import cn.cydelia.app.superdownload.util.MMKVUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.navigation.NavigationView
import java.io.File
import java.net.ServerSocket
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {
    /**
     * The URL is only compared with what reaches intents, the clipboard and the download request.
     */
    private val url = "http://127.0.0.1:9/song.mp3"

    private fun openSettings(): SettingFragment {
        val main = current() as MainFragment
        // The settings screen opens from the navigation view's menu item, fired without a tap.
        find(main.requireView(), NavigationView::class.java)!!.menu.performIdentifierAction(R.id.nav_menu, 0)
        waitFor { current() is SettingFragment }
        return current() as SettingFragment
    }

    private fun SettingFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** Installs an app whose [component] takes shared text, as ADM and IDM+ do. */
    private fun install(component: ComponentName) = shadowOf(app.packageManager).run {
        // Both the activity and a matching intent filter are registered, so that an ACTION_SEND
        // intent for this component resolves while activity checks are on.
        addActivityIfNotPresent(component)
        addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
    }

    @Test
    fun downloaderPickedInSettingsIsKeptAndUsedForDownloads() {
        launch()
        var settings = openSettings()
        // The default downloader label is the system one. Position 1 of the choice dialog is ADM.
        assertEquals("系统下载器", settings.text(R.id.down_choice_value))
        settings.requireView().findViewById<TextView>(R.id.down_choice_value).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog().getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { !dialog().isShowing }
        assertEquals("ADM", settings.text(R.id.down_choice_value))
        activity!!.get().onBackPressed()
        waitFor { current() is MainFragment }
        settings = openSettings()
        // The reopened screen is a new fragment, so the label must come back from storage.
        assertEquals("ADM", settings.text(R.id.down_choice_value))
        activity!!.get().onBackPressed()
        waitFor { current() is MainFragment }

        val adm = ComponentName("com.dv.adm", "com.dv.get.AEditor")
        install(adm)
        // A device refuses an activity that no installed package provides; Robolectric only when asked.
        shadowOf(app).checkActivities(true)
        DownloadUtil.download(current()!!, url, "song", ".mp3")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals(adm, intent.component)
        assertEquals(url, intent.getStringExtra(Intent.EXTRA_TEXT))
        // The filename extra joins the name and the ending passed to download: "song" + ".mp3".
        assertEquals("song.mp3", intent.getStringExtra("com.android.extra.filename"))
    }

    @Test
    fun downloadBranchesByChoice() {
        launch()
        val main = current()!!
        val choice = MMKVUtil.mSettingInstance()
        // With activity checks on and neither app installed, the ADM and IDM+ branches answer with
        // their not-installed snackbars.
        shadowOf(app).checkActivities(true) // neither ADM nor IDM+ installed yet

        choice.encode(MMKVUtil.CHOICE_KEY, DownloadUtil.mADM)
        DownloadUtil.download(main, url, "song", ".mp3")
        waitFor { snackbar() == "ADM未安装" }

        choice.encode(MMKVUtil.CHOICE_KEY, DownloadUtil.mIDMPlus)
        DownloadUtil.download(main, url, "song", ".mp3")
        waitFor { snackbar() == "IDM+未安装" }
        val idm = ComponentName("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader")
        install(idm)
        DownloadUtil.download(main, url, "song", ".mp3")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(idm, intent.component)
        assertEquals(url, intent.getStringExtra(Intent.EXTRA_TEXT))

        choice.encode(MMKVUtil.CHOICE_KEY, DownloadUtil.mOnlyCopy)
        DownloadUtil.download(main, url, "song", ".mp3")
        waitFor { snackbar() == "链接复制成功" }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy branch puts the bare URL in the clip's first item.
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text)

        choice.encode(MMKVUtil.CHOICE_KEY, DownloadUtil.mDownloadManager)
        DownloadUtil.download(main, url, "song", ".mp3")
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals("song.mp3", request.title)
        assertEquals(url, request.uri.toString())
        val downloads = main.requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // The request saves into the app's external Downloads folder under "song.mp3".
        assertEquals(File(downloads, "song.mp3").path, request.destination.path)
    }

    @Test
    fun serverPortAcceptsOnly1025To65534AndServesThereAfterRestart() {
        launch()
        val settings = openSettings()
        assertEquals(port.toString(), settings.text(R.id.server_port_value))
        settings.requireView().findViewById<TextView>(R.id.server_port_value).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = dialog()
        val field = dialog.getInputField()
        val done = dialog.getActionButton(WhichButton.POSITIVE)
        // Both ends, 1024 and 65535, are refused, and so are an empty field and a six-digit
        // number. Each one makes the field show the error and disables the positive button.
        for (refused in listOf("1024", "65535", "", "123456")) {
            field.setText(refused)
            waitFor { true }
            assertEquals(refused, "端口必须大于1024并且小于65535", field.error?.toString())
            assertFalse(refused, done.isEnabled)
        }
        // ServerSocket(0) lets the system pick a port that is free right now, and closing it
        // leaves that port for the server after the restart.
        val newPort = ServerSocket(0).use { it.localPort }
        field.setText(newPort.toString())
        waitFor { true }
        assertNull(field.error)
        assertTrue(done.isEnabled)
        done.performClick()
        waitFor { snackbar() == "重启软件后配置生效" }
        assertEquals(newPort.toString(), settings.text(R.id.server_port_value))
        // The label and the stored value change at once. The restart below then checks that the
        // server answers on the new port.
        assertEquals(newPort, MMKVUtil.mSettingInstance().decodeInt("server_port", 0))

        // A new start: the app stopped, then the service and the activity built again.
        stopApp()
        // The service is built and its binder is registered for bind requests to ServerService
        // before the activity is built, so the activity's bind reaches this service.
        service = Robolectric.buildService(ServerService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ServerService::class.java),
            service!!.get().onBind(Intent(app, ServerService::class.java))
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { current() is MainFragment }
        // runCatching turns a refused connection into null, so waitFor keeps polling until the
        // Python server answers on the new port.
        val hello = { runCatching { URL("http://127.0.0.1:$newPort/hello").readText() }.getOrNull() }
        waitFor { hello() != null }
        assertTrue(hello()!!.startsWith("Hello from Python 3"))
    }

    @Test
    fun reExtractsPythonFilesAndShowsImportInfo() {
        val activity = launch()
        val settings = openSettings()
        val bootstrap = File(activity.filesDir, "python/bootstrap.py")
        val readme = File(activity.filesDir, "python/README.txt")
        // Both files must exist after launch: delete returns false for a missing file, and the
        // assertion would fail.
        assertTrue(bootstrap.delete() && readme.delete())
        settings.requireView().findViewById<TextView>(R.id.other_assets).performClick()
        // A dialog shows while extraction runs, and it is dismissed once the snackbar reports the
        // result.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor { snackbar() == "重新解压Python文件成功" }
        assertTrue(bootstrap.exists() && readme.exists())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A device whose first ABI has no Python zip in the assets: the failure is told, the dialog goes.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64"))
        settings.requireView().findViewById<TextView>(R.id.other_assets).performClick()
        waitFor { snackbar() == "重新解压Python文件失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Importing a mode only shows an information dialog with a fixed message.
        settings.requireView().findViewById<TextView>(R.id.other_import_model).performClick()
        waitFor { true }
        val info = ShadowDialog.getLatestDialog()
        assertTrue(info.isShowing)
        assertEquals("由于版权原因，软件并不自带模式，请自行寻找", info.findViewById<TextView>(R.id.md_text_message).text.toString())
    }
}
