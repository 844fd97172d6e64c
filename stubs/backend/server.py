#!/usr/bin/env python3
"""Stand-in for the app's servers (auth.example, cms.example and the media hosts), reached as an HTTP proxy.

python3 stubs/backend/server.py --port 8099 [--db FILE] [--outbox FILE] [--seed FILE]
"""
import argparse, datetime, hashlib, json, os, re, secrets, sqlite3, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IST = datetime.timezone(datetime.timedelta(hours=5, minutes=30))
OTP_TTL = 600
ORG = 2

SCHEMA = """
CREATE TABLE users(uuid TEXT PRIMARY KEY, name TEXT, email TEXT, phone TEXT, salt TEXT, pw TEXT,
  pincode TEXT, aadhaar TEXT, verified INT DEFAULT 0);
CREATE TABLE otps(id INTEGER PRIMARY KEY, uuid TEXT, code TEXT, purpose TEXT, expires REAL, state INT DEFAULT 0);
CREATE TABLE sessions(token TEXT PRIMARY KEY, uuid TEXT, created REAL);
CREATE TABLE lvcms_users(id INTEGER PRIMARY KEY, uuid TEXT UNIQUE);
CREATE TABLE groups(id INTEGER PRIMARY KEY, org_id INT, parent_id INT, level TEXT, name TEXT);
CREATE TABLE members(id INTEGER PRIMARY KEY, user_id INT, org_id INT, group_id INT, role_id INT, is_active INT);
CREATE TABLE invites(token TEXT PRIMARY KEY, email TEXT, phone TEXT, org_id INT, group_id INT, role_id INT,
  accepted_by INT);
CREATE TABLE channels(id INTEGER PRIMARY KEY, name TEXT, description TEXT, parent_id INT, created_by TEXT,
  timestamp TEXT, support INT DEFAULT 0);
CREATE TABLE videos(id INTEGER PRIMARY KEY, v_uid TEXT UNIQUE, name TEXT, description TEXT, duration INT,
  channel_id INT, language TEXT, likes INT, shares INT, views INT, timestamp TEXT, thumb TEXT, file_url TEXT,
  quiz_url TEXT);
CREATE TABLE quizzes(v_uid TEXT PRIMARY KEY, questions TEXT);
CREATE TABLE playlists(uid TEXT PRIMARY KEY, name TEXT, category TEXT, thumb TEXT, video_ids TEXT);
CREATE TABLE banners(id INTEGER PRIMARY KEY, url TEXT, xlarge_url TEXT);
CREATE TABLE video_languages(id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE broadcasts(id INTEGER PRIMARY KEY, message TEXT, created TEXT);
CREATE TABLE broadcast_reads(broadcast_id INT, user_id INT, PRIMARY KEY(broadcast_id, user_id));
CREATE TABLE bookmarks(org_user_id INT, video_id INT, timestamp TEXT, PRIMARY KEY(org_user_id, video_id));
CREATE TABLE likes(user_id INT, video_id INT, PRIMARY KEY(user_id, video_id));
CREATE TABLE views(user_id INT, video_id INT, PRIMARY KEY(user_id, video_id));
CREATE TABLE feedback(id INTEGER PRIMARY KEY, user_id TEXT, type TEXT, data TEXT, video_id INT, locale TEXT,
  timestamp TEXT);
CREATE TABLE fcm_tokens(user TEXT PRIMARY KEY, token TEXT);
"""


