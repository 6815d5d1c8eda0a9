#!/usr/bin/env bash
# Runs in generate-sources (see pom.xml): unpacks the AARs that Maven copied, compiles the
# resources with Debian's aapt into R.java and the resource package that Robolectric loads,
# and lays out the Kotlin sources that are not on the pom's exclude list.
set -euo pipefail
out=$1; extra=$2
cd "$(dirname "$0")/.."
mkdir -p "$out"; out=$(realpath "$out")
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/unpacked"
res_args=(); pkgs=$extra
for dir in aar aar-test; do
  [ -d "$out/$dir" ] || continue
  dest=$out/classes; [ $dir = aar-test ] && dest=$out/test-classes
  for a in "$out/$dir"/*.aar; do
    [ -e "$a" ] || continue
    u=$out/unpacked/$(basename "$a" .aar)
    if [ ! -d "$u" ]; then
      mkdir -p "$u" && unzip -qo "$a" -d "$u"
      [ -f "$u/classes.jar" ] && unzip -qo "$u/classes.jar" -d "$dest" -x 'META-INF/*'
    fi
    if [ $dir = aar ] && [ -d "$u/res" ] && [ -n "$(ls -A "$u/res")" ]; then
      res_args+=(-S "$u/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$u/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$pkgs"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rallefen.hmpatient
PROPS
# The sources that the build compiles: src/main/java less the pom's exclude list
excluded=$(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml)
rm -rf "$out/java-src"; cp -r src/main/java "$out/java-src"
(cd "$out/java-src" && xargs -r rm -f <<<"$excluded")
