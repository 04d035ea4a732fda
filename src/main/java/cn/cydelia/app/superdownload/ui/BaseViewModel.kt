/*
 * Base ViewModel that runs suspend work on the IO dispatcher inside viewModelScope. Failures go to
 * an optional handler, and handlingExceptions turns them into display text.
 */
package cn.cydelia.app.superdownload.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {
    fun handlingExceptions(e: Throwable): String {
        // Prepends a fixed message to the exception's string: one for socket timeouts, one for
        // JSON parse failures, and a generic one for anything else.
        return if (e is SocketTimeoutException) "网络连接超时" + e
        else if (e is JsonParseException) "返回数据解析失败" + e else "未知错误" + e
    }

    fun launchOnUI(
        block: suspend CoroutineScope.() -> Unit,
        error: (suspend CoroutineScope.(Throwable) -> Unit)? = null
    ) {
        viewModelScope.launch {
            // Both block and error run on the IO dispatcher, so neither should touch views
            // directly.
            withContext(Dispatchers.IO) {
                try {
                    block()
                } catch (e: Throwable) {
                    // With no error handler the exception is dropped silently.
                    error?.invoke(this, e)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
