#!/usr/bin/env bash
# The start command: builds the app and boots it under Robolectric (see README, Start).
# Usage: bash build/start.sh [activity class name]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp test-compile
mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
# the trust store holds the backend stand-in's certificate (its HTTPS calls from the social pages)
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Dvv51.api.domain=127.0.0.1:1 -Dvpn.api.domain=127.0.0.1:1 -Dvpn.stat.url=http://127.0.0.1:1/livestatistics \
  -Djavax.net.ssl.trustStore=target/local-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" org.telegram.start.StartApp "$@"
