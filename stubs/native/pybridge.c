/* Stand-in for the Android-only native library libpybridge: implements the JNI
 * methods of cn.cydelia.app.callpython.PyBridge by embedding the machine's CPython. */
#include <Python.h>
#include <dlfcn.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>

/* Log file: path of the current log, guarded by log_mu. */
static pthread_mutex_t log_mu = PTHREAD_MUTEX_INITIALIZER;
static char *log_path;

/* Interpreter life cycle: start/stop take rw for writing, call() for reading. */
static pthread_rwlock_t rw = PTHREAD_RWLOCK_INITIALIZER;
static pthread_mutex_t owner_mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t owner_cv = PTHREAD_COND_INITIALIZER;
static int init_done, init_failed, stop_requested, running;
static pthread_t owner;
static PyObject *router; /* bootstrap.router, owned */

static void log_write(const char *s, size_t n, int newline)
{
    pthread_mutex_lock(&log_mu);
    FILE *f = log_path ? fopen(log_path, "a") : NULL;
    if (f) {
        fwrite(s, 1, n, f);
        if (newline)
            fputc('\n', f);
        fclose(f);
    }
    pthread_mutex_unlock(&log_mu);
}

/* Java string -> malloc'ed UTF-8 (real UTF-8, not modified UTF-8). */
static char *jstr_utf8(JNIEnv *env, jstring s, size_t *len)
{
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    if (!c)
        return NULL;
    unsigned char *out = malloc((size_t)n * 3 + 1), *p = out;
    for (jsize i = 0; out && i < n; i++) {
        unsigned long u = c[i];
        if (u >= 0xD800 && u < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000)
            u = 0x10000 + ((u - 0xD800) << 10) + (c[++i] - 0xDC00);
        if (u < 0x80) {
            *p++ = (unsigned char)u;
        } else if (u < 0x800) {
            *p++ = 0xC0 | (u >> 6);
            *p++ = 0x80 | (u & 0x3F);
        } else if (u < 0x10000) {
            *p++ = 0xE0 | (u >> 12);
            *p++ = 0x80 | ((u >> 6) & 0x3F);
            *p++ = 0x80 | (u & 0x3F);
        } else {
            *p++ = 0xF0 | (u >> 18);
            *p++ = 0x80 | ((u >> 12) & 0x3F);
            *p++ = 0x80 | ((u >> 6) & 0x3F);
            *p++ = 0x80 | (u & 0x3F);
        }
    }
    (*env)->ReleaseStringChars(env, s, c);
    if (out) {
        *p = 0;
        if (len)
            *len = (size_t)(p - out);
    }
    return (char *)out;
}

static int little_endian(void)
{
    int one = 1;
    return *(char *)&one;
}

/* Java string -> Python str (GIL held); new reference or NULL with error set. */
static PyObject *jstr_py(JNIEnv *env, jstring s)
{
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    if (!c)
        return PyErr_NoMemory();
    int bo = little_endian() ? -1 : 1;
    PyObject *r = PyUnicode_DecodeUTF16((const char *)c, (Py_ssize_t)n * 2, "surrogatepass", &bo);
    (*env)->ReleaseStringChars(env, s, c);
    return r;
}

/* Python object -> Java string (GIL held); NULL with Python error set on failure. */
static jstring py_jstr(JNIEnv *env, PyObject *o)
{
    PyObject *s = PyObject_Str(o);
    if (!s)
        return NULL;
    PyObject *b = PyUnicode_AsEncodedString(s, little_endian() ? "utf-16-le" : "utf-16-be", "surrogatepass");
    Py_DECREF(s);
    if (!b)
        return NULL;
    jstring r = (*env)->NewString(env, (const jchar *)PyBytes_AS_STRING(b), (jsize)(PyBytes_GET_SIZE(b) / 2));
    Py_DECREF(b);
    return r;
}

/* Fetch the pending Python exception and format it like a traceback (GIL held). */
static PyObject *format_exception(void)
{
    PyObject *t, *v, *tb, *mod = NULL, *lines = NULL, *sep = NULL, *r = NULL;
    PyErr_Fetch(&t, &v, &tb);
    if (!t)
        return PyUnicode_FromString("unknown Python error");
    PyErr_NormalizeException(&t, &v, &tb);
    if (tb && v)
        PyException_SetTraceback(v, tb);
    mod = PyImport_ImportModule("traceback");
    if (mod)
        lines = PyObject_CallMethod(mod, "format_exception", "OOO", t, v ? v : Py_None, tb ? tb : Py_None);
    if (lines)
        sep = PyUnicode_FromString("");
    if (sep)
        r = PyUnicode_Join(sep, lines);
    if (!r) {
        PyErr_Clear();
        r = PyUnicode_FromString("Python error (traceback unavailable)");
    }
    Py_XDECREF(mod);
    Py_XDECREF(lines);
    Py_XDECREF(sep);
    Py_XDECREF(t);
    Py_XDECREF(v);
    Py_XDECREF(tb);
    return r;
}

