package cn.cydelia.app.callpython.andserver.processor.generator;

import android.content.Context;

import cn.cydelia.app.callpython.service.PythonControllerAdapter;

import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

/**
 * AndServer's registration of the app's routes, found through the asset
 * cn.cydelia.app.callpython.andserver (AndServer's annotation processor would generate it).
 */
public final class AdapterRegister implements OnRegister {

    @Override
    public void onRegister(Context context, String group, Register register) {
        if ("default".equals(group)) {
            register.addAdapter(new PythonControllerAdapter());
        }
    }
}
