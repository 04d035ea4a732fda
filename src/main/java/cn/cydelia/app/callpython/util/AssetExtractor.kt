/*
 * Unpacks an asset zip into the python folder under filesDir, one entry at a time, making
 * directories as needed and overwriting files of the same name.
 */
package cn.cydelia.app.callpython.util

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Extracts an asset zip into filesDir/python/.
 */
class AssetExtractor(private val context: Context) {

    fun unZipAssets(assetName: String) {
        val dir = File(context.filesDir, "python")
        dir.mkdirs()
        ZipInputStream(context.assets.open(assetName)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(dir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // copyTo stops at the end of the current entry, so each file gets only its own
                    // bytes.
                    file.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
