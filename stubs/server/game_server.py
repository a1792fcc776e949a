#!/usr/bin/env python3
"""Stand-in for the game's server (not part of this project): answers the plug-in's validate,
payment notify and event report calls on this machine.

    python3 stubs/server/game_server.py [port]     (default 18080, as config.json's HOSTS)
"""
import datetime
import json
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# playerid -> (first day seen, set of days logged in)
PLAYERS = {}


def validate(request):
    player = request.get("playerid") or request.get("openid")
    if not player:
        return {"code": 0, "msg": "no player"}
    today = datetime.date.today()
    first, days = PLAYERS.setdefault(player, (today, set()))
    days.add(today)
    uid = 10001 + zlib.crc32(player.encode("utf-8")) % 900000000
    return {"code": 1, "uid": uid, "registerDays": (today - first).days + 1, "loginDays": len(days)}


def notify(request):
    results = []
    for record in request.get("records", []):
        try:
            json.loads(record.get("data"))
            results.append({"code": 1, "data": record["data"]})
        except (TypeError, ValueError):
            results.append({"code": 0, "data": record.get("data")})
    return {"results": results}


def report(request):
    print("event report:", json.dumps(request, ensure_ascii=False), flush=True)
    return {"code": 1}


ROUTES = {"/validate": validate, "/huaweiv5/notify": notify, "/report": report}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            answer = route(json.loads(body or b"{}"))
        except ValueError:
            self.send_error(400)
            return
        data = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    print("game server stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
