#!/usr/bin/env bash
# Android resource/AAR step of the Maven build (no Gradle, no Android SDK).
# Called by the pom (generate-sources) after maven-dependency-plugin has copied the AAR files:
#   target/aar-files/main/*.aar   compile-scope AARs (support libraries, ...)
#   target/aar-files/test/*.aar   test-scope AARs (all of them; those also in main are skipped)
# It
#   1. unpacks every AAR into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#      target/classes (main) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#   2. runs aapt over src/main/res + every AAR's res/: R.java for the app package and for each
#      library package (--extra-packages), all with the same ids, into target/generated-sources/r
#   3. packs the binary resources + assets + manifest into target/resources.ap_ and writes
#      target/test-classes/com/android/tools/test_config.properties so Robolectric uses them.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

basedir=$(cd "${1:?basedir}" && pwd)
target=${2:?build directory}
app_package=${3:?app package}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

manifest=$basedir/src/main/AndroidManifest.xml
res=$basedir/src/main/res
assets=$basedir/src/main/assets
aars=$target/aars
gen=$target/generated-sources/r
classes=$target/classes
test_classes=$target/test-classes

command -v "$aapt" >/dev/null || { echo "android-res.sh: '$aapt' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res.sh: $framework not found (apt-get install -y android-framework-res)" >&2; exit 1; }

rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$classes" "$test_classes"

unpack_classes() { # $1 = unpacked aar dir, $2 = destination class dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

# 1. main AARs
s_args=() packages=()
shopt -s nullglob
for f in "$target"/aar-files/main/*.aar; do
  d=$aars/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  unpack_classes "$d" "$classes"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    s_args+=(-S "$d/res")
  fi
  # a library whose R.txt is non-empty has code that uses <its package>.R
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# test-only AARs (Robolectric's androidx.test:monitor, espresso-idling-resource)
for f in "$target"/aar-files/test/*.aar; do
  [ -e "$target/aar-files/main/$(basename "$f")" ] && continue
  d=$aars/test-$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  unpack_classes "$d" "$test_classes"
done

# 2 + 3. aapt: R.java for app + libraries, binary resource apk with assets
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$app_package" | sort -u | paste -sd: -)
a_args=()
[ -d "$assets" ] && a_args=(-A "$assets")
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$res" "${s_args[@]}" \
  "${a_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
# aapt writes a Manifest class for the manifest's <permission>; the app already has its own
rm -f "$gen/${app_package//.//}/Manifest.java"

# Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
