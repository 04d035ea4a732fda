package cn.cydelia.app.callpython.util

import cn.cydelia.app.callpython.PyBridge

object PathUtil {

    /**
     * Starts Python with path, the folder that holds bootstrap.py and the extracted libraries.
     */
    fun setPath(path: String) {
        PyBridge.start(path)
    }
}
