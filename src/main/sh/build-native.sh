#!/usr/bin/env bash
# Builds the Go half for this machine's JVM, run by Maven in generate-sources:
# the gobind glue, target/lib/libgojni.so and the backend stand-in target/probeservices.
set -euo pipefail
cd "$(dirname "$0")/../../.."
out=target/gobind
rm -rf "$out"
go tool gobind -lang=go,java -outdir="$out" ./src/main/go
# The classes of package obvilia are the ones in src/main/java; go.Seq and its friends stay.
rm -rf "$out/java/obvilia"
# Go builds *_android files only for Android; the JNI support code in them is what the JVM needs.
for f in "$out"/src/gobind/*_android.{c,go}; do
  mv "$f" "${f/_android./_jni.}"
done
liblog="/usr/lib/$(gcc -dumpmachine)/android"
CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -I/usr/include/android" \
CGO_LDFLAGS="-L$liblog -Wl,-rpath,$liblog" \
  go build -buildmode=c-shared -o target/lib/libgojni.so "./$out/src/gobind"
go build -o target/probeservices ./stubs/probeservices
