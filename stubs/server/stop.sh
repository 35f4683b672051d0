#!/bin/bash
# Ends the processes that start.sh started (by the pids it wrote). Usage: stubs/server/stop.sh [http-port]
PORT="${1:-${EDUAPP_SERVER_PORT:-18600}}"
RUN="${EDUAPP_RUN_DIR:-${TMPDIR:-/tmp}/eduapp-stubs-$PORT}"
for name in server prosody; do
    f="$RUN/$name.pid"
    [ -f "$f" ] || continue
    pid="$(cat "$f")"
    if kill "$pid" 2>/dev/null; then
        for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        kill -9 "$pid" 2>/dev/null || true
    fi
    rm -f "$f"
done
