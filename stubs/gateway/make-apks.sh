#!/bin/sh
# Stand-in replacement of the store's server (gateway), for local runs and tests only; not part of the app.
# 网关替身：为数据中引用的每个 APK 构建一个最小的 APK（只有包名和版本的清单）。
#
# Usage: make-apks.sh OUTDIR
# Scans the data folders beside this script (data, data-*) for version urls of the form
#   apk/<pkgid>_<versionName>_<versionCode>.apk
# and builds each one with Debian's aapt into OUTDIR/<pkgid>_<versionName>_<versionCode>.apk.
set -eu

OUT=${1:?usage: make-apks.sh OUTDIR}
HERE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

mkdir -p "$OUT"
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT

grep -rhoE 'apk/[A-Za-z0-9._]+_[A-Za-z0-9.+-]+_[0-9]+\.apk' "$HERE"/data* | sort -u > "$TMP/list"

count=0
while read -r url; do
    file=${url#apk/}
    base=${file%.apk}
    code=${base##*_}
    rest=${base%_*}
    name=${rest##*_}
    pkg=${rest%_*}
    cat > "$TMP/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"
    android:versionCode="$code" android:versionName="$name" />
XML
    "$AAPT" package -f -M "$TMP/AndroidManifest.xml" -I "$FRAMEWORK" -F "$OUT/$file"
    count=$((count + 1))
done < "$TMP/list"

echo "make-apks: $count APKs in $OUT"
