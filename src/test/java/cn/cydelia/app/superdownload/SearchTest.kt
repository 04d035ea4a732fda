/*
 * Runs searches through the main screen against one Python mode whose code the tests control, then
 * checks the result rows, paging, errors, the quality popup and query suggestions. chooseMode
 * writes the mode and its hash to the model store before launch, so the main screen starts with a
 * chosen mode. The same source serves as both the search code and the quality code. Special
 * queries make it raise, return None or sleep, either on the first page or only on later ones.
 * rowText and the explicit layout calls make the RecyclerView build view holders, which it only
 * does after measure and layout.
 */
package cn.cydelia.app.superdownload

import android.app.DownloadManager
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.databinding.FragmentMainBinding
import cn.cydelia.app.superdownload.ui.main.MainFragment
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.MathUtil
import com.mancj.materialsearchbar.MaterialSearchBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    /**
     * Because "or" binds looser than "and", "boom" fails on every page, while "late boom" fails
     * only when page is nonzero. The None and sleep branches follow the same pattern.
     */
    private val code = """
import time

def search(params):
    page = params["page"]
    # a full page first, then a shorter one that ends paging
    count = params["count"] if page == 0 else 1
    if params["query"] == "boom" or page and params["query"] == "late boom":
        raise ValueError("mode broke")
    if params["query"] == "none" or page and params["query"] == "late none":
        return None
    if page and params["query"] == "slow":
        time.sleep(0.5)
    return [{"title": "%s %d-%d" % (params["query"], page, i), "album": "al%d" % i, "author": "au",
             "imgUrl": "", "data": "%d-%d" % (page, i)} for i in range(count)]

def quality(params):
    return [{"name": "HQ", "size": 1572864, "downUrl": "http://127.0.0.1/" + params["data"], "endName": ".mp3"},
            {"name": "no link", "size": 1}]
"""

    /** Chooses a mode as the mode list does: the model and its hash in the model store. */
    private fun chooseMode(pageSize: Int = 2) {
        val bean = ModelBean()
        bean.title = "test"
        bean.pageSize = pageSize
        bean.searchCode = code
        bean.qualityCode = code
        // The hash is the MD5 of the title, the page size as text and the two codes, in that
        // order. The same string is passed twice because it holds both functions.
        bean.hash = MathUtil.toMd5(arrayOf(bean.title, "$pageSize", code, code))
        MMKVUtil.mModelInstance().encode("model", bean)
        MMKVUtil.mModelInstance().encode("hash", bean.hash)
    }

    private fun main() = FragmentMainBinding.bind((current() as MainFragment).requireView())

    private fun rows(): RecyclerView = main().mainList.recyclerView

    private fun rowText(position: Int, id: Int): String {
        rows().measure(0, 0)
        // A 1000×5000 layout is tall enough for every row of a short page to get a view holder.
        rows().layout(0, 0, 1000, 5000)
        return rows().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun searchShowsTheModeRows() {
        chooseMode()
        launch()
        searchFor("cat")
        assertEquals(View.VISIBLE, main().mainList.root.visibility)
        // Page size 2 gives a full first page of two rows, titled "cat 0-0" and "cat 0-1".
        assertEquals(2, rows().adapter!!.itemCount)
        assertEquals("cat 0-1", rowText(1, R.id.title))
        assertEquals("al1", rowText(1, R.id.album))
        assertEquals("au", rowText(1, R.id.author))
    }

    @Test
    fun loadMoreAppendsUntilAShortPage() {
        chooseMode()
        launch()
        searchFor("cat")
        val refresh = main().mainList.refreshLayout
        // What scrolling to the end does.
        refresh.autoLoadMore()
        // Advancing the main looper by two seconds lets the refresh layout's delayed load-more
        // steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { rows().adapter!!.itemCount == 3 }
        assertEquals("cat 1-0", rowText(2, R.id.title))
        // Page 1 returned a single row, fewer than the page size of 2. So the list grows to 3
        // rows, and the layout's private no-more-data flag, read by reflection, is set.
        assertTrue(SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData")
            .apply { isAccessible = true }.getBoolean(refresh))
    }

    @Test
    fun loadMoreThatFailsOrComesBackEmptyStopsLoading() {
        chooseMode()
        launch()
        val refresh = main().mainList.refreshLayout
        // Each of these queries succeeds on page 0 and misbehaves only on page 1, so the first
        // search shows rows and only load-more meets the error or the empty result.
        for ((query, message) in listOf("late boom" to "mode broke", "late none" to "获取到的数据为空")) {
            searchFor(query)
            refresh.autoLoadMore()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitFor { snackbar()?.contains(message) == true }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // After the snackbar, the refresh layout must be back to RefreshState.None rather than
            // still loading.
            assertEquals(query, RefreshState.None, refresh.state)
        }
    }

    @Test
    fun newSearchDropsTheLoadMoreStillInFlight() {
        chooseMode()
        launch()
        searchFor("slow")
        // Page 1 of "slow" sleeps half a second in Python, so the new search for "cat" starts
        // while that load-more is still running.
        main().mainList.refreshLayout.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        searchFor("cat")
        Thread.sleep(1500)
        waitFor { true }
        // After 1.5 s the slow page has answered, yet only the two rows of "cat" page 0 are shown.
        assertEquals(2, rows().adapter!!.itemCount)
        assertEquals("cat 0-0", rowText(0, R.id.title))
    }

    @Test
    fun qualityPopupHandsThePickToTheDownloader() {
        chooseMode()
        launch()
        searchFor("cat")
        // rowText is called here only to lay out the list, so that row 0 has a view holder to
        // click.
        rowText(0, R.id.title)
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var list: ListView? = null
        waitFor {
            list = shadowOf(app).latestPopupWindow?.contentView?.let { find(it, ListView::class.java) }
            list != null
        }
        // The second quality entry has no downUrl, and only the first entry reaches the popup.
        assertEquals(1, list!!.adapter.count)
        // 1572864 bytes is 1.5 × 1048576, shown with two decimals and an M.
        assertEquals("HQ(1.50M)", list!!.adapter.getItem(0).toString())
        list!!.performItemClick(null, 0, 0)
        waitFor { true }
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // With no downloader chosen, the pick goes to DownloadManager. The request title joins the
        // row title, a dash, the quality name and its ending: "cat 0-0" + "-HQ" + ".mp3".
        assertEquals("cat 0-0-HQ.mp3", shadowOf(manager.getRequest(0)).title)
    }

    @Test
    fun qualityForARowScrolledAwayBeforeItsAnswerPopsUpNowhere() {
        // Page size 40 in a 300-pixel-tall list leaves few rows on screen, so scrolling to 15 and
        // then 30 recycles row 0's view holder.
        chooseMode(40)
        launch()
        searchFor("cat")
        rows().measure(0, 0)
        rows().layout(0, 0, 1000, 300)
        fun show(position: Int) = rows().run { scrollToPosition(position); layout(0, 0, 1000, 300) }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0's view holder goes back to the pool and comes out again for a later row.
        show(15)
        show(30)
        Thread.sleep(1000)
        waitFor { true }
        assertEquals(null, shadowOf(app).latestPopupWindow)
        // The answer did come: row 0, back in view, has its menu again instead of the spinner.
        show(0)
        val row = rows().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.more_menu).visibility)
    }

    @Test
    fun searchRules() {
        launch()
        // No mode chosen: a snackbar offers the mode list.
        searchFor("cat")
        assertEquals("请先选择一个模式", snackbar())
        // The activity is destroyed so that the next launch builds a fresh one, which sees the
        // mode chosen in between.
        activity!!.pause().stop().destroy()
        chooseMode()
        launch()
        val text = main().loadGroup.loadingText
        val start = text.text.toString()
        // An empty query does nothing.
        searchFor("")
        assertEquals(start, text.text.toString())
        // A mode that raises shows its error; one that returns nothing shows the empty view.
        searchFor("boom")
        assertTrue(text.text.contains("ValueError: mode broke"))
        searchFor("none")
        assertEquals("获取到的数据为空", text.text.toString())
    }

    @Test
    fun confirmedQueriesComeBackAsSuggestions() {
        chooseMode()
        launch()
        searchFor("cat")
        activity!!.pause().stop().destroy()
        // The service is destroyed as well, so after the relaunch the suggestion can only come
        // from what was stored.
        service!!.destroy()
        launch()
        assertEquals(listOf("cat"), main().searchBar.lastSuggestions)
    }
}
