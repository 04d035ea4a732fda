package cn.cydelia.app.superdownload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Starts the process: keeps the application context for code that has none, and initialises MMKV
 * before any store is opened.
 */
public class Application extends android.app.Application {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MMKV.initialize(this);
    }
}