/* Write the pending Python exception to the log (GIL held). */
static void log_exception(const char *what)
{
    PyObject *msg = format_exception();
    const char *s = msg ? PyUnicode_AsUTF8(msg) : NULL;
    log_write(what, strlen(what), 1);
    if (s)
        log_write(s, strlen(s), 0);
    PyErr_Clear();
    Py_XDECREF(msg);
}

/* _w(str): the sink behind sys.stdout / sys.stderr. */
static PyObject *py_log_write(PyObject *self, PyObject *arg)
{
    PyObject *b = PyUnicode_AsEncodedString(arg, "utf-8", "backslashreplace");
    if (!b)
        return NULL;
    log_write(PyBytes_AS_STRING(b), (size_t)PyBytes_GET_SIZE(b), 0);
    Py_DECREF(b);
    Py_RETURN_NONE;
}

static PyMethodDef log_write_def = {"_w", py_log_write, METH_O, NULL};

static const char redirect_code[] =
    "import io, sys\n"
    "class _Log(io.TextIOBase):\n"
    "    def writable(self): return True\n"
    "    def write(self, s):\n"
    "        _w(s)\n"
    "        return len(s)\n"
    "sys.stdout = sys.stderr = _Log()\n";

static int init_python(void)
{
    /* Make libpython's symbols global so C extension modules can resolve them. */
    Dl_info info;
    if (dladdr((void *)&Py_InitializeFromConfig, &info) && info.dli_fname)
        dlopen(info.dli_fname, RTLD_NOW | RTLD_GLOBAL | RTLD_NOLOAD);

    PyConfig config;
    PyConfig_InitPythonConfig(&config);
    config.install_signal_handlers = 0;
    PyStatus st = PyConfig_SetBytesString(&config, &config.program_name, "/usr/bin/python3");
    if (!PyStatus_Exception(st))
        st = Py_InitializeFromConfig(&config);
    PyConfig_Clear(&config);
    if (PyStatus_Exception(st)) {
        char buf[512];
        snprintf(buf, sizeof buf, "pybridge: Python failed to start: %s: %s",
                 st.func ? st.func : "", st.err_msg ? st.err_msg : "");
        log_write(buf, strlen(buf), 1);
        return 0;
    }

    PyObject *d = PyDict_New(), *w = PyCFunction_New(&log_write_def, NULL), *r = NULL;
    if (d && w && PyDict_SetItemString(d, "__builtins__", PyEval_GetBuiltins()) == 0 &&
        PyDict_SetItemString(d, "_w", w) == 0)
        r = PyRun_String(redirect_code, Py_file_input, d, d);
    if (!r)
        log_exception("pybridge: could not redirect sys.stdout/sys.stderr");
    Py_XDECREF(r);
    Py_XDECREF(w);
    Py_XDECREF(d);
    return 1;
}

/* The thread that owns the interpreter: initializes it, idles until stop(), finalizes it. */
static void *owner_main(void *arg)
{
    int ok = init_python();
    PyThreadState *ts = ok ? PyEval_SaveThread() : NULL;
    pthread_mutex_lock(&owner_mu);
    init_done = 1;
    init_failed = !ok;
    pthread_cond_broadcast(&owner_cv);
    while (ok && !stop_requested)
        pthread_cond_wait(&owner_cv, &owner_mu);
    pthread_mutex_unlock(&owner_mu);
    if (ok) {
        PyEval_RestoreThread(ts);
        Py_FinalizeEx();
    }
    return NULL;
}

