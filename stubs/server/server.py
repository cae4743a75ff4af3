#!/usr/bin/env python3
"""Stands in for the vendor's servers that the app calls: the content API, the login/account
server, the security (app key) server and the file server. One process on 127.0.0.1 serves
http (port 80) and https (port 443, with --cert/--key), path-routed for every host the
app names (the hosts file points them all here). Each request goes to account.handle() first,
then content.handle(); each answers (status, content type, body bytes) or None; else 404.

  python3 stubs/server/server.py --cert CERT.pem --key KEY.pem
Handlers get (method, host as sent in the Host header, path without query, still percent-encoded,
query dict of first values, body bytes). Each request line is logged to stdout. SIGTERM stops it.
"""
import argparse
import os
import signal
import ssl
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

sys.dont_write_bytecode = True  # no __pycache__ in the source tree
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import account  # noqa: E402
import content  # noqa: E402

HANDLERS = [account, content]


class Handler(BaseHTTPRequestHandler):
    def _serve(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        reply = None
        try:
            for m in HANDLERS:
                reply = m.handle(self.command, self.headers.get('Host', ''), url.path, query, body)
                if reply is not None:
                    break
        except Exception:
            traceback.print_exc()
            reply = (500, 'text/plain; charset=utf-8', b'server error\n')
        status, ctype, data = reply or (404, 'text/plain; charset=utf-8', b'not found\n')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self._serve()

    def do_POST(self):
        self._serve()

    def log_message(self, fmt, *args):
        sys.stdout.write('%s %s\n' % (self.client_address[0], fmt % args))
        sys.stdout.flush()


def main():
    ap = argparse.ArgumentParser(description='vendor server replacement')
    ap.add_argument('--cert')
    ap.add_argument('--key')
    args = ap.parse_args()

    servers = [ThreadingHTTPServer(('127.0.0.1', 80), Handler)]
    if args.cert:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(args.cert, args.key)
        httpsd = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
        # The handshake runs in the request's thread, so one slow client holds up no other.
        httpsd.socket = ctx.wrap_socket(httpsd.socket, server_side=True, do_handshake_on_connect=False)
        servers.append(httpsd)
    for s in servers:
        s.daemon_threads = True
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('serving http on 127.0.0.1:80%s' % (', https on 127.0.0.1:443' if args.cert
                                              else ' (no --cert: no https)'), flush=True)

    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *a: stop.set())
    signal.signal(signal.SIGINT, lambda *a: stop.set())
    while not stop.wait(1):
        pass
    for s in servers:
        s.shutdown()
        s.server_close()
    print('stopped', flush=True)


if __name__ == '__main__':
    main()
