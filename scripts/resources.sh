#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs Maven copied to target/aar (their
# classes into target/classes, appcompat's res for aapt), runs Debian's aapt for R and the resource
# package, and writes the config through which Robolectric finds them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
aar=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  rm -rf "${aar:?}/$name"
  mkdir -p "$aar/$name"
  unzip -q -o "$f" -d "$aar/$name"
  if [ -f "$aar/$name/classes.jar" ]; then
    unzip -q -o "$aar/$name/classes.jar" -d "$target/classes"
  fi
done
appcompat_res=$(ls -d "$aar"/appcompat-v7-*/res)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$appcompat_res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:com.tfzt.chargelockerlibrary:com.jiubang.commerce.ad \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obvidex.fastestflashlight
PROPS
