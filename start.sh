#!/bin/bash
# Starts the game for a user: builds if needed, starts the stand-in download server
# (stubs/java/GameServer.java, serving stubs/server) and runs the MIDlet in MicroEmulator with
# that server as the HTTP proxy. Uses $DISPLAY; without one it starts Xvfb :99
# (apt-get install -y xvfb xdotool imagemagick fonts-wqy-microhei).
set -e
cd "$(dirname "$0")"

if [ ! -f target/classes/Ys3.class ] || [ -n "$(find src stubs/java pom.xml -newer target/classes/Ys3.class -print -quit)" ]; then
  mvn -q -DskipTests compile
fi
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
  mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
fi

pids=()
trap 'kill "${pids[@]}" 2>/dev/null' EXIT

if [ -z "$DISPLAY" ]; then
  Xvfb :99 -screen 0 640x480x24 -nolisten tcp &
  pids+=($!)
  export DISPLAY=:99
  sleep 1
fi

: > target/server.log
java -cp target/classes GameServer stubs/server 0 > target/server.log &
pids+=($!)
until grep -q '^port ' target/server.log; do kill -0 $! || exit 1; sleep 0.1; done
port=$(sed -n 's/^port //p' target/server.log)

mkdir -p target/home
java -Duser.home="$PWD/target/home" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -cp "target/classes:$(cat target/cp.txt)" org.microemu.app.Main \
  --resizableDevice 128 128 --rms file --appclassloader system --quit Ys3
