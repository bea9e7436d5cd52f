#!/usr/bin/env bash
# Builds Lumina with the stand-in host and starts the game in ./run; driver commands come on standard
# input, or from the file named as the first argument. JVM properties go in JAVA_OPTS.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
export JAVA_HOME
mvn -q -B -ntp compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
args=()
for a in "$@"; do [ -e "$a" ] && a=$(realpath "$a"); args+=("$a"); done
mkdir -p run
cd run
exec "$JAVA_HOME/bin/java" ${JAVA_OPTS:-} -cp "../target/classes:$(cat ../target/classpath.txt)" standin.Launcher "${args[@]}"
