#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied: those of the app (<target>/aar)
# put their classes.jar into <target>/classes, those only the tests need (in <target>/aar-test and
# not in <target>/aar) into <target>/test-classes. The app's AARs hand their res/ to aapt, which
# writes R for the app and for each AAR's package, and the resource table <target>/resources.ap_
# that Robolectric reads.
set -e
target=$1
gen=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res_args=()
packages=()
for aar in "$target"/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    dest="$target/classes"
    [ -f "$target/aar/$name.aar" ] || dest="$target/test-classes"
    if [ -f "$dir/classes.jar" ]; then
        (cd "$dest" && unzip -q -o "$dir/classes.jar")
    fi
    if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"
