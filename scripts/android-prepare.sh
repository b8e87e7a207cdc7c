#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the support-library aars into target/classes
# (javac cannot read an aar) and runs aapt to make the R classes and target/resources.ap_.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args=()
packages=(com.zt.player com.lzy.widget com.chad.library)
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # android.support.graphics.drawable.R is part of the app's own sources
  if [ -n "$pkg" ] && [ "$pkg" != android.support.graphics.drawable ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
