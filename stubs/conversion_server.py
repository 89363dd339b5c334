#!/usr/bin/env python3
# STAND-IN, not the real thing: a local stand-in for the maker's conversion server
# (https://www.converter.example/ext_api/android/<web_unique>/data_locations.html and the urls it
# hands out) and its visit counter (https://www.counter.example/ext_api/android/countv1_efh34/count1.html),
# for tests and local runs only. Python 3 standard library only. It converts for real with calibre's
# ebook-convert. Started by stubs/start.sh, which makes the certificate, trust store and hosts file.
#
# Both ports serve every path: https on 127.0.0.1:443 and http on 127.0.0.1:80 (the uploads come on
# 80: MultipartUploader is given only host and path). Job files: target/stubs/jobs/<hash>/.
#
# Protocol (what the app's code reads):
#   .../data_locations.html      -> {"status":"ok","useserver":"ICA"|"OC","data":{ica_doupload,
#                                   ica_docheckstatus, ica_deletfile, oc_getonetimedata,
#                                   oc_docheckstatus, oc_deletfile}} (full urls; uploads http)
#   .../ica_doupload.html        multipart, params + file field "dataf"
#                                -> {"status":"uploaded","hash","message"}
#   .../oc_getonetimedata.html   form, params -> {"status":"ok","message","url","data"}
#   /oc_upload/<token>.html      multipart, field "queue" (=data) + file field "file"
#                                -> <code>0</code><message>...</message><hash>...</hash>
#   .../ica_docheckstatus.html, .../oc_docheckstatus.html   form with "hashcode"
#                                -> {"status":"loading","message"} while calibre runs, then
#                                   {"status":"doneurl","message","url","extension" (".epub"),
#                                   "contenttype","sizebytes"} or {"status":"error","message":reason}
#   /download/<hash>/<name>      POST (any body) -> the converted file
#   .../ica_deletfile.html, .../oc_deletfile.html  form with "hashcode" -> removes the job's files
#   .../countv1_efh34/count1.html  counts a visit -> {"status":"ok"|"err"|"errquit","message"}
#
# Control interface (for tests, on either port, e.g. http://127.0.0.1/_stub/...):
#   GET  /_stub/settings   -> current settings as JSON
#   POST /_stub/settings   form fields, any subset:
#          mode=ICA|OC                   which task data_locations picks (useserver)
#          counter=ok|err|errquit        counter reply status; counter_message=... its message
#          locations=ok|err|errquit      data_locations reply status; locations_message=...
#          delay=N                       seconds a finished job still answers "loading"
#          pause=N                       seconds a download stops after its first half (to cancel)
#          drop=no|head|half             a download closes without a reply, or after its first half
#   GET  /_stub/visits     -> {"count": N, "last": {fields of the last visit}}
#   POST /_stub/reset      -> settings back to the env defaults, visit count 0
# Env defaults: STUB_MODE (ICA), STUB_COUNTER (ok), STUB_COUNTER_MESSAGE, STUB_LOCATIONS (ok),
# STUB_LOCATIONS_MESSAGE, STUB_DELAY (0), STUB_PAUSE (0), STUB_DROP (no); STUB_DIR (target/stubs),
# STUB_HTTP_PORT (80), STUB_HTTPS_PORT (443).
import json, os, re, secrets, shutil, ssl, subprocess, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DIR = os.environ.get('STUB_DIR', os.path.join(ROOT, 'target', 'stubs'))
JOBS = os.path.join(DIR, 'jobs')
CONV = 'www.converter.example'
CHOICES = {'mode': ('ICA', 'OC'), 'counter': ('ok', 'err', 'errquit'), 'locations': ('ok', 'err', 'errquit'),
           'drop': ('no', 'head', 'half')}

def defaults():
    return {'mode': os.environ.get('STUB_MODE', 'ICA'), 'counter': os.environ.get('STUB_COUNTER', 'ok'),
            'counter_message': os.environ.get('STUB_COUNTER_MESSAGE', 'Counter message from the stand-in'),
            'locations': os.environ.get('STUB_LOCATIONS', 'ok'),
            'locations_message': os.environ.get('STUB_LOCATIONS_MESSAGE', 'Server message from the stand-in'),
            'delay': os.environ.get('STUB_DELAY', '0'), 'pause': os.environ.get('STUB_PAUSE', '0'),
            'drop': os.environ.get('STUB_DROP', 'no')}

