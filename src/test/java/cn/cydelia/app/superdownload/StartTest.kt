/*
 * Launches the app and checks the state after start-up. The main fragment shows its search bar and
 * drawer, the Python files exist under filesDir/python, the /hello answer starts with the Python 3
 * greeting, and app.log holds the start-up success line.
 */
package cn.cydelia.app.superdownload

import android.view.View
import cn.cydelia.app.superdownload.ui.main.MainFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun startsServerAndPythonThenShowsMainScreen() {
        val activity = launch()
        val main = current() as MainFragment
        assertEquals(View.VISIBLE, main.requireView().findViewById<View>(R.id.searchBar).visibility)
        assertTrue(main.requireView().findViewById<View>(R.id.main_drawer).isShown)
        assertTrue(File(activity.filesDir, "python/bootstrap.py").exists())
        assertTrue(File(activity.filesDir, "python/README.txt").exists())
        assertTrue(get("/hello")!!.startsWith("Hello from Python 3"))
        assertTrue(File(activity.filesDir, "app.log").readLines().contains("本地服务启动成功"))
    }
}
