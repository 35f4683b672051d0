-- Stands in for: the campus IM server's XMPP service (host im.campus.example), which the app's
-- xmpp layer (Smack) logs in to. It is Debian's prosody run with this file:
--   EDUAPP_PROSODY_DIR=/tmp/x EDUAPP_XMPP_PORT=15222 prosody --config stubs/server/prosody.cfg.lua
-- Loopback only, no TLS, plain passwords (test data only). Accounts are made by the replacement
-- IM HTTP API (stubs/server/server.py) with prosodyctl on the user's first IM log-in.
local dir = ENV_EDUAPP_PROSODY_DIR or "/tmp/eduapp-prosody"
local port = (ENV_EDUAPP_XMPP_PORT or "15222") + 0

run_as_root = true
daemonize = false
data_path = dir
certificates = dir
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { port }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false
component_ports = { }
s2s_ports = { }

modules_enabled = {
    "roster"; "saslauth"; "disco"; "ping"; "register"; "mam"; "carbons"; "offline";
    -- the admin socket, for prosodyctl shell (the replacement closes a locked account's sessions with it)
    "admin_shell";
}
modules_disabled = { "s2s"; "tls"; "posix" }
archive_expires_after = "1w"

VirtualHost "im.campus.example"

Component "conference.im.campus.example" "muc"
    modules_enabled = { "muc_mam" }
    restrict_room_creation = false
    -- rooms outlive their last occupant, so their muc_log archive (read by imApi/chat/history) stays
    muc_room_default_persistent = true