lock = threading.Lock()
settings = defaults()
visits = {'count': 0, 'last': {}}
jobs = {}      # hash -> {'state': 'loading'|'done'|'error', 'out', 'ext', 'reason'}
onetime = {}   # token -> conversion params given to oc_getonetimedata

# viewEbookSettings' reader codes -> calibre output profiles (22 Bambook: none in calibre)
PROFILES = {1: 'kindle', 2: 'kindle_dx', 23: 'kindle_fire', 16: 'ipad', 27: 'galaxy', 3: 'sony',
            4: 'sony300', 5: 'sony900', 6: 'msreader', 7: 'mobipocket', 8: 'hanlinv3', 9: 'hanlinv5',
            10: 'cybookg3', 11: 'cybook_opus', 12: 'illiad', 13: 'irexdr1000', 17: 'irexdr800',
            14: 'jetbook5', 18: 'kobo', 15: 'nook', 19: 'nook_color', 20: 'tablet', 24: 'generic_eink',
            25: 'generic_eink_large', 26: 'pocketbook_900'}
# viewEbookSettings' encoding codes -> codec names (0 auto detect; 23 ISCII91: no codec)
ENCODINGS = {17: 'utf-8', 8: 'iso8859-1', 4: 'cp1252', 9: 'iso8859-2', 10: 'iso8859-4', 11: 'iso8859-5',
             12: 'iso8859-7', 13: 'iso8859-9', 14: 'iso8859-13', 15: 'iso8859-15', 1: 'ascii',
             2: 'cp1250', 3: 'cp1251', 5: 'cp1253', 6: 'cp1254', 7: 'cp1257', 16: 'koi8-r', 18: 'utf-16',
             19: 'euc-jp', 20: 'shift_jis', 21: 'iso2022-jp', 22: 'gbk', 24: 'big5', 25: 'tis-620',
             26: 'gbk', 27: 'iso2022-kr'}
CTYPES = {'epub': 'application/epub+zip', 'mobi': 'application/x-mobipocket-ebook', 'pdf': 'application/pdf',
          'azw3': 'application/vnd.amazon.ebook', 'fb2': 'application/x-fictionbook+xml',
          'lit': 'application/x-ms-reader', 'lrf': 'application/x-sony-bbeb', 'pdb': 'application/vnd.palm'}

def code(params, key):
    try:
        return int(params.get(key, '0'))
    except ValueError:
        return 0

def calibre_options(p):
    opts = []
    if code(p, 'dest_set_format') in PROFILES:
        opts.append('--output-profile=' + PROFILES[code(p, 'dest_set_format')])
    if p.get('dest_set_title', ''):
        opts.append('--title=' + p['dest_set_title'])
    if p.get('dest_set_author', ''):
        opts.append('--authors=' + p['dest_set_author'])
    if code(p, 'dest_set_border') > 0:
        pt = '%.2f' % (code(p, 'dest_set_border') * 28.35)
        opts += ['--margin-' + side + '=' + pt for side in ('left', 'right', 'top', 'bottom')]
    if p.get('dest_set_asciiize') == 'true':
        opts.append('--asciiize')
    if code(p, 'dest_set_inputencoding') in ENCODINGS:
        opts.append('--input-encoding=' + ENCODINGS[code(p, 'dest_set_inputencoding')])
    return opts

