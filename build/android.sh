#!/usr/bin/env bash
# Unpacks each AAR into target/aar/<groupId>.<artifactId>, puts its classes on the class path
# (androidx.test's beside the tests) and links the app's and the AARs' resources with aapt.
# Arguments: the local Maven repository, then the AAR files.
set -euo pipefail
repo=$1; shift
gen=target/generated-sources/r
mkdir -p "$gen" target/classes target/test-classes target/aar
res=(-S src/main/res)
for aar in "$@"; do
  dir=$(dirname "$(dirname "${aar#"$repo"/}")")
  group=$(dirname "$dir")
  out=target/aar/${group//\//.}.$(basename "$dir")
  [ -d "$out" ] || unzip -qo "$aar" -d "$out"
  case $group in androidx/test*) classes=target/test-classes ;; *) classes=target/classes ;; esac
  [ ! -f "$out/classes.jar" ] || unzip -qo "$out/classes.jar" -d "$classes" -x 'META-INF/*'
  [ ! -d "$out/res" ] || res+=(-S "$out/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$gen" -F target/resources.ap_ \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.google.android.gms.common