/* Put path first in sys.path and (re)import bootstrap from it (GIL held). */
static int load_bootstrap(JNIEnv *env, jstring path)
{
    PyObject *p = jstr_py(env, path), *sys_path = PySys_GetObject("path"), *mod = NULL;
    Py_ssize_t i;
    if (p && sys_path && PyList_Check(sys_path)) {
        while ((i = PySequence_Index(sys_path, p)) >= 0)
            PySequence_DelItem(sys_path, i);
        PyErr_Clear();
        if (PyList_Insert(sys_path, 0, p) == 0) {
            if (PyDict_DelItemString(PyImport_GetModuleDict(), "bootstrap") < 0)
                PyErr_Clear();
            PyObject *il = PyImport_ImportModule("importlib");
            PyObject *r = il ? PyObject_CallMethod(il, "invalidate_caches", NULL) : NULL;
            Py_XDECREF(r);
            Py_XDECREF(il);
            PyErr_Clear();
            mod = PyImport_ImportModule("bootstrap");
        }
    }
    Py_XDECREF(p);
    PyObject *fn = mod ? PyObject_GetAttrString(mod, "router") : NULL;
    Py_XDECREF(mod);
    if (!fn) {
        log_exception("pybridge: could not import bootstrap.router");
        return 2;
    }
    Py_XSETREF(router, fn);
    return 0;
}

JNIEXPORT jint JNICALL Java_cn_cydelia_app_callpython_PyBridge_start(JNIEnv *env, jclass cls, jstring path)
{
    if (!path)
        return 1;
    pthread_rwlock_wrlock(&rw);
    if (!running) {
        init_done = init_failed = stop_requested = 0;
        if (pthread_create(&owner, NULL, owner_main, NULL) != 0) {
            pthread_rwlock_unlock(&rw);
            return 1;
        }
        pthread_mutex_lock(&owner_mu);
        while (!init_done)
            pthread_cond_wait(&owner_cv, &owner_mu);
        pthread_mutex_unlock(&owner_mu);
        if (init_failed) {
            pthread_join(owner, NULL);
            pthread_rwlock_unlock(&rw);
            return 1;
        }
        running = 1;
    }
    PyGILState_STATE g = PyGILState_Ensure();
    int rc = load_bootstrap(env, path);
    PyGILState_Release(g);
    pthread_rwlock_unlock(&rw);
    return rc;
}

JNIEXPORT jstring JNICALL Java_cn_cydelia_app_callpython_PyBridge_call(JNIEnv *env, jclass cls, jstring params)
{
    jstring out = NULL;
    if (!params)
        return NULL;
    pthread_rwlock_rdlock(&rw);
    if (running && router) {
        PyGILState_STATE g = PyGILState_Ensure();
        PyObject *arg = jstr_py(env, params);
        PyObject *res = arg ? PyObject_CallOneArg(router, arg) : NULL;
        if (res)
            out = py_jstr(env, res);
        if (!out && PyErr_Occurred()) {
            PyObject *msg = format_exception();
            out = msg ? py_jstr(env, msg) : NULL;
            Py_XDECREF(msg);
            PyErr_Clear();
        }
        Py_XDECREF(res);
        Py_XDECREF(arg);
        PyGILState_Release(g);
    }
    pthread_rwlock_unlock(&rw);
    return out;
}

JNIEXPORT jint JNICALL Java_cn_cydelia_app_callpython_PyBridge_stop(JNIEnv *env, jclass cls)
{
    pthread_rwlock_wrlock(&rw);
    if (!running) {
        pthread_rwlock_unlock(&rw);
        return 1;
    }
    PyGILState_STATE g = PyGILState_Ensure();
    Py_CLEAR(router);
    PyGILState_Release(g);
    pthread_mutex_lock(&owner_mu);
    stop_requested = 1;
    pthread_cond_broadcast(&owner_cv);
    pthread_mutex_unlock(&owner_mu);
    pthread_join(owner, NULL);
    running = 0;
    pthread_rwlock_unlock(&rw);
    return 0;
}

JNIEXPORT void JNICALL Java_cn_cydelia_app_callpython_PyBridge_initLog(JNIEnv *env, jclass cls, jstring path)
{
    char *p = path ? jstr_utf8(env, path, NULL) : NULL;
    pthread_mutex_lock(&log_mu);
    free(log_path);
    log_path = p;
    FILE *f = p ? fopen(p, "a") : NULL;
    if (f)
        fclose(f);
    pthread_mutex_unlock(&log_mu);
}

JNIEXPORT void JNICALL Java_cn_cydelia_app_callpython_PyBridge_saveLog(JNIEnv *env, jclass cls, jstring line)
{
    size_t n = 0;
    char *s = line ? jstr_utf8(env, line, &n) : NULL;
    if (s)
        log_write(s, n, 1);
    else if (!line)
        log_write("null", 4, 1);
    free(s);
}
