#!/bin/bash
# Starts the local backend stand-in (PostgreSQL on 127.0.0.1:54329, HTTPS gateway on 127.0.0.1:443) under .backend/.
# With a command as arguments it runs that command against the stand-in, then stops it.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
RUN=$ROOT/.backend
"$HERE/stop.sh"
rm -rf "$RUN"
mkdir -p "$RUN/pg"
chmod 755 "$RUN"
PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
PGBIN=${PGBIN:-$(dirname "$(command -v pg_ctl)")}
AS=()
if [ "$(id -u)" = 0 ]; then chown postgres "$RUN/pg"; AS=(runuser -u postgres --); fi
"${AS[@]}" "$PGBIN/initdb" -D "$RUN/pg/data" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$RUN/initdb.log"
"${AS[@]}" "$PGBIN/pg_ctl" -D "$RUN/pg/data" -l "$RUN/pg/postgres.log" -w -o "-p 54329 -k $RUN/pg -c listen_addresses=127.0.0.1" start >/dev/null
PSQL=("$PGBIN/psql" -q -X -v ON_ERROR_STOP=1 -h "$RUN/pg" -p 54329 -U postgres -d postgres)
"${PSQL[@]}" -f "$ROOT/supabase/schema.sql"
"${PSQL[@]}" -f "$HERE/demo.sql"
openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -keyout "$RUN/server.key" -out "$RUN/server.crt" \
  -subj "/CN=backend-project.example" -addext "subjectAltName=DNS:backend-project.example" 2>/dev/null
keytool -importcert -noprompt -alias backend-project -file "$RUN/server.crt" -keystore "$RUN/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
printf '127.0.0.1 backend-project.example\n127.0.0.1 localhost\n::1 localhost\n' >"$RUN/hosts"
/usr/bin/python3 "$HERE/gateway.py" "host=$RUN/pg port=54329 user=postgres dbname=postgres" "$RUN/server.crt" "$RUN/server.key" >"$RUN/gateway.log" 2>&1 &
echo $! >"$RUN/gateway.pid"
n=0
until curl -sf -o /dev/null -X POST -d '{}' -H 'apikey: local' --cacert "$RUN/server.crt" --resolve backend-project.example:443:127.0.0.1 \
  https://backend-project.example/rest/v1/rpc/get_station_live_status; do
  n=$((n + 1))
  if [ $n -ge 50 ]; then cat "$RUN/gateway.log" >&2; exit 1; fi
  sleep 0.2
done
echo "backend stand-in up: https://backend-project.example (hosts $RUN/hosts, trust store $RUN/truststore.p12)"
if [ $# -gt 0 ]; then
  trap '"$HERE/stop.sh"' EXIT
  "$@"
fi
