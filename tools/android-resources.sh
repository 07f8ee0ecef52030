#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aar: their classes go onto the class path (the test
# libraries' onto the test one), their res/ to aapt. aapt then makes R for the app, com.apps.sdk and
# each AAR's package, and packs resources, manifest and assets for Robolectric.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
app=com.apps.sdk.tmpl.geo

rm -rf "$out/aar-unpacked" "$out/aar-classes" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/aar-classes" "$out/generated-sources/r" "$out/classes" \
    "$out/test-classes/com/android/tools"

res=(-S "$base/src/main/res")
packages=com.apps.sdk
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    classes="$out/aar-classes"
    case $name in monitor-*|espresso-idling-resource-*) classes="$out/test-classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
done

rm -rf "$out/aar-classes/META-INF" "$out/test-classes/META-INF"
cp -r "$out/aar-classes/." "$out/classes/"

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
    -I "$framework" --custom-package "$app" --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$app
PROPS
