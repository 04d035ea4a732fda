package cn.cydelia.app.callpython.service;

import cn.cydelia.app.callpython.PyBridge;

import com.yanzhenjie.andserver.http.RequestBody;

import java.io.IOException;

/**
 * The local server's routes: each hands its request's JSON to Python's router and answers with
 * what Python returns.
 */
public class PythonController {

    public String hello() {
        return PyBridge.call("{\"function\":\"hello\"}");
    }

    public String search(RequestBody body) throws IOException {
        return PyBridge.call(body.string());
    }

    public String quality(RequestBody body) throws IOException {
        return PyBridge.call(body.string());
    }
}
