"""Stands in for the account and system side of the vendor's servers (the app key service, the
terminal registry, the app revision and parser plug-in service with its download files, the user
sign-up/sign-in service, feedback and the favourites sync).  Python 3 stdlib only.

server.py calls handle(method, host, path, query, body) first for every request; it answers
None for a path that is not ours, else (status, content_type, body_bytes).

State (app key, terminals, users, sessions, favourites, feedback) lives in memory.
System data comes from system.json next to this file: the latest app revision and its date, the
update apk's path, the parser plug-in's version and path, the users that exist from the start.
Overrides: at run time POST /stub/system.json with a JSON object lays those keys over the data (parser_md5 too, which is
otherwise computed from the bytes served; an apk_path or parser_path other than the shipped one
hands out a url that nothing serves), POST {} drops the overrides, GET shows the result.
"""
import hashlib
import io
import json
import os
import re
import threading
import time
import urllib.parse
import uuid
import xml.etree.ElementTree as ET
import zipfile
from xml.sax.saxutils import escape

DATA_DIR = os.path.dirname(os.path.abspath(__file__))
DEFAULT_QUEUE = "默认收藏列表"
XML = "text/xml; charset=utf-8"
JSON = "application/json; charset=utf-8"

_lock = threading.RLock()
_overrides = {}
with open(os.path.join(DATA_DIR, "system.json"), encoding="utf-8") as f:
    _system = json.load(f)


def system():
    d = dict(_system)
    d.update(_overrides)
    return d


def _new_state():
    st = {"app_key": uuid.uuid4().hex, "terminals": {}, "users": {}, "sessions": {},
          "favorites": {}, "feedbacks": [], "next_id": 1}
    for u in _system.get("users", []):
        st["users"][u["username"]] = {"password": u["password"],
                                      "nickname": u.get("nickname", u["username"])}
    return st


state = _new_state()


def _key():
    return uuid.uuid4().hex


def _next_id():
    n = state["next_id"]
    state["next_id"] = n + 1
    return str(n)


# ---------------------------------------------------------------- replies

def _xml(inner):
    return 200, XML, ('<?xml version="1.0" encoding="UTF-8"?>\n' + inner).encode("utf-8")


def _json(obj, status=200):
    return status, JSON, json.dumps(obj, ensure_ascii=False).encode("utf-8")


def _form(body):
    """The fields of a form-encoded body (sign-in, sign-up and feedback send theirs, the password and
    session key too, in the https POST body)."""
    return {k: v[0] for k, v in
            urllib.parse.parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}


def _fields(d):
    return "".join("<%s>%s</%s>" % (k, escape(str(v)), k) for k, v in d.items())


def _user_reply(no, ok, reason="", data=None, description=""):
    """Shape read by login_util.MySAXHandlerForReg (sign-in and sign-up)."""
    result = {"no": no, "status": "success" if ok else "failure"}
    if not ok:
        result["fail_description"] = reason
    if description:
        result["description"] = description
    inner = "<result>%s</result>" % _fields(result)
    if data:
        inner += "<data>%s</data>" % _fields(data)
    return _xml("<response>%s</response>" % inner)


# ---------------------------------------------------------------- files served

def _zip(entries):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name, text in entries:
            z.writestr(zipfile.ZipInfo(name, (2013, 9, 16, 0, 0, 0)), text)
    return buf.getvalue()


def apk_bytes(sysd):
    return _zip([("AndroidManifest.txt", "package=elrilix.cultraview.com\nversionName=%s\n"
                  % sysd["latest_revision"])])


def parser_bytes(sysd):
    return _zip([("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nParser-Version: %s\n\n"
                  % sysd["parser_ver"])])


def _files_host(host):
    """api.prod.example -> files.prod.example (the file server next to the api server)."""
    return "files." + host[4:] if host.startswith("api.") else host


def _revision(s):
    return tuple(int(n) for n in re.findall(r"\d+", s or ""))


# ---------------------------------------------------------------- handlers

def app_key(q):
    # JsonData.getAppKey: the whole body is the key, put into later urls as it is
    return 200, "text/plain; charset=utf-8", state["app_key"].encode("ascii")


