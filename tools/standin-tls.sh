#!/usr/bin/env bash
# Points the code's server names at this machine for the backend stand-in (stubs/standin):
# a JVM hosts file (-Djdk.net.hosts.file), a self-signed certificate for those names, and a trust store
# that holds it (-Djavax.net.ssl.trustStore). Usage: tools/standin-tls.sh <out dir> [loopback address]
set -e
out=$1; address=${2:-127.0.0.1}; mkdir -p "$out"; cd "$out"
names="api.example rest.changyan.com rest.edu-host.example open.edu-host.example hl.edu-host.example api.qs-service.example img.example i.example im.chat.example"
echo "$address localhost $names" > hosts
[ -f trust.jks ] && exit 0
san=$(for n in $names localhost; do printf 'dns:%s,' "$n"; done)ip:127.0.0.1
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example -ext "SAN=$san" \
	-keystore standin.jks -storepass changeit -keypass changeit >/dev/null
keytool -exportcert -alias standin -keystore standin.jks -storepass changeit -file standin.cer >/dev/null
keytool -importcert -noprompt -alias standin -file standin.cer -keystore trust.jks -storepass changeit >/dev/null
