#!/usr/bin/env python3
# Stand-in for the OAuth 2 sign-in service that the web app app.Login registers as "local"
# (SecurityConfig.oauth2Client(); src/main/resources/application.properties). A plain authorization
# server on this machine: GET /authorize sends the browser back to redirect_uri with a one-time
# code and the state; POST /token (client login / login_secret, HTTP Basic) trades that code for a
# Bearer access token. Usage: python3 stubs/oauth2_signin.py [port]   (default 9000)
import base64, json, secrets, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

CLIENT = ('login', 'login_secret')
codes = {}

class Handler(BaseHTTPRequestHandler):
   def do_GET(self):
      url = urlsplit(self.path)
      q = {k: v[0] for k, v in parse_qs(url.query).items()}
      if url.path != '/authorize' or q.get('client_id') != CLIENT[0] or 'redirect_uri' not in q:
         return self.reply(400, {'error': 'invalid_request'})
      code = secrets.token_urlsafe(16)
      codes[code] = q['redirect_uri']
      back = {'code': code}
      if 'state' in q:
         back['state'] = q['state']
      self.send_response(302)
      self.send_header('Location', q['redirect_uri'] + ('&' if '?' in q['redirect_uri'] else '?') + urlencode(back))
      self.end_headers()

   def do_POST(self):
      body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
      f = {k: v[0] for k, v in parse_qs(body).items()}
      auth = self.headers.get('Authorization', '')
      client = base64.b64decode(auth[6:]).decode() if auth.startswith('Basic ') else f.get('client_id', '') + ':' + f.get('client_secret', '')
      if urlsplit(self.path).path != '/token' or client != ':'.join(CLIENT):
         return self.reply(401, {'error': 'invalid_client'})
      if f.get('grant_type') != 'authorization_code' or codes.pop(f.get('code'), None) != f.get('redirect_uri'):
         return self.reply(400, {'error': 'invalid_grant'})
      self.reply(200, {'access_token': secrets.token_urlsafe(24), 'token_type': 'Bearer', 'expires_in': 3600})

   def reply(self, status, obj):
      data = json.dumps(obj).encode()
      self.send_response(status)
      self.send_header('Content-Type', 'application/json')
      self.send_header('Content-Length', str(len(data)))
      self.end_headers()
      self.wfile.write(data)

if __name__ == '__main__':
   port = int(sys.argv[1]) if len(sys.argv) > 1 else 9000
   print('oauth2_signin: listening on localhost:%d' % port, flush=True)
   HTTPServer(('localhost', port), Handler).serve_forever()
