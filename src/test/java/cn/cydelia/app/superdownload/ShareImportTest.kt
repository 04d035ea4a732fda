/*
 * Runs the mode list end to end against a local record server, started from a Python script. It
 * checks three things: sharing uploads a mode and copies its link, an existing upload is reused,
 * and links found on the clipboard or served at a URL are imported. The server process starts once
 * per JVM through the lazy started value, which every test touches in @Before. The bmob helper
 * posts and reads records directly, and upload and uploads build on it to seed and count server
 * records before the app acts. share puts an empty clip on the clipboard before sharing, and
 * fabAction taps a speed dial action and returns the dialog it opens. One test kills the server
 * and starts a new process on bmobPort in a finally block, so later tests still find it.
 */
package cn.cydelia.app.superdownload

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.ui.model.list.ModelListFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.gson.Gson
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ShareImportTest : AppTest() {
    companion object {
        /** The Bmob stand-in on AppTest's bmobPort: one per JVM, as NetWorkCreator reads its URL once. */
        private var bmob: Process? = null
        /**
         * Runs only on first access. It registers a shutdown hook that destroys whatever process
         * bmob holds at JVM exit, so a server restarted later is ended too, then starts the server
         * and keeps the port it reports.
         */
        private val started: Int by lazy {
            Runtime.getRuntime().addShutdownHook(Thread { bmob?.destroy() })
            startBmob(bmobPort)
        }

        fun startBmob(port: Int): Int {
            val process = ProcessBuilder("python3", "stubs/bmob/bmob_server.py", "--port", "$port")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // Kept so the shutdown hook and the backend-down test can destroy this process.
            bmob = process
            return process.inputStream.bufferedReader().readLine().trimEnd('/').substringAfterLast(':').toInt()
        }
    }

    private val dao get() = database().getModelDao()
    private val clipboard get() = app.getSystemService(ClipboardManager::class.java)

    /** Calls the stand-in directly, as another user's app would have. */
    private fun bmob(path: String, body: String? = null): String {
        // Records live under /1/classes/Model: an empty path addresses the whole collection, and
        // /id addresses one record.
        val connection = URL("http://127.0.0.1:$started/1/classes/Model$path").openConnection() as HttpURLConnection
        if (body != null) {
            // Setting doOutput and writing a body makes HttpURLConnection send a POST instead of a
            // GET. Reading the input stream throws on an error status, which fails the calling
            // test.
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.bufferedReader().readText()
    }

    /**
     * Posts the bean as JSON and returns the objectId of the reply. The pattern needs exactly one
     * space after the colon, and !! fails the test when nothing matches.
     */
    private fun upload(bean: ModelBean) =
        Regex("\"objectId\": \"(\\w+)\"").find(bmob("", Gson().toJson(bean)))!!.groupValues[1]

    /**
     * Counts the records in the collection listing by how often the objectId key appears.
     */
    private fun uploads() = Regex("\"objectId\"").findAll(bmob("")).count()

    /**
     * Counts the items the adapter holds, whether or not they are laid out on screen.
     */
    private fun rows(list: ModelListFragment) =
        list.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount

    @Before
    fun startBmob() {
        // Reading started forces the lazy start; after the first test it is only a lookup.
        started
    }

    private fun share(position: Int) {
        // With an empty clip first, a failed share leaves clip() at "", and a wait for a new link
        // cannot match a link left from an earlier share.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""))
        // The looper is left paused, so the progress dialog can be seen before the answer.
        modeMenu(position, R.id.menu_share, idle = false)
    }

    /**
     * Gives null when there is no clip or its first item has no text.
     */
    private fun clip() = clipboard.primaryClip?.getItemAt(0)?.text?.toString()

    /** Taps a speed dial action of the list and returns the dialog it opens, if any. */
    private fun fabAction(list: ModelListFragment, id: Int): MaterialDialog? {
        val fab = list.requireView().findViewById<SpeedDialView>(R.id.fab)
        fab.open()
        // The action is clicked only after the dial reports itself open.
        waitFor { fab.isOpen }
        // The labelled view wraps the button, so the click goes to its inner fab.
        fab.findViewById<FabWithLabelView>(id).fab.performClick()
        // A condition already met, so waitFor runs once before the latest dialog is read.
        waitFor { true }
        // The nullable cast gives null if no dialog was ever shown, but a dialog left from an
        // earlier call would also be returned here.
        return ShadowDialog.getLatestDialog() as MaterialDialog?
    }

    private fun message(dialog: MaterialDialog) = dialog.view
        .findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString()

    @Test
    fun sharesModeAsLinkOnClipboard() {
        openModeList(mode("A"))
        share(0)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        waitFor { snackbar() == "分享链接已复制" }
        assertFalse(progress.isShowing)
        // The objectId may be stored only after the snackbar shows, so the test waits for it
        // instead of reading it at once.
        waitFor { io { dao.queryAll() }.single().objectId != null }
        val id = io { dao.queryAll() }.single().objectId
        assertEquals("A\nsdmodel://$id", clip())
        assertTrue(bmob("/$id").contains("\"title\": \"A\""))
    }

    @Test
    fun shareReusesUploadsByIdAndHashAndReportsBackendDown() {
        // B is on the server before the app shares anything, so sharing row 1 must find this
        // record rather than upload it again.
        val uploaded = upload(mode("B"))
        // Row 0 already has an id, row 1 differs from the uploaded B only in its introduction, and
        // row 2 has no upload at all.
        openModeList(mode("A").apply { objectId = "sharedBefore" }, mode("B").apply { introduction = "a copy" }, mode("C"))
        share(1)
        waitFor { clip() == "B\nsdmodel://$uploaded" }
        // Still one record on the server, so the match for row 1 ignored the different
        // introduction.
        assertEquals(1, uploads())
        // The reused id is then written back into row 1 of the database.
        waitFor { io { dao.queryAll() }[1].objectId == uploaded }

        // The backend goes down (an id already kept needs no call), then comes back on its port.
        bmob!!.destroy()
        bmob!!.waitFor()
        try {
            share(0)
            waitFor { clip() == "A\nsdmodel://sharedBefore" }
            share(2)
            waitFor { snackbar() == "获取分享链接失败，请检查网络连接" }
            // The snackbar's action opens a dialog whose message holds the exception text, which
            // must name ConnectException.
            activity!!.get().window.decorView
                .findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            waitFor { true }
            assertTrue(message(ShadowDialog.getLatestDialog() as MaterialDialog).contains("ConnectException"))
            // The failed share leaves the empty clip that share() set.
            assertEquals("", clip())
        } finally {
            // Starts a new process on bmobPort and stores it in bmob, so the shutdown hook ends
            // this one. started keeps the first reported port and is not rerun.
            startBmob(bmobPort)
        }
    }

    @Test
    fun importsLinksFromClipboard() {
        val first = upload(mode("One"))
        val second = upload(mode("Two"))
        val list = openModeList()
        // The two links sit inside other text, one after a space and one after a newline, and the
        // dialog lists them in that order.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "see sdmodel://$first and\nsdmodel://$second"))
        val dialog = fabAction(list, R.id.fab_clip)!!
        assertEquals("找到2个模式链接：\nsdmodel://$first\nsdmodel://$second", message(dialog))
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { snackbar() == "导入结束,成功导入2个" }
        assertEquals(2, rows(list))
        // Titles are sorted, so the order in which the rows were inserted does not matter.
        waitFor { io { dao.queryAll() }.map { it.title }.sorted() == listOf("One", "Two") }
    }

    @Test
    fun clipboardWithoutLinkOrWithUnknownIdImportsNothing() {
        val list = openModeList()
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "no link here"))
        // Without a link, no dialog is expected, so the return value is ignored and only the
        // snackbar is checked.
        fabAction(list, R.id.fab_clip)
        waitFor { snackbar() == "剪切板中没有开头为sdmodel://的链接" }

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "sdmodel://unknownId"))
        // An id the server lacks still opens the confirm dialog; the failure comes from the fetch,
        // and its snackbar must carry the 404 status.
        fabAction(list, R.id.fab_clip)!!.getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { snackbar()!!.startsWith("加载失败，请检查网络连接") }
        assertTrue(snackbar()!!.contains("404"))
        // Neither attempt added a row to the list.
        assertEquals(0, rows(list))
    }

    @Test
    fun importsFromUrl() {
        val one = Gson().toJson(mode("One"))
        // Port 80 lets the URLs leave out the port, and a backlog of 0 asks for the system
        // default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        // Serves one mode object, an array of two modes and an HTML page that holds no mode.
        mapOf("/one.json" to one, "/two.json" to "[$one, ${Gson().toJson(mode("Two"))}]",
            "/page.html" to "<html><body>not a mode</body></html>").forEach { (path, text) ->
            server.createContext(path) { exchange ->
                val bytes = text.toByteArray()
                // The exact length is sent, so the body goes out with a fixed length instead of
                // chunked.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        val list = openModeList()
        // Opens the URL dialog, submits url and waits until the snackbar text satisfies expected;
        // while no snackbar shows, the check stays false.
        fun import(url: String, expected: (String) -> Boolean) {
            val dialog = fabAction(list, R.id.fab_network)!!
            dialog.getInputField().setText(url)
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            waitFor { snackbar()?.let(expected) == true }
        }
        try {
            // Text that is not a URL gets an input error and a disabled positive button, so it
            // cannot be submitted.
            val dialog = fabAction(list, R.id.fab_network)!!
            dialog.getInputField().setText("not a link")
            assertEquals("输入的不是一个链接", dialog.getInputField().error)
            assertFalse(dialog.getActionButton(WhichButton.POSITIVE).isEnabled)
            dialog.dismiss()

            import("http://127.0.0.1/one.json") { it == "导入结束,成功导入1个" }
            import("http://127.0.0.1/two.json") { it == "导入结束,成功导入2个" }
            // One mode from one.json plus two from two.json.
            assertEquals(3, rows(list))
            import("http://127.0.0.1/page.html") { it == "该链接不是模式链接" }
        } finally {
            server.stop(0)
        }
        import("http://127.0.0.1/one.json") { it.startsWith("网络请求失败 ") }
        assertEquals(3, rows(list))
        waitFor { io { dao.queryAll() }.size == 3 }
    }
}
