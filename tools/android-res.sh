#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied (classes into the class folders, res for aapt)
# and runs Debian's aapt to build R.java for the app and every library, and the resource apk
# that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res_args=(); packages=()
unpack() { # $1 = aar folder, $2 = class output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true
    done
    if [ "$2" = "$T/classes" ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app-res.apk "${assets[@]}" \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra"
