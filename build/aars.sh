#!/bin/bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt,
# then tells Robolectric where they are (com/android/tools/test_config.properties).
set -e
T="$1"
cd "$(dirname "$0")/.."
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"
RES=()
PKGS=()
for aar in $(tr ':' '\n' < "$T/aars.txt"); do
    d="$T/aars/$(echo "$aar" | awk -F/ '{print $(NF-3)"_"$(NF-2)}')"
    if [ ! -f "$d/AndroidManifest.xml" ]; then
        mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
        for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"; done
        [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    fi
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.zalrarel.gw2sidekick.free
PROPS
