#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR, puts its classes on the class path
# (target/classes), runs Debian's aapt to make R and the resources apk, and writes Robolectric's
# test_config.properties. Usage: build-android.sh <target dir>
set -euo pipefail
T=$1
B=$(pwd)
mkdir -p "$T/aars" "$T/classes/.aar-stamps" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=()
PKGS=com.ixvevik.sineo.library
for aar in "$T"/aar-files/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aars/$n"
  if [ ! -f "$T/classes/.aar-stamps/$n" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    touch "$T/classes/.aar-stamps/$n"
  fi
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS"$'\n'"$p"
done
EXTRA=$(printf '%s\n' "$PKGS" | sort -u | grep -vx com.valsatro.school | paste -sd: -)
A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valsatro.school\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
