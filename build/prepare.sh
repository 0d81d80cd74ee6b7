#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin). Arguments: the build folder, then the list of what of
# src/main/java is in the build (the pom's build.in).
#  1. links each listed folder's and file's sources into BUILD/in-src, the compiler's source root;
#  2. unpacks the AARs that maven-dependency-plugin listed in BUILD/aars.txt: classes.jar and libs/*.jar
#     into BUILD/classes (androidx.test into BUILD/test-classes), res/ kept for aapt;
#  3. one aapt run over the app's res and each AAR's res: R for every R package into
#     BUILD/generated-sources/r, the resource apk BUILD/resources.apk;
#  4. the native stand-in libraries (stubs/native) into BUILD/native;
#  5. Robolectric's com/android/tools/test_config.properties onto the test class path.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
B=$1
shift
IN="$*"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/aar" "$B/native" "$B/generated-sources/r"

# 1. the sources in the build
rm -rf "$B/in-src"
mkdir -p "$B/in-src"
for p in $IN; do
    src="$top/src/main/java/$p"
    if [ -d "$src" ]; then
        (cd "$top/src/main/java" && find "$p" -type f \( -name '*.java' -o -name '*.kt' \))
    elif [ -f "$src" ]; then
        echo "$p"
    else
        echo "prepare.sh: $p is not under src/main/java" >&2
        exit 1
    fi
done | sort -u | while read -r f; do
    mkdir -p "$B/in-src/$(dirname "$f")"
    ln -s "$top/src/main/java/$f" "$B/in-src/$f"
done
mkdir -p "$top/stubs/java"

# 2. the AARs
res_dirs=()
packages="com.mm.android.direct.cspssplus:com.mm.logic:com.mm.android.devicemodule:com.mm.android.deviceaddmoudle"
packages="$packages:com.mm.android.messagemodule:com.mm.android.mobilecommon:com.mm.android.playmodule:com.mm.android.usermodule:com.mm.android.dhqrscanner"
for aar in $(tr ':' ' ' < "$B/aars.txt"); do
    name=$(basename "$aar" .aar)
    d="$B/aar/$name"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        case "$aar" in
            */androidx/test/*) out="$B/test-classes" ;;
            *) out="$B/classes" ;;
        esac
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
        done
        # aapt v1 reads <id name="x"/> only as <item type="id" name="x"/>
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$d/.done"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_dirs+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

# 3. resources
assets="$top/src/main/assets"
mkdir -p "$assets"
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res_dirs[@]}" \
    -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$B/generated-sources/r" \
    -F "$B/resources.apk"

# 4. native stand-ins: stubs/native/NAME.c where one exists (JNI), else the empty library
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in $(cat "$top/stubs/native/libraries.txt"); do
    so="$B/native/lib$lib.so"
    c="$top/stubs/native/$lib.c"
    [ -f "$c" ] || c="$top/stubs/native/empty.c"
    if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
        gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o "$so" "$c"
    fi
done

# 5. Robolectric's configuration
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$B/resources.apk
android_custom_package=com.mm.android.direct.gdmssphone
EOF
