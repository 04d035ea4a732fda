/*
 * Builds the AndServer routing table for one shared PythonController: GET /hello, POST /search and
 * POST /quality each map to their own handler bound to that host. The framework reads the routes
 * through getMappingMap and the controller through getHost. All routes are registered in the
 * constructor, so the table is complete as soon as the adapter exists.
 */
package cn.cydelia.app.callpython.service;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The adapter of the request handler.
 */
public final class PythonControllerAdapter extends MappingAdapter {

    private PythonController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public PythonControllerAdapter() {
        // One host instance is handed to all three handlers, so any state the controller keeps is
        // shared across every route.
        mHost = new PythonController();
        mMappingMap = new LinkedHashMap<>();

        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/hello");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        mMappingMap.put(mapping, new PythonControllerHelloHandler(mHost, mapping, addition, true));

        // Fresh Mapping, Path and Method objects are built for each route instead of reusing the
        // previous ones, because the earlier mapping is already stored as a key in the map.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/search");
        mapping.setPath(path);
        method = new Method();
        method.addRule("POST");
        mapping.setMethod(method);
        addition = new Addition();
        mMappingMap.put(mapping, new PythonControllerSearchHandler(mHost, mapping, addition, true));

        mapping = new Mapping();
        path = new Path();
        path.addRule("/quality");
        mapping.setPath(path);
        method = new Method();
        method.addRule("POST");
        mapping.setMethod(method);
        addition = new Addition();
        mMappingMap.put(mapping, new PythonControllerQualityHandler(mHost, mapping, addition, true));

    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        // LinkedHashMap keeps routes in registration order: hello, search, then quality.
        return mMappingMap;
    }

    @Override
    protected PythonController getHost() {
        return mHost;
    }

}
