#!/usr/bin/env bash
# Starts the app: the replacement servers and prosody, then the app under Robolectric (the host) from its launcher
# activity through MyApplication, printing what each screen shows (StartAndLoginTest's start test does the run).
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh >/dev/null' EXIT
mvn -B -q test -Dtest='StartAndLoginTest#startWithoutUserOpensLogin' -Dsurefire.failIfNoSpecifiedTests=false
cat target/surefire-reports/com.edu.eduapp.StartAndLoginTest-output.txt | grep -v '^\[Robolectric\]'