def terminal_registration(q):
    no = q.get("no", "")
    tkey = q.get("terminal_key", "")
    with _lock:
        t = state["terminals"].get(tkey)
        if t is None:
            t = state["terminals"][tkey] = {"terminal_session_key": _key()}
        t.update({"mac": q.get("mac", ""), "ip": q.get("ip", ""), "app_id": q.get("app_id", ""),
                  "app_revision": q.get("app_revision", ""), "registered_at": int(time.time())})
    return _json({"response": {"result": {"no": no, "status": "success"},
                               "data": {"terminal_session_key": t["terminal_session_key"]}}})


def revision_query(host, q):
    # read by update.CheckVersion.getUpdataInfo (tag names anywhere in the document)
    sysd = system()
    client = q.get("revision", "")
    newer = _revision(sysd["latest_revision"]) > _revision(client)
    no = q.get("no", "")
    app = {"is_new_revision": "true" if newer else "false",
           "revision": sysd["latest_revision"],
           "release_at": sysd["release_at"],
           "url": "http://%s%s" % (_files_host(host), sysd["apk_path"]),
           "description": sysd.get("description", "")}
    result = {"no": no if no.isdigit() else "0", "status": "success"}
    return _xml("<response><result>%s</result><data><app>%s</app></data></response>"
                % (_fields(result), _fields(app)))


def file_info(host, q):
    # read by util.SaxParse (parser_ver, parser_url, parser_md5); CheckVersion appends
    # "&app_key=…" to the url, so the url carries a query already
    sysd = system()
    if q.get("code") != sysd["parser_code"]:
        return 404, XML, b'<?xml version="1.0" encoding="UTF-8"?>\n<file_info/>'
    md5 = sysd.get("parser_md5") or hashlib.md5(parser_bytes(sysd)).hexdigest()
    info = {"code": sysd["parser_code"], "parser_ver": sysd["parser_ver"],
            "parser_url": "https://%s%s?code=%s" % (host, sysd["parser_path"], sysd["parser_code"]),
            "parser_md5": md5}
    return _xml("<file_info>%s</file_info>" % _fields(info))


def _ensure_favorites(name):
    fav = state["favorites"].get(name)
    if fav is None:
        fav = state["favorites"][name] = {"queues": [], "items": []}
        fav["queues"].append({"id": _next_id(), "name": DEFAULT_QUEUE, "client_id": ""})
    return fav


def sign_in(q):
    no = q.get("no", "")
    name, password = q.get("username", ""), q.get("password", "")
    with _lock:
        user = state["users"].get(name)
        if user is None or user["password"] != password:
            return _user_reply(no, False, "密码错误")
        session = _key()
        state["sessions"][session] = name
        _ensure_favorites(name)
    return _user_reply(no, True, data={"user_session_key": session, "username": name,
                                       "nickname": user["nickname"]}, description="登录成功")


def sign_up(q):
    no = q.get("no", "")
    name, password = q.get("username", ""), q.get("password", "")
    with _lock:
        if name in state["users"]:
            return _user_reply(no, False, "用户名已存在")
        state["users"][name] = {"password": password, "nickname": q.get("nickname") or name,
                                "email": q.get("email", ""), "phone": q.get("phone", "")}
        session = _key()
        state["sessions"][session] = name
        _ensure_favorites(name)
    return _user_reply(no, True, data={"user_session_key": session, "username": name,
                                       "nickname": state["users"][name]["nickname"]},
                       description="注册成功")


def feedback(q, body):
    # JsonData.getFeedBakStatus reads response.result.status ("success" or not)
    no = q.get("no", "")
    form = _form(body)
    desc = form.get("desc", "").strip()
    email, qq, phone = form.get("email", ""), form.get("qq", ""), form.get("phone", "")
    if email and not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        print("feedback refused: " + json.dumps(form, ensure_ascii=False), flush=True)
        return _json({"response": {"result": {"no": no, "status": "failure",
                                              "fail_description": "邮箱格式不正确"}}})
    with _lock:
        entry = {"id": _next_id(), "user": state["sessions"].get(form.get("user_session_key", "")),
                 "app_id": q.get("app_id", ""), "title": form.get("title", ""), "desc": desc,
                 "phone": phone, "qq": qq, "email": email,
                 "feedback_category_id": form["feedback_category_id"], "at": int(time.time())}
        state["feedbacks"].append(entry)
    print("feedback stored: " + json.dumps(entry, ensure_ascii=False), flush=True)
    return _json({"response": {"result": {"no": no, "status": "success"},
                               "data": {"id": int(entry["id"])}}})


