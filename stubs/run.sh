#!/bin/bash
# Builds the app, brings up the replacements of stubs/ on 127.0.0.1 (the vendor's servers:
# stubs/server; a TV box: stubs/tvbox.py), then either runs the tests or starts the app.
#   bash stubs/run.sh test [mvn args] build and run every test (or those that -Dtest=… names)
#   bash stubs/run.sh start           launch ActivityLogo under Robolectric, print the screen reached,
#                                     save it as target/screen.png
set -e
cd "$(dirname "$0")/.."
mode=${1:-test}
mvn -B -q test-compile
python3 stubs/server/server.py --cert target/stub-cert.pem --key target/stub-key.pem > target/server.log 2>&1 &
pids=$!
rm -f target/tvbox.off  # a box left switched off by an interrupted test
python3 stubs/tvbox.py > target/tvbox.log 2>&1 &
pids="$pids $!"
trap 'kill $pids 2>/dev/null || true' EXIT
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  sleep 0.2
done
if [ "$mode" = start ]; then
  mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
else
  mvn -B test "${@:2}"
fi
