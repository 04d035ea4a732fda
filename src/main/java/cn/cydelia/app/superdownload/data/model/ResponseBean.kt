package cn.cydelia.app.superdownload.data.model

data class ResponseBean<out T>(
    val status: Int,
    val msg: String?,
    val data: T
) {
    companion object {
        /**
         * 0 means success; FAIL can only be reassigned inside the companion.
         */
        val SUCCESS: Int = 0
        var FAIL: Int = 1
            private set
    }

}
