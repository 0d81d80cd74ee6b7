#!/usr/bin/env bash
# Developer check: compiles ALL of src/main/java's Java files with stubs/java and a fresh R, whether or
# not the pom's build.in lists them, and writes javac's errors to the file given (default
# /tmp/check-errors.txt). Grep it for your own files. It needs one `mvn -DskipTests package` run first
# (for target/aars.txt and the class path). Kotlin files are not compiled here.
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-/tmp/check-errors.txt}
d=$(mktemp -d /tmp/check.XXXXXX)
cp "$top/target/aars.txt" "$d/aars.txt"
if [ ! -f "$top/target/classpath.txt" ]; then
    (cd "$top" && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$top/target/classpath.txt" >/dev/null)
fi
bash "$top/build/prepare.sh" "$d" "" > "$d/prepare.log" 2>&1 || { cat "$d/prepare.log" > "$out"; echo "aapt/prepare failed: see $out"; exit 1; }
(cd "$top" && find src/main/java stubs/java "$d/generated-sources/r" -name '*.java') > "$d/files"
javac -proc:none -nowarn -Xmaxerrs 1000000 -encoding UTF-8 -d "$d/out" \
    -cp "$d/classes:$(cat "$top/target/classpath.txt")" @"$d/files" > "$out" 2>&1
echo "$(grep -c 'error:' "$out") errors in $out"
rm -rf "$d"
