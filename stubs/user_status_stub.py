"""Stand-in for the backend's user status endpoint, GET /user/status?memberId=ID with header token.
Run: python3 stubs/user_status_stub.py PORT MEMBER_ID:TOKEN:STATUS...; a member with its token gets its user, else 401."""
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

members = {member: (token, status) for member, token, status in (arg.split(':') for arg in sys.argv[2:])}


class UserStatusHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        member_id = parse_qs(urlparse(self.path).query).get('memberId', [''])[0]
        token, status = members.get(member_id, (None, None))
        if token is None or token != self.headers.get('token'):
            return self.send_error(401)
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps({'memberId': member_id, 'status': status}).encode())


HTTPServer(('127.0.0.1', int(sys.argv[1])), UserStatusHandler).serve_forever()
