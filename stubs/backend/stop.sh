#!/bin/bash
# Stops the local backend stand-in started by start.sh; what is not running is ignored.
RUN=$(cd "$(dirname "$0")/../.." && pwd)/.backend
if [ -f "$RUN/gateway.pid" ]; then
  pid=$(cat "$RUN/gateway.pid")
  kill "$pid" 2>/dev/null && while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
  rm -f "$RUN/gateway.pid"
fi
if [ -f "$RUN/pg/data/postmaster.pid" ]; then
  PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
  PGBIN=${PGBIN:-$(dirname "$(command -v pg_ctl)")}
  AS=()
  if [ "$(id -u)" = 0 ]; then AS=(runuser -u postgres --); fi
  "${AS[@]}" "$PGBIN/pg_ctl" -D "$RUN/pg/data" -m fast -w stop >/dev/null 2>&1
fi
exit 0
