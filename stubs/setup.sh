#!/bin/bash
# Lays down the settings that point the app at this machine (run by the build, argument: target dir):
#  hosts          every host of stubs/hosts.txt and this machine's own name as 127.0.0.1
#  stub-cert.pem  certificate (with stub-key.pem) that the https server replacement presents,
#                 naming every host; truststore.p12 holds it for the test and start JVMs.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../target}
mkdir -p "$out"
hosts=$(grep -v '^#' "$here/hosts.txt" | grep -v '^$')
{ for h in $hosts localhost "$(hostname)"; do echo "127.0.0.1 $h"; done; } > "$out/hosts"
if [ ! -f "$out/truststore.p12" ]; then
  san=$(for h in $hosts localhost; do printf 'DNS:%s,' "$h"; done)IP:127.0.0.1
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=api.video-service.example" \
    -addext "subjectAltName=$san" -keyout "$out/stub-key.pem" -out "$out/stub-cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$out/stub-cert.pem" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
