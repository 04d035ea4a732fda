/*
 * Runs an embedded Python runtime and a local web server as a bound service. A client binds, hands
 * over a LiveData through setLiveData, then calls initService. On a background coroutine,
 * initService sets the log file, unpacks the Python files into filesDir when they are absent,
 * starts the server, sets the Python path and posts true. setLiveData must be called first, or no
 * completion is posted. onDestroy shuts the server down and stops PyBridge.
 */
package cn.cydelia.app.callpython

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import cn.cydelia.app.callpython.util.AssetExtractor
import cn.cydelia.app.callpython.util.PathUtil
import com.tencent.mmkv.MMKV
import com.yanzhenjie.andserver.AndServer
import com.yanzhenjie.andserver.Server
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ServerService : Service() {

    val abi = Build.SUPPORTED_ABIS[0] //获取设备首选的CPU架构
    val mmkv = MMKV.mmkvWithID("setting")
    /**
     * Read once when the service is created; it is 21058 when no port is stored.
     */
    val port = mmkv.decodeInt("server_port", 21058)

    // 声明服务器
    private val andServer: Server by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AndServer.webServer(this) //服务器监听端口
            .port(port)
            //请求接受和数据发送超时时间
            .timeout(5, TimeUnit.SECONDS)
            .listener(object : Server.ServerListener {
                override fun onStarted() {
                    PyBridge.saveLog("本地服务启动成功")
                }

                override fun onStopped() {
                }

                override fun onException(e: Exception) {
                    PyBridge.saveLog("本地服务启动失败,原因：")
                    PyBridge.saveLog(e.toString())
                }
            })
            .build()
    }

    /**
     * Null until setLiveData runs.
     */
    private var mFinishLiveData: MutableLiveData<Boolean>? = null

    override fun onDestroy() {
        super.onDestroy()
        if (andServer.isRunning) {
            andServer.shutdown()
        }
        PyBridge.stop()
    }

    override fun onBind(intent: Intent): IBinder {
        //使用返回MsgBinder实体的方式通信
        return MsgBinder()
    }

    inner class MsgBinder : Binder() {
        fun setLiveData(mFinishLiveData: MutableLiveData<Boolean>) {
            this@ServerService.mFinishLiveData = mFinishLiveData
        }

        fun initService() {
            // GlobalScope is not tied to the service, so this work continues after onDestroy.
            GlobalScope.launch {
                val pyZipName = "python-${abi}.zip"
                val pyAPPPath = "${filesDir}/python/"

                // 初始化需要输出文本内容的路径，只要让Kotlin 层输出日志功能正常，这样python的日志也能在这边日志输出
                PyBridge.initLog("${filesDir}/app.log")

                var assetExtractor = AssetExtractor(this@ServerService)
                //解压python所需要的库，放到data目录
                val pyPath = File(pyAPPPath)
                // Skipped whenever the directory exists, whatever it contains.
                if (!pyPath.exists()) {
                    assetExtractor.unZipAssets(pyZipName)
                }

                val bootFile = File("${filesDir}/python/bootstrap.py")
                if (!bootFile.exists()) {
                    //获取assets的文件并转换成byte数组，然后生成到外部
                    val bootBytes = assets.open("bootstrap.py").use { it.readBytes() }
                    bootFile.writeBytes(bootBytes)
                }

                // Repeated initService calls leave a running server alone.
                if (!andServer.isRunning) {
                    andServer.startup()
                }
                //设置Python文件所在的Path路径，以便Python使用其他内部库
                PathUtil.setPath(pyAPPPath)
                // Uses postValue because this runs off the main thread.
                mFinishLiveData?.postValue(true)
            }
        }
    }
}
