#!/usr/bin/env bash
# Starts the program: the stand-in servers from stubs/ on 127.0.0.1 (backend with band service and cloud
# MQTT broker; SIP peer playing the door station), then the app under Robolectric from
# its launcher (SplashActivity through ShellApplication). Writes a screenshot of the screen that comes up
# to target/screenshots/start.png and prints its visible texts. Ctrl-C is not needed: it stops by itself.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
export MAVEN_OPTS="${MAVEN_OPTS:--XX:TieredStopAtLevel=1}"
API_PORT="${API_PORT:-8080}"
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/run.classpath >/dev/null
java -cp "target/classes:$(cat target/run.classpath)" standin.server.StandInServer --port "$API_PORT" &
SERVER=$!
SIP_PORT="${SIP_PORT:-5060}"
java -cp "target/classes:$(cat target/run.classpath)" standin.sippeer.SipPeer --port "$SIP_PORT" < /dev/null &
SIPPEER=$!
trap 'kill $SERVER $SIPPEER 2>/dev/null || true' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstandin.external=true -Dapi.host=http://127.0.0.1 -Dapi.port="$API_PORT" -Dcloud.port=1883 \
  -Dsip.server=127.0.0.1 -Dsip.port="$SIP_PORT"
echo "screenshot: target/screenshots/start.png"
