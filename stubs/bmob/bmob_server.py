"""Small working stand-in for the Bmob REST backend.

The app shares and imports modes through Bmob's "Model" class. This server
answers the few REST calls the app makes and keeps the Model objects in memory
only (everything is lost when it stops). No auth; Bmob headers are ignored.

Start it with:
    python3 stubs/bmob/bmob_server.py [--host 127.0.0.1] [--port 8090]
(--port 0 picks a free port.) When ready it prints one line:
    bmob stand-in listening on http://HOST:PORT/
"""
import argparse
import json
import random
import signal
import string
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PREFIX = "/1/classes/Model"
_lock = threading.Lock()
_objects = {}  # objectId -> stored object (dicts keep insertion order: oldest first)


def _new_id():
    chars = string.ascii_letters + string.digits
    while True:
        oid = "".join(random.choices(chars, k=10))
        if oid not in _objects:
            return oid


class Handler(BaseHTTPRequestHandler):
    def _send(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def _not_found(self, path):
        self._send(404, {"code": 101, "error": "unknown path %s." % path})

    def do_POST(self):
        path = urlsplit(self.path).path.rstrip("/")
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length)
        if path != PREFIX:
            return self._not_found(path)
        try:
            obj = json.loads(raw.decode("utf-8"))
        except ValueError:
            obj = None
        if not isinstance(obj, dict):
            return self._send(400, {"code": 107, "error": "invalid json body."})
        for key in ("objectId", "createdAt", "updatedAt"):
            obj.pop(key, None)
        now = time.strftime("%Y-%m-%d %H:%M:%S")
        with _lock:
            oid = _new_id()
            _objects[oid] = dict(obj, objectId=oid, createdAt=now, updatedAt=now)
        self._send(201, {"createdAt": now, "objectId": oid})

    def do_GET(self):
        parts = urlsplit(self.path)
        path = parts.path.rstrip("/")
        if path.startswith(PREFIX + "/") and "/" not in path[len(PREFIX) + 1:]:
            oid = path[len(PREFIX) + 1:]
            with _lock:
                obj = _objects.get(oid)
            if obj is None:
                return self._send(404, {"code": 101, "error": "object not found for %s." % oid})
            return self._send(200, obj)
        if path != PREFIX:
            return self._not_found(path)
        where = {}
        values = parse_qs(parts.query).get("where")
        if values:
            try:
                where = json.loads(values[0])
            except ValueError:
                where = None
            if not isinstance(where, dict):
                return self._send(400, {"code": 107, "error": "where must be a JSON object."})
        with _lock:
            results = [o for o in _objects.values()
                       if all(k in o and o[k] == v for k, v in where.items())]
        self._send(200, {"results": results})

    def _not_allowed(self):
        self._send(405, {"code": 105, "error": "method %s not allowed." % self.command})

    do_PUT = do_DELETE = do_PATCH = _not_allowed

    def log_message(self, fmt, *args):
        pass  # keep stdout clean; no request logs


def main():
    parser = argparse.ArgumentParser(description="Bmob REST stand-in")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8090)
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True

    def stop(signum, frame):
        raise KeyboardInterrupt

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)  # also when started with SIGINT ignored
    host, port = server.server_address[:2]
    print("bmob stand-in listening on http://%s:%d/" % (host, port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
