/*
 * Static native entry points backed by the pybridge library, loaded once by the static block at
 * class initialization.
 */
package cn.cydelia.app.callpython;

public class PyBridge {

    static {
        System.loadLibrary("pybridge");
    }

    public static native int start(String path);
    public static native String call(String params);
    public static native int stop();
    public static native void initLog(String path);
    public static native void saveLog(String path);
}
