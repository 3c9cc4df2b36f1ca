#!/bin/sh
# Stops the ejabberd that xmpp-up.sh started, by its recorded pid.
D=${XMPP_DIR:-/tmp/xmpp/ejabberd}
PID=$(cat "$D/run/ejabberd.pid" 2>/dev/null) || exit 0
kill "$PID" 2>/dev/null
i=0; while kill -0 "$PID" 2>/dev/null && [ $i -lt 40 ]; do sleep 0.25; i=$((i+1)); done
kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
rm -f "$D/run/ejabberd.pid"
exit 0
