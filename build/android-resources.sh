#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and builds the app's resources with aapt:
# unpacks each AAR, copies its classes into target/classes (test-only ones into target/test-classes),
# generates com.jalvetra.infohub.R and each library's R, and writes the resource package Robolectric loads.
# Usage: android-resources.sh <target dir> <framework-res.apk> <generated sources dir>
set -euo pipefail
target=$1 framework=$2 gen=$3
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$gen"

unpack() { # $1: AAR; $2: classes dir; prints the unpacked dir
  local dir=$aars/$(echo "$1" | md5sum | cut -c1-12)-$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && unzip -qo "$jar")
    done
    touch "$dir/.done"
  fi
  echo "$dir"
}

main_list=$(tr ':' '\n' < "$target/aars.txt" | grep -v '^$' || true)
test_list=$(tr ':' '\n' < "$target/test-aars.txt" | grep -v '^$' || true)
res_args=() packages=()
for aar in $main_list; do
  dir=$(unpack "$aar" "$target/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $test_list; do
  echo "$main_list" | grep -qxF "$aar" || unpack "$aar" "$target/test-classes" >/dev/null
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
stamp=$target/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" "$target/aars.txt" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$gen"; mkdir -p "$gen" "$root/src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
touch "$stamp"
