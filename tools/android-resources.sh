#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has
# copied the AAR dependencies to target/aar/main (compile/runtime) and target/aar/test (test).
# 1. unzips each AAR to target/aar/exploded/<name>/
# 2. puts the AARs' classes.jar (+ libs/*.jar) classes into target/classes (main) or target/test-classes (test)
# 3. runs aapt over src/main/res + AAR res: R.java for the app and every library package, and target/resources.ap_
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build dir}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
AAR=$TARGET/aar
EXPLODED=$AAR/exploded
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$EXPLODED" "$GEN" "$APK"
mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

res_args=()
packages=()
for scope in main test; do
  out=$TARGET/classes; [ $scope = test ] && out=$TARGET/test-classes
  for aar in "$AAR/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ $scope = main ]; then
      if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ] || [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
      fi
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# aapt (v1): the first -S wins, later ones are overlays (--auto-add-overlay lets them add new resources)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -A "$BASEDIR/src/main/assets" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$APK"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS
echo "aapt: R for $app_pkg and ${extra//:/ }; $(( ${#res_args[@]} / 2 )) AAR res dirs -> $APK"
