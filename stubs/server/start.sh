#!/bin/bash
# Stands in for the app's servers on this machine: starts prosody (the XMPP server, config
# prosody.cfg.lua) and server.py (campus API, IM HTTP API, files, push, CAS SDK) in the
# background on 127.0.0.1, waits until both listen, and writes their pids for stop.sh.
# Usage: stubs/server/start.sh [http-port]   (env: EDUAPP_RUN_DIR, EDUAPP_XMPP_PORT)
# The app is then pointed at it with -Deduapp.server=http://127.0.0.1:<http-port>.
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
PORT="${1:-${EDUAPP_SERVER_PORT:-18600}}"
RUN="${EDUAPP_RUN_DIR:-${TMPDIR:-/tmp}/eduapp-stubs-$PORT}"
export EDUAPP_XMPP_PORT="${EDUAPP_XMPP_PORT:-15222}"
export EDUAPP_PROSODY_DIR="$RUN/prosody" EDUAPP_FILES_DIR="$RUN/files" EDUAPP_PROSODY_CFG="$HERE/prosody.cfg.lua"
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody)" >&2; exit 1; }
"$HERE/stop.sh" "$PORT" >/dev/null 2>&1 || true
rm -rf "$RUN" && mkdir -p "$EDUAPP_PROSODY_DIR" "$EDUAPP_FILES_DIR"

listening() { python3 -c "import socket,sys; socket.create_connection(('127.0.0.1', int(sys.argv[1])), 1)" "$1" 2>/dev/null; }
for p in "$PORT" "$EDUAPP_XMPP_PORT"; do
    if listening "$p"; then echo "port $p is already in use" >&2; exit 1; fi
done

nohup prosody --config "$EDUAPP_PROSODY_CFG" >"$RUN/prosody.out" 2>&1 &
echo $! >"$RUN/prosody.pid"
nohup python3 -u "$HERE/server.py" "$PORT" >"$RUN/server.log" 2>&1 &
echo $! >"$RUN/server.pid"

for i in $(seq 1 100); do
    if listening "$PORT" && listening "$EDUAPP_XMPP_PORT"; then
        echo "replacement servers: http://127.0.0.1:$PORT (xmpp 127.0.0.1:$EDUAPP_XMPP_PORT, logs in $RUN)"
        exit 0
    fi
    sleep 0.1
done
echo "servers did not start; see $RUN/server.log and $RUN/prosody/prosody.err" >&2
"$HERE/stop.sh" "$PORT" || true
exit 1
