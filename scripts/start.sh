#!/bin/sh
# Starts the app as its host does: ejabberd (scripts/xmpp-up.sh) and, inside the run, the backend
# stand-in; Robolectric then builds the launcher activity, lets the 5 s splash pass and prints the
# screen the app reaches with its visible texts.
set -e
cd "$(dirname "$0")/.."
scripts/xmpp-up.sh >/dev/null
LOG=target/start.log
mkdir -p target
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false >$LOG 2>&1 || { cat $LOG; exit 1; }
grep -E "^(Screen|  )" $LOG
