#!/usr/bin/env bash
# Starts the app: the stub server, then ChurchActivity in Robolectric (its host here) through
# src/test/java/com/vallenor/library/StartExample.kt, which prints what the screen shows and saves
# target/start-ChurchActivity.png (and one of the screen it opens, such as the offline one). The app's files stay in target/app-files between starts.
#   ./start.sh            with the stub server
#   ./start.sh --offline  without it: the app shows the church it kept from the last start
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:-}" != "--offline" ]; then
  python3 stubs/server.py &
  trap 'kill $!' EXIT
fi
mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
