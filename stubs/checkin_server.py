"""Stand-in for the check-in server that the Android check-in app talks to.

The real server can't be had here. This one keeps its guests in guests.csv beside it and its
state in memory, listens on 127.0.0.1 only and serves until killed:

    python3 stubs/checkin_server.py --port 8080 --token secret
"""
import argparse
import csv
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

GUESTS = {}            # code -> row dict, in file order
CHECKED_IN = set()     # codes currently checked in
DEVICES = {}           # checkpoint -> set of registered device ids
LOCK = threading.Lock()
TOKEN = "secret"


def load_guests(path):
    with open(path, newline="", encoding="utf-8") as f:
        for row in csv.DictReader(f):
            GUESTS[row["code"].strip()] = row


def record(code, message, success=True):
    g = GUESTS[code]
    others = [{"firstname": o["firstname"], "lastname": o["lastname"]}
              for c, o in GUESTS.items()
              if c != code and o["booking"] == g["booking"]]
    return {"success": success, "message": message,
            "firstname": g["firstname"], "lastname": g["lastname"],
            "age": int(g["age"]), "program": g["program"], "barcode": code,
            "status": "in" if code in CHECKED_IN else "out",
            "further_guests": others}


def refusal(code, message):
    g = GUESTS[code]
    return {"success": False, "message": message, "firstname": g["firstname"],
            "lastname": g["lastname"], "program": g["program"], "barcode": code}


def handle(action, body):
    code = str(body.get("code", "")).strip()
    checkpoint = str(body.get("checkpoint", ""))
    with LOCK:
        if action == "device":
            devices = DEVICES.setdefault(checkpoint, set())
            if code in devices:
                return {"success": True, "message": "Device %s is already "
                        "registered for checkpoint %s" % (code, checkpoint)}
            devices.add(code)
            return {"success": True, "message": "Device %s registered for "
                    "checkpoint %s" % (code, checkpoint)}
        if code not in GUESTS:
            return {"success": False, "message": "unknown_code"}
        if body.get("nocheckin"):
            return record(code, "ok")
        if action == "checkin":
            if code in CHECKED_IN:
                return refusal(code, "already_checked_in")
            CHECKED_IN.add(code)
            return record(code, "checked_in")
        if code not in CHECKED_IN:
            return refusal(code, "not_checked_in")
        CHECKED_IN.discard(code)
        return record(code, "checked_out")


class Handler(BaseHTTPRequestHandler):
    def send_json(self, status, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        path = self.path.split("?", 1)[0]
        action = next((a for a in ("device", "checkin", "checkout")
                       if path.endswith("token/%s.php" % a)), None)
        if action is None:
            return self.send_json(404, {"success": False, "message": "not_found"})
        try:
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length).decode("utf-8"))
        except ValueError:
            return self.send_json(400, {"success": False,
                                        "message": "bad_request"})
        if body.get("token") != TOKEN:
            return self.send_json(403, {"success": False,
                                        "message": "invalid_token"})
        self.send_json(200, handle(action, body))

    def log_message(self, fmt, *args):
        pass


def main():
    global TOKEN
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in check-in server")
    p.add_argument("--port", type=int, default=8080)
    p.add_argument("--token", default="secret")
    args = p.parse_args()
    TOKEN = args.token
    load_guests(os.path.join(here, "guests.csv"))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
