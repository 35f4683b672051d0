#!/usr/bin/env python3
"""Stands in for the servers the campus app talks to, in one process on 127.0.0.1:
  - the campus platform API behind HttpService (paths app/..., nobody/app/..., ending in /{lang}),
    answering {"status":1000,"msg":..,"result":..} (1002 = no data, other = error with msg);
  - the IM server's HTTP API (imApi/config, imApi/user/login, ...), answering
    {"resultCode":1,"resultMsg":..,"currentTime":..,"data":..}; IM accounts are made on the
    XMPP server (prosody, stubs/server/prosody.cfg.lua) with prosodyctl; chat history (imApi/chat/history)
    is read from prosody's own message archives (mod_mam / mod_muc_mam files under EDUAPP_PROSODY_DIR);
  - file upload/download for chat media, avatars and alumni pictures (multipart POST, GET files/..);
  - the push registration URL (blade-workbench/api/getApi/apiData/adduser/, deleteuser/ or deluser/);
  - the CAS/face SDK server behind net.belterio InterfaceData (paths under cas/): its licence
    registration always refuses, so no SDK key exists.
All state (users, SMS codes, services, contacts, alumni posts, ...) lives in memory, seeded from
seed.json; every answer is computed from it. Test-only hooks live under /_test/.
Usage: python3 server.py [port] (default 18600). Environment: EDUAPP_FILES_DIR, EDUAPP_PROSODY_DIR,
EDUAPP_PROSODY_CFG, EDUAPP_XMPP_PORT, EDUAPP_XMPP_DOMAIN, EDUAPP_SEED.
"""
import base64
import copy
import glob
import hashlib
import json
import os
import random
import re
import secrets
import signal
import struct
import subprocess
import sys
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 18600
BASE = "http://127.0.0.1:%d" % PORT
SEED = os.environ.get("EDUAPP_SEED", os.path.join(HERE, "seed.json"))
FILES = os.environ.get("EDUAPP_FILES_DIR", "/tmp/eduapp-server-files")
PROSODY_DIR = os.environ.get("EDUAPP_PROSODY_DIR", "/tmp/eduapp-prosody")
PROSODY_CFG = os.environ.get("EDUAPP_PROSODY_CFG", os.path.join(HERE, "prosody.cfg.lua"))
XMPP_PORT = int(os.environ.get("EDUAPP_XMPP_PORT", "15222"))
XMPP_DOMAIN = os.environ.get("EDUAPP_XMPP_DOMAIN", "im.campus.example")
LOCK = threading.RLock()
S = {}  # the whole state, see reset()

def now_ms():
    """The server's clock; config clockOffsetMs sets it apart from the machine's (a phone whose clock is wrong)."""
    return int(time.time() * 1000) + int(S.get("config", {}).get("clockOffsetMs", 0))

def md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()

def absurl(u):
    return BASE + u if u and u.startswith("/") else (u or "")

def log(*a):
    print(time.strftime("%H:%M:%S"), *a, flush=True)

# ---------------------------------------------------------------- state

def reset():
    with open(SEED, encoding="utf-8") as f:
        seed = json.load(f)
    S.clear()
    S.update(copy.deepcopy(seed))
    S.update(sms={}, sessions={}, refresh={}, autologin={}, im_tokens={}, token_serial={}, qrcodes=[], push={},
             stores=set(), notice_seen=set(), user_services={}, reports=[], msgs=[], rooms={},
             alumni_rooms=[], xmpp_accounts={}, next_id=1000, requests=[], friend_prefs={}, hidden=set(),
             recalled=set(), cleared={}, failing={})
    S.setdefault("emojis", {})
    for d in S["dynamics"]:
        d.setdefault("actionType", 1)
        d.setdefault("deleted", 0)
    for c in S["comments"]:
        c.setdefault("isDeleted", 0)
    S["praises"] = [{"actionId": a, "userId": u, "time": t} for a, u, t in S["praises"]]
    S["next_id"] = 1 + max([1000] + [d["id"] for d in S["dynamics"]] + [c["id"] for c in S["comments"]])
    for name in ["banner_1.png", "banner_2.png", "emoji_1.png", "emoji_2.png", "wxmp_qr.png"] + [s["serviceIcon"] for s in S["services"]]:
        ensure_file(name)
    ensure_file(os.path.basename(cfg("update")["url"]), b"PK\x05\x06" + b"\0" * 18)  # an empty zip

def ensure_file(name, data=None):
    """Pictures named in the seed (splash, banners, icons) are made as small PNGs on first use."""
    path = os.path.join(FILES, os.path.basename(name))
    if not os.path.exists(path):
        os.makedirs(FILES, exist_ok=True)
        with open(path, "wb") as f:
            f.write(data or png(8, 8, (random.randrange(256), 120, 200)))

def next_id():
    S["next_id"] += 1
    return S["next_id"]

