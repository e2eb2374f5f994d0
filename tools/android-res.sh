#!/usr/bin/env bash
# Android resources and AAR classes for a plain-Maven build (no Android SDK, no Gradle).
# Needs Debian's aapt2 + framework-res.apk: apt-get install -y aapt android-framework-res unzip
#
# Usage (run from the project base dir; Maven calls it in generate-sources):
#   tools/android-res.sh target/aar-classpath.txt
# where the argument is the ':'-separated list of AAR files written by
#   maven-dependency-plugin:build-classpath (includeTypes=aar), in Maven's class-path order.
#
# It
#  1. unpacks every AAR into target/aar/NNN-<artifact>-<version>/
#  2. extracts each AAR's classes.jar (and libs/*.jar) into target/classes, so javac and
#     surefire see them (Maven never puts .aar files on a class path)
#  3. aapt2-compiles app + AAR resources and links them against framework-res.apk (API 29)
#     into target/resources.ap_ (what Robolectric loads) and
#     target/generated-sources/r/**/R.java for the app and for every AAR whose R.txt is not empty.
set -euo pipefail
AAR_LIST=${1:-target/aar-classpath.txt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
T=target
OUT=$T/android-res
GEN=$T/generated-sources/r
CLASSES=$T/classes

command -v aapt2 >/dev/null || { echo "aapt2 not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # zip dest-dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$(realpath "$1")")
  fi
}

rm -rf "$T/aar" "$OUT" "$GEN"
mkdir -p "$T/aar" "$OUT/flat" "$GEN" "$CLASSES"

# Class-path order lists a library before the libraries it depends on; resources are linked
# as overlays where the last one wins, so walk the list backwards (dependencies first) and put
# the app's own resources last.
IFS=: read -r -a aars < "$AAR_LIST" || true
overlays=()   # -R arguments, lowest priority first
assets=()     # -A arguments
pkgs=()       # packages that get an R class
n=${#aars[@]}
for ((i = n - 1; i >= 0; i--)); do
  aar=${aars[i]}
  [ -n "$aar" ] || continue
  d=$T/aar/$(printf '%03d' "$i")-$(basename "$aar" .aar)
  unzip_to "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_to "$j" "$CLASSES"; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # only libraries whose code uses resources need an R class (non-empty R.txt)
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$OUT/flat/$(basename "$d").zip"
    overlays+=(-R "$OUT/flat/$(basename "$d").zip")
  fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
done

# framework-res.apk is API 29. androidx.core >= 1.6 declares <attr name="android:lStar"/> (API 31)
# in the ColorStateListItem styleable, so linking fails with "resource android:attr/lStar not found".
# Link against a second, tiny "android" package (id 0x01) that declares just that attr with its
# real public id (android.R.attr.lStar = 0x01010647 in android-all 35). Add further newer framework
# attrs here the same way if a library needs them.
mkdir -p "$OUT/fwext/res/values"
cat > "$OUT/fwext/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android" />
XML
cat > "$OUT/fwext/res/values/attrs.xml" <<'XML'
<resources>
    <public type="attr" name="lStar" id="0x01010647" />
    <attr name="lStar" format="float" />
</resources>
XML
aapt2 compile --dir "$OUT/fwext/res" -o "$OUT/fwext/res.zip"
aapt2 link -x -o "$OUT/fwext.apk" --manifest "$OUT/fwext/AndroidManifest.xml" "$OUT/fwext/res.zip"

aapt2 compile --dir src/main/res -o "$OUT/flat/app.zip"
overlays+=(-R "$OUT/flat/app.zip")
if [ -d src/main/assets ]; then assets=(-A src/main/assets "${assets[@]}"); fi

extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -o "$T/resources.ap_" \
  -I "$FRAMEWORK_RES" -I "$OUT/fwext.apk" \
  --manifest "$MANIFEST" \
  --java "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  --auto-add-overlay \
  "${assets[@]}" \
  "${overlays[@]}"
