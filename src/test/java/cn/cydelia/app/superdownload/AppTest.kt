package cn.cydelia.app.superdownload

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import cn.cydelia.app.callpython.ServerService
import cn.cydelia.app.superdownload.ui.main.MainActivity
import cn.cydelia.app.superdownload.util.MMKVUtil
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * Starts the app as its host would: MainActivity launched, ServerService built and its binder handed
 * to the activity's bindService, the local server on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val port: Int by lazy { ServerSocket(0).use { it.localPort } }
    }

    val app get() = RuntimeEnvironment.getApplication()
    var activity: ActivityController<MainActivity>? = null
    var service: ServiceController<ServerService>? = null

    fun launch(): MainActivity {
        MMKVUtil.mSettingInstance().encode("server_port", port)
        val service = Robolectric.buildService(ServerService::class.java).create()
        this.service = service
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ServerService::class.java),
            service.get().onBind(Intent(app, ServerService::class.java))
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller
        waitFor { current() !is cn.cydelia.app.superdownload.ui.others.WelcomeFragment && current() != null }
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
