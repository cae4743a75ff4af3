#!/usr/bin/env python3
"""Stands in for the vendor's servers that the app calls: the content API, the login/account
server, the security (app key) server and the file server. One process on 127.0.0.1 serves
http (default port 80) and https (default 443, with --cert/--key), path-routed for every host the
app names (the hosts file points them all here). Each request goes to account.handle() first,
then content.handle(); each answers (status, content type, body bytes) or None; else 404.

  python3 stubs/server/server.py --cert CERT.pem --key KEY.pem [--http-port 80] [--https-port 443]
                                 [--data DIR]   (DIR holds the data files; default: this folder)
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
import content  # noqa: E402
try:
    import account  # noqa: E402
except ImportError:
    account = None

HANDLERS = [m for m in (account, content) if m is not None]


class Handler(BaseHTTPRequestHandler):
    def _serve(self, head=False):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        body = self._body()
        method = 'GET' if head else self.command
        reply = None
        try:
            for m in HANDLERS:
                reply = m.handle(method, self.headers.get('Host', ''), url.path, query, body)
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
        if not head:
            self.wfile.write(data)

    def _body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def do_GET(self):
        self._serve()

    def do_POST(self):
        self._serve()

    def do_HEAD(self):
        self._serve(head=True)

    def log_message(self, fmt, *args):
        sys.stdout.write('%s %s\n' % (self.client_address[0], fmt % args))
        sys.stdout.flush()


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description='vendor server replacement')
    ap.add_argument('--cert')
    ap.add_argument('--key')
    ap.add_argument('--http-port', type=int, default=80)
    ap.add_argument('--https-port', type=int, default=443)
    ap.add_argument('--data', default=here)
    args = ap.parse_args()
    for m in HANDLERS:
        if hasattr(m, 'init'):
            m.init(args.data)
        else:
            m.DATA_DIR = args.data

    servers = [ThreadingHTTPServer(('127.0.0.1', args.http_port), Handler)]
    if args.cert:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(args.cert, args.key)
        httpsd = ThreadingHTTPServer(('127.0.0.1', args.https_port), Handler)
        # The handshake runs in the request's thread, so one slow client holds up no other.
        httpsd.socket = ctx.wrap_socket(httpsd.socket, server_side=True, do_handshake_on_connect=False)
        servers.append(httpsd)
    for s in servers:
        s.daemon_threads = True
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('serving http on 127.0.0.1:%d%s' % (args.http_port, ', https on 127.0.0.1:%d' % args.https_port
                                               if args.cert else ' (no --cert: no https)'), flush=True)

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
