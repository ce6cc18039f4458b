#!/usr/bin/env python3
"""Stand-in for the servers the church app talks to (a plain replacement, not the real services).

(a) The church feeds: GET /feeds/<path> serves the files of <data>/feeds/. In text files, $BASE
    becomes this server's address and ${now+90m} (m, h or d; + or -) an ISO 8601 time that far
    from now, so that the sample live streams are live, later today or later on.
(b) The user hub: JSON under /hub/, with its state in memory, seeded from <data>/hub.json.
    Sign-in is a plain email and password check that hands out a token; groups, joining,
    members, the password check, account deletion, chat messages and notification
    subscriptions do their real work. GET /hub/talkjs/<id> is a plain page in place of the
    hosted chat.

    python3 stubs/server.py [--port 8765] [--data stubs/data]
"""
import argparse
import datetime
import itertools
import json
import mimetypes
import os
import re
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

LOCK = threading.Lock()
IDS = itertools.count(1)
TOKEN_RE = re.compile(r"\$\{now([+-]\d+)([mhd])\}")
UNITS = {"m": "minutes", "h": "hours", "d": "days"}


class HubError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


class Hub:
    """The user hub's state and rules."""

    def __init__(self, seed):
        self.users = {u["peopleUserId"]: u for u in seed["users"]}
        self.groups = {g["id"]: g for g in seed["groups"]}
        for g in self.groups.values():
            g.setdefault("pending", [])
        self.messages = seed.get("messages", {})
        self.subscriptions = {}
        self.tokens = {}

    def user(self, token):
        uid = self.tokens.get(token)
        if uid is None or uid not in self.users:
            raise HubError(401, "Sign in first")
        return self.users[uid]

    def login(self, body):
        for u in self.users.values():
            if u["email"].lower() == body.get("email", "").lower() and u["password"] == body.get("password"):
                token = secrets.token_hex(16)
                self.tokens[token] = u["peopleUserId"]
                return {"token": token, "user": self.public(u)}
        raise HubError(401, "Wrong email or password")

    @staticmethod
    def public(u):
        return {k: u[k] for k in ("peopleUserId", "firstName", "lastName", "email", "isAccountOwner")}

    def member(self, uid):
        u = self.users[uid]
        return {"peopleUserId": uid, "firstName": u["firstName"], "lastName": u["lastName"],
                "avatarURL": u.get("avatarURL", "")}

    def group_view(self, g, uid):
        state = "JOINED" if uid in g["members"] else "PENDING_APPROVAL" if uid in g["pending"] else "NOT_JOINED"
        view = {k: v for k, v in g.items() if k not in ("members", "pending", "churchId")}
        view["joinState"] = state
        view["members"] = [self.member(m) for m in g["members"] if m in self.users]
        return view

    def groups_of(self, church_id, uid):
        return {"groups": [self.group_view(g, uid) for g in self.groups.values() if g["churchId"] == church_id]}

    def group(self, gid):
        if gid not in self.groups:
            raise HubError(404, "No such group")
        return self.groups[gid]

    def join(self, gid, u):
        g = self.group(gid)
        uid = u["peopleUserId"]
        if not g["isOpen"]:
            raise HubError(403, "This group takes no new members")
        if uid not in g["members"]:
            if g["isPrivate"]:
                if uid not in g["pending"]:
                    g["pending"].append(uid)
            else:
                g["members"].append(uid)
        return {"joinState": self.group_view(g, uid)["joinState"]}

    def remove_member(self, gid, uid, u):
        g = self.group(gid)
        if u["peopleUserId"] not in g["leaders"]:
            raise HubError(403, "Only a leader can remove members")
        if uid in g["members"]:
            g["members"].remove(uid)
        if uid in g["leaders"]:
            g["leaders"].remove(uid)
        return {}

    def delete_account(self, u):
        if u["isAccountOwner"]:
            raise HubError(403, "Account owners can't be deleted")
        uid = u["peopleUserId"]
        del self.users[uid]
        for g in self.groups.values():
            for key in ("members", "pending", "leaders"):
                if uid in g[key]:
                    g[key].remove(uid)
        self.tokens = {t: i for t, i in self.tokens.items() if i != uid}
        return {}

    def post_message(self, chat_id, u, body):
        text = body.get("text", "").strip()
        if not text:
            raise HubError(400, "Empty message")
        message = {"id": "m%d" % next(IDS), "text": text, "authorId": u["peopleUserId"],
                   "authorName": ("%s %s" % (u["firstName"], u["lastName"])).strip(),
                   "createdAt": now_iso(0, "m")}
        self.messages.setdefault(chat_id, []).append(message)
        return message

    def subscribe(self, u, body):
        subs = self.subscriptions.setdefault(u["peopleUserId"], [])
        for s in subs:
            if s["channel"] == body["channel"]:
                return s
        s = {"id": "s%d" % next(IDS), "channel": body["channel"]}
        subs.append(s)
        return s

    def unsubscribe(self, u, sid):
        subs = self.subscriptions.get(u["peopleUserId"], [])
        self.subscriptions[u["peopleUserId"]] = [s for s in subs if s["id"] != sid]
        return {}

    def handle(self, method, parts, token, body):
        """Routes one call: parts is the path after /hub/."""
        me = lambda: self.user(token)
        anyone = self.tokens.get(token)
        route = (method, parts[0] if parts else "", len(parts))
        if route == ("POST", "login", 1):
            return self.login(body)
        if method == "POST" and parts == ["me", "password", "check"]:
            return {"valid": me()["password"] == body.get("password")}
        if method == "DELETE" and parts == ["me"]:
            return self.delete_account(me())
        if parts[:2] == ["me", "subscriptions"]:
            if method == "GET":
                return {"subscriptions": self.subscriptions.get(me()["peopleUserId"], [])}
            if method == "POST":
                return self.subscribe(me(), body)
            if method == "DELETE" and len(parts) == 3:
                return self.unsubscribe(me(), parts[2])
        if route == ("GET", "churches", 3) and parts[2] == "groups":
            return self.groups_of(parts[1], anyone)
        if route == ("POST", "groups", 3) and parts[2] == "join":
            return self.join(parts[1], me())
        if route == ("DELETE", "groups", 4) and parts[2] == "members":
            return self.remove_member(parts[1], parts[3], me())
        if parts[:1] == ["chats"] and len(parts) == 3 and parts[2] == "messages":
            if method == "GET":
                return {"messages": self.messages.get(parts[1], [])}
            if method == "POST":
                return self.post_message(parts[1], me(), body)
        raise HubError(404, "No such call")