def start_job(params, filename, data):
    """Stores the upload in jobs/<hash>/ and runs ebook-convert on it in a thread; returns the hash."""
    ext = params.get('file_ext', '').lstrip('.') or params.get('file_type', '').replace('convert-to-', '')
    h = secrets.token_hex(16)
    jobdir = os.path.join(JOBS, h)
    os.makedirs(os.path.join(jobdir, 'out'))
    name = os.path.basename(filename.replace('\\', '/')) or params.get('file_name', '') or 'input.txt'
    inp = os.path.join(jobdir, name)
    with open(inp, 'wb') as f:
        f.write(data)
    out = os.path.join(jobdir, 'out', os.path.splitext(name)[0] + '.' + ext)
    job = {'state': 'loading', 'out': out, 'ext': ext, 'reason': ''}
    with lock:
        jobs[h] = job
        delay = float(settings['delay'] or 0)
    cmd = ['ebook-convert', inp, out] + calibre_options(params)

    def run():
        env = dict(os.environ, QT_QPA_PLATFORM='offscreen', QTWEBENGINE_CHROMIUM_FLAGS='--no-sandbox')
        log('job %s: %s' % (h, cmd))
        try:
            p = subprocess.run(cmd, cwd=jobdir, env=env, capture_output=True, text=True, errors='replace')
            text, ok = p.stdout + p.stderr, p.returncode == 0 and os.path.isfile(out)
        except OSError as e:
            text, ok = str(e), False
        with open(os.path.join(jobdir, 'calibre.log'), 'w') as f:
            f.write(' '.join(cmd) + '\n' + text)
        time.sleep(delay)
        lines = [l.strip() for l in text.splitlines() if l.strip()]
        job['reason'] = 'Conversion failed: ' + (lines[-1] if lines else 'ebook-convert gave no output')
        job['state'] = 'done' if ok else 'error'
        log('job %s: %s' % (h, job['state']))
    threading.Thread(target=run, daemon=True).start()
    return h

def log(msg):
    sys.stderr.write('%s %s\n' % (time.strftime('%H:%M:%S'), msg))
    sys.stderr.flush()

def parse_multipart(body, ctype):
    """Returns (fields, files) where files maps field name -> (filename, bytes)."""
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    fields, files = {}, {}
    if not m:
        return fields, files
    for part in body.split(b'--' + m.group(1).encode())[1:-1]:
        head, _, data = part[2:].partition(b'\r\n\r\n')
        head = head.decode('utf-8', 'replace')
        name = re.search(r'\bname="([^"]*)"', head)
        fn = re.search(r'filename="([^"]*)"', head)
        data = data[:-2] if data.endswith(b'\r\n') else data
        if name and fn:
            files[name.group(1)] = (fn.group(1), data)
        elif name:
            fields[name.group(1)] = data.decode('utf-8', 'replace')
    return fields, files

