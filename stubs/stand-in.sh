#!/usr/bin/env bash
# SERVER STAND-IN launcher (not part of the app). Makes the stand-in's key material (keytool, a
# certificate naming every *.example host the code posts to) and a hosts file mapping those names to
# 127.0.0.1 under DIR, compiles stubs/StandIn.java and starts it in the background on 127.0.0.1:443.
# It ends when process WATCH ends (default: the caller, i.e. the Maven build). Run from the project root:
#   bash stubs/stand-in.sh [DIR=target/stand-in] [PASSWORD] [WATCH]
# Clients then need -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/trust.p12
# -Djavax.net.ssl.trustStorePassword=PASSWORD (the pom gives them to the tests).
set -euo pipefail
dir=${1:-target/stand-in}; pass=${2:-stand-in}; watch=${3:-$PPID}
names="ingest.collector.example ingest.telemetry.example api.example www.telemetry-service.example"
mkdir -p "$dir"
if [ ! -f "$dir/trust.p12" ]; then
  rm -f "$dir/server.p12" "$dir/server.cer"
  san=$(printf 'dns:%s,' $names)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 365 -dname "CN=stand-in" \
    -ext "SAN=${san%,}" -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
  keytool -exportcert -rfc -alias standin -keystore "$dir/server.p12" -storepass "$pass" -file "$dir/server.cer"
  keytool -importcert -noprompt -alias standin -file "$dir/server.cer" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass "$pass"
fi
echo "127.0.0.1 $names" > "$dir/hosts"
javac -nowarn -d "$dir/classes" stubs/StandIn.java
# A stand-in this script started before (its pid in DIR/ready) is ended first.
if [ -f "$dir/ready" ]; then
  old=$(cat "$dir/ready")
  if ps -p "$old" -o args= 2>/dev/null | grep -q StandIn; then kill "$old"; sleep 1; fi
  rm -f "$dir/ready"
fi
nohup java -cp "$dir/classes" StandIn "$dir" "$pass" stubs/notifications.json "$watch" > "$dir/log" 2>&1 &
for i in $(seq 1 310); do
  [ -f "$dir/ready" ] && exit 0
  kill -0 $! 2>/dev/null || break
  sleep 1
done
echo "stand-in did not start:"; cat "$dir/log"; exit 1
