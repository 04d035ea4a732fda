package cn.cydelia.app.superdownload

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import cn.cydelia.app.callpython.ServerService
import androidx.recyclerview.widget.RecyclerView
import cn.cydelia.app.superdownload.data.db.AppDataBase
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.databinding.FragmentMainBinding
import cn.cydelia.app.superdownload.ui.main.MainActivity
import cn.cydelia.app.superdownload.ui.main.MainFragment
import cn.cydelia.app.superdownload.ui.model.list.ModelListFragment
import cn.cydelia.app.superdownload.util.InjectorUtil
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.MathUtil
import cn.cydelia.app.superdownload.util.ModelUtil
import com.google.android.material.navigation.NavigationView
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Starts the app as its host would: MainActivity launched, ServerService built and its binder handed
 * to the activity's bindService, the local server on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val port: Int by lazy { ServerSocket(0).use { it.localPort } }
        val bmobPort: Int by lazy { ServerSocket(0).use { it.localPort } }
        private val worker = Executors.newSingleThreadExecutor()
    }

    val app get() = RuntimeEnvironment.getApplication()
    var activity: ActivityController<MainActivity>? = null
    var service: ServiceController<ServerService>? = null

    /** The database outlives a test (InjectorUtil holds it for the process): start each one empty. */
    @Before
    fun clearModes() = io { database().clearAllTables() }

    fun database() = InjectorUtil::class.java.getDeclaredField("mAppDataBase")
        .apply { isAccessible = true }.get(InjectorUtil) as AppDataBase

    /** Runs [block] off the main thread, as the app does its database work. */
    fun <T> io(block: () -> T): T = worker.submit<T> { block() }.get()

    /** [beforeStart] runs after the settings below are written, before the app starts. */
    fun launch(beforeStart: () -> Unit = {}): MainActivity {
        MMKVUtil.mSettingInstance().encode("server_port", port)
        // The update check asks this machine (the local server answers 404: no update).
        MMKVUtil.mSettingInstance().encode("update_url", "http://127.0.0.1:$port/update.json")
        // Sharing goes to the Bmob stand-in's port on this machine (ShareImportTest starts it).
        MMKVUtil.mSettingInstance().encode("bmob_url", "http://127.0.0.1:$bmobPort/")
        beforeStart()
        val service = Robolectric.buildService(ServerService::class.java).create()
        this.service = service
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ServerService::class.java),
            service.get().onBind(Intent(app, ServerService::class.java))
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller
        waitFor { current() is MainFragment }
        waitFor { get("/hello") != null }
        return controller.get()
    }

    fun current(): Fragment? {
        val host = activity!!.get().supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    /** Runs the main looper until [done] holds, letting background threads work in between. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun get(path: String): String? = try {
        val connection = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        connection.inputStream.bufferedReader().readText()
    } catch (e: Exception) {
        null
    }

    /** A mode as the edit screen saves it: the hash covers title, page size and both codes. */
    fun mode(title: String, size: Int = 30, search: String = ModelUtil.baseSearchCode) = ModelBean().apply {
        this.title = title
        pageSize = size
        searchCode = search
        qualityCode = ModelUtil.baseQualityCode
        hash = MathUtil.toMd5(arrayOf(title, "$size", searchCode, qualityCode))
    }

    /** Puts [modes] in the database, starts the app and opens the mode list from the drawer. */
    fun openModeList(vararg modes: ModelBean): ModelListFragment {
        io { modes.forEach { database().getModelDao().insert(it) } }
        launch()
        (current() as MainFragment).requireView().findViewById<NavigationView>(R.id.navigation)
            .menu.performIdentifierAction(R.id.nav_model_list, 0)
        val count = io { database().getModelDao().queryAll() }.size
        waitFor { current() is ModelListFragment && modeRows().adapter!!.itemCount == count }
        return current() as ModelListFragment
    }

    fun modeRows(): RecyclerView = current()!!.requireView().findViewById(R.id.recycler_view)

    fun modeRow(position: Int): View {
        modeRows().measure(0, 0)
        modeRows().layout(0, 0, 1000, 5000)
        return modeRows().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Picks [id] from the menu of the mode list's row at [position], then runs the looper if [idle]. */
    fun modeMenu(position: Int, id: Int, idle: Boolean = true) {
        modeRow(position).findViewById<View>(R.id.model_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
        if (idle) waitFor { true }
    }

    /** Types [text] into the main screen's search bar, searches, and waits for the loading view to go. */
    fun searchFor(text: String) {
        val main = FragmentMainBinding.bind((current() as MainFragment).requireView())
        val edit = find(main.searchBar, EditText::class.java)!!
        edit.setText(text)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { !main.loadGroup.loading.isShown }
    }

    /** The text of the snackbar on screen, if one is. */
    fun snackbar(): String? = activity!!.get().window.decorView
        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** The first view of [type] in the tree under [view]. */
    fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @After
    fun stopApp() {
        activity?.pause()?.stop()?.destroy()
        service?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
