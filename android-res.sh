#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven resolved (target/aars.txt,
# from dependency:list) onto the class paths, makes R with Debian's aapt from the app's and the
# AARs' resources, and tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res=(-S src/main/res); pkgs=()
while IFS=: read -r _ _ _ _ scope path; do
  path=${path%% *}
  d=$T/aar/$(basename "$path" .aar)
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$path" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < <(grep '\.aar' "$T/aars.txt" | sed 's/^ *//')
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${res[@]}" -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/app.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=com.alvatro.morelangs2
PROPS