def png(w, h, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

def cfg(key):
    return S["config"][key]

def cfg_get(key, default=None):
    return S["config"].get(key, default)

# ---------------------------------------------------------------- answers

def ok(result=None, msg="操作成功"):
    return {"status": 1000, "msg": msg, "result": result}

def err(msg, status=1001):
    return {"status": status, "msg": msg, "result": None}

def lst(items, msg="暂无数据"):
    return ok(items) if items else {"status": 1002, "msg": msg, "result": None}

def page(items, body, size_default=10, first=1):
    idx = to_int(arg(body, "pageIndex", "pageInde", "page"), first)
    size = to_int(arg(body, "pageSize", "rows", "limit"), size_default) or size_default
    start = max(idx - first, 0) * size
    return items[start:start + size]

def im_ok(data=None, msg=""):
    return {"resultCode": 1, "resultMsg": msg, "currentTime": now_ms(), "data": data}

def im_err(code, msg):
    return {"resultCode": code, "resultMsg": msg, "currentTime": now_ms(), "data": None}

def arg(body, *names, default=None):
    for n in names:
        v = body.get(n)
        if v not in (None, ""):
            return v
    return default

def to_int(v, default=0):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default

def mask_tel(tel):
    return tel[:3] + "****" + tel[-4:] if tel and len(tel) >= 8 else (tel or "")

# ---------------------------------------------------------------- users

def find_user(**kw):
    for u in S["users"]:
        for k, v in kw.items():
            if v in (None, ""):
                continue
            if k == "account":
                if str(v).strip().lower() in [a.lower() for a in u["accounts"]]:
                    return u
            elif str(u.get(k, "")) == str(v):
                return u
    return None

def avatar_path(im_id, thumb=False):
    return "avatar/%s/%s.jpg" % ("t" if thumb else "o", im_id)

def avatar_url(im_id):
    return BASE + "/" + avatar_path(im_id) if os.path.exists(os.path.join(FILES, avatar_path(im_id))) else ""

def dept_name(code):
    for d in S["departments"]:
        if d["code"] == code:
            return d["name"]
    return ""

def issue_tokens(u):
    for key, table in (("_session", "sessions"), ("_refresh", "refresh"), ("_auto", "autologin")):
        S[table].pop(u.get(key), None)
        u[key] = secrets.token_hex(16)
        S[table][u[key]] = u["userId"]

def user_bean(u):
    if "_session" not in u:
        issue_tokens(u)
    teacher = u["identity"] == "TEACHER"
    return {"USER_ID": u["userId"], "KEY_ID": u["keyId"], "XM": u["name"], "TEL": u.get("tel", ""),
            "IDENTITY": u["identity"], "XBM": u.get("sex", 0), "BJMC": u.get("className", ""),
            "KSH": u.get("ksh", ""), "YXMC": u.get("faculty", ""), "XQM": u.get("xqm", ""),
            "XQMC": u.get("xqmc", ""), "ALIAS": u.get("alias", ""), "STATUS": u.get("status", ""),
            "ICON": avatar_url(u["imId"]), "IM": u["imId"], "ROLELIST": u["roles"],
            "DWMC": u.get("dwmc", "") if teacher else u.get("faculty", ""),
            "SESSION_TOKEN": u["_session"], "REFRESH_TOKEN": u["_refresh"], "AUTO_LOGIN_INFO": u["_auto"]}

def login_bean(u, fresh=False):
    if fresh:
        issue_tokens(u)
    ub = user_bean(u)
    old = {"XM": u["name"], "XH": u["userId"], "SJH": u.get("tel", ""), "XBM": u.get("sex", 0),
           "DWMC": ub["DWMC"], "YXMC": u.get("faculty", ""), "BJMC": u.get("className", ""), "IDENTITY": u["identity"]}
    comb = json.dumps({"userId": u["userId"], "token": u["_session"], "time": now_ms()}, separators=(",", ":"))
    return {"user": ub, "userOld": old, "combStr": base64.urlsafe_b64encode(comb.encode()).decode()}

def im_user_info(u, viewer_im=None):
    """ImUserInfoBean / InviteListInfo / contact rows."""
    friend = viewer_im and is_friend(viewer_im, u["imId"])
    return {"userId": u["userId"], "keyId": u["keyId"], "imId": u["imId"], "toUserId": u["imId"], "name": u["name"],
            "tel": u.get("tel", "") if friend or viewer_im == u["imId"] else "", "telLook": mask_tel(u.get("tel", "")),
            "telStatus": 1 if u.get("tel") else 0, "backupNumber": u.get("backupNumber", ""),
            "identityCode": "T" if u["identity"] == "TEACHER" else "S",
            "identityName": "教师" if u["identity"] == "TEACHER" else "学生",
            "depeName": u.get("className") or dept_name(u.get("dept", "")), "deptId": u.get("dept", ""),
            "allDeptId": u.get("dept", ""), "roleId": u["roles"][0]["roleId"] if u["roles"] else "",
            "roleList": u["roles"], "currentStatus": u.get("status", ""), "deptStatus": 1,
            "relation": 2 if friend else 0, "isBeenBlack": black_state(viewer_im, u["imId"]), "viewType": 1000}

def is_friend(a, b):
    return [a, b] in S["friends"] or [b, a] in S["friends"]

def black_state(viewer, other):
    """0: I blocked them, 1: they blocked me, -1: neither."""
    if viewer and [viewer, other] in S["blacklist"]:
        return 0
    if viewer and [other, viewer] in S["blacklist"]:
        return 1
    return -1

def prefs(owner_im, peer):
    """Per-conversation settings of one user: do-not-disturb and pin time (seconds, 0 = not pinned)."""
    return S["friend_prefs"].setdefault("%s|%s" % (owner_im, peer), {"offlineNoPushMsg": 0, "topTime": 0})

def friend_row(owner_im, u):
    p = prefs(owner_im, u["imId"])
    return {"userId": owner_im, "toUserId": u["imId"], "toNickname": u["name"], "createTime": int(time.time()),
            "offlineNoPushMsg": p["offlineNoPushMsg"], "openTopChatTime": p["topTime"], "isOpenSnapchat": 0, "chatRecordTimeOut": -1,
            "viewType": 1000, "baseInfo": im_user_info(u, owner_im)}

# ---------------------------------------------------------------- routing

ROUTES = {}

def route(path, methods="POST"):
    def deco(fn):
        for m in methods.split(","):
            ROUTES.setdefault(path, {})[m] = fn
        return fn
    return deco

class Req:
    def __init__(self, method, path, query, body, files, headers, lang):
        self.method, self.path, self.q, self.body, self.files, self.headers, self.lang = \
            method, path, query, body, files, headers, lang
        self.a = dict(query)
        if isinstance(body, dict):
            self.a.update(body)

    def get(self, *names, default=None):
        return arg(self.a, *names, default=default)

# ================================================================= campus API: config / log-in (A, B)

# Answers read from the seeded configuration only (GET unless noted).
STATIC = {
    "app/config/getAcountReminder": lambda: ok({"findPassword": cfg("findPassword")}),
    "app/config/getUserPrivacy": lambda: ok(cfg("privacy")),
    "app/config/serviceItemList": lambda: lst(cfg("serviceItems")),
    "app/userList/getDefPasswordReg": lambda: ok({"passwordReg": cfg("passwordReg")}),
    "app/personalInfo/getAddressConfig POST": lambda: ok({"countries": cfg("countries")}),
    "app/personalInfo/getCarToProvince POST": lambda: ok([{"id": i + 1, "name": p} for i, p in enumerate(cfg("provinces"))]),
    "app/personalInfo/getAppDetails POST": lambda: ok({"groupTwo": cfg("appDetails")}),
    "nobody/app/alumni/alumniIsOpne": lambda: ok(cfg("alumni")),
    "app/alumni/getAlumniContract": lambda: ok({"content": cfg("alumniContract")}),
    "app/alumni/carouselImgList": lambda: lst(cfg("labels")),
    "app/alumni/getReportReason": lambda: lst(cfg("reportReasons")),
}
for _key, _fn in STATIC.items():
    route(_key.split()[0], (_key.split() + ["GET"])[1])(lambda req, fn=_fn: fn())


@route("app/config/getCasConfigInfo", "GET")
def get_cas(req):
    return ok(cfg("cas"))

@route("app/config/checkUpdate")
def check_update(req):
    up = cfg("update")
    current = to_int(req.get("versionCode"), 0)
    res = {"WXAppid": up["WXAppid"], "versionCode": up["versionCode"], "versionName": up["versionName"],
           "updateType": 0, "remark": "", "url": ""}
    if current < up["versionCode"]:
        res.update(updateType=up["updateType"], remark=up["remark"], url=absurl(up["url"]))
    return ok(res)

@route("app/config/checkStartImg")
def check_start_img(req):
    img = cfg("startImg")
    ensure_file(img["imgName"])
    same = req.get("imgName") == img["imgName"] and str(req.get("timeStame", "timeStamp")) == str(img["timeStamp"])
    return ok({"status": 0 if same else 1,
               "result": {"imgUrl": BASE + "/files/" + img["imgName"], "imgName": img["imgName"], "timeStamp": img["timeStamp"]}})

@route("app/config/checkUserByAccount")
def check_account(req):
    acc = req.get("account", "userName", "loginName")
    if not acc:
        return err("请输入账号")
    u = find_user(account=acc)
    if not u:
        return err("账号不存在，请确认后重新输入", 1003)
    return ok({"smsLongin": 1 if u.get("tel") else 0, "faceSwiping": cfg("faceSwiping"),
               "userFaceStatus": u.get("faceStatus", 0), "tel": mask_tel(u.get("tel", ""))})

def issue_sms(phone, purpose):
    code = "%06d" % random.randrange(1000000)
    S["sms"][phone] = {"phone": phone, "code": code, "purpose": purpose, "expires": now_ms() + 300000}
    log("SMS to %s: %s (%s)" % (phone, code, purpose))
    return code

def check_sms(phone, code):
    rec = S["sms"].get(phone)
    if not rec or not code or rec["code"] != str(code) or rec["expires"] < now_ms():
        return False
    del S["sms"][phone]
    return True

@route("app/config/sendCode")
def send_code(req):
    u = find_user(account=req.get("account", "tel", "phone"))
    if not u:
        return err("账号不存在", 1003)
    if not u.get("tel"):
        return err("该账号未绑定手机号，无法发送验证码", 1004)
    issue_sms(u["tel"], "login")
    return ok(True, "验证码已发送")

def login_args(req):
    return req.get("account", "userName", "loginName", "username", "user", "userAccount", "phone", "mobile")

@route("app/user/login")
def user_login(req):
    acc, pwd = login_args(req), req.get("password", "passWord", "pwd")
    if not acc or not pwd:
        return err("账号和密码不能为空")
    u = find_user(account=acc)
    # the credential is the password, or an SMS code issued to the account's phone (SMS log-in)
    if not u or (pwd not in (u["password"], md5(u["password"])) and not (u.get("tel") and check_sms(u["tel"], pwd))):
        return err("账号或密码错误", 1001)
    log("login", u["userId"])
    return ok(login_bean(u, fresh=True), "登录成功")

@route("app/user/autoLogin")
def auto_login(req):
    acc, secret = login_args(req), req.get("password", "autoLoginInfo", "authPassword", "token")
    uid = S["autologin"].get(secret)
    u = find_user(userId=uid) if uid else None
    if not u or (acc and find_user(account=acc) is not u):
        return err("登录信息已失效，请重新登录", 1005)
    return ok(login_bean(u, fresh=True), "登录成功")

@route("app/user/smsLogin")
def sms_login(req):
    acc, code = login_args(req), req.get("code", "messageCode", "smsCode", "verifyCode", "password")
    u = find_user(account=acc)
    if not u or not u.get("tel"):
        return err("账号不存在或未绑定手机号", 1003)
    if not check_sms(u["tel"], code):
        return err("验证码错误或已过期", 1006)
    return ok(login_bean(u, fresh=True), "登录成功")

@route("app/user/casLogin")
def cas_login(req):
    return err("统一身份认证未授权，请使用账号密码登录", 1201)

@route("app/user/refreshToken")
def refresh_token(req):
    uid = S["refresh"].get(req.get("refreshToken", "REFRESH_TOKEN", "token"))
    u = find_user(userId=uid) if uid else None
    if not u:
        return err("登录已过期，请重新登录", 5001)
    issue_tokens(u)
    return ok({"token": u["_session"], "refreshToken": u["_refresh"],
               "SESSION_TOKEN": u["_session"], "REFRESH_TOKEN": u["_refresh"]})

@route("app/userList/getUserInfo")
def get_user_data(req):
    u = find_user(keyId=req.get("keyId"), userId=req.get("userId"))
    if not u:
        return err("用户不存在", 1003)
    return ok(login_bean(u))

@route("app/userList/updatePassword")
def update_password(req):
    u = find_user(userId=req.get("userId"))
    if not u:
        return err("用户不存在", 1003)
    old, new, again = req.get("originalPassword"), req.get("newPassword"), req.get("againNewPassword")
    if old != u["password"]:
        return err("原密码错误")
    if new != again:
        return err("两次输入的新密码不一致")
    if not re.match(cfg("passwordPattern"), new or ""):
        return err(cfg("passwordReg"))
    u["password"] = new
    return ok(None, "密码修改成功")

# ================================================================= campus API: personal (I)

@route("app/personalInfo/getPersonalInformation")
def personal_info(req):
    u = find_user(userId=req.get("userId"))
    if not u:
        return err("用户不存在", 1003)
    return ok({"accountSafeH5": cfg("accountSafeH5"), "sex": str(u.get("sex", 0)), "address": u.get("address", ""),
               "ID": u.get("idCard", ""), "tel": u.get("tel", ""), "backupNumber": u.get("backupNumber", ""),
               "carNumber": len([c for c in S["cars"] if c["userId"] == u["userId"]])})

@route("app/personalInfo/updateAddress")
def update_address(req):
    u = find_user(userId=req.get("userId"))
    if not u or not req.get("address"):
        return err("地址不能为空")
    u["address"] = req.get("address")
    return ok(None, "修改成功")

@route("app/personalInfo/getCarByUserId")
def cars(req):
    return lst([c for c in S["cars"] if c["userId"] == req.get("userId")], "暂无车辆信息")

@route("app/personalInfo/insertCar")
def insert_car(req):
    uid, num = req.get("userId"), (req.get("carNumber", "carNum", "plateNumber", "number") or "").strip().upper()
    if not find_user(userId=uid):
        return err("用户不存在", 1003)
    if not re.match(r"^[\u4e00-\u9fa5][A-Z][A-Z0-9]{5,6}$", num):
        return err("车牌号格式不正确")
    if any(c["carNumber"] == num for c in S["cars"]):
        return err("该车牌已被绑定")
    S["cars"].append({"id": "car%d" % next_id(), "userId": uid, "carNumber": num})
    return ok(None, "添加成功")

@route("app/personalInfo/deleteCarByUserId")
def delete_car(req):
    before = len(S["cars"])
    S["cars"] = [c for c in S["cars"] if c["id"] != req.get("id")]
    return ok(None, "删除成功") if len(S["cars"]) < before else err("车辆不存在")

@route("app/personalInfo/getInvoice")
def invoices(req):
    return lst(page([i for i in S["invoices"] if i["userId"] == req.get("userId")], req.a), "暂无发票")

@route("app/personalInfo/saveUserFaceStatus")
def save_face_status(req):
    u = find_user(userId=req.get("userId"))
    st = to_int(req.get("usestatusrId", "status"))
    if not u or st not in (1, 2):
        return err("参数错误")
    u["faceStatus"] = 1 if st == 1 else 0
    return ok(True)

@route("app/personalInfo/saveQrcodeInfo")
def save_qrcode(req):
    if not find_user(userId=req.get("userId")):
        return err("用户不存在", 1003)
    S["qrcodes"].append({"userId": req.get("userId"), "type": to_int(req.get("type")), "saved": now_ms(),
                         "equipmentCode": req.get("equipmentCode", default=""), "ts": str(req.get("qrCodeTimestemp"))})
    return ok(True)

@route("app/personalInfo/checkQrcodeInfo")
def check_qrcode(req):
    t, uid, ts = to_int(req.get("type")), req.get("userId"), str(req.get("qrCodeTimestemp"))
    ttl = 180000 if t == 2 else 1800000
    hit = [q for q in S["qrcodes"] if q["userId"] == uid and q["type"] == t and q["ts"] == ts
           and now_ms() - q["saved"] <= ttl]
    return ok(1 if hit else 0)

@route("app/personalInfo/getPushSet")
def get_push_set(req):
    u = find_user(imId=req.get("imAccount"))
    return ok(u["pushSet"]) if u else err("用户不存在", 1003)

@route("app/personalInfo/updatePushSet")
def update_push_set(req):
    u = find_user(imId=req.get("imAccount"))
    if not u:
        return err("用户不存在", 1003)
    for k in u["pushSet"]:
        if req.get(k) is not None:
            u["pushSet"][k] = to_int(req.get(k))
    return ok(None, "设置成功")

@route("app/personalInfo/sendCode")
def personal_send_code(req):
    phone = req.get("phone", "tel", "mobile", "account")
    if not phone or not re.match(r"^1\d{10}$", str(phone)):
        return err("手机号格式不正确")
    issue_sms(str(phone), "bind")
    return ok({"send": True, "tel": mask_tel(str(phone))}, "验证码已发送")

@route("app/personalInfo/updatePhone")
def update_phone(req):
    u = find_user(userId=req.get("userId"))
    phone = req.get("phone", "tel", "mobile", "newPhone")
    if not u or not phone:
        return err("参数错误")
    if not check_sms(str(phone), req.get("code", "messageCode", "smsCode")):
        return err("验证码错误或已过期", 1006)
    if u.get("tel") in u["accounts"]:
        u["accounts"].remove(u["tel"])
    u["tel"] = str(phone)
    u["accounts"].append(u["tel"])
    return ok(None, "修改成功")

@route("app/personalInfo/bindBackNum")
def bind_back_num(req):
    u = find_user(userId=req.get("userId"))
    num = req.get("backupNumber", "spareTel", "phone", "tel")
    if not u or not num or not re.match(r"^1\d{10}$", str(num)):
        return err("手机号格式不正确")
    u["backupNumber"] = str(num)
    return ok(None, "绑定成功")

# ================================================================= campus API: services (E/F/H)

def service_bean(s):
    return {"id": s["id"], "serviceName": s["serviceName"], "serviceUrl": s["serviceUrl"],
            "serviceIcon": absurl(s["serviceIcon"]), "accessWay": s["accessWay"],
            "extInfo": json.dumps({k: absurl(v) if k.endswith("Img") else v for k, v in s.get("ext", {}).items()}),
            "hasLabel": 1 if s.get("label") else 0, "shelfLabel": {"name": s.get("label", "")}}

def service(sid):
    return next((s for s in S["services"] if s["id"] == sid), None)

def may_use(u, s):
    return not s["roles"] or any(r["roleId"] in s["roles"] for r in u["roles"])

@route("app/service/carouselImgList", "GET")
@route("nobody/app/service/carouselImgList", "GET")
def banners(req):
    return lst([dict(b, imgUrl=absurl(b["imgUrl"])) for b in cfg("banners")])

def all_services(u):
    out = []
    for t in S["serviceTypes"]:
        items = [service_bean(s) for s in S["services"] if s["type"] == t["id"] and (u is None or may_use(u, s))]
        if items:
            out.append({"viewType": 1, "name": t["name"], "id": t["id"], "serviceInfo": items})
    return out

@route("app/service/serviceListByType")
def service_list(req):
    return lst(all_services(find_user(userId=req.get("userId"))))

@route("nobody/app/service/serviceListByType", "GET")
def model_service_list(req):
    return lst(all_services(None))

def my_services(uid):
    ids = S["user_services"].get(uid, S["defaultServices"])
    return [{"type": 0, "serviceInfoVO": service_bean(service(i))} for i in ids if service(i)]

@route("app/service/myServiceList")
def my_service_list(req):
    return lst(my_services(req.get("userId")))

@route("nobody/app/service/myServiceList", "GET")
def model_my_service_list(req):
    return lst([{"type": 0, "serviceInfoVO": service_bean(service(i))} for i in S["guestServices"]])

@route("app/service/saveUserService")
def save_user_service(req):
    if not find_user(userId=req.get("userId")):
        return err("用户不存在", 1003)
    arr = sorted(req.get("serviceArray", default=[]), key=lambda x: to_int(x.get("sortNum")))
    ids = [x.get("serviceId") for x in arr if service(x.get("serviceId"))]
    S["user_services"][req.get("userId")] = ids
    return ok(True, "保存成功")

@route("app/service/checkService")
def check_service(req):
    u, s = find_user(userId=req.get("userId")), service(req.get("serviceId"))
    if not s:
        return err("服务不存在")
    if not u:
        return err("请先登录", 5002)
    return ok(may_use(u, s))

@route("nobody/app/service/checkService")
def model_check_service(req):
    s = service(req.get("serviceId"))
    if not s:
        return err("服务不存在")
    return ok(True) if s["guest"] else err("该服务需要登录后使用", 5002)

@route("app/service/changeServiceStore")
def change_store(req):
    uid, sid = req.get("userId"), req.get("serviceId")
    if not service(sid):
        return err("服务不存在")
    want = to_int(req.get("type", "status", "storeType"), 0)
    key = (uid, sid)
    if want == 1 or (want == 0 and key not in S["stores"]):
        S["stores"].add(key)
    else:
        S["stores"].discard(key)
    return ok(1 if key in S["stores"] else 0)

@route("app/service/serviceIsStore")
def is_store(req):
    return ok(1 if (req.get("userId"), req.get("serviceId")) in S["stores"] else 0)

@route("app/service/serchService")
def search_service(req):
    key = (req.get("serviceName", "keyword", "content", "name") or "").strip()
    u = find_user(userId=req.get("userId"))
    return lst([service_bean(s) for s in S["services"] if key and key in s["serviceName"] and (not u or may_use(u, s))])

def mp(im_id):
    return next((m for m in S["mps"] if m["imId"] == im_id), None)

def notice_bean(m, uid):
    seen = (uid, m["_id"]) in S["notice_seen"]
    S["notice_seen"].add((uid, m["_id"]))
    p = mp(m["mpImId"]) or {}
    return {"id": m["_id"], "mpId": m["mpImId"], "mpNme": p.get("mpName", ""), "title": m["title"], "sub": m["sub"],
            "img": absurl(m["img"]), "url": m["url"], "timeSend": m["timeSend"], "isRead": 1 if seen else 0}

def sorted_msgs(pred):
    return sorted([m for m in S["mpMessages"] if pred(m)], key=lambda m: -m["timeSend"])

@route("app/service/importmentMsg")
@route("nobody/app/service/importmentMsg")
def notices(req):
    uid = req.get("userId", default="guest")
    return lst([notice_bean(m, uid) for m in page(sorted_msgs(lambda m: m["notice"]), req.a)])

def hot_bean(m):
    p = mp(m["mpImId"]) or {}
    return {"mpId": m["mpImId"], "mpNme": p.get("mpName", ""), "mpType": p.get("mpType", 0), "type": 1 if m["img"] else 0,
            "title": m["title"], "sub": m["sub"], "img": absurl(m["img"]), "url": m["url"], "timeSend": m["timeSend"]}

@route("app/service/hotPointMsg")
@route("nobody/app/service/hotPointMsg")
def hot_points(req):
    mp_id = req.get("mpImid", "mpId")
    return lst([hot_bean(m) for m in page(sorted_msgs(lambda m: m["hot"] and (not mp_id or m["mpImId"] == mp_id)), req.a)])

@route("app/service/mpMsgListByUser")
def mp_msg_list(req):
    mp_id = req.get("mpUserId")
    if not mp(mp_id):
        return err("公众号不存在")
    return lst([hot_bean(m) for m in page(sorted_msgs(lambda m: m["mpImId"] == mp_id), req.a)])

@route("app/service/getThirdServiceByUser")
@route("nobody/app/service/getThirdServiceByUser")
def third_services(req):
    u = find_user(userId=req.get("userId"))
    return lst([service_bean(s) for s in S["services"] if s["third"] and (s["guest"] or (u and may_use(u, s)))])

# ================================================================= campus API: contacts (D, G)

def im_of(req, *names):
    return find_user(imId=req.get(*names))

@route("app/userList/organizationItem")
def organization_item(req):
    u = find_user(userId=req.get("userId"))
    if not u:
        return err("用户不存在", 1003)
    if u["identity"] == "TEACHER":
        items = [("classes", "我的班级"), ("colleague", "院系同事"), ("dept", "组织机构")]
    else:
        items = [("teachers", "我的老师"), ("classmate", "我的同学"), ("dept", "组织机构")]
    return lst([{"key": k, "value": v} for k, v in items])

def contact(u):
    return {"name": u["name"], "imId": u["imId"], "userId": u["userId"], "depeName": im_user_info(u)["depeName"],
            "roleList": u["roles"]}

@route("app/userList/classMate")
def classmates(req):
    u = find_user(userId=req.get("userId"))
    code = req.get("classCode") if to_int(req.get("type"), 1) == 2 else (u or {}).get("classCode")
    return lst([contact(x) for x in S["users"] if code and x.get("classCode") == code and x is not u])

@route("app/userList/deptColleague")
def colleagues(req):
    u = find_user(userId=req.get("userId"))
    return lst([contact(x) for x in S["users"] if u and x is not u and x["identity"] == "TEACHER" and x.get("dept") == u.get("dept")])

@route("app/userList/myTeachers")
def my_teachers(req):
    u = find_user(userId=req.get("userId"))
    cls = next((c for c in S["classes"] if u and c["code"] == u.get("classCode")), None)
    return lst([contact(find_user(userId=t)) for t in (cls or {}).get("teachers", []) if find_user(userId=t)])

@route("app/userList/classListByTeacher")
def teacher_classes(req):
    u = find_user(keyId=req.get("keyId"))
    return lst([{"code": c["code"], "name": c["name"], "idenity": "S",
                 "userNum": len([x for x in S["users"] if x.get("classCode") == c["code"]])}
                for c in S["classes"] if u and u["userId"] in c["teachers"]])

def dept_users(code):
    subs = [d["code"] for d in S["departments"] if d["parent"] == code]
    return [x for x in S["users"] if x.get("dept") == code] + sum([dept_users(c) for c in subs], [])

@route("app/userList/deptList")
def dept_list(req):
    code = req.get("code", default="")
    child = [{"code": d["code"], "name": d["name"], "userNum": len(dept_users(d["code"])), "idenity": "T"}
             for d in S["departments"] if d["parent"] == code]
    users = [contact(x) for x in S["users"] if code and x.get("dept") == code and x["identity"] == "TEACHER"]
    return ok({"childDept": child, "userInfo": users})

def name_search(key, req):
    key = (key or "").strip().lower()
    hits = [x for x in S["users"] if key and (key in x["name"].lower() or key in [a.lower() for a in x["accounts"]])]
    return page(hits, req.a, 20)

@route("app/userList/queryFrents")
def query_friends(req):
    me = find_user(userId=req.get("userId"))
    return lst([im_user_info(x, me and me["imId"]) for x in name_search(req.get("userName"), req)], "未找到相关联系人")

@route("app/msg/searchUser")
def search_user(req):
    return lst([im_user_info(x) for x in name_search(req.get("userName"), req)], "未找到该用户")

@route("app/msg/getUserInfo")
def msg_user_info(req):
    u = im_of(req, "otherImId", "imId")
    return ok(im_user_info(u, req.get("myImId"))) if u else err("用户不存在", 1003)

@route("app/msg/getImUserInfo")
def msg_im_user_info(req):
    """The web page's chat opener (HttpHelper.getImUserInfo(Map, String)): {data:[{id, ol_im_id (IM id), username}]}."""
    u = im_of(req, "otherImId")
    return {"data": [{"id": u["userId"], "ol_im_id": u["imId"], "username": u["name"]}] if u else []}

@route("app/msg/imFrentsList")
def friend_list(req):
    me = req.get("imId")
    rows = [friend_row(me, x) for x in S["users"] if x["imId"] != me and is_friend(me, x["imId"])]
    return ok({"resultCode": 1, "data": rows})

@route("app/userList/blacklist")
def black_list(req):
    me = req.get("userId")
    rows = [friend_row(me, find_user(imId=b)) for a, b in S["blacklist"] if a == me and find_user(imId=b)]
    return ok({"resultCode": 1, "data": page(rows, req.a, 15)})

@route("app/msg/userBaseInfo")
def user_base_info(req):
    ids = req.get("imIds", default=[])
    ids = ids.split(",") if isinstance(ids, str) else ids
    return lst([im_user_info(find_user(imId=i)) for i in ids if find_user(imId=str(i))])

def id_list(v):
    if isinstance(v, list):
        return [str(x) for x in v]
    v = (v or "").strip()
    if v.startswith("["):
        return [str(x) for x in json.loads(v)]
    return [x for x in v.split(",") if x]

def new_room(creator, jid=None, name="", **opts):
    """One room state for the campus API (addRoomUser, roomMembersList) and the IM API (imApi/room/...).
    members: imId -> role (1 owner, 2 admin, 3 member); talk: imId -> [mute end (s), mute length (s)];
    prefs: imId -> {offlineNoPushMsg, topTime}; jid is the MUC room's local part."""
    rid = secrets.token_hex(12)
    room = {"id": rid, "jid": jid or secrets.token_hex(16), "name": name, "desc": "", "creator": creator,
            "members": {creator: 1}, "time": int(time.time()), "category": 0, "showRead": 0, "isNeedVerify": 0,
            "allowInviteFriend": 1, "allowSendCard": 1, "allowConference": 1, "allowSpeakCourse": 1, "talkTime": 0,
            "notices": [], "talk": {}, "prefs": {}}
    room.update(opts)
    S["rooms"][rid] = room
    return room

def muted(room, im_id):
    t = room["talk"].get(im_id)
    return t if t and t[0] > time.time() else None

def room_bean(r):
    return {"id": r["id"], "jid": r["jid"], "name": r["name"], "userSize": len(r["members"])}

@route("app/msg/addRoomUser")
def add_room_user(req):
    creator = req.get("imId")
    if not find_user(imId=creator):
        return err("用户不存在", 1003)
    invited = id_list(req.get("userImId", default=[]))
    for d in id_list(req.get("dept", default=[])):  # "<dept or class code><T teachers|S students|none>"
        code, kind = re.fullmatch(r"(.*?)([TS]?)", d).groups()
        for x in dept_users(code) + [x for x in S["users"] if x.get("classCode") == code]:
            if not kind or (x["identity"] == "TEACHER") == (kind == "T"):
                invited.append(x["imId"])
    room = S["rooms"].get(req.get("roomId", default=""))
    if room is None:
        room = new_room(creator)
    for i in invited:
        if find_user(imId=i) and i not in room["members"]:
            room["members"][i] = 3
    if not room["name"]:
        room["name"] = "、".join(find_user(imId=i)["name"] for i in list(room["members"])[:3])
    return ok(room_bean(room), "操作成功")

@route("app/msg/roomMembersList")
def room_members(req):
    room = S["rooms"].get(req.get("roomId", default=""))
    if not room:
        return err("群组不存在")
    key = req.get("userName", default="")
    members = [{"userId": i, "role": role, "talkStatus": 1 if muted(room, i) else 0,
                "speakTimeSteamp": (muted(room, i) or [0, 0])[1],
                "baseInfo": im_user_info(find_user(imId=i))} for i, role in room["members"].items()
               if key in find_user(imId=i)["name"]]
    return ok({"userSize": len(room["members"]), "members": page(members, req.a, 20)})

@route("app/msg/meetingChooseUser")
def meeting_choose_user(req):
    """The members of the meeting's room the caller (imId) can invite: everyone in the room but the caller."""
    room = S["rooms"].get(req.get("roomId", default=""))
    if not room:
        return err("群组不存在")
    members = [{"userId": i, "role": role, "baseInfo": im_user_info(find_user(imId=i))}
               for i, role in room["members"].items() if i != req.get("imId")]
    return ok({"userSize": len(members), "members": members})

# ================================================================= campus API: alumni (J)

def alumni_user(uid):
    u = find_user(userId=str(uid))
    return u.get("alumni") if u else None

def mp_of(any_id):
    """A public account named by its mpId or by its IM id (MpListActivity opens it by the IM id)."""
    return next((m for m in S["mps"] if str(m["mpId"]) == str(any_id) or m["imId"] == str(any_id)), None)

def poster(d_or_uid, user_type=0):
    """(name, photo, mpType, mpImid) of a post's author: a person or a public account."""
    if user_type:
        m = next((m for m in S["mps"] if m["mpId"] == to_int(d_or_uid)), {})
        return m.get("mpName", ""), absurl(m.get("avatar", "")), m.get("mpType", 0), m.get("imId", "")
    a = alumni_user(d_or_uid) or {}
    return a.get("nickname", ""), absurl(a.get("photo", "")), 0, ""

def dyn(did):
    return next((d for d in S["dynamics"] if d["id"] == to_int(did) and not d["deleted"]), None)

def quote_bean(mid):
    m = next((m for m in S["mpMessages"] if m["_id"] == mid), None)
    return None if not m else {"_id": m["_id"], "title": m["title"], "content": m["content"], "imgUrl": absurl(m["img"]),
                               "redirectUrl": m["url"], "timeSend": m["timeSend"]}

def comment_rows(did):
    rows = []
    for c in sorted([c for c in S["comments"] if c["actionId"] == did and not c["isDeleted"]], key=lambda c: c["createTimeStemp"]):
        name, photo, mpt, _ = poster(c["userId"], c.get("userType", 0))
        rows.append({"id": c["id"], "content": c["content"], "createTimeStemp": c["createTimeStemp"],
                     "createTime": time.strftime("%Y-%m-%d %H:%M", time.localtime(c["createTimeStemp"] / 1000)),
                     "commentName": name, "commentUserId": c["userId"], "isReplay": 1 if c.get("parentId") not in ("", str(did), did) else 0,
                     "replayUserId": c.get("replayUserId", 0), "replayNickname": c.get("replayNickname", ""),
                     "photo": photo, "mpType": mpt, "parentId": c.get("parentId", "")})
    return rows

def counts(d, viewer):
    return {"fabulousNum": len([p for p in S["praises"] if p["actionId"] == d["id"]]),
            "isFabulous": 1 if any(p["actionId"] == d["id"] and str(p["userId"]) == str(viewer) for p in S["praises"]) else 0,
            "commentNum": len([c for c in S["comments"] if c["actionId"] == d["id"] and not c["isDeleted"]]),
            "forwardNum": len([x for x in S["dynamics"] if x.get("parentDyId") == d["id"] and not x["deleted"]])}

def dynamic_bean(d, viewer, detail=False):
    name, photo, mpt, mp_im = poster(d["userId"], d["userType"])
    label = next((l for l in cfg("labels") if l["id"] == d.get("lableId")), {})
    managed = d["userType"] and str(viewer) in next((m["managers"] for m in S["mps"] if m["mpId"] == d["userId"]), [])
    b = {"id": d["id"], "userId": d["userId"], "isMpManger": 1 if managed else 0, "photo": photo, "nickName": name,
         "userType": d["userType"], "mpType": mpt, "mpImid": mp_im, "address": d.get("address", ""),
         "addressDetail": d.get("addressDetail", ""), "latitude": d.get("latitude", ""), "longitude": d.get("longitude", ""),
         "campusName": cfg("campusName"), "content": d["content"], "image": d.get("image", ""),
         "lableName": label.get("content", ""), "lableId": str(d.get("lableId") or ""), "actionType": d["actionType"],
         "createDateStemp": d["createDateStemp"], "mpQuoteMsginfo": quote_bean(d.get("mpQuote"))}
    b.update(counts(d, viewer))
    rows = comment_rows(d["id"])
    if detail:
        top = [dict(r, contentType=1, isDeleted=0, replayList=[x for x in rows if x["parentId"] == str(r["id"])])
               for r in rows if not r["isReplay"]]
        b["commentList"] = top
    else:
        b["commentList"] = rows[-3:]
    if d["actionType"] == 5:
        ori = next((x for x in S["dynamics"] if x["id"] == d.get("oriId")), None)
        b["oriDynamicIsDelete"] = 1 if not ori or ori["deleted"] else 0
        if ori and not ori["deleted"]:
            on, _, _, _ = poster(ori["userId"], ori["userType"])
            b["oriDynamic"] = {"id": ori["id"], "userId": ori["userId"], "nickName": on, "content": ori["content"],
                               "image": ori.get("image", ""), "mpQuoteMsginfo": quote_bean(ori.get("mpQuote"))}
        chain, cur = [], d
        while cur and cur["actionType"] == 5:
            chain.append({"nickname": poster(cur["userId"], cur["userType"])[0], "content": cur["content"]})
            cur = next((x for x in S["dynamics"] if x["id"] == cur.get("parentDyId")), None)
        b["forwardUserList"] = chain
    else:
        b["oriDynamicIsDelete"] = 0
        b["forwardUserList"] = []
    return b

def notify(owner_uid, actor_uid, msg_type, d, content, parent=""):
    """Alumni notification (MsgListNewBean): 1 comment, 2 reply, 3 praise, 4 forward."""
    if str(owner_uid) == str(actor_uid) or d["userType"]:
        return
    name, photo, mpt, _ = poster(actor_uid)
    S["msgs"].append({"owner": str(owner_uid), "read": False, "msgId": next_id(), "userId": to_int(actor_uid),
                      "acctionID": d["id"], "parentId": str(parent), "msgType": msg_type, "actionType": d["actionType"],
                      "isDeleted": 0, "content": content, "nickname": name, "photo": photo, "mpType": mpt,
                      "acctionContent": d["content"], "acctionImg": (d.get("image") or "").split(",")[0],
                      "createDateTemp": now_ms(), "msgTitle": name})  # the row's title line: who did it

@route("app/alumni/userIsInit")
def alumni_is_init(req):
    a = alumni_user(req.get("userId"))
    return ok({"isInit": 1 if a else 0, "alumniUser": a})

@route("app/alumni/saveAlumniUser")
def save_alumni_user(req):
    u = find_user(userId=req.get("userId"))
    if not u:
        return err("用户不存在", 1003)
    nick = (req.get("nickname") or "").strip()
    if not nick or len(nick) > 20:
        return err("昵称不能为空且不超过20个字")
    a = u.get("alumni") or {}
    a.update(nickname=nick, sign=req.get("sign", default=""), photo=req.get("photo", default=a.get("photo", "")),
             isMessage=to_int(req.get("isMessage"), 1), isAddFrends=to_int(req.get("isAddFrends"), 1))
    u["alumni"] = a
    return ok(a, "保存成功")

def feed(viewer, body):
    start = to_int(body.get("startActionId"), 0)
    label = to_int(body.get("lableId"), 0)
    who = body.get("actionUserId")
    who = str(mp_of(who)["mpId"]) if who and mp_of(who) else who
    text = (body.get("actionContent") or "").strip()
    items = [d for d in S["dynamics"] if not d["deleted"] and (not start or d["id"] < start)
             and (not label or d.get("lableId") == label) and (not who or str(d["userId"]) == str(who))
             and (not text or text in d["content"])]
    items.sort(key=lambda d: -d["id"])
    return [dynamic_bean(d, viewer) for d in items[:to_int(body.get("pageSize"), 10) or 10]]

@route("app/alumni/dynamicListForApp")
def alumni_list(req):
    viewer = req.get("myUserId")
    if not alumni_user(viewer):
        return err("请先完善校友圈资料", 1007)
    return lst(feed(viewer, req.a), "暂无更多动态")

@route("nobody/app/alumni/dynamicListForApp", "GET")
def model_alumni_list(req):
    return lst(feed(None, {"pageSize": 5}))

def new_dynamic(uid, user_type, req, **extra):
    d = {"id": next_id(), "userId": to_int(uid), "userType": user_type, "content": (req.get("content") or "").strip(),
         "image": req.get("image", default=""), "lableId": to_int(req.get("lableId")) or None,
         "address": req.get("address", default=""), "addressDetail": req.get("addressDetail", default=""),
         "latitude": str(req.get("latitude", default="")), "longitude": str(req.get("longitude", default="")),
         "createDateStemp": now_ms(), "actionType": 1, "deleted": 0}
    d.update(extra)
    S["dynamics"].append(d)
    return d

@route("app/alumni/saveDynamic")
def save_dynamic(req):
    uid = req.get("userId")
    if not alumni_user(uid):
        return err("请先完善校友圈资料", 1007)
    if not (req.get("content") or "").strip() and not req.get("image"):
        return err("内容不能为空")
    if len(req.get("content") or "") > 600:
        return err("内容不能超过600字")
    if to_int(req.get("userType")) == 1:
        m = mp(req.get("mpImid"))
        if not m or uid not in m["managers"]:
            return err("您不是该公众号的管理员")
        q = req.get("mpQuoteMsginfo") or {}
        new_dynamic(m["mpId"], 1, req, mpImid=m["imId"], mpQuote=q.get("_id") if isinstance(q, dict) else None)
    else:
        new_dynamic(uid, 0, req)
    return ok(None, "发布成功")

@route("app/alumni/forwardDynamic")
def forward_dynamic(req):
    uid, src = req.get("userId"), dyn(req.get("actionId"))
    if not alumni_user(uid):
        return err("请先完善校友圈资料", 1007)
    if not src:
        return err("原动态已被删除")
    if not (req.get("content") or "").strip():
        return err("转发内容不能为空")
    ori = src.get("oriId") or src["id"]
    new_dynamic(uid, 0, req, actionType=5, oriId=ori, parentDyId=src["id"], image="")
    notify(src["userId"], uid, 4, src, req.get("content"))
    return ok(True, "转发成功")

@route("app/alumni/getDynamicForwardUser")
def forward_user(req):
    d, chain = dyn(req.get("actionId")), []
    while d and d["actionType"] == 5:
        chain.append({"nickname": poster(d["userId"], d["userType"])[0], "content": d["content"]})
        d = dyn(d.get("parentDyId"))
    return ok(chain)

@route("app/alumni/deleteDynamic")
def delete_dynamic(req):
    me, target = str(req.get("myUserId")), to_int(req.get("actionId"))
    d = dyn(target)
    if d:
        owner = str(d["userId"]) if not d["userType"] else (me if me in (next((m["managers"] for m in S["mps"] if m["mpId"] == d["userId"]), [])) else "")
        if owner != me:
            return err("只能删除自己的动态")
        d["deleted"] = 1
        return ok(0, "删除成功")
    c = next((c for c in S["comments"] if c["id"] == target and not c["isDeleted"]), None)
    if not c:
        return err("内容不存在或已删除")
    post = dyn(c["actionId"])
    if str(c["userId"]) != me and not (post and str(post["userId"]) == me):
        return err("只能删除自己的评论")
    c["isDeleted"] = 1
    for r in S["comments"]:
        if r.get("parentId") == str(c["id"]):
            r["isDeleted"] = 1
    return ok(counts(post, me)["commentNum"] if post else 0, "删除成功")

@route("app/alumni/unReadMsgNum")
def unread_msg_num(req):
    return ok(len([m for m in S["msgs"] if m["owner"] == str(req.get("userId")) and not m["read"]]))

@route("app/alumni/getMsgListNew")
def msg_list_new(req):
    mine = sorted([m for m in S["msgs"] if m["owner"] == str(req.get("userId"))], key=lambda m: -m["createDateTemp"])
    rows = []
    for m in page(mine, req.a):
        row = {k: v for k, v in m.items() if k not in ("owner", "read")}
        row.update(currenctType=1 if m["read"] else 0, acctionIsDeleted=0 if dyn(m["acctionID"]) else 1,
                   createTime=time.strftime("%Y-%m-%d %H:%M", time.localtime(m["createDateTemp"] / 1000)), fatherIds=m["parentId"])
        m["read"] = True
        rows.append(row)
    return lst(rows, "暂无消息")

@route("app/alumni/addFabulous")
def praise(req):
    uid, d = req.get("userId"), dyn(req.get("actionId"))
    if not d:
        return err("动态已被删除")
    mine = [p for p in S["praises"] if p["actionId"] == d["id"] and str(p["userId"]) == str(uid)]
    if mine:
        S["praises"].remove(mine[0])
        return ok(0, "已取消点赞")
    S["praises"].append({"actionId": d["id"], "userId": to_int(uid), "time": now_ms()})
    notify(d["userId"], uid, 3, d, "赞了你的动态")
    return ok(1, "点赞成功")

@route("app/alumni/commentDynamic")
def comment(req):
    uid, d = req.get("userId"), dyn(req.get("actionId"))
    text = (req.get("content") or "").strip()
    if not alumni_user(uid) and to_int(req.get("userType")) == 0:
        return err("请先完善校友圈资料", 1007)
    if not d:
        return err("动态已被删除")
    if not text:
        return err("评论内容不能为空")
    parent = str(req.get("parentId", default=d["id"]))
    top = parent if parent != str(d["id"]) else ""
    above = next((c for c in S["comments"] if str(c["id"]) == top), None)
    if above and above["parentId"]:  # a reply to a reply joins the replies of the same comment
        top = above["parentId"]
    c = {"id": next_id(), "actionId": d["id"], "userId": to_int(uid), "content": text, "parentId": top,
         "replayUserId": to_int(req.get("replayUserId")), "replayNickname": req.get("replayNickname", default=""),
         "createTimeStemp": now_ms(), "isDeleted": 0}
    S["comments"].append(c)
    notify(d["userId"], uid, 1, d, text, c["id"])
    if top and c["replayUserId"]:
        notify(c["replayUserId"], uid, 2, d, text, top)
    name, photo, mpt, _ = poster(uid)
    return ok({"id": c["id"], "photo": photo, "mpType": mpt, "mpUserName": name, "userId": c["userId"],
               "content": text, "createTimeStemp": c["createTimeStemp"]}, "评论成功")

@route("app/alumni/dynamicDetail")
def dynamic_detail(req):
    d = dyn(req.get("actionId"))
    return ok(dynamic_bean(d, req.get("myUserId"), detail=True)) if d else err("该动态已被删除", 1008)

@route("app/alumni/refreshDynamic")
def refresh_dynamic(req):
    d = dyn(req.get("actionId"))
    if not d:
        return err("该动态已被删除", 1008)
    r = counts(d, req.get("myUserId"))
    r["commentList"] = comment_rows(d["id"])[-3:]
    return ok(r)

@route("app/alumni/fabulousList")
def praise_list(req):
    d = dyn(req.get("actionId"))
    rows = []
    for p in sorted([p for p in S["praises"] if d and p["actionId"] == d["id"]], key=lambda p: -p["time"]):
        name, photo, mpt, _ = poster(p["userId"])
        rows.append({"userId": p["userId"], "nickname": name, "photo": photo, "mpType": mpt, "createTimeStemp": p["time"]})
    return lst(page(rows, req.a, 20), "暂无点赞")

@route("app/alumni/forwardList")
def forward_list(req):
    d = dyn(req.get("actionId"))
    rows = []
    for x in sorted([x for x in S["dynamics"] if d and x.get("parentDyId") == d["id"] and not x["deleted"]], key=lambda x: -x["id"]):
        name, photo, mpt, _ = poster(x["userId"])
        rows.append({"id": x["id"], "userId": x["userId"], "nickname": name, "photo": photo, "mpType": mpt,
                     "content": x["content"], "createTimeStemp": x["createDateStemp"]})
    return lst(page(rows, req.a, 20), "暂无转发")

@route("app/alumni/getAluminUserInfo")
def alumni_user_info(req):
    me, other = str(req.get("myUserId")), to_int(req.get("otherUserId"))
    m = mp_of(req.get("otherUserId"))
    if m:
        other = m["mpId"]
        me_im = (find_user(userId=me) or {}).get("imId")
        return ok({"userId": other, "userType": 1, "nickName": m["mpName"], "photo": absurl(m["avatar"]), "sign": m["description"],
                   "imId": m["imId"], "mpType": m["mpType"], "isFrends": 2 if me_im and is_friend(me_im, m["imId"]) else 0,
                   "isAddFrends": 1, "isMessage": 1,
                   "dynamicNumber": len([d for d in S["dynamics"] if d["userId"] == other and d["userType"] and not d["deleted"]])})
    u, a = find_user(userId=str(other)), alumni_user(other)
    if not u or not a:
        return err("该用户未开通校友圈", 1007)
    room = next((r for r in S["alumni_rooms"] if {r["userOne"], r["userTwo"]} == {me, str(other)}), {})
    me_im = (find_user(userId=me) or {}).get("imId")
    return ok({"userId": other, "userType": 0, "nickName": a["nickname"], "photo": absurl(a["photo"]), "sign": a["sign"],
               "imId": u["imId"], "mpType": 0, "isFrends": 2 if me_im and is_friend(me_im, u["imId"]) else 0,
               "isAddFrends": a["isAddFrends"], "isMessage": a["isMessage"], "roomId": room.get("roomId", ""),
               "roomJid": room.get("roomJid", ""), "roomName": room.get("roomName", ""),
               "dynamicNumber": len([d for d in S["dynamics"] if d["userId"] == other and not d["userType"] and not d["deleted"]])})

@route("app/alumni/addAlumniRooms")
def add_alumni_room(req):
    one, two = str(req.get("userOne")), str(req.get("userTwo"))
    if not req.get("roomJid") or not find_user(userId=one) or not find_user(userId=two):
        return err("参数错误")
    S["alumni_rooms"] = [r for r in S["alumni_rooms"] if {r["userOne"], r["userTwo"]} != {one, two}]
    S["alumni_rooms"].append({"userOne": one, "userTwo": two, "roomId": req.get("roomId", default=""),
                              "roomJid": req.get("roomJid"), "roomName": req.get("roomName", default="")})
    return ok(True)

@route("app/alumni/reportDynamic")
def report(req):
    reason = to_int(req.get("reportResonId"))
    if reason not in [r["id"] for r in cfg("reportReasons")]:
        return err("请选择举报原因")
    target = to_int(req.get("actionId"))
    if not dyn(target) and not any(c["id"] == target for c in S["comments"]):
        return err("内容不存在或已删除")
    S["reports"].append({"actionId": target, "userId": req.get("userId"), "reason": reason, "time": now_ms()})
    return ok(None, "举报成功，我们会尽快处理")

@route("app/alumni/myMpList")
def my_mp_list(req):
    uid = str(req.get("userId"))
    return lst([{"mpId": m["mpId"], "mpName": m["mpName"], "avatar": absurl(m["avatar"]), "mpType": m["mpType"],
                 "mpImId": m["imId"]} for m in S["mps"] if uid in m["managers"]], "暂无管理的公众号")

@route("app/alumni/getMsgByMp")
def msg_by_mp(req):
    m = next((m for m in S["mps"] if str(m["mpId"]) == str(req.get("mpId")) or m["imId"] == req.get("mpId")), None)
    if not m:
        return err("公众号不存在")
    title = req.get("title", default="")
    return lst([quote_bean(x["_id"]) for x in page(sorted_msgs(lambda x: x["mpImId"] == m["imId"] and title in x["title"]), req.a, 20)])

# ================================================================= IM HTTP API (imApi/...)

def im_user(token_or_req):
    if isinstance(token_or_req, Req):
        token_or_req = token_or_req.get("access_token")
    im_id = S["im_tokens"].get(token_or_req)
    return find_user(imId=im_id) if im_id else None

def prosodyctl(*args):
    """Runs prosodyctl on the replacement's prosody (register, or shell commands through its admin socket)."""
    env = dict(os.environ, EDUAPP_PROSODY_DIR=PROSODY_DIR, EDUAPP_XMPP_PORT=str(XMPP_PORT))
    try:
        r = subprocess.run(["prosodyctl", "--config", PROSODY_CFG] + list(args), env=env, capture_output=True,
                           text=True, timeout=20)
    except (OSError, subprocess.TimeoutExpired) as e:
        log("prosodyctl failed:", e)
        return False
    if r.returncode != 0:
        log("prosodyctl", args[0], "failed:", r.stdout, r.stderr)
        return False
    return True

def xmpp_register(user, password):
    """Makes sure the XMPP account exists on prosody with this password."""
    if S["xmpp_accounts"].get(user) == password:
        return True
    if not prosodyctl("register", user, XMPP_DOMAIN, password):
        return False
    S["xmpp_accounts"][user] = password
    return True

def xmpp_close(im_id, text, condition):
    """Ends the user's XMPP sessions with a stream error (prosody's admin shell: c2s:close)."""
    return prosodyctl("shell", "c2s", "close", im_id + "@" + XMPP_DOMAIN, text, condition)

def lock_im(u):
    """Locking an IM account: its tokens end, its XMPP password changes and its sessions are closed."""
    u["imLocked"] = True
    for t in [t for t, i in S["im_tokens"].items() if i == u["imId"]]:
        del S["im_tokens"][t]
    S["xmpp_accounts"].pop(u["imId"], None)
    prosodyctl("register", u["imId"], XMPP_DOMAIN, secrets.token_hex(12))
    xmpp_close(u["imId"], "该账号已被锁定，请联系管理员", "policy-violation")

@route("imApi/config", "GET,POST")
def im_config(req):
    """ConfigBean: the IM client builds every IM, upload and avatar URL from these (config imDown: under maintenance)."""
    if cfg_get("imDown"):
        return im_err(1010101, cfg_get("imDown"))
    return im_ok({"apiUrl": BASE + "/imApi/", "uploadUrl": BASE + "/", "downloadUrl": BASE + "/files/",
                  "downloadAvatarUrl": BASE + "/avatar/", "xmppHost": "127.0.0.1", "xmppDomain": XMPP_DOMAIN,
                  "xmppPort": XMPP_PORT, "mucDomain": "conference." + XMPP_DOMAIN, "xmppPingTime": 72,
                  "address": "CN", "isOpenCluster": 0})

@route("imApi/user/login", "GET,POST")
def im_login(req):
    tel, pwd = req.get("telephone"), req.get("password")
    u = next((x for x in S["users"] if md5(x["userId"]) == tel), None)
    if not u or pwd != tel:
        return im_err(1040101, "帐号或密码错误")
    if u.get("imLocked"):
        return im_err(1040304, "该账号已被锁定，请联系管理员")
    if not xmpp_register(u["imId"], pwd):
        return im_err(1040102, "IM服务暂不可用，请稍后重试")
    serial = req.get("serial", default="")  # one token per device: a log-in on another device keeps this one
    for t in [t for t, i in S["im_tokens"].items() if i == u["imId"] and S["token_serial"].get(t, "") == serial]:
        del S["im_tokens"][t]
    token = secrets.token_hex(16)
    S["im_tokens"][token] = u["imId"]
    S["token_serial"][token] = serial
    log("IM login", u["userId"], "->", u["imId"])
    # LoginRegisterResult; the client logs in to XMPP as <userId>@domain with the password it sent here
    return im_ok({"userId": u["imId"], "nickName": u["name"], "nickname": u["name"], "accessToken": token,
                  "access_token": token, "expiresIn": 7 * 86400, "telephone": tel, "areaCode": "86", "sex": u.get("sex", 0),
                  "settings": dict({"multipleDevices": 0, "isEncrypt": 0, "isTyping": 0}, **u.get("imSettings", {}))})

@route("imApi/getCurrentTime", "GET,POST")
def im_time(req):
    return im_ok(now_ms())

def im_route(path):
    """An IM API endpoint (GET or POST, parameters in the query): fn(req, me) runs only with a valid access_token."""
    def deco(fn):
        def checked(req):
            me = im_user(req)
            return fn(req, me) if me else im_err(1030102, "登录已过期，请重新登录")
        route("imApi/" + path, "GET,POST")(checked)
        return fn
    return deco

def mp_bean(m, viewer_im):
    """User (public account): friends.status 2 when the viewer follows it."""
    b = {"userId": m["imId"], "nickName": m["mpName"], "nickname": m["mpName"], "userType": 2, "mpType": m["mpType"],
         "description": m["description"], "accountSubject": m["mpName"]}
    if is_friend(viewer_im, m["imId"]):
        b["friends"] = {"userId": viewer_im, "toUserId": m["imId"], "toNickName": m["mpName"], "toUserType": 2,
                        "mpType": m["mpType"], "status": 2}
    return b

def im_user_bean(x, viewer):
    b = {"userId": x["imId"], "nickName": x["name"], "nickname": x["name"], "sex": x.get("sex", 0),
         "description": "", "userType": 1, "mpType": 0, "accountSubject": ""}
    if viewer and is_friend(viewer["imId"], x["imId"]):
        b["friends"] = {"userId": viewer["imId"], "toUserId": x["imId"], "status": 2, "toNickName": x["name"], "toUserType": 1}
    return b

@im_route("user/get")
def im_user_get(req, me):
    target = req.get("userId", default=me["imId"])
    x, m = find_user(imId=target), mp(target)
    if x:
        return im_ok(im_user_bean(x, me))
    return im_ok(mp_bean(m, me["imId"])) if m else im_err(1040201, "用户不存在")

# ---------------------------------------------------------------- friends, follows, public accounts

def befriend(a, b):
    if not is_friend(a, b):
        S["friends"].append([a, b])
    S["requests"] = [r for r in S["requests"] if set(r) != {a, b}]

@im_route("friends/attention/add")
def im_attention_add(req, me):
    """AddAttentionResult.type: 1 request sent (client sends the 500 greeting), 2 already friends / followed,
    4 both asked so now friends, 5 refused (a blacklist between them)."""
    my, to = me["imId"], req.get("toUserId")
    if to == my or not (find_user(imId=to) or mp(to)):
        return im_err(1040201, "用户不存在")
    if is_friend(my, to):
        return im_ok({"type": 2})
    if black_state(my, to) != -1:
        return im_ok({"type": 5})
    if mp(to) or [to, my] in S["requests"]:
        befriend(my, to)
        return im_ok({"type": 2 if mp(to) else 4})
    if [my, to] not in S["requests"]:
        S["requests"].append([my, to])
    return im_ok({"type": 1})

@im_route("friends/add")
def im_friend_add(req, me):
    """Agreeing to toUserId's friend request (made with friends/attention/add)."""
    my, to = me["imId"], req.get("toUserId")
    if not find_user(imId=to):
        return im_err(1040201, "用户不存在")
    if black_state(my, to) != -1:
        return im_err(1040303, "对方在黑名单中，无法添加好友")
    if not is_friend(my, to) and [to, my] not in S["requests"]:
        return im_err(1040302, "对方没有发送好友申请")
    befriend(my, to)
    return im_ok({"type": 2})

@im_route("friends/attention/list")
def im_attention_list(req, me):
    """AttentionUser rows: every friend (toUserType 1) and followed public account (toUserType 2)."""
    rows = []
    for pair in S["friends"]:
        if me["imId"] in pair:
            other = pair[1] if pair[0] == me["imId"] else pair[0]
            u, m = find_user(imId=other), mp(other)
            if u or m:
                rows.append({"userId": me["imId"], "toUserId": other, "toNickName": u["name"] if u else m["mpName"],
                             "toUserType": 1 if u else 2, "mpType": m["mpType"] if m else 0, "status": 2, "createTime": 0})
    return im_ok(rows)

@im_route("friends/update")
def im_friend_update(req, me):
    """type 0: do not disturb, 2: pin the conversation; offlineNoPushMsg 1 turns it on."""
    peer, kind, on = req.get("toUserId"), to_int(req.get("type"), -1), to_int(req.get("offlineNoPushMsg"))
    if req.get("userId", default=me["imId"]) != me["imId"] or not peer or kind not in (0, 2):
        return im_err(1010101, "参数错误")
    p = prefs(me["imId"], peer)
    p["offlineNoPushMsg" if kind == 0 else "topTime"] = on if kind == 0 else (int(time.time()) if on else 0)
    return im_ok()

@im_route("public/search")
def im_public_search(req, me):
    """keyWorld matches name or description; without one every account is listed (the lists by account type)."""
    key = (req.get("keyWorld", default="") or "").strip().lower()
    hits = [mp_bean(m, me["imId"]) for m in S["mps"]
            if not key or key in m["mpName"].lower() or key in m["description"].lower()]
    return im_ok(page(hits, req.a, 50, first=0))

@im_route("public/menu")
def im_public_menu(req, me):
    m = mp(req.get("userId"))
    if not m:
        return im_err(1040201, "公众号不存在")
    return im_ok(m["menus"]) if m.get("menus") else im_err(3030303, "该公众号没有菜单")

@im_route("meet/open")
def im_open_meet(req, me):
    if not find_user(imId=req.get("toUserId")):
        return im_err(1040201, "用户不存在")
    return im_ok(json.dumps({"meetUrl": BASE + "/meet/" + secrets.token_hex(8)}))

# ---------------------------------------------------------------- collected emoji

@im_route("emoji/list")
def im_emoji_list(req, me):
    return im_ok([dict(e, url=absurl(e["url"])) for e in S["emojis"].get(me["imId"], [])])

@im_route("emoji/add")
def im_emoji_add(req, me):
    if not req.get("url"):
        return im_err(1010101, "参数错误")
    e = {"emojiId": "e%d" % next_id(), "url": req.get("url"), "type": to_int(req.get("type"))}
    S["emojis"].setdefault(me["imId"], []).append(e)
    return im_ok(e)

@im_route("emoji/delete")
def im_emoji_delete(req, me):
    ids, mine = set(id_list(req.get("emojiId"))), S["emojis"].get(me["imId"], [])
    keep = [e for e in mine if e["emojiId"] not in ids]
    if not ids or len(keep) == len(mine):
        return im_err(1040401, "表情不存在")
    S["emojis"][me["imId"]] = keep
    return im_ok()

# ---------------------------------------------------------------- chat history: prosody's MAM archive

LUA_TOKEN = re.compile(rb'\s*(?:(\(?-?\d[\d.eE+\-/]*\)?)|([{}\[\]=;,()])|"((?:[^"\\]|\\.)*)"|([A-Za-z_]\w*))', re.S)
LUA_ESC = {b"n": b"\n", b"t": b"\t", b"r": b"\r", b"a": b"\a", b"b": b"\b", b"f": b"\f", b"v": b"\v"}
ARCHIVES = {}  # path -> ((mtime, size), items)

def lua_items(raw):
    """The tables of a prosody list file (util.datamanager): one `item({...});` per entry, Lua syntax."""
    toks, pos = [], 0
    while pos < len(raw):
        m = LUA_TOKEN.match(raw, pos)
        if not m:
            break
        pos = m.end()
        num, punct, s, name = m.groups()
        if num:
            n = num.decode().strip("()")
            toks.append(("v", {"1/0": float("inf"), "-1/0": float("-inf"), "0/0": float("nan")}.get(n) or float(n)))
        elif punct:
            toks.append((punct.decode(), None))
        elif s is not None:
            s = re.sub(rb"\\(\d{1,3}|.)", lambda e: bytes([int(e.group(1))]) if e.group(1).isdigit()
                       else LUA_ESC.get(e.group(1), e.group(1)), s, flags=re.S)
            toks.append(("v", s.decode("utf-8", "replace")))
        else:
            name = name.decode()
            toks.append(("v", {"true": True, "false": False}.get(name)) if name in ("true", "false", "nil") else ("n", name))

    def value(i):
        if toks[i][0] != "{":
            return toks[i][1], i + 1
        t, n, i = {}, 1, i + 1
        while toks[i][0] != "}":
            if toks[i][0] == "[":
                k, i = value(i + 1)
                v, i = value(i + 2)
            elif toks[i][0] == "n" and toks[i + 1][0] == "=":
                k, (v, i) = toks[i][1], value(i + 2)
            else:
                k, n = n, n + 1
                v, i = value(i)
            t[k] = v
            i += toks[i][0] in (";", ",")
        return t, i + 1

    items, i = [], 0
    while i < len(toks):
        if toks[i] == ("n", "item") and toks[i + 1][0] == "(":
            try:
                v, i = value(i + 2)
                items.append(v)
            except IndexError:  # an entry still being written
                break
        i += 1
    return items

def lua_children(t):
    return [t[k] for k in sorted(k for k in t if not isinstance(k, str))]

def archive(host, store, node):
    """Messages with a body in one prosody archive: mod_mam's "archive" store of a user (both directions,
    `with` = the peer's bare JID) or mod_muc_mam's "muc_log" of a room, in archive order. Each: with, id, body, msg
    (the body parsed as ChatMessage JSON), mid (its messageId), ts (its timeSend in seconds), key (archive id)."""
    enc = lambda x: re.sub(r"[^A-Za-z0-9]", lambda c: "%%%02x" % ord(c.group()), x)
    path = os.path.join(PROSODY_DIR, enc(host), store, enc(node) + ".list")
    try:
        st = os.stat(path)
    except OSError:
        return []
    stamp = (st.st_mtime_ns, st.st_size)
    if ARCHIVES.get(path, (None,))[0] != stamp:
        with open(path, "rb") as f:
            raw = f.read()
        out = []
        for it in lua_items(raw):
            body = next((c for c in lua_children(it) if isinstance(c, dict) and c.get("name") == "body"), None)
            if body is None:
                continue
            text = "".join(x for x in lua_children(body) if isinstance(x, str))
            try:
                msg = json.loads(text)
            except ValueError:
                msg = None
            msg = msg if isinstance(msg, dict) else {"type": 1, "content": text}
            attr = it.get("attr", {})
            ts = float(msg.get("timeSend") or 0) or it.get("when", 0)
            out.append({"key": it.get("key"), "with": it.get("with", ""), "id": attr.get("id"), "body": text,
                        "msg": msg, "mid": msg.get("messageId") or msg.get("packetId") or attr.get("id"),
                        "ts": ts / 1000.0 if ts > 1e11 else ts})
        ARCHIVES[path] = (stamp, out)
    return ARCHIVES[path][1]

def conversation(me, peer):
    """(room or None, archive entries) of my chat with a user or a room (peer = room jid or id)."""
    room = next((r for r in S["rooms"].values() if peer in (r["jid"], r["id"])), None)
    if room:
        return room, archive("conference." + XMPP_DOMAIN, "muc_log", room["jid"])
    with_jid = "%s@%s" % (peer, XMPP_DOMAIN)
    return None, [e for e in archive(XMPP_DOMAIN, "archive", me) if e["with"] == with_jid]

def history(me, peer):
    """ChatRecords of a conversation, oldest first: read receipts (26), typing (201) and recall notices (202)
    are left out, and so are messages I deleted, recalled ones, those whose deleteTime (s) has passed and those
    before I cleared the chat.
    isRead = the other side sent a read receipt (type 26 whose content is the messageId)."""
    room, entries = conversation(me, peer)
    cut = S["cleared"].get("%s|%s" % (me, room["jid"] if room else peer))  # archive key of the last cleared entry
    if cut:
        entries = entries[next((i + 1 for i, e in enumerate(entries) if e["key"] == cut), 0):]
    reads = {(str(e["msg"].get("fromUserId")), str(e["msg"].get("content"))) for e in entries if e["msg"].get("type") == 26}
    out = []
    for e in sorted(entries, key=lambda e: e["ts"]):
        kind, mid = to_int(e["msg"].get("type"), 1), e["mid"]
        if kind in (26, 201, 202) or mid in S["recalled"] or "%s|%s" % (me, mid) in S["hidden"] \
                or 0 < to_int(e["msg"].get("deleteTime")) < time.time():
            continue
        sender = str(e["msg"].get("fromUserId"))
        read = any(r[1] == mid and r[0] != sender for r in reads)
        out.append(dict(e, isRead=1 if read else 0))
    return out

@im_route("chat/history")
def im_chat_history(req, me):
    """GET_CHAT_MSG: receiver, pageSize, [startTime, endTime] (ms, end exclusive), [pageIndex from 0]; newest first."""
    peer = req.get("receiver")
    room = next((r for r in S["rooms"].values() if peer in (r["jid"], r["id"])), None)
    if not peer or (room and me["imId"] not in room["members"]):
        return im_err(1040602 if peer else 1010101, "你不是群成员" if peer else "参数错误")
    start, end = to_int(req.get("startTime")) / 1000.0, to_int(req.get("endTime")) / 1000.0
    recs = [r for r in history(me["imId"], peer) if r["ts"] >= start and (not end or r["ts"] < end)][::-1]
    return im_ok([{"messageId": r["mid"], "body": r["body"], "isRead": r["isRead"]} for r in page(recs, req.a, 20, first=0)])

@im_route("chat/message/delete")
def im_delete_message(req, me):
    """delete=1: gone from my history; delete=2: recall, gone for both (only the sender may). messageId may be a comma list."""
    ids, how = id_list(req.get("messageId")), to_int(req.get("delete"), 1)
    if not ids or how not in (1, 2):
        return im_err(1010101, "参数错误")
    if how == 2:
        mine = {e["mid"]: e for e in archive(XMPP_DOMAIN, "archive", me["imId"])}
        for r in S["rooms"].values():
            if me["imId"] in r["members"]:
                mine.update((e["mid"], e) for e in archive("conference." + XMPP_DOMAIN, "muc_log", r["jid"]))
        if any(i not in mine or str(mine[i]["msg"].get("fromUserId")) != me["imId"] for i in ids):
            return im_err(1040501, "只能撤回自己发送的消息")
        S["recalled"].update(ids)
    else:
        S["hidden"].update("%s|%s" % (me["imId"], i) for i in ids)
    return im_ok()

@im_route("chat/clear")
@im_route("chat/conversation/delete")
def im_clear_chat(req, me):
    """EMPTY_SERVER_MESSAGE (type 0, toUserId) and DELETE_CHAT (receiver): my history of the chat ends here."""
    peer = req.get("toUserId", "receiver", "roomJid")
    if not peer:
        return im_err(1010101, "参数错误")
    room, entries = conversation(me["imId"], peer)
    if entries:
        S["cleared"]["%s|%s" % (me["imId"], room["jid"] if room else peer)] = entries[-1]["key"]
    return im_ok()

# ---------------------------------------------------------------- rooms (same state as app/msg/addRoomUser)

def room_of(req):
    key = req.get("roomId", "roomJid", "jid", default="")
    return next((r for r in S["rooms"].values() if key in (r["id"], r["jid"])), None)

def member_bean(room, im_id):
    u, t = find_user(imId=im_id), muted(room, im_id)
    return {"userId": im_id, "nickName": u["name"] if u else im_id, "role": room["members"][im_id],
            "talkTime": t[0] if t else 0, "offlineNoPushMsg": room["prefs"].get(im_id, {}).get("offlineNoPushMsg", 0)}

def muc_room_bean(room, me_im, size=0):
    b = {k: room[k] for k in ("id", "jid", "name", "desc", "category", "showRead", "allowSendCard", "allowConference",
                              "allowSpeakCourse", "talkTime", "isNeedVerify", "allowInviteFriend")}
    b.update(userId=room["creator"], userSize=len(room["members"]), chatRecordTimeOut=-1, createTime=room["time"],
             notices=[{"text": n["text"], "time": n["time"]} for n in room["notices"]],
             member=member_bean(room, me_im) if me_im in room["members"] else None)
    if size:
        b["members"] = [member_bean(room, i) for i in list(room["members"])[:size]]
    return b

def my_room(req, me, roles=(1, 2, 3)):
    """(room, None) when I am in the room with one of these roles, else (None, error answer)."""
    room = room_of(req)
    if not room:
        return None, im_err(1040601, "群组不存在")
    if room["members"].get(me["imId"]) not in roles:
        return None, im_err(1040602, "你不是群成员" if me["imId"] not in room["members"] else "没有权限进行该操作")
    return room, None

@im_route("room/add")
def im_room_add(req, me):
    """ROOM_ADD: the client made the MUC room `jid` already; this records it with me as owner."""
    jid, name = req.get("jid"), req.get("name")
    if not jid or not name:
        return im_err(1010101, "参数错误")
    if any(r["jid"] == jid for r in S["rooms"].values()):
        return im_err(1040603, "群组已存在")
    opts = {k: to_int(req.get(k), d) for k, d in (("category", 0), ("showRead", 0), ("isNeedVerify", 0),
            ("allowInviteFriend", 1), ("allowSendCard", 1), ("allowConference", 1), ("allowSpeakCourse", 1))}
    room = new_room(me["imId"], jid, name, desc=req.get("desc", default=""), **opts)
    return im_ok(muc_room_bean(room, me["imId"], 100))

@im_route("room/get")
def im_room_get(req, me):
    room = room_of(req)
    if not room:
        return im_err(1040601, "群组不存在")
    return im_ok(muc_room_bean(room, me["imId"], to_int(req.get("pageSize"), 100) or 100))

@im_route("room/join")
def im_room_join(req, me):
    room = room_of(req)
    if not room:
        return im_err(1040601, "群组不存在")
    if me["imId"] not in room["members"]:
        if room["isNeedVerify"] or room["category"] == 100:
            return im_err(1040604, "该群需要群主邀请才能加入")
        room["members"][me["imId"]] = 3
    return im_ok()

def my_rooms(me, name=""):
    return sorted([r for r in S["rooms"].values() if me["imId"] in r["members"] and name in r["name"]],
                  key=lambda r: -r["time"])

@im_route("room/list/my")
def im_room_list(req, me):
    return im_ok([muc_room_bean(r, me["imId"]) for r in page(my_rooms(me), req.a, 1000, first=0)])

@im_route("room/search")
def im_room_search(req, me):
    name = (req.get("roomName", default="") or "").strip()
    return im_ok([muc_room_bean(r, me["imId"]) for r in page(my_rooms(me, name), req.a, 1000, first=0)] if name else [])

@im_route("room/member/update")
def im_room_member_update(req, me):
    """text = JSON array of imIds: invite them (any member if allowInviteFriend, else owner/admin);
    otherwise mute userId until talkTime (s) for speakTimeSteamp seconds; talkTime -1 lifts it (owner/admin)."""
    room, error = my_room(req, me)
    if error:
        return error
    admin = room["members"][me["imId"]] in (1, 2)
    if req.get("text"):
        if not admin and not room["allowInviteFriend"]:
            return im_err(1040602, "只有群主或管理员可以邀请")
        for i in id_list(req.get("text")):
            if find_user(imId=i):
                room["members"].setdefault(i, 3)
        return im_ok()
    target = req.get("userId")
    if not admin:
        return im_err(1040602, "只有群主或管理员可以禁言")
    if target not in room["members"] or room["members"][target] <= room["members"][me["imId"]]:
        return im_err(1040605, "不能禁言该成员")
    end = to_int(req.get("talkTime"))
    if end > 0:
        room["talk"][target] = [end, to_int(req.get("speakTimeSteamp"))]
    else:
        room["talk"].pop(target, None)
    return im_ok()

@im_route("room/member/delete")
def im_room_member_delete(req, me):
    """Remove userId (owner/admin remove lower roles; anyone but the owner may leave); data = new member count."""
    room = room_of(req)
    target = req.get("userId")
    if not room or target not in room["members"]:
        return im_err(1040601, "群组或成员不存在")
    mine = room["members"].get(me["imId"], 9)
    if room["members"][target] == 1 or (target != me["imId"] and (mine > 2 or room["members"][target] <= mine)):
        return im_err(1040602, "没有权限移出该成员")
    del room["members"][target]
    room["talk"].pop(target, None)
    room["prefs"].pop(target, None)
    return im_ok(len(room["members"]))

@im_route("room/transfer")
def im_room_transfer(req, me):
    room, error = my_room(req, me, (1,))
    if error:
        return error
    to = req.get("toUserId")
    if to not in room["members"] or to == me["imId"]:
        return im_err(1040605, "只能转让给其他群成员")
    room["members"][me["imId"]], room["members"][to], room["creator"] = 3, 1, to
    room["talk"].pop(to, None)
    return im_ok()

@im_route("room/update")
def im_room_update(req, me):
    """notice (new group notice), roomName, desc, talkTime (whole-room mute end, s), isNeedVerify (invites by members
    need the owner's approval, 0/1), allowInviteFriend: owner/admin."""
    room, error = my_room(req, me, (1, 2))
    if error:
        return error
    if req.get("notice"):
        room["notices"].insert(0, {"id": "n%d" % next_id(), "roomId": room["id"], "text": req.get("notice"),
                                   "userId": to_int(me["imId"]), "nickname": me["name"], "time": int(time.time())})
    room.update({k: v for k, v in (("name", req.get("roomName")), ("desc", req.get("desc"))) if v})
    if req.get("talkTime") is not None:
        room["talkTime"] = max(to_int(req.get("talkTime")), 0)
    for k in ("isNeedVerify", "allowInviteFriend"):
        if req.get(k) is not None:
            room[k] = 1 if to_int(req.get(k)) else 0
    return im_ok()

@im_route("room/notices")
def im_room_notices(req, me):
    room = room_of(req)
    if not room:
        return im_err(1040601, "群组不存在")
    return im_ok(page(room["notices"], req.a, 10, first=1))

@im_route("room/member/setOfflineNoPushMsg")
def im_room_disturb(req, me):
    """ROOM_DISTURB: type 0 do not disturb, 1 pin; offlineNoPushMsg 1 turns it on."""
    room, error = my_room(req, me)
    kind, on = to_int(req.get("type"), -1), to_int(req.get("offlineNoPushMsg"))
    if error or req.get("userId", default=me["imId"]) != me["imId"] or kind not in (0, 1):
        return error or im_err(1010101, "参数错误")
    p = room["prefs"].setdefault(me["imId"], {"offlineNoPushMsg": 0, "topTime": 0})
    p["offlineNoPushMsg" if kind == 0 else "topTime"] = on if kind == 0 else (int(time.time()) if on else 0)
    return im_ok()

# ================================================================= push registration

@route("blade-workbench/api/getApi/apiData/adduser", "POST")
def push_add(req):
    if not req.get("userId") or not req.get("token"):
        return {"status": 1001, "msg": "参数不完整", "result": None}
    pid = req.get("reginId")
    if pid not in S["push"]:
        pid = "p" + secrets.token_hex(8)
    S["push"][pid] = {k: req.a.get(k) for k in ("userId", "token", "deviceType", "zhId", "userKey", "mobile", "groupId",
                                                 "isBindWX", "wxAppId", "wxOpenId")}
    return {"status": 1000, "msg": "注册成功", "result": pid}

@route("blade-workbench/api/getApi/apiData/deleteuser", "POST")
@route("blade-workbench/api/getApi/apiData/deluser", "POST")
def push_del(req):
    if S["push"].pop(req.get("id", default=""), None) is None:
        return {"status": 1001, "msg": "设备未注册", "result": None}
    return {"status": 1000, "msg": "注销成功", "result": True}

# ================================================================= CAS / face SDK (always unlicensed)

def cas_refuse(req):
    if req.method == "GET":
        return 200, "<html><body><h3>统一身份认证</h3><p>SDK未授权，无法使用该功能。</p></body></html>".encode(), "text/html; charset=utf-8"
    log("CAS SDK call refused:", req.path)
    return {"status": 1203, "msg": "SDK授权码无效，授权失败", "result": None}

# ================================================================= web page for the in-app web view (H)

BRIDGE_PAGE = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>网页工具</title><script>
function bridge(f){if(window.WebViewJavascriptBridge){f(WebViewJavascriptBridge)}else{document.addEventListener(
 'WebViewJavascriptBridgeReady',function(e){f(e.bridge)})}}
function show(r){document.getElementById('out').textContent=typeof r=='string'?r:JSON.stringify(r)}
function call(n,d){bridge(function(b){b.callHandler(n,d||{},show)})}
function pay(p,j){axSdkPay.pay(p,j,function(ok,msg){show(msg)})}
bridge(function(b){b.registerHandler('shakeOneShake',function(d,reply){reply({status:0})})});
</script></head><body><h3>网页工具</h3><p id="out"></p>
<button onclick="call('phoneInfo')">手机信息</button> <button onclick="call('getUserInfor')">用户信息</button>
<button onclick="call('scanQRcode')">扫一扫</button> <button onclick="call('openPerson',{userId:'10003'})">联系老师</button>
<button onclick="call('apiUploadingPicture',{url:location.origin+'/upload/picture',allowChoose:true,type:'1'})">上传图片</button>
<button onclick="pay(3,'order=1')">支付宝</button> <a href="/files/eduapp-latest.apk">下载</a> <input type="file">
</body></html>"""

@route("h5/bridge", "GET")
def bridge_page(req):
    """A small page that uses the app's JavaScript bridge (WVJB handlers, shakeOneShake) and the axSdkPay module."""
    return 200, BRIDGE_PAGE.encode(), "text/html; charset=utf-8"

# ================================================================= files

def save_upload(req):
    stored = []
    uid, token = req.get("userId"), req.get("access_token")
    me = im_user(token) if token else None
    if (token or "upload/im" in req.path) and (not me or (uid and uid != me["imId"])):
        return im_err(1030102, "登录已过期，请重新登录")
    limit = to_int(S["config"].get("maxUploadBytes"))  # 0: no limit; a test may set one with /_test/config
    if limit and any(len(data) > limit for _, data in req.files.values()):
        return {"resultCode": 0, "resultMsg": "文件过大", "status": 1001, "msg": "文件过大"}
    for field, (fname, data) in req.files.items():
        ext = os.path.splitext(fname or "")[1].lower()[:8] or ".bin"
        if "vatar" in req.path and uid:
            for thumb in (False, True):
                path = os.path.join(FILES, avatar_path(uid, thumb))
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
            url = BASE + "/" + avatar_path(uid)
            stored.append((fname, url, BASE + "/" + avatar_path(uid, True), ext))
            continue
        name = secrets.token_hex(10) + ext
        with open(os.path.join(FILES, name), "wb") as f:
            f.write(data)
        stored.append((fname, BASE + "/files/" + name, BASE + "/files/" + name, ext))
    if not stored:
        return {"resultCode": 0, "resultMsg": "没有上传文件", "status": 1001, "msg": "没有上传文件"}
    kinds = {"images": (".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"), "audios": (".amr", ".mp3", ".aac", ".m4a", ".wav"),
             "videos": (".mp4", ".3gp", ".mov")}
    data = {k: [] for k in ("images", "audios", "videos", "others")}
    for fname, o, t, ext in stored:
        kind = next((k for k, exts in kinds.items() if ext in exts), "others")
        data[kind].append({"oFileName": fname, "oUrl": o, "tUrl": t, "status": 1})
    data.update(success=len(stored), failure=0, total=len(stored), url=stored[0][1])
    image = ",".join("%s-%s" % (o, t) for _, o, t, _ in stored)
    log("upload", [s[1] for s in stored])
    return {"resultCode": 1, "resultMsg": "上传成功", "status": 1000, "msg": "上传成功", "data": data, "url": stored[0][1],
            "result": {"url": stored[0][1], "urls": [s[1] for s in stored], "image": image}}

def serve_file(rel):
    path = os.path.normpath(os.path.join(FILES, rel))
    if not path.startswith(os.path.normpath(FILES) + os.sep) or not os.path.isfile(path):
        return 404, b"not found", "text/plain"
    ext = os.path.splitext(path)[1].lower()
    ctype = {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg", ".gif": "image/gif", ".mp4": "video/mp4",
             ".amr": "audio/amr", ".apk": "application/vnd.android.package-archive"}.get(ext, "application/octet-stream")
    with open(path, "rb") as f:
        return 200, f.read(), ctype

# ================================================================= test-only hooks (/_test/...)

def clear_archives():
    """A reset also forgets what prosody holds of earlier runs: message archives and undelivered messages."""
    for store in ("archive", "muc_log", "offline"):
        for path in glob.glob(os.path.join(PROSODY_DIR, "*", store, "*.list")):
            os.remove(path)

def test_hook(req, name):
    if name == "sms":
        rec = S["sms"].get(req.get("phone", default=""))
        return (200, rec) if rec else (404, {"error": "no code for this phone"})
    if name == "reset":
        reset()
        clear_archives()
        return 200, {"ok": True}
    if name == "config" and req.method == "POST":
        for k, v in req.body.items():
            if isinstance(v, dict) and isinstance(S["config"].get(k), dict):
                S["config"][k].update(v)
            else:
                S["config"][k] = v
        return 200, S["config"]
    if name == "fail" and req.method == "POST":  # {"path": "app/alumni/x", "msg": "..."}: that API answers status 1500 until reset
        S["failing"][req.body["path"]] = req.body.get("msg", "服务器繁忙，请稍后再试")
        return 200, S["failing"]
    if name == "push":
        return 200, S["push"]
    if name == "xmpp" and req.method == "POST":  # {"close": imId, "condition": ..} or {"freeze": true|false}
        if "close" in req.body:
            return 200, {"closed": xmpp_close(req.body["close"], req.body.get("text", ""), req.body.get("condition", "reset"))}
        # a server that stops answering, then answers again (prosody's pid as start.sh wrote it)
        with open(os.path.join(os.path.dirname(PROSODY_DIR), "prosody.pid")) as f:
            os.kill(int(f.read().strip()), signal.SIGSTOP if req.body.get("freeze") else signal.SIGCONT)
        return 200, {"frozen": bool(req.body.get("freeze"))}
    if name == "xmpp":
        return 200, {"domain": XMPP_DOMAIN, "port": XMPP_PORT, "accounts": S["xmpp_accounts"]}
    if name == "user" and req.method == "POST":  # changes a campus user as the school's admin would: {"userId", fields}
        u = find_user(userId=req.body.get("userId"))
        if not u:
            return 404, {"error": "no such user"}
        fields = {k: v for k, v in req.body.items() if k not in ("userId", "imLocked")}
        u.update(fields)
        if req.body.get("imLocked"):
            lock_im(u)
        return 200, u
    if name == "history":  # what imApi/chat/history reads from prosody's archive: ?user=<imId>&with=<imId or room>
        return 200, [{k: e[k] for k in ("mid", "ts", "key", "isRead", "msg")} for e in history(req.get("user"), req.get("with"))]
    if name == "state":
        key = req.get("name", default="")
        if req.method == "POST" and key in S:  # data no app screen makes, e.g. a black list kept on the admin web
            S[key] = req.body.get("value")
        val = S.get(key)
        return (200, sorted(val) if isinstance(val, set) else val) if key in S else (404, {"error": "unknown"})
    return 404, {"error": "unknown hook"}

# ================================================================= HTTP plumbing

def parse_multipart(ctype, raw):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    fields, files = {}, {}
    if not m:
        return fields, files
    for part in raw.split(b"--" + m.group(1).encode()):
        if b"\r\n\r\n" not in part:
            continue
        head, data = part.split(b"\r\n\r\n", 1)
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', head)
        fname = re.search(r'filename="([^"]*)"', head)
        if not name:
            continue
        if fname:
            key = name.group(1)
            while key in files:
                key += "_"
            files[key] = (fname.group(1), data)
        else:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *a):
        log("%s %s" % (self.command, self.path), "->", a[1] if len(a) > 1 else "")

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any()

    def reply(self, code, payload, ctype="application/json; charset=utf-8"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        if "chunked" not in self.headers.get("Transfer-Encoding", "").lower():
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))
        out = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                self.rfile.readline()
                return out
            out += self.rfile.read(size)
            self.rfile.readline()

    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        query = {k: v[0] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.read_body() if self.command == "POST" else b""
        ctype = self.headers.get("Content-Type", "")
        body, files = {}, {}
        try:
            if "multipart/form-data" in ctype:
                body, files = parse_multipart(ctype, raw)
            elif "application/x-www-form-urlencoded" in ctype:
                body = {k: v[0] for k, v in urllib.parse.parse_qs(raw.decode("utf-8"), keep_blank_values=True).items()}
            elif raw.strip():
                body = json.loads(raw.decode("utf-8"))
        except ValueError:
            return self.reply(400, {"status": 1001, "msg": "请求格式错误", "result": None})
        parts = [urllib.parse.unquote(p) for p in url.path.split("/") if p]
        lang = 0
        if parts and re.fullmatch(r"-?\d+", parts[-1]) and any(p in ("app", "nobody") for p in parts):
            lang = int(parts.pop())
        req = Req(self.command, "/".join(parts), query, body if isinstance(body, dict) else {"_list": body},
                  files, self.headers, lang)
        try:
            with LOCK:
                code, out = self.dispatch(req, parts)
        except Exception as e:  # a bad request body must not stop the server
            log("error", req.path, repr(e))
            code, out = 500, {"status": 1500, "msg": "服务器内部错误", "result": None}
        if isinstance(out, tuple):
            return self.reply(out[0], out[1], out[2])
        self.reply(code, out)

    def dispatch(self, req, parts):
        if parts[:1] == ["_test"] and len(parts) > 1:
            return test_hook(req, parts[1])
        for i in range(len(parts)):
            key = "/".join(parts[i:])
            if key in S["failing"]:
                return 200, err(S["failing"][key], 1500)
            if key in ROUTES:
                fn = ROUTES[key].get(req.method)
                return (200, fn(req)) if fn else (405, {"status": 1405, "msg": "请求方式错误", "result": None})
        if "cas" in parts or any("registerSdk" in p for p in parts):
            return 200, cas_refuse(req)
        for marker in ("files", "avatar"):
            if marker in parts and req.method == "GET":
                i = parts.index(marker)
                return 200, serve_file("/".join(parts[i + 1:] if marker == "files" else parts[i:]))
        if req.method == "POST" and req.files:
            return 200, save_upload(req)
        if "imApi" in parts:
            return 404, im_err(404, "接口不存在")
        if "app" in parts or req.method == "POST":
            return 404, err("接口不存在", 404)
        title = "/".join(parts) or "campus"
        return 200, (200, ("<html><head><title>%s</title></head><body><h3>%s</h3></body></html>" % (title, title)).encode(),
                     "text/html; charset=utf-8")

def main():
    reset()
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    server.daemon_threads = True
    log("eduapp replacement servers on %s (files %s, xmpp %s:%d)" % (BASE, FILES, XMPP_DOMAIN, XMPP_PORT))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass

if __name__ == "__main__":
    main()
