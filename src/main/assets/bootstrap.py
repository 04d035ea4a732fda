# Entry point of the app's embedded Python: PyBridge.call(json) runs router(json)
# and returns its str answer. Standard library only.
import json
import platform
import traceback

MODE_FUNCTIONS = ("search", "quality")


def _answer(status, msg="", result=None, position=0):
    return json.dumps(
        {"status": status, "msg": msg, "result": result or [], "position": position},
        ensure_ascii=False,
    )


def _run_mode(req, function, position):
    """Run the user's mode code and call its function named `function`."""
    try:
        namespace = {"__name__": "mode"}
        exec(compile(req.get("code") or "", "<mode>", "exec"), namespace)
        func = namespace.get(function)
        if not callable(func):
            raise NameError("mode defines no function %r" % function)
        result = func(req)
        rows = [] if result is None else list(result)
        if not rows:
            return _answer(3, "", [], position)
        return _answer(0, "", rows, position)
    except BaseException:
        return _answer(1, traceback.format_exc(), [], position)


def router(params):
    position = 0
    try:
        req = json.loads(params)
        position = req.get("position", 0)
        function = req.get("function")
        if function == "hello":
            return "Hello from Python " + platform.python_version()
        if function in MODE_FUNCTIONS:
            return _run_mode(req, function, position)
        return _answer(1, "unknown function: %r" % (function,), [], position)
    except BaseException:
        return _answer(1, traceback.format_exc(), [], position)