class Api:
    def __init__(self, db_path, outbox):
        self.db = sqlite3.connect(db_path, check_same_thread=False, isolation_level=None)
        self.db.row_factory = sqlite3.Row
        self.lock = threading.Lock()
        self.outbox = outbox

    # ---- helpers -------------------------------------------------------------------------------
    def q(self, sql, *args):
        return self.db.execute(sql, args).fetchall()

    def one(self, sql, *args):
        return self.db.execute(sql, args).fetchone()

    def x(self, sql, *args):
        return self.db.execute(sql, args).lastrowid

    def send(self, to, via, kind, **what):
        with open(self.outbox, "a") as f:
            f.write(json.dumps(dict(time=now(), to=to, via=via, kind=kind, **what)) + "\n")

    def set_password(self, uuid, password):
        salt = secrets.token_hex(8)
        self.x("UPDATE users SET salt=?, pw=? WHERE uuid=?", salt, pw_hash(salt, password), uuid)

    def send_otp(self, user, purpose, to=None, via=None):
        self.x("UPDATE otps SET state=3 WHERE uuid=? AND purpose=? AND state=0", user["uuid"], purpose)
        while True:
            code = "%04d" % secrets.randbelow(10000)
            if not self.one("SELECT 1 FROM otps WHERE code=? AND state=0 AND expires>?", code, time.time()):
                break
        self.x("INSERT INTO otps(uuid, code, purpose, expires) VALUES(?,?,?,?)",
               user["uuid"], code, purpose, time.time() + OTP_TTL)
        targets = [(to, via)] if to else [(user["phone"], "sms"), (user["email"], "email")]
        for dest, how in targets:
            if dest:
                self.send(dest, how, purpose + "_otp", otp=code)

    def find_user(self, d):
        if d.get("email"):
            return self.one("SELECT * FROM users WHERE lower(email)=lower(?)", d["email"])
        if d.get("phone"):
            return self.one("SELECT * FROM users WHERE phone=?", str(d["phone"]))
        if d.get("uuid"):
            return self.one("SELECT * FROM users WHERE uuid=?", d["uuid"])

    def who(self, d):
        """LVCMS user id of the caller, from user_id, org_user_id or uuid in a body."""
        if str(d.get("user_id", "")).isdigit():
            return int(d["user_id"])
        if str(d.get("org_user_id", "")).isdigit():
            r = self.one("SELECT user_id FROM members WHERE id=?", int(d["org_user_id"]))
            return r and r[0]
        if d.get("uuid"):
            r = self.one("SELECT id FROM lvcms_users WHERE uuid=?", d["uuid"])
            return r and r[0]

    def video(self, v, user=None, timestamp=None):
        ch = self.one("SELECT name FROM channels WHERE id=?", v["channel_id"])
        mine = "SELECT 1 FROM %s WHERE user_id=? AND video_id=?"
        liked = user is not None and bool(self.one(mine % "likes", user, v["id"]))
        viewed = user is not None and bool(self.one(mine % "views", user, v["id"]))
        return {"id": v["id"], "v_uid": v["v_uid"], "name": v["name"], "description": v["description"],
                "duration": v["duration"], "likes": str(v["likes"]), "shares": str(v["shares"]),
                "views": str(v["views"]), "is_liked": liked, "is_viewed": viewed, "channel_id": v["channel_id"],
                "channel": ch["name"] if ch else "", "language": v["language"],
                "timestamp": timestamp or v["timestamp"],
                "thumbnail": {"url": v["thumb"], "small": {"url": v["thumb"]}},
                "video_file": {"url": v["file_url"]}, "quiz": {"url": v["quiz_url"]}}

    def videos_of(self, channel_id, user, langs=None):
        rows = self.q("SELECT * FROM videos WHERE channel_id=? ORDER BY timestamp DESC", channel_id)
        return [self.video(v, user) for v in rows if not langs or v["language"] in langs]

    def category(self, c, user, langs=None):
        parent = self.one("SELECT name FROM channels WHERE id=?", c["parent_id"])
        vids = self.videos_of(c["id"], user, langs)
        return {"id": c["id"], "name": c["name"], "description": c["description"],
                "parent_channel": parent["name"] if parent else "", "created_by": c["created_by"],
                "timestamp": c["timestamp"],
                "subchannel_count": self.one("SELECT count(*) FROM channels WHERE parent_id=?", c["id"])[0],
                "videos_count": len(vids), "videos": vids, "Videos": vids}

    # ---- seeding -------------------------------------------------------------------------------
    def seed(self, path):
        if self.one("SELECT name FROM sqlite_master WHERE name='users'"):
            return
        s = json.load(open(path))
        self.db.executescript(SCHEMA)
        self.x("BEGIN")
        for u in s["users"]:
            self.x("INSERT INTO users(uuid, name, email, phone, pincode, aadhaar, verified) VALUES(?,?,?,?,?,?,?)",
                   u["uuid"], u["name"], u.get("email", ""), u["phone"], u.get("pincode"), u.get("aadhaar"),
                   int(u["verified"]))
            self.set_password(u["uuid"], u["password"])
            if u.get("lvcms_user_id"):
                self.x("INSERT INTO lvcms_users(id, uuid) VALUES(?,?)", u["lvcms_user_id"], u["uuid"])
        for o in s["otps"]:
            self.send_otp(self.one("SELECT * FROM users WHERE uuid=?", o["uuid"]), o["purpose"], o["to"], o["via"])
        for g in s["groups"]:
            self.x("INSERT INTO groups VALUES(?,?,?,?,?)", g["id"], g["org_id"], g["parent_id"], g["level"], g["name"])
        for m in s["memberships"]:
            self.x("INSERT INTO members VALUES(?,?,?,?,?,?)", m["org_user_id"], m["user_id"], m["org_id"],
                   m["group_id"], m["role_id"], int(m["is_active"]))
        for i in s["invites"]:
            self.x("INSERT INTO invites(token, email, phone, org_id, group_id, role_id) VALUES(?,?,?,?,?,?)",
                   i["token"], i["email_id"], i["phone_no"], i["org_id"], i["group_id"], i["role_id"])
            link = ("http://cms.example/invite?token=%s&email_id=%s&phone_no=%s&group_id=%d&role_id=%d"
                    % (i["token"], i["email_id"], i["phone_no"], i["group_id"], i["role_id"]))
            self.send(i["email_id"], "email", "invite", link=link)
            self.send(i["phone_no"], "sms", "invite", link=link)
        for c in s["channels"] + [dict(c, support=1) for c in s["support_categories"]]:
            self.x("INSERT INTO channels VALUES(?,?,?,?,?,?,?)", c["id"], c["name"], c["description"],
                   c.get("parent_id"), c["created_by"], "2019-02-01T10:00:00.000+05:30", c.get("support", 0))
        for v in s["videos"]:
            quiz = "http://cms.example/quizzes/%s.json" % v["v_uid"] if v.get("quiz") else ""
            self.x("INSERT INTO videos VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", v["id"], v["v_uid"], v["name"],
                   v["description"], v["duration"], v["channel_id"], v["language"], v["likes"], v["shares"],
                   v["views"], v["timestamp"], "uploads/thumbs/%s.png" % v["v_uid"],
                   "http://cms.example/media/videos/%s.mp4" % v["v_uid"], quiz)
            if quiz:
                self.x("INSERT INTO quizzes VALUES(?,?)", v["v_uid"], json.dumps(v["quiz"]))
        for p in s["playlists"]:
            self.x("INSERT INTO playlists VALUES(?,?,?,?,?)", p["uid"], p["name"], p["category"],
                   "uploads/playlists/%s.png" % p["uid"], ",".join(map(str, p["video_ids"])))
        for b in s["banners"]:
            self.x("INSERT INTO banners(url, xlarge_url) VALUES(?,?)", b["url"], b["xlarge_url"])
        for n in s["video_languages"]:
            self.x("INSERT INTO video_languages(name) VALUES(?)", n)
        for b in s["broadcasts"]:
            self.x("INSERT INTO broadcasts VALUES(?,?,?)", b["id"], b["message"], now())
        for r in s["broadcast_reads"]:
            self.x("INSERT INTO broadcast_reads VALUES(?,?)", r["broadcast_id"], r["user_id"])
        for b in s["bookmarks"]:
            self.x("INSERT INTO bookmarks VALUES(?,?,?)", b["org_user_id"], b["video_id"], now())
        for l in s["likes"]:
            self.x("INSERT INTO likes VALUES(?,?)", l["user_id"], l["video_id"])
        self.x("COMMIT")

    # ---- auth service --------------------------------------------------------------------------
    def legacy_forgot(self, q, b):
        u = self.find_user({"email": q.get("email")})
        if not u:
            return {"status": 404, "message": "No account with this e-mail"}
        self.send_otp(u, "forgot", u["email"], "email")
        return {"status": 200, "message": "Reset code sent to " + u["email"]}

    def register(self, q, b):
        d = unwrap(b)
        if not d.get("name") or not d.get("phone") or not d.get("password"):
            return {"status": 422, "message": "Name, mobile number and password are required"}
        if d.get("password_confirmation", d["password"]) != d["password"]:
            return {"status": 422, "message": "Passwords do not match"}
        if self.find_user({"phone": d["phone"]}) or (d.get("email") and self.find_user({"email": d["email"]})):
            return {"status": 422, "message": "This mobile number or e-mail is already registered"}
        uuid = secrets.token_hex(16)
        self.x("INSERT INTO users(uuid, name, email, phone) VALUES(?,?,?,?)",
               uuid, d["name"], d.get("email", ""), str(d["phone"]))
        self.set_password(uuid, d["password"])
        u = self.one("SELECT * FROM users WHERE uuid=?", uuid)
        self.send_otp(u, "signup")
        return {"status": 200, "uuid": uuid, "name": u["name"], "email": u["email"], "phone": u["phone"],
                "message": "OTP sent to your mobile number"}

    def login(self, q, b):
        d = unwrap(b)
        u = self.find_user({"email": d.get("email"), "phone": d.get("phone")})
        if not u:
            return {"status": 404, "message": "No account found"}
        if pw_hash(u["salt"], d.get("password", "")) != u["pw"]:
            return {"status": 401, "message": "Wrong password"}
        if not u["verified"]:
            self.send_otp(u, "signup")
            return {"status": 403, "uuid": u["uuid"], "message": "Please verify your account with the OTP sent",
                    "name": u["name"], "email": u["email"], "phone": u["phone"]}
        token = secrets.token_hex(16)
        self.x("INSERT INTO sessions VALUES(?,?,?)", token, u["uuid"], time.time())
        return {"status": 200, "session_token": token, "session_uuid": u["uuid"], "session_name": u["name"],
                "message": "Signed in"}

    def forgot_password(self, q, b):
        d = unwrap(b)
        u = self.find_user({"email": d.get("email"), "phone": d.get("phone")})
        if not u:
            return {"status": 404, "message": "No account found"}
        self.send_otp(u, "forgot", *((u["email"], "email") if d.get("email") else (u["phone"], "sms")))
        return {"status": 200, "message": "OTP sent"}

    def verify_forgot_otp(self, q, b):
        o = self.one("SELECT * FROM otps WHERE code=? AND purpose='forgot' AND state=0 AND expires>?",
                     str(unwrap(b).get("otp")), time.time())
        if not o:
            return {"status": 404, "message": "Invalid or expired OTP"}
        self.x("UPDATE otps SET state=1 WHERE id=?", o["id"])
        r = {"status": 200, "uuid": o["uuid"], "message": "OTP verified"}
        lv = self.one("SELECT id FROM lvcms_users WHERE uuid=?", o["uuid"])
        if lv:
            r["user_id"] = lv["id"]
        return r

    def reset_password(self, q, b):
        d = unwrap(b)
        o = self.one("SELECT id FROM otps WHERE uuid=? AND purpose='forgot' AND state=1", d.get("uuid"))
        if not o:
            return {"status": 403, "message": "Verify the OTP first"}
        if not d.get("password") or d.get("password_confirmation", d["password"]) != d["password"]:
            return {"status": 422, "message": "Passwords do not match"}
        self.set_password(d["uuid"], d["password"])
        self.x("UPDATE otps SET state=2 WHERE id=?", o["id"])
        return {"status": 200, "message": "Password reset, please sign in"}

    def resend_otp(self, q, b):
        u = self.find_user({"uuid": unwrap(b).get("uuid")})
        if not u:
            return 422, {"email": ["not found"]}
        if u["verified"]:
            return {"status": 422, "message": "Account already verified"}
        self.send_otp(u, "signup")
        return {"status": 200, "message": "OTP sent again"}

    def change_password(self, q, b):
        d = unwrap(b)
        u = self.find_user({"uuid": d.get("uuid")})
        if not u:
            return {"status": 404, "message": "No account found"}
        if pw_hash(u["salt"], d.get("old_password", "")) != u["pw"]:
            return {"status": 401, "message": "Old password is wrong"}
        self.set_password(u["uuid"], d.get("password", ""))
        return {"status": 200, "message": "Password changed"}

    def user_detail(self, q, b):
        u = self.find_user({"uuid": q.get("uuid") or unwrap(b).get("uuid")})
        if not u:
            return {"status": 404, "message": "No account found"}
        return {"status": 200, "name": u["name"], "email": u["email"], "phone": u["phone"],
                "pincode": u["pincode"], "aadhar": u["aadhaar"], "aadhaar": u["aadhaar"]}

    def update_user(self, q, b):
        d = unwrap(b)
        u = self.find_user({"uuid": d.get("uuid")})
        if not u:
            return {"status": 404, "message": "No account found"}
        for k in ("email", "phone"):
            o = d.get(k) and self.find_user({k: d[k]})
            if o and o["uuid"] != u["uuid"]:
                return {"status": 422, "message": "This %s belongs to another account" % k}
        self.x("UPDATE users SET name=?, email=?, phone=?, pincode=?, aadhaar=? WHERE uuid=?",
               d.get("name", u["name"]), d.get("email", u["email"]), d.get("phone", u["phone"]),
               d.get("pincode", u["pincode"]), d.get("aadhaar", u["aadhaar"]), u["uuid"])
        return {"status": 200, "message": "Profile updated"}

    # ---- LVCMS: entry, OTP, organisation --------------------------------------------------------
    def lvcms_login(self, q, b):
        lv = self.one("SELECT id FROM lvcms_users WHERE uuid=?", unwrap(b).get("uuid"))
        if not lv:
            return {"status": 404, "message": "User not found"}
        ms = self.q("SELECT * FROM members WHERE user_id=?", lv["id"])
        if not ms:
            return {"status": 422, "user_id": lv["id"], "message": "Please join your organisation"}
        return [{"is_active": bool(m["is_active"]), "user_id": m["user_id"], "org_user_id": m["id"],
                 "org_id": m["org_id"], "status": 200} for m in ms]

    def lvcms_verify(self, q, b):
        d = unwrap(b)
        rows = self.q("SELECT o.id, u.* FROM otps o JOIN users u ON u.uuid=o.uuid WHERE o.code=? AND "
                      "o.purpose='signup' AND o.state=0 AND o.expires>? ORDER BY o.id DESC",
                      str(d.get("otp")), time.time())
        rows = [r for r in rows if not (d.get("phone") or d.get("email"))
                or r["phone"] == str(d.get("phone")) or (d.get("email") and r["email"] == d["email"])]
        if not rows:
            return {"status": 404, "message": "Invalid or expired OTP"}
        o = rows[0]
        self.x("UPDATE otps SET state=1 WHERE id=?", o["id"])
        self.x("UPDATE users SET verified=1 WHERE uuid=?", o["uuid"])
        self.x("INSERT OR IGNORE INTO lvcms_users(uuid) VALUES(?)", o["uuid"])
        lv = self.one("SELECT id FROM lvcms_users WHERE uuid=?", o["uuid"])
        return {"status": 200, "user_id": lv["id"], "message": "Mobile number verified"}

    def groups(self, q, b):
        return [{"id": g["id"], "name": g["name"]} for g in
                self.q("SELECT * FROM groups WHERE org_id=? AND parent_id IS NULL", int(unwrap(b).get("org_id", ORG)))]

    def group_children(self, q, b):
        return [{"id": g["id"], "name": g["name"]} for g in
                self.q("SELECT * FROM groups WHERE parent_id=?", int(unwrap(b)["group_id"]))]

    def join(self, user_id, org_id, group_id, role_id, active, message):
        if not self.one("SELECT 1 FROM lvcms_users WHERE id=?", user_id):
            return {"status": 404, "message": "User not found"}
        m = self.one("SELECT * FROM members WHERE user_id=? AND org_id=?", user_id, org_id)
        if m:
            if active and not m["is_active"]:
                self.x("UPDATE members SET is_active=1, group_id=?, role_id=? WHERE id=?", group_id, role_id, m["id"])
            m = self.one("SELECT * FROM members WHERE id=?", m["id"])
        else:
            mid = self.x("INSERT INTO members(user_id, org_id, group_id, role_id, is_active) VALUES(?,?,?,?,?)",
                         user_id, org_id, group_id, role_id, int(active))
            m = self.one("SELECT * FROM members WHERE id=?", mid)
        return {"status": 200, "org_user_id": m["id"], "is_active": bool(m["is_active"]), "message": message}

    def add_member(self, q, b):
        d = unwrap(b)
        gid = int(d["group_id"]) if d.get("group_id") else None
        return self.join(int(d["user_id"]), int(d.get("org_id", ORG)), gid, None, False,
                         "Request sent, waiting for approval")

    def add_member_invite(self, q, b):
        d = unwrap(b)
        u = self.one("SELECT u.* FROM users u JOIN lvcms_users l ON l.uuid=u.uuid WHERE l.id=?", int(d["user_id"]))
        inv = u and self.one("SELECT * FROM invites WHERE org_id=? AND group_id=? AND role_id=? AND accepted_by "
                             "IS NULL AND (lower(email)=lower(?) OR phone=?)", int(d.get("org_id", ORG)),
                             int(d["group_id"]), int(d["role_id"]), u["email"] or "-", u["phone"])
        if not inv:
            return {"status": 404, "message": "No invitation found for this account"}
        r = self.join(int(d["user_id"]), inv["org_id"], inv["group_id"], inv["role_id"], True,
                      "Welcome to your organisation")
        self.x("UPDATE invites SET accepted_by=? WHERE token=?", int(d["user_id"]), inv["token"])
        return r

    def invite(self, q, b):
        i = self.one("SELECT * FROM invites WHERE token=?", q.get("token"))
        if not i:
            return {"status": 404, "message": "Invitation not found"}
        return {"status": 200, "data": {"email_id": i["email"], "phone_no": i["phone"], "group_id": i["group_id"],
                                        "role_id": i["role_id"]}}

    # ---- LVCMS: bookmarks, feedback, broadcasts, languages ----------------------------------------
    def bookmark_list(self, q, b):
        d = unwrap(b)
        rows = self.q("SELECT v.*, b.timestamp AS bts FROM bookmarks b JOIN videos v ON v.id=b.video_id "
                      "WHERE b.org_user_id=? ORDER BY b.timestamp DESC", int(d["org_user_id"]))
        if not rows:
            return {"status": 404, "message": "No bookmarks"}
        user = self.who(d)
        return [self.video(v, user, v["bts"]) for v in rows]

    def bookmark_add(self, q, b):
        d = unwrap(b)
        if not self.one("SELECT 1 FROM members WHERE id=?", int(d["org_user_id"])):
            return {"status": 404, "message": "Member not found"}
        if not self.one("SELECT 1 FROM videos WHERE id=?", int(d["video_id"])):
            return {"status": 404, "message": "Video not found"}
        self.x("INSERT OR IGNORE INTO bookmarks VALUES(?,?,?)", int(d["org_user_id"]), int(d["video_id"]), now())
        return {"status": 200, "message": "Video bookmarked"}

    def bookmark_remove(self, q, b):
        d = unwrap(b)
        self.x("DELETE FROM bookmarks WHERE org_user_id=? AND video_id=?", int(d["org_user_id"]), int(d["video_id"]))
        return {"status": 200, "message": "Bookmark removed"}

    def feedback(self, q, b):
        d = unwrap(b)
        if not d.get("data"):
            return {"status": 422, "message": "Please write your feedback"}
        self.x("INSERT INTO feedback(user_id, type, data, video_id, locale, timestamp) VALUES(?,?,?,?,?,?)",
               str(d.get("user_id")), d.get("type"), d["data"], d.get("video_id"), d.get("locale"), now())
        return {"status": 200, "message": "Thank you for your feedback"}

    def broadcasts(self, q, b):
        user = self.who(unwrap(b) if b else q)
        return [{"broadcast_message_id": r["id"], "message": r["message"], "status": bool(r["seen"])} for r in
                self.q("SELECT b.*, r.user_id IS NOT NULL AS seen FROM broadcasts b LEFT JOIN broadcast_reads r "
                       "ON r.broadcast_id=b.id AND r.user_id=? ORDER BY b.id DESC", user)]

    def broadcast_status(self, q, b):
        d = unwrap(b)
        if not self.one("SELECT 1 FROM broadcasts WHERE id=?", int(d["broadcast_message_id"])):
            return {"status": 404, "message": "Message not found"}
        self.x("INSERT OR IGNORE INTO broadcast_reads VALUES(?,?)", int(d["broadcast_message_id"]), int(d["user_id"]))
        return {"status": 200, "message": "Marked as read"}

    def video_languages(self, q, b):
        return [{"id": r["id"], "name": r["name"]} for r in self.q("SELECT * FROM video_languages ORDER BY id")]

    def fcm_token(self, q, b):
        d = unwrap(b)
        user = str(d.get("uuid") or d.get("user_id"))
        self.x("INSERT OR REPLACE INTO fcm_tokens VALUES(?,?)", user, d.get("token") or d.get("fcm_token"))
        return {"status": 200, "message": "Token saved"}

    # ---- LVCMS: content ---------------------------------------------------------------------------
    def search(self, q, b):
        name, page = q.get("name", ""), int(q.get("page") or 1)
        rows = self.q("SELECT v.* FROM videos v JOIN channels c ON c.id=v.channel_id WHERE c.support=0 AND "
                      "instr(lower(v.name), lower(?)) ORDER BY v.views DESC, v.id LIMIT 10 OFFSET ?",
                      name, (page - 1) * 10)
        return [self.video(v, self.who(q)) for v in rows]

    def feed(self, q, b):
        d = unwrap(b) if b else q
        user, page = self.who(d), int(d.get("page") or 1)
        langs = [l for l in str(d.get("video_language") or "").split(",") if l]
        cats = [self.category(c, user, langs) for c in self.q(
            "SELECT * FROM channels WHERE support=0 ORDER BY parent_id IS NOT NULL, id LIMIT 10 OFFSET ?",
            (page - 1) * 10)]
        return {"status": 200, "banners": [{"picture": {"url": r["url"], "xlarge": {"url": r["xlarge_url"]}}}
                                           for r in self.q("SELECT * FROM banners")] if page == 1 else [],
                "categories": [c for c in cats if c["videos"]]}

    def support_feed(self, q, b):
        user = self.who(unwrap(b) if b else q)
        return [self.category(c, user) for c in self.q("SELECT * FROM channels WHERE support=1 ORDER BY id")]

    def channels(self, q, b):
        user = self.who(unwrap(b) if b else q)
        return [self.category(c, user) for c in
                self.q("SELECT * FROM channels WHERE parent_id IS NULL AND support=0 ORDER BY id")]

    def channel_search(self, q, b):
        name = q.get("name") or unwrap(b).get("name", "")
        return [self.category(c, None) for c in
                self.q("SELECT * FROM channels WHERE support=0 AND instr(lower(name), lower(?)) ORDER BY id", name)]

    def channel(self, q, b, cid):
        user = self.who(unwrap(b) if b else q)
        return [self.category(c, user) for c in
                self.q("SELECT * FROM channels WHERE id=? OR parent_id=? ORDER BY parent_id IS NOT NULL, id",
                       int(cid), int(cid))]

    def category_videos(self, q, b, cid):
        d = unwrap(b)
        page = int(d.get("page") or q.get("page") or 1)
        langs = [l for l in str(d.get("video_language") or "").split(",") if l]
        return self.videos_of(int(cid), self.who(d if b else q), langs)[(page - 1) * 10:page * 10]

    def playlist_json(self, p, user):
        vids = [self.one("SELECT * FROM videos WHERE id=?", int(i)) for i in p["video_ids"].split(",") if i]
        return {"uid": p["uid"], "name": p["name"], "thumbnail": {"url": p["thumb"], "small": {"url": p["thumb"]}},
                "videos": p["video_ids"], "playlist_videos": [self.video(v, user) for v in vids if v]}

    def playlists(self, q, b):
        user, out = self.who(unwrap(b) if b else q), {}
        for p in self.q("SELECT * FROM playlists ORDER BY category, name"):
            out.setdefault(p["category"], []).append(self.playlist_json(p, user))
        return [{"category": k, "playlists": v} for k, v in out.items()]

    def playlist(self, q, b, uid):
        p = self.one("SELECT * FROM playlists WHERE uid=?", uid)
        return self.playlist_json(p, self.who(unwrap(b)))["playlist_videos"] if p else []

    def video_by_id(self, q, b, vid):
        v = self.one("SELECT * FROM videos WHERE id=?", int(vid))
        return dict(self.video(v, self.who(q)), status=200) if v else {"status": 404, "message": "Video not found"}

    def like(self, q, b):
        d = unwrap(b)
        user, vid = self.who(d), int(d["video_id"])
        if user is None:
            return {"status": 404, "message": "User not found"}
        liked = bool(self.one("SELECT 1 FROM likes WHERE user_id=? AND video_id=?", user, vid))
        want = str(d.get("like", d.get("is_liked", not liked))).lower() in ("true", "1")
        if want != liked:
            self.x("INSERT INTO likes VALUES(?,?)" if want else "DELETE FROM likes WHERE user_id=? AND video_id=?",
                   user, vid)
            self.x("UPDATE videos SET likes=max(0, likes+?) WHERE id=?", 1 if want else -1, vid)
        v = self.one("SELECT likes FROM videos WHERE id=?", vid)
        return {"status": 200, "message": "Liked" if want else "Like removed", "likes": str(v["likes"]),
                "is_liked": want}

    def share(self, q, b):
        vid = int(unwrap(b)["video_id"])
        self.x("UPDATE videos SET shares=shares+1 WHERE id=?", vid)
        v = self.one("SELECT shares FROM videos WHERE id=?", vid)
        return {"status": 200, "message": "Shared", "shares": str(v["shares"]),
                "link": "http://cms.example/videos/%d" % vid}

    def view(self, q, b):
        d = unwrap(b)
        user, vid = self.who(d), int(d["video_id"])
        if user is None or not self.one("SELECT 1 FROM views WHERE user_id=? AND video_id=?", user, vid):
            if user is not None:
                self.x("INSERT INTO views VALUES(?,?)", user, vid)
            self.x("UPDATE videos SET views=views+1 WHERE id=?", vid)
        v = self.one("SELECT views FROM videos WHERE id=?", vid)
        return {"status": 200, "message": "Viewed", "views": str(v["views"]), "is_viewed": True}

    # ---- media on every host ------------------------------------------------------------------------
    def media(self, path):
        if re.search(r"\.(png|jpe?g|webp|gif)$", path, re.I):
            return "image/png", png(160, 90, hashlib.md5(path.encode()).digest()[:3])
        m = re.match(r"/media/videos/([^/]+)$", path)
        if m and self.one("SELECT 1 FROM videos WHERE file_url LIKE ?", "%/media/videos/" + m.group(1)):
            return "video/mp4", video_bytes(m.group(1))
        m = re.match(r"/quizzes/([^/]+)\.json$", path)
        z = m and self.one("SELECT z.*, v.id, v.name FROM quizzes z JOIN videos v ON v.v_uid=z.v_uid "
                           "WHERE z.v_uid=?", m.group(1))
        if z:
            qs = [dict(qq, id=n + 1) for n, qq in enumerate(json.loads(z["questions"]))]
            body = {"quiz": {"video_id": z["id"], "v_uid": z["v_uid"], "name": z["name"], "questions": qs}}
            return "application/json", json.dumps(body).encode()


