#!/bin/bash
# Prepares and starts, in the background, the STAND-IN for the maker's conversion server and visit
# counter (stubs/conversion_server.py) on 127.0.0.1:443 (https) and :80 (http). Run as root.
# Idempotent: an instance started earlier by this script is stopped first.
# Makes in target/stubs/: cert.pem/key.pem (self-signed, SANs www.converter.example,
# www.counter.example, localhost), truststore.jks (password changeit), hosts, server.log, server.pid.
# The test JVM uses: -Djdk.net.hosts.file=target/stubs/hosts
#   -Djavax.net.ssl.trustStore=target/stubs/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit
set -e
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
DIR="$ROOT/target/stubs"
mkdir -p "$DIR"
cd "$DIR"

if [ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null; then
  kill "$(cat server.pid)"
  for i in $(seq 50); do kill -0 "$(cat server.pid)" 2>/dev/null || break; sleep 0.1; done
fi
rm -f server.pid

if [ ! -s cert.pem ] || [ ! -s key.pem ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout key.pem -out cert.pem \
    -subj "/CN=www.converter.example" \
    -addext "subjectAltName=DNS:www.converter.example,DNS:www.counter.example,DNS:localhost,IP:127.0.0.1" 2>/dev/null
fi
rm -f truststore.jks
keytool -importcert -noprompt -alias conversion-stand-in -file cert.pem \
  -keystore truststore.jks -storetype JKS -storepass changeit >/dev/null 2>&1
echo "127.0.0.1 www.converter.example www.counter.example localhost" > hosts

nohup python3 -u "$ROOT/stubs/conversion_server.py" >> server.log 2>&1 < /dev/null &
echo $! > server.pid

for i in $(seq 100); do
  if python3 -c 'import urllib.request; urllib.request.urlopen("http://127.0.0.1:'"${STUB_HTTP_PORT:-80}"'/_stub/settings", timeout=1)' 2>/dev/null; then
    echo "conversion/counter stand-in running (pid $(cat server.pid)), log: $DIR/server.log"
    exit 0
  fi
  kill -0 "$(cat server.pid)" 2>/dev/null || break
  sleep 0.2
done
echo "conversion/counter stand-in did not start; see $DIR/server.log" >&2
tail -5 server.log >&2
exit 1
