/*
 * Hosts the navigation graph and binds to ServerService as soon as the activity is created. It
 * hands the service a LiveData and then calls initService. Any value later posted to that LiveData
 * moves the UI from the welcome screen to the main screen. Back presses are routed to the fragment
 * last registered through setNowFragment, and its onBack decides whether the activity finishes or
 * navigates up. On destroy, the activity clears the default MMKV store, unbinds from the service
 * and stops it.
 */
package cn.cydelia.app.superdownload.ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.navigation.NavController
import androidx.navigation.findNavController
import cn.cydelia.app.callpython.ServerService
import cn.cydelia.app.superdownload.R
import cn.cydelia.app.superdownload.databinding.ActivityMainBinding
import cn.cydelia.app.superdownload.ui.BaseActivity
import cn.cydelia.app.superdownload.ui.BaseFragment
import cn.cydelia.app.superdownload.ui.others.WelcomeFragment
import cn.cydelia.app.superdownload.util.observe
import com.tencent.mmkv.MMKV
import androidx.lifecycle.MutableLiveData

class MainActivity : BaseActivity() {
    private lateinit var binding:ActivityMainBinding
    private val liveData=MutableLiveData<Boolean>()
    private var mFragment:BaseFragment?=null
    /**
     * The binder is cast to ServerService.MsgBinder. It receives the LiveData before initService
     * is called, so the LiveData is already attached when initialization starts.
     */
    private val serviceConnection:ServiceConnection=object :ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if(service != null){
                val msgBinder=service as ServerService.MsgBinder
                msgBinder.setLiveData(liveData)
                msgBinder.initService()
            }
        }
        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initServer()
    }

    private fun initServer() {
        // This observer is registered before bindService. It ignores the emitted value, so true
        // and false both trigger the welcome-to-main navigation.
        liveData.observe(this){
            findNavController().navigate(R.id.action_welcomeFragment_to_mainFragment)
        }
        val intent= Intent(this,ServerService::class.java)
        bindService(intent,serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destruction of the activity and removes all keys from the default
        // MMKV instance, not just keys written here.
        val kv=MMKV.defaultMMKV()
        kv.clearAll()
        unbindService(serviceConnection)
        val intent= Intent(this,ServerService::class.java)
        stopService(intent)
    }

    fun setNowFragment(fragment: BaseFragment) {
        // WelcomeFragment不受控制
        if(fragment is WelcomeFragment){
            return
        }
        mFragment=fragment
    }

    override fun onBackPressed() {
        if(mFragment != null){
            // A true result from onBack lets the activity act: it finishes on MainFragment and
            // navigates up on any other fragment. A false result means the fragment consumed the
            // press.
            if(mFragment!!.onBack()){
                if(mFragment is MainFragment){
                    finish()
                }else{
                    findNavController().navigateUp()
                }
            }
        }else{
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow goes through the same back logic as the system back button.
        onBackPressed()
        return true
    }

    private fun findNavController(): NavController {
        return findNavController(R.id.fragment)
    }


}
