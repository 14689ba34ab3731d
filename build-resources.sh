#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml). Maven puts no AAR on a class path: this unpacks the AARs
# that it copied to target/aar, puts their classes into target/classes, and links the app's
# resources with theirs through Debian's aapt2, writing R.java for the app and each AAR package and
# the resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -eu
t=target
mkdir -p "$t/res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
overlays=()
packages=()
for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir.flat.zip"
    overlays+=(-R "$dir.flat.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir src/main/res -o "$t/res/app.flat.zip"
# Later overlays win: the app's own resources come last.
aapt2 link --auto-add-overlay "${overlays[@]}" -R "$t/res/app.flat.zip" \
  --manifest src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  --java "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
