#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs onto the class path, makes R with aapt,
# and builds the JNI libraries from src/main/c.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" ${extra:+--extra-packages "$extra"}
J=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
for c in src/main/c/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c" -lm
done
