"""Stand-in for the user status endpoint. Args: PORT MEMBER_ID:TOKEN:STATUS..."""
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

members = {arg.split(':')[0]: arg.split(':')[1:] for arg in sys.argv[2:]}


class UserStatusHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        member_id = parse_qs(urlparse(self.path).query).get('memberId', [''])[0]
        token, status = members.get(member_id, (None, None))
        if token is None or token != self.headers.get('token'):
            return self.send_error(401)
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps({'status': status}).encode())


HTTPServer(('127.0.0.1', int(sys.argv[1])), UserStatusHandler).serve_forever()
