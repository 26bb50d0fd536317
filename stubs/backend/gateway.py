# Stand-in for the hosted REST backend: POST /rest/v1/rpc/<fn> over HTTPS calls the PostgreSQL function <fn>.
import json
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import psycopg2
from psycopg2 import sql

DSN, CERT, KEY = sys.argv[1:4]
PREFIX = "/rest/v1/rpc/"


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, text):
        body = text.encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if not self.headers.get("apikey"):
            return self.answer(401, '{"message":"No API key found in request"}')
        fn = self.path.split("?")[0][len(PREFIX):]
        if not self.path.startswith(PREFIX) or not fn:
            return self.answer(404, '{"message":"Not found"}')
        try:
            args = json.loads(raw or b"{}")
        except ValueError:
            args = None
        if not isinstance(args, dict):
            return self.answer(400, '{"message":"Body must be a JSON object"}')
        conn = psycopg2.connect(DSN)
        conn.autocommit = True
        try:
            cur = conn.cursor()
            cur.execute("select proretset from pg_proc where proname = %s and pronamespace = 'public'::regnamespace", (fn,))
            row = cur.fetchone()
            if row is None:
                return self.answer(404, json.dumps({"message": "Could not find the function public.%s" % fn}))
            call = sql.SQL("{}({})").format(sql.Identifier(fn), sql.SQL(", ").join(
                sql.SQL("{} => %s").format(sql.Identifier(k)) for k in args))
            query = "select coalesce(json_agg(t), '[]')::text from {} t" if row[0] else "select to_json({})::text"
            cur.execute(sql.SQL(query).format(call), list(args.values()))
            self.answer(200, cur.fetchone()[0])
        except psycopg2.Error as e:
            self.answer(404 if e.pgcode == "42883" else 400, json.dumps({"message": str(e).strip()}))
        finally:
            conn.close()


server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(CERT, KEY)
server.socket = context.wrap_socket(server.socket, server_side=True)
server.serve_forever()
