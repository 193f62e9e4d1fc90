#!/bin/bash
# Builds the backend stand-in: bash build.sh OUT GSON_JAR -> OUT/classes, OUT/server.p12, OUT/truststore.p12
set -e
OUT=$1; GSON=$2; HERE=$(cd "$(dirname "$0")" && pwd); HOSTS=$HERE/../hosts
mkdir -p "$OUT/classes"
javac -nowarn -encoding UTF-8 -cp "$GSON" -d "$OUT/classes" $(find "$HERE/src" -name '*.java')
if [ ! -f "$OUT/server.p12" ] || [ "$HOSTS" -nt "$OUT/server.p12" ]; then
  rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt"
  SAN=$(tr -s ' \t' '\n' < "$HOSTS" | grep -v '^127\.' | grep . | sort -u | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -noprompt -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "SAN=$SAN,ip:127.0.0.1"
  keytool -exportcert -rfc -noprompt -keystore "$OUT/server.p12" -storepass changeit -alias server -file "$OUT/server.crt"
  keytool -importcert -noprompt -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit -alias server -file "$OUT/server.crt"
fi