def unwrap(b):
    """The inner object of a {"user"|"group"|"members"|"video"|...: {...}} body, else the body itself."""
    if isinstance(b, dict):
        return next((v for v in b.values() if isinstance(v, dict)), b)
    return {}


def pw_hash(salt, password):
    return hashlib.pbkdf2_hmac("sha256", str(password).encode(), salt.encode(), 20000).hex()


def now():
    t = datetime.datetime.now(IST)
    return t.strftime("%Y-%m-%dT%H:%M:%S.") + "%03d+05:30" % (t.microsecond // 1000)


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def video_bytes(name, size=96 * 1024):
    block = b"".join(hashlib.sha256(("%s:%d" % (name, i)).encode()).digest() for i in range(128))
    return (block * (size // len(block) + 1))[:size]


AUTH = {"/forgot": "legacy_forgot", "/users/login": "login", "/users/register": "register",
        "/users/forgot_password": "forgot_password", "/users/verify_otp": "verify_forgot_otp",
        "/users/reset_password": "reset_password", "/users/resend_otp": "resend_otp",
        "/users/change_password": "change_password", "/users/detail": "user_detail", "/users/update": "update_user"}
CMS = {"/videos/search": "search", "/lvcms/login": "lvcms_login", "/lvcms/verify_otp": "lvcms_verify",
       "/groups": "groups", "/groups/children": "group_children", "/members": "add_member",
       "/members/invite": "add_member_invite", "/invite": "invite", "/bookmarks/list": "bookmark_list",
       "/bookmarks/add": "bookmark_add", "/bookmarks/remove": "bookmark_remove", "/feedback": "feedback",
       "/broadcasts": "broadcasts", "/broadcasts/status": "broadcast_status", "/video_languages": "video_languages",
       "/fcm_token": "fcm_token", "/feed": "feed", "/support_feed": "support_feed", "/channels": "channels",
       "/channels/search": "channel_search", "/playlists": "playlists", "/videos/like": "like",
       "/videos/share": "share", "/videos/view": "view",
       r"/channels/(\d+)": "channel", r"/categories/(\d+)": "category_videos", r"/playlists/([^/]+)": "playlist",
       r"/videos/(\d+)": "video_by_id"}
SERVICES = {"auth.example": [AUTH], "cms.example": [CMS], "media-cms.example": [], "content.example": [],
            "media.example": [], None: [AUTH, CMS]}


class Handler(BaseHTTPRequestHandler):
    api = None

    def parse_request(self):
        # The app's search URL puts the raw search key in the request line, spaces included.
        words = self.raw_requestline.decode("iso-8859-1").rstrip("\r\n").split(" ")
        if len(words) > 3 and words[-1].startswith("HTTP/"):
            self.raw_requestline = " ".join([words[0], "%20".join(words[1:-1]), words[-1]]).encode("iso-8859-1")
        m = re.match(r"(\S+ \S*/search\?name=)(.*?)((&page=\d*)? HTTP/\S+\s*)$", self.raw_requestline.decode("iso-8859-1"))
        if m:
            self.raw_requestline = (m.group(1) + quote(m.group(2), safe="%") + m.group(3)).encode("iso-8859-1")
        return super().parse_request()

    def handle_any(self):
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get("Host", "").split(":")[0]).lower()
        path = re.sub(r"/+", "/", url.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            b = json.loads(raw) if raw.strip() else {}
        except ValueError:
            b = {k: v[0] for k, v in parse_qs(raw.decode()).items()}
        route = re.sub(r"^/api/v1(?=/|$)", "", path) or "/"
        with self.api.lock:
            media = self.api.media(path)
        if media:
            return self.reply(200, media[1], media[0])
        with self.api.lock:
            for table in SERVICES.get(host, SERVICES[None]):
                for pattern, name in table.items():
                    m = re.fullmatch(pattern, route)
                    if m:
                        try:
                            self.api.x("BEGIN")
                            out = getattr(self.api, name)(q, b, *m.groups())
                            self.api.x("COMMIT")
                        except Exception as e:
                            self.api.x("ROLLBACK")
                            out = 400, {"status": 400, "message": "Bad request: %r" % e}
                        code, out = out if isinstance(out, tuple) else (200, out)
                        return self.reply(code, json.dumps(out).encode(), "application/json; charset=utf-8")
        self.reply(404, json.dumps({"status": 404, "message": "No route for " + path}).encode(), "application/json")

    def reply(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD" and ctype == "video/mp4":
            for i in range(0, len(body), 16384):  # a slow link: a download runs for about a second
                self.wfile.write(body[i:i + 16384])
                time.sleep(0.15)
        elif self.command != "HEAD":
            self.wfile.write(body)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.command, self.path))


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8099)
    ap.add_argument("--db", default=":memory:")
    ap.add_argument("--outbox", default=os.path.join(HERE, "outbox.jsonl"))
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    a = ap.parse_args()
    Handler.api = Api(a.db, a.outbox)
    Handler.api.seed(a.seed)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("LISTENING %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
