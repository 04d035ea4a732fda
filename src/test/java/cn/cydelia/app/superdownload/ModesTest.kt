/*
 * Drives the mode screens through their views: creating a mode, editing its title, page size and
 * Python code, choosing one, exporting and deleting from a row's menu, and the code editor's undo
 * and redo. After each step the tests check three places together: the rows on screen, the model
 * store with its "choice", "hash" and "model" keys, and the database reached through the DAO.
 * Database checks sit inside waitFor because they run as io work and are polled until the stored
 * row matches. The search source returns one row per requested count, so a mode's page size
 * decides how many rows a search shows.
 */
package cn.cydelia.app.superdownload

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.ui.code.CodeEditFragment
import cn.cydelia.app.superdownload.ui.main.MainFragment
import cn.cydelia.app.superdownload.ui.model.edit.ModelEditFragment
import cn.cydelia.app.superdownload.ui.model.list.ModelListFragment
import cn.cydelia.app.superdownload.util.MMKVUtil
import cn.cydelia.app.superdownload.util.ModelUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.gson.Gson
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ModesTest : AppTest() {
    /**
     * For a query "cat" and count 3, this gives the titles "cat 0", "cat 1" and "cat 2".
     */
    private val search = "\ndef search(params):\n    return [{\"title\": \"%s %d\" % (params[\"query\"], i)}" +
            " for i in range(params[\"count\"])]\n"
    /**
     * These are getters rather than stored values, so each use reads the database and store of the
     * app running now, including after stopApp starts it again.
     */
    private val dao get() = database().getModelDao()
    private val store get() = MMKVUtil.mModelInstance()

    private fun title(position: Int) = modeRow(position).findViewById<TextView>(R.id.model_title).text.toString()

    private fun text(id: Int) = current()!!.requireView().findViewById<TextView>(id)

    /**
     * waitFor with an always-true condition follows each action, so the next read of the views
     * comes after the work the action queued.
     */
    private fun click(id: Int) {
        current()!!.requireView().findViewById<View>(id).performClick()
        waitFor { true }
    }

    /**
     * The code editor's toolbar items are fired through performIdentifierAction, as a tap on them
     * would be.
     */
    private fun codeMenu(id: Int) {
        current()!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        waitFor { true }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun back() {
        activity!!.get().onBackPressed()
        waitFor { true }
    }

    @Test
    fun createdModeIsChosenEditedAndKeptAfterRestart() {
        openModeList()
        val fab = current()!!.requireView().findViewById<SpeedDialView>(R.id.fab)
        fab.open()
        waitFor { fab.isOpen }
        fab.findViewById<FabWithLabelView>(R.id.fab_create).fab.performClick()
        waitFor { current() is ModelEditFragment }
        // A new mode starts with page size 30 and the base search code.
        assertEquals("30", text(R.id.size_edit).text.toString())
        text(R.id.title_edit).text = "Mine"
        click(R.id.search)
        val editor = text(R.id.codeEditor)
        assertEquals(ModelUtil.baseSearchCode, editor.text.toString())
        editor.text = search
        codeMenu(R.id.code_save)
        back()
        click(R.id.save)
        waitFor { current() is ModelListFragment }
        // The saved mode is row 0 of the list, and the empty view is hidden.
        assertEquals("Mine", title(0))
        assertEquals(View.GONE, text(R.id.empty).visibility)

        // Chosen, then edited in the same visit: the row, the stored choice and the database follow.
        modeRow(0).performClick()
        modeMenu(0, R.id.menu_edit)
        text(R.id.title_edit).text = "Mine 2"
        click(R.id.save)
        waitFor { current() is ModelListFragment }
        assertEquals("Mine 2", title(0))
        // The stored hash must match the one mode() builds for the new title, the same page size
        // and the same code. So editing the chosen mode rewrites its hash, not just its title.
        assertEquals(mode("Mine 2", 30, search).hash, store.decodeString("hash"))
        assertEquals("Mine 2", store.decodeParcelable("model", ModelBean::class.java).title)

        waitFor { io { dao.queryAll() }.single().hash == mode("Mine 2", 30, search).hash }

        // After stopApp the list is opened again, and the title, the checked radio button and both
        // code fields are read back from storage. The quality code, never touched in the editor,
        // stays the base one.
        stopApp()
        openModeList()
        assertEquals("Mine 2", title(0))
        assertTrue(modeRow(0).findViewById<RadioButton>(R.id.model_check).isChecked)
        val saved = io { dao.queryAll() }.single()
        assertEquals(search, saved.searchCode)
        assertEquals(ModelUtil.baseQualityCode, saved.qualityCode)
    }

    @Test
    fun chosenModeIsStoredAndSearchedWith() {
        openModeList(mode("A", 3, search))
        modeRow(0).performClick()
        waitFor { true }
        assertTrue(modeRow(0).findViewById<RadioButton>(R.id.model_check).isChecked)
        // The choice is stored as the row's position, 0 here.
        assertEquals(0, store.decodeInt("choice", -1))
        back()
        waitFor { current() is MainFragment }
        searchFor("cat")
        // Page size 3 gives exactly three result rows from this mode's search code.
        waitFor { current()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 3 }
    }

    @Test
    fun exportsAndDeletesFromTheRowMenu() {
        val list = openModeList(mode("A", 30, search), mode("B", 30, search), mode("C/D", 30, search))
        val checked = { position: Int -> modeRow(position).findViewById<RadioButton>(R.id.model_check).isChecked }
        modeRow(2).performClick()
        modeMenu(2, R.id.menu_copy)
        // The export file name replaces the slash of "C/D" with an underscore, and its content is
        // the Gson form of the stored bean.
        val file = File(list.requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "C_D.json")
        assertEquals(Gson().toJson(io { dao.queryAll() }.first { it.title == "C/D" }), file.readText())

        // A row above the chosen one goes: the choice moves up with its row.
        modeMenu(0, R.id.menu_delete)
        assertEquals(listOf("B", "C/D"), listOf(title(0), title(1)))
        assertTrue(checked(1) && !checked(0))
        // Row 2 was chosen, so once row 0 is deleted C/D sits at position 1 and the stored choice
        // goes from 2 to 1.
        assertEquals(1, store.decodeInt("choice", -1))
        modeMenu(1, R.id.menu_delete)
        assertFalse(checked(0))
        // Deleting the chosen row removes the choice, the hash and the model from the store, and
        // no row stays checked.
        assertFalse(store.containsKey("choice") || store.containsKey("hash") || store.containsKey("model"))
        modeRow(0).performClick()
        waitFor { true }
        assertEquals("B", store.decodeParcelable("model", ModelBean::class.java).title)
        modeMenu(0, R.id.menu_delete)
        // Deleting the last row leaves an empty adapter and shows the empty view. A search then
        // asks for a mode first, since nothing is chosen.
        assertEquals(0, modeRows().adapter!!.itemCount)
        assertEquals(View.VISIBLE, text(R.id.empty).visibility)
        waitFor { io { dao.queryAll() }.isEmpty() }
        back()
        waitFor { current() is MainFragment }
        searchFor("cat")
        waitFor { snackbar() == "请先选择一个模式" }
    }

    @Test
    fun pageSizeTitleAndHashRules() {
        openModeList(mode("A", 30, search))
        modeMenu(0, R.id.menu_edit)
        for (refused in listOf("0", "abc")) {
            text(R.id.size_edit).text = refused
            val box = current()!!.requireView().findViewById<ViewGroup>(R.id.size_box)
            // The size box shows its error message as its last child. Both "0" and "abc" give it,
            // and save is refused with a snackbar while the editor stays open.
            val error = box.getChildAt(box.childCount - 1) as TextView
            assertTrue(error.visibility == View.VISIBLE && error.text == "必须为大于0的整数")
            click(R.id.save)
            assertEquals("请先修改错误", snackbar())
            assertTrue(current() is ModelEditFragment)
        }
        text(R.id.size_edit).text = "12"
        // A title made of only a space counts as empty and is refused the same way.
        text(R.id.title_edit).text = " "
        click(R.id.save)
        assertEquals("模式名不能为空", snackbar())
        text(R.id.title_edit).text = "B"
        // Back asks; saving from the dialog stores the new title, page size and their hash.
        back()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { current() is ModelListFragment }
        assertEquals("B", title(0))
        waitFor { io { dao.queryAll() }.single().pageSize == 12 }
        // The hash follows both changes: it equals mode("B", 12, search).hash, not the one for "A"
        // with 30.
        assertEquals(mode("B", 12, search).hash, io { dao.queryAll() }.single().hash)
    }

    @Test
    fun codeEditorUndoRedoAndUnsavedBackAsks() {
        openModeList(mode("A", 30, search))
        modeMenu(0, R.id.menu_edit)
        click(R.id.quality)
        val editor = text(R.id.codeEditor)
        // The history runs base, one, two. Two undos reach base, two redos reach two, and one more
        // undo gives one.
        editor.text = "one"
        editor.text = "two"
        codeMenu(R.id.code_undo)
        assertEquals("one", editor.text.toString())
        codeMenu(R.id.code_undo)
        assertEquals(ModelUtil.baseQualityCode, editor.text.toString())
        codeMenu(R.id.code_redo)
        codeMenu(R.id.code_redo)
        assertEquals("two", editor.text.toString())
        codeMenu(R.id.code_undo)
        // A new edit after an undo drops what could be redone.
        editor.text = "three"
        codeMenu(R.id.code_redo)
        assertEquals("three", editor.text.toString())
        // With "two" dropped from the redo list, undoing "three" goes back to "one".
        codeMenu(R.id.code_undo)
        assertEquals("one", editor.text.toString())
        // Unsaved: back asks, and not saving leaves the mode's code as it was.
        back()
        assertTrue(current() is CodeEditFragment)
        // The negative button leaves the editor without saving, so the quality code is still the
        // base one after the mode itself is saved.
        dialog().getActionButton(WhichButton.NEGATIVE).performClick()
        waitFor { current() is ModelEditFragment }
        click(R.id.save)
        waitFor { current() is ModelListFragment }
        waitFor { io { dao.queryAll() }.single().qualityCode == ModelUtil.baseQualityCode }
    }
}
