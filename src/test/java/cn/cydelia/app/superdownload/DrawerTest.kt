/*
 * Drives the main screen's drawer through a running app: the header, the about, doc, exit,
 * settings and log items, the update offer and the about screen. The drawer is opened by its
 * button, and its slide is stepped frame by frame. Update checks go to a small HTTP server on this
 * machine. It answers update.json with a version the test sets and counts each request, so a test
 * can wait for a given check before asserting on the dialog.
 */
package cn.cydelia.app.superdownload

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.lifecycle.MutableLiveData
import cn.cydelia.app.callpython.PyBridge
import cn.cydelia.app.superdownload.data.MainRepository
import cn.cydelia.app.superdownload.data.model.UpdateBean
import cn.cydelia.app.superdownload.databinding.FragmentLogBinding
import cn.cydelia.app.superdownload.databinding.FragmentMainBinding
import cn.cydelia.app.superdownload.databinding.MainDrawerHeaderBinding
import cn.cydelia.app.superdownload.ui.main.MainFragment
import cn.cydelia.app.superdownload.ui.others.AboutActivity
import cn.cydelia.app.superdownload.ui.others.LogFragment
import cn.cydelia.app.superdownload.ui.setting.SettingFragment
import cn.cydelia.app.superdownload.util.MMKVUtil
import com.drakeet.about.Card
import com.drakeet.about.Category
import com.drakeet.about.Contributor
import com.drakeet.about.License
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DrawerTest : AppTest() {

    private fun main() = FragmentMainBinding.bind((current() as MainFragment).requireView())

    /** Runs frames of the drawer's slide (the frame clock and the scroll step a drawn frame takes) until [done]. */
    private fun slide(main: FragmentMainBinding, done: () -> Boolean) = waitFor {
        // With no real frame loop, the slide moves only when the clock is pushed ahead and
        // computeScroll is called by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        main.mainDrawer.computeScroll()
        done()
    }

    /** Opens the drawer with the search bar's navigation button. */
    private fun openDrawer(): FragmentMainBinding {
        val main = main()
        // The first ImageView in the search bar is its navigation button.
        find(main.searchBar, ImageView::class.java)!!.performClick()
        slide(main) { main.mainDrawer.isDrawerOpen(GravityCompat.START) }
        return main
    }

    private fun pick(id: Int) {
        // Acts as a tap on the item with that id; waitFor { true } runs the looper once so the
        // item's work is done.
        openDrawer().navigation.menu.performIdentifierAction(id, 0)
        waitFor { true }
    }

    /** Serves update.json on this machine with the version in [version], after [beforeAnswer]; counts the requests. */
    private fun <T> updateSource(
        beforeAnswer: () -> Unit = {},
        block: (url: String, version: AtomicInteger, asked: AtomicInteger) -> T
    ): T {
        val version = AtomicInteger()
        val asked = AtomicInteger()
        // Port 0 lets the system pick a free port, which the URL passed to block reads back from
        // the server's address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // beforeAnswer can hold the response back, so a test decides when the check completes.
        server.createContext("/update.json") { exchange ->
            beforeAnswer()
            val bytes = ("{\"version\": ${version.get()}, \"versionName\": \"9.9\", " +
                "\"downUrl\": \"http://127.0.0.1/sd.apk\", \"explain\": \"news\"}").toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // The count rises only after the body is written.
            asked.incrementAndGet()
        }
        server.start()
        try {
            return block("http://127.0.0.1:${server.address.port}/update.json", version, asked)
        } finally {
            // The server is stopped even when block fails, so its port is released.
            server.stop(0)
        }
    }

    @Test
    fun drawerShowsTheUserAndItsItemsDoTheirJobs() {
        val activity = launch()
        val main = openDrawer()
        val header = MainDrawerHeaderBinding.bind(main.navigation.getHeaderView(0))
        // Today's date in the same yyyy-MM-dd form that getUser writes.
        assertEquals("用户", header.headerUsername.text.toString())
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), header.headerSubtitle.text.toString())
        // Back with the drawer open closes the drawer, not the activity.
        activity.onBackPressed()
        slide(main) { !main.mainDrawer.isDrawerVisible(GravityCompat.START) }
        assertFalse(activity.isFinishing)

        // About starts AboutActivity, the doc item opens a fixed address for viewing, and exit
        // finishes the activity.
        pick(R.id.nav_about)
        assertEquals(AboutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        pick(R.id.nav_model_doc)
        val doc = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, doc.action)
        assertEquals("http://superdownloader.example/doc/", doc.dataString)
        pick(R.id.nav_exit)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newerVersionIsOfferedUntilIgnored() = updateSource { url, version, asked ->
        version.set(134)
        /** Starts the app and returns the update dialog, if the [n]th check brought one. */
        fun start(n: Int): AlertDialog? {
            // The dialog from before this start, so one left over from an earlier run is not taken
            // for a new offer.
            val before = ShadowDialog.getLatestDialog()
            // Written after launch's own settings, this points the check at this test's server.
            launch { MMKVUtil.mSettingInstance().encode("update_url", url) }
            val shown = { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it !== before && it.isShowing } }
            // Waits for the nth request to be answered, then gives the dialog up to 2 seconds;
            // runCatching swallows that timeout, so no dialog means null.
            waitFor { asked.get() == n }
            runCatching { waitFor(2) { shown() != null } }
            return shown()
        }
        // Run 1: 134 is newer, so 9.9 is offered with its notes, and download opens downUrl.
        var dialog = start(1)!!
        assertEquals("发现新版本 9.9", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("news", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { !dialog.isShowing }
        assertEquals("http://127.0.0.1/sd.apk", shadowOf(app).nextStartedActivity.dataString)

        // Tears down the activity and service so the next start is a fresh launch that checks
        // again.
        stopApp()
        dialog = start(2)!!
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog.isShowing }
        // Run 2 stored 134 as ignored, so run 3 gets the same answer and shows no dialog.
        assertEquals(134, MMKVUtil.mSettingInstance().decodeInt(MMKVUtil.IGNORE_VERSION, 0))
        stopApp()
        assertEquals(null, start(3))
    }

    @Test
    fun updateAnsweredAfterTheMainScreenCameBackIsOfferedOnce() {
        // The latch keeps the answer back until the main screen has gone to settings and come
        // back.
        val gate = CountDownLatch(1)
        updateSource({ gate.await() }) { url, version, asked ->
            version.set(134)
            launch { MMKVUtil.mSettingInstance().encode("update_url", url) }
            pick(R.id.nav_menu)
            waitFor { current() is SettingFragment }
            activity!!.get().onBackPressed()
            waitFor { current() is MainFragment }
            gate.countDown()
            // The late answer must leave exactly one update dialog showing.
            waitFor { asked.get() == 1 && ShadowDialog.getShownDialogs().any { it is AlertDialog } }
            assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog && it.isShowing })
        }
    }

    @Test
    fun onlyANewerVersionThatWasNotIgnoredIsPosted() = updateSource { url, version, _ ->
        MMKVUtil.mSettingInstance().encode("update_url", url)
        // Calls checkUpdate directly with the server answering v; the result is posted, so the
        // looper runs before data.value is read.
        fun offered(v: Int): Boolean {
            version.set(v)
            val data = MutableLiveData<UpdateBean>()
            MainRepository.getInstance().checkUpdate(data)
            waitFor { true }
            return data.value != null
        }
        // These expect a versionCode of 133: 134 is offered, 133 and 12 are not; once 134 is
        // ignored, only 135 passes both checks.
        assertTrue(offered(134))
        assertFalse(offered(133))
        assertFalse(offered(12))
        MMKVUtil.mSettingInstance().encode(MMKVUtil.IGNORE_VERSION, 134)
        assertFalse(offered(134))
        assertTrue(offered(135))
    }

    @Test
    fun aboutScreenShowsHeaderHelpDeveloperAndLicences() {
        // AboutActivity is built on its own, without launching the app or the local server.
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The icon stands apart from the header, which is drawn in colorPrimary.
        val icon = (about.findViewById<ImageView>(com.drakeet.about.R.id.icon).drawable as BitmapDrawable).bitmap
        assertNotEquals(app.getColor(R.color.blue), icon.getPixel(icon.width / 2, icon.height / 2))
        assertEquals("V1.3.3", about.versionTextView.text)
        assertEquals(app.getString(R.string.desc), about.sloganTextView.text)
        // Three categories, one help card, one contributor and 13 licences, the first MultiType
        // and the last pybridge; the list shows every item.
        val items = about.items
        assertEquals(listOf("介绍与帮助", "Developers", "Open Source Licenses"), items.filterIsInstance<Category>().map { it.title })
        assertEquals(app.getString(R.string.help), items.filterIsInstance<Card>().single().content)
        assertEquals("用户", items.filterIsInstance<Contributor>().single().name)
        val licences = items.filterIsInstance<License>()
        assertEquals(13, licences.size)
        assertEquals(listOf("MultiType", "drakeet", "Apache Software License 2.0"), licences[0].run { listOf(name, author, type) })
        assertEquals(listOf("pybridge", "joaoventura", "Not Licence"), licences[12].run { listOf(name, author, type) })
        assertEquals(items.size, about.findViewById<androidx.recyclerview.widget.RecyclerView>(com.drakeet.about.R.id.list).adapter!!.itemCount)
    }

    @Test
    fun logScreenFiltersCopiesAndRereadsAppLog() {
        launch()
        PyBridge.saveLog("a line before")
        pick(R.id.nav_model_log)
        waitFor { current() is LogFragment }
        val log = FragmentLogBinding.bind(current()!!.requireView())
        fun lines() = (0 until log.listItem.adapter.count).map { log.listItem.adapter.getItem(it) as String }
        // The last two lines are the message logged when the local server started during launch,
        // then the line saved above.
        assertEquals(listOf("本地服务启动成功", "a line before"), lines().takeLast(2))
        assertEquals(View.GONE, log.empty.visibility)
        // The filter narrows the list as its text changes, and the empty view appears when nothing
        // matches.
        log.filter.setText("no such line")
        assertEquals(listOf<String>(), lines())
        assertEquals(View.VISIBLE, log.empty.visibility)
        log.filter.setText("a line")
        assertEquals(listOf("a line before"), lines())
        // Tapping a row copies its text to the clipboard.
        log.listItem.performItemClick(null, 0, 0)
        assertEquals("a line before", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // A line saved after the screen loaded stays hidden until the fab rereads the log.
        PyBridge.saveLog("a line later")
        assertEquals(listOf("a line before"), lines())
        log.fab.performClick()
        assertEquals(listOf("a line before", "a line later"), lines())
    }
}
