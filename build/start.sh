#!/usr/bin/env bash
# The start command: builds the app and boots it under Robolectric (see README, Start).
# Usage: bash build/start.sh [activity class name]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp test-compile
mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Dvv51.api.domain=127.0.0.1:1 -Dvpn.api.domain=127.0.0.1:1 -Dvpn.stat.url=http://127.0.0.1:1/livestatistics \
  \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" org.telegram.start.StartApp "$@"
