#!/usr/bin/env python3
"""Stand-in for the app's backend, which cannot be had here: answers the book and practice
requests from data.json beside it and serves cover.png. It is the purchase stand-in too:
"status" is always false (unpaid). Usage: backend.py PORT (on 127.0.0.1)."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get('Content-Length', 0)))
        path = self.path.split('/')  # '', api, book or practice, class, n or book id
        if len(path) != 5 or path[1] != 'api':
            return self.send_error(404)
        if path[2] == 'book':
            body = {'support': DATA['support'], 'ads': DATA['ads'], 'data': DATA['books'].get(path[3], [])}
        elif path[2] == 'practice':
            body = dict(DATA['purchase'], status=False, data=DATA['practice'].get(path[3] + '/' + path[4], []))
        else:
            return self.send_error(404)
        self.reply(json.dumps(body).replace('{server}', 'http://' + self.headers['Host']).encode(), 'application/json')

    def do_GET(self):
        if self.path != '/cover.png':
            return self.send_error(404)
        with open(os.path.join(HERE, 'cover.png'), 'rb') as f:
            self.reply(f.read(), 'image/png')

    def reply(self, body, kind):
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
