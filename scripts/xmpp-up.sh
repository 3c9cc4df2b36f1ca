#!/bin/sh
# Starts a throw-away ejabberd (Debian's package) on 127.0.0.1:5222, XMPP domain "localhost", for
# the app's chat. The shared account (res/values/strings.xml xmpp_username / xmpp_password) may
# register users from its logged-in session. Run as root. Usage: scripts/xmpp-up.sh [user] [pass]
set -e
D=${XMPP_DIR:-/tmp/xmpp/ejabberd}
SHARED_USER=${1:-admin}
SHARED_PASS=${2:-admin}
XMPP_DOMAIN=localhost
command -v ejabberdctl >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq ejabberd >/dev/null; }
"$(dirname "$0")/xmpp-down.sh"
rm -rf "$D"; mkdir -p "$D/spool" "$D/logs" "$D/run"
cat > "$D/ejabberd.yml" <<EOC
hosts:
  - $XMPP_DOMAIN
loglevel: warning
log_rotate_count: 0
auth_method: internal
auth_password_format: scram
registration_timeout: infinity
listen:
  -
    port: 5222
    ip: "127.0.0.1"
    module: ejabberd_c2s
    max_stanza_size: 262144
    access: c2s
    starttls: false
    starttls_required: false
acl:
  admin:
    user:
      - "$SHARED_USER@$XMPP_DOMAIN"
access_rules:
  c2s:
    allow: all
  register:
    allow: all
  register_from:
    allow: admin
api_permissions:
  "console commands":
    from:
      - ejabberd_ctl
    who: all
    what: "*"
shaper_rules:
  max_user_sessions: 10
modules:
  mod_disco: {}
  mod_ping: {}
  mod_roster: {}
  mod_offline: {}
  mod_register:
    access: register
    access_from: register_from
    ip_access: all
    password_strength: 0
EOC
cat > "$D/ejabberdctl.cfg" <<EOC
ERLANG_NODE=xmpptest@localhost
ERL_OPTIONS="-env ERL_CRASH_DUMP_BYTES 0 -kernel inet_dist_use_interface {127,0,0,1}"
ERL_DIST_PORT=5210
EJABBERD_PID_PATH=$D/run/ejabberd.pid
EJABBERD_BYPASS_WARNINGS=true
EOC
cp /etc/ejabberd/inetrc "$D/inetrc"
chown -R ejabberd:ejabberd "$D"
CTL="/usr/sbin/ejabberdctl --config-dir $D --spool $D/spool --logs $D/logs"
$CTL start
i=0
until $CTL status >/dev/null 2>&1; do
  i=$((i+1)); [ $i -gt 60 ] && { echo "ejabberd did not start"; cat "$D/logs/error.log"; exit 1; }
  sleep 0.25
done
$CTL register "$SHARED_USER" "$XMPP_DOMAIN" "$SHARED_PASS"
echo "ejabberd up: pid $(cat "$D/run/ejabberd.pid"), 127.0.0.1:5222, domain $XMPP_DOMAIN"