class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        log('%s %s' % (self.server.server_port, fmt % args))

    def body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                chunk = self.rfile.read(size + 2)
                if size == 0:
                    return data
                data += chunk[:-2]
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def reply(self, data, ctype='application/json', status=200, pause=0.0, drop='no'):
        if not isinstance(data, bytes):
            data = (data if isinstance(data, str) else json.dumps(data)).encode('utf-8')
        self.close_connection = drop != 'no'
        if drop == 'head':
            return
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if pause > 0 or drop == 'half':
            self.wfile.write(data[:len(data) // 2])
            self.wfile.flush()
            time.sleep(pause)
            data = b'' if drop == 'half' else data[len(data) // 2:]
        try:
            self.wfile.write(data)
        except OSError:
            pass

    def do_GET(self):
        self.do_POST()

    def do_POST(self):
        url = urlsplit(self.path)
        path = url.path
        raw = self.body() if self.command == 'POST' else b''
        ctype = self.headers.get('Content-Type', '')
        files = {}
        if ctype.startswith('multipart/form-data'):
            fields, files = parse_multipart(raw, ctype)
        else:
            fields = {k: v[0] for k, v in parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True).items()}
        fields.update({k: v[0] for k, v in parse_qs(url.query).items() if k not in fields})
        name = path.rsplit('/', 1)[-1]
        m = re.match(r'^/ext_api/android/([^/]+)/', path)
        if path == '/_stub/settings':
            return self.control_settings(fields)
        if path == '/_stub/visits':
            with lock:
                return self.reply(visits)
        if path == '/_stub/reset' and self.command == 'POST':
            with lock:
                settings.clear(); settings.update(defaults()); visits.update(count=0, last={})
            return self.reply(settings)
        if path == '/ext_api/android/countv1_efh34/count1.html':
            with lock:
                visits['count'] += 1
                visits['last'] = fields
                return self.reply({'status': settings['counter'], 'message': settings['counter_message']})
        if m and name == 'data_locations.html':
            return self.locations(m.group(1))
        if m and name == 'ica_doupload.html':
            if 'dataf' not in files:
                return self.reply({'status': 'err', 'message': 'Stand-in: no file field "dataf" in the upload'})
            h = start_job(fields, *files['dataf'])
            return self.reply({'status': 'uploaded', 'hash': h, 'message': 'File uploaded'})
        if m and name == 'oc_getonetimedata.html':
            token = secrets.token_hex(12)
            with lock:
                onetime[token] = fields
            return self.reply({'status': 'ok', 'message': 'One-time upload url ready', 'data': token,
                               'url': 'http://%s/oc_upload/%s.html' % (CONV, token)})
        if path.startswith('/oc_upload/'):
            token = name[:-len('.html')]
            with lock:
                params = onetime.pop(token, None) if fields.get('queue') == token else None
            if params is None or 'file' not in files:
                return self.reply('<code>3</code><message>Stand-in: unknown queue or no file field "file"'
                                  '</message><hash>-</hash>', 'text/html')
            h = start_job(params, *files['file'])
            return self.reply('<code>0</code><message>Inserted into queue</message><hash>%s</hash>' % h, 'text/html')
        if m and name in ('ica_docheckstatus.html', 'oc_docheckstatus.html'):
            return self.status(fields.get('hashcode', ''))
        if m and name in ('ica_deletfile.html', 'oc_deletfile.html'):
            h = fields.get('hashcode', '')
            with lock:
                found = jobs.pop(h, None) is not None
            if found:
                shutil.rmtree(os.path.join(JOBS, h), ignore_errors=True)
            return self.reply({'status': 'ok' if found else 'err', 'message': 'Deleted' if found else 'Unknown hashcode'})
        if path.startswith('/download/'):
            job = jobs.get(path.split('/')[2])
            if job and job['state'] == 'done' and os.path.isfile(job['out']):
                with open(job['out'], 'rb') as f:
                    return self.reply(f.read(), CTYPES.get(job['ext'], 'application/octet-stream'),
                                      pause=float(settings['pause'] or 0), drop=settings['drop'])
        self.reply({'status': 'err', 'message': 'Stand-in: nothing at ' + path}, status=404)

    def control_settings(self, fields):
        with lock:
            if self.command == 'POST':
                for k, v in fields.items():
                    if k not in settings or (k in CHOICES and v not in CHOICES[k]):
                        return self.reply({'error': 'bad setting %s=%s' % (k, v)}, status=400)
                settings.update(fields)
                log('settings: %s' % settings)
            return self.reply(settings)

    def locations(self, web_unique):
        with lock:
            s = dict(settings)
        if s['locations'] != 'ok':
            return self.reply({'status': s['locations'], 'message': s['locations_message']})
        base = '%s://' + CONV + '/ext_api/android/' + web_unique + '/%s.html'
        data = {k: base % ('http' if k == 'ica_doupload' else 'https', k) for k in
                ('ica_doupload', 'ica_docheckstatus', 'ica_deletfile', 'oc_getonetimedata', 'oc_docheckstatus', 'oc_deletfile')}
        self.reply({'status': 'ok', 'useserver': s['mode'], 'message': 'ok', 'data': data})

    def status(self, h):
        job = jobs.get(h)
        if job is None:
            return self.reply({'status': 'err', 'message': 'Unknown hashcode'})
        if job['state'] == 'loading':
            return self.reply({'status': 'loading', 'message': 'Converting (calibre is running)...'})
        if job['state'] == 'error':
            return self.reply({'status': 'error', 'message': job['reason']})
        self.reply({'status': 'doneurl', 'message': 'Conversion done', 'extension': '.' + job['ext'],
                    'url': 'https://%s/download/%s/%s' % (CONV, h, os.path.basename(job['out'])),
                    'contenttype': CTYPES.get(job['ext'], 'application/octet-stream'),
                    'sizebytes': str(os.path.getsize(job['out']))})

def main():
    os.makedirs(JOBS, exist_ok=True)
    http = ThreadingHTTPServer(('127.0.0.1', int(os.environ.get('STUB_HTTP_PORT', '80'))), Handler)
    https = ThreadingHTTPServer(('127.0.0.1', int(os.environ.get('STUB_HTTPS_PORT', '443'))), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(DIR, 'cert.pem'), os.path.join(DIR, 'key.pem'))
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    log('conversion/counter stand-in: http :%d, https :%d, jobs in %s' % (http.server_port, https.server_port, JOBS))
    http.serve_forever()

if __name__ == '__main__':
    main()