def _sync_failure(status, reason):
    return status, XML, ('<?xml version="1.0" encoding="UTF-8"?>\n<response><result>'
                         '<status>failure</status><fail_description>%s</fail_description>'
                         '</result></response>' % escape(reason)).encode("utf-8")


def _apply(fav, data):
    """Applies the operations of one posted body (favorite.FavoriteService builds them)."""
    for el in data.iter("favorite_queue"):
        f = {c.tag: (c.text or "") for c in el}
        op = f.pop("operation", "")
        if op == "add" and f.get("name"):
            f.pop("id", None)
            queue = {"id": _next_id(), "name": f.pop("name"), "client_id": f.pop("client_id", "")}
            queue.update(f)
            fav["queues"].append(queue)
        elif op == "delete":
            gone = [qu for qu in fav["queues"] if qu["id"] == f.get("id") and qu["name"] != DEFAULT_QUEUE]
            for qu in gone:
                fav["queues"].remove(qu)
                fav["items"] = [i for i in fav["items"] if i["favorite_queue_id"] != qu["id"]]
    for el in data.iter("favorite_item"):
        f = {c.tag: (c.text or "") for c in el}
        op = f.pop("operation", "")
        if op == "add":
            f.pop("id", None)
            qid = f.get("favorite_queue_id")
            if not any(qu["id"] == qid for qu in fav["queues"]):
                continue
            if any(i["favorite_queue_id"] == qid and i.get("resource_id") == f.get("resource_id")
                   and i.get("resource_type") == f.get("resource_type") for i in fav["items"]):
                continue
            item = {"id": _next_id()}
            item.update(f)
            fav["items"].append(item)
        elif op == "delete":
            fav["items"] = [i for i in fav["items"] if i["id"] != f.get("id")]


def favorites_sync(q, body):
    # reply shape: the one favorite.FavoriteXMLPull documents and parses (flat children)
    with _lock:
        name = state["sessions"].get(q.get("user_session_key", ""))
        if name is None:
            return _sync_failure(401, "用户未登录")
        req = ET.fromstring(body.decode("utf-8")) if body.strip() else ET.Element("request")
        fav = _ensure_favorites(name)
        _apply(fav, req)
        queues = "".join("<favorite_queue>%s</favorite_queue>" % _fields(qu) for qu in fav["queues"])
        items = "".join("<favorite_item>%s</favorite_item>" % _fields(i) for i in fav["items"])
    return _xml("<response><result><status>success</status></result><data>"
                "<favorite_queues>%s</favorite_queues><favorite_items>%s</favorite_items>"
                "</data></response>" % (queues, items))


def stub_system(method, body):
    global _overrides
    if method == "POST":
        _overrides = json.loads(body.decode("utf-8") or "{}")
        print("system overrides: " + json.dumps(_overrides, ensure_ascii=False), flush=True)
    return _json(system())


def handle(method, host, path, query, body):
    host = (host or "").lower()
    path = path.split("?", 1)[0]
    q = query or {}
    body = body or b""
    sysd = system()
    if path.endswith("/security_app_key.json"):
        return app_key(q)
    if path == "/api/v1/app_clients/registration.json":
        return terminal_registration(q)
    if path == "/api/v1/apps/query_elrilix_video_revision.xml":
        return revision_query(host, q)
    if path == "/file_info.xml":
        return file_info(host, q)
    if path == "/api/v1/users/sign_in.xml":
        return sign_in(_form(body))
    if path == "/api/v1/users/sign_up.xml":
        return sign_up(_form(body))
    if path == "/mobile/api/v1/feedbacks/add_feedback.json":
        return feedback(q, body)
    if path == "/mobile/api/v1/favorite/favorite_queues/synchronize.xml":
        return favorites_sync(q, body)
    # the files sit at the shipped paths; an overridden path hands out a url that is not served
    if path == _system["apk_path"]:
        return 200, "application/vnd.android.package-archive", apk_bytes(sysd)
    if path == _system["parser_path"]:
        return 200, "application/java-archive", parser_bytes(sysd)
    if path == "/stub/system.json":
        return stub_system(method, body)
    return None