def now_iso(amount, unit):
    t = datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(**{UNITS[unit]: amount})
    return t.replace(microsecond=0).strftime("%Y-%m-%dT%H:%M:%SZ")


class Handler(BaseHTTPRequestHandler):
    data = None
    hub = None

    def send(self, code, payload, ctype="application/json"):
        raw = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def feed(self, path):
        base = os.path.realpath(os.path.join(self.data, "feeds"))
        target = os.path.realpath(os.path.join(base, path))
        if not target.startswith(base + os.sep) or not os.path.isfile(target):
            return self.send(404, {"error": "No such feed"})
        ctype = mimetypes.guess_type(target)[0] or "application/octet-stream"
        with open(target, "rb") as f:
            raw = f.read()
        if ctype.startswith("text/") or target.endswith((".xml", ".rss")):
            text = raw.decode("utf-8").replace("$BASE", "http://" + self.headers.get("Host", "localhost"))
            raw = TOKEN_RE.sub(lambda m: now_iso(int(m.group(1)), m.group(2)), text).encode("utf-8")
        self.send(200, raw, ctype)

    def route(self, method):
        path = self.path.split("?", 1)[0]
        parts = [p for p in path.split("/") if p]
        if method == "GET" and parts[:1] == ["feeds"]:
            return self.feed("/".join(parts[1:]))
        if method == "GET" and parts[:2] == ["hub", "talkjs"] and len(parts) == 3:
            page = "<html><body><h1>Chat %s</h1><p>The hosted chat stands in here.</p></body></html>" % parts[2]
            return self.send(200, page.encode(), "text/html")
        if parts[:1] != ["hub"]:
            return self.send(404, {"error": "Not found"})
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length)) if length else {}
        token = self.headers.get("Authorization", "").replace("Bearer ", "", 1)
        try:
            with LOCK:
                result = self.hub.handle(method, parts[1:], token, body)
            self.send(200, result)
        except HubError as e:
            self.send(e.code, {"error": str(e)})

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_DELETE(self):
        self.route("DELETE")

    def log_message(self, fmt, *args):
        pass


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(here, "data"))
    args = parser.parse_args()
    Handler.data = args.data
    with open(os.path.join(args.data, "hub.json")) as f:
        Handler.hub = Hub(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Stub server on http://localhost:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
