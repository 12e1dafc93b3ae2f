#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs, compiles the resources
# with Debian's aapt (R.java + the resource package that Robolectric loads) and the AIDL files.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/generated-sources/aidl

# AAR: classes.jar (and libs/*.jar) to target/classes, res/ fixed for aapt 1
res_args=(); packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK -F $T/store.ap_ -J $T/generated-sources/r --extra-packages "$extra"

for f in $(find src/main/aidl -name '*.aidl'); do
    aidl -Isrc/main/aidl -o$T/generated-sources/aidl "$f"
done

# 网关替身提供下载的 APK
[ -d $T/gateway-apks ] || bash stubs/gateway/make-apks.sh $T/gateway-apks
