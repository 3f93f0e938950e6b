#!/usr/bin/env bash
# Called by the build with every AAR the app and its tests use: unpacks their classes into
# target/classes, makes the app's resource APK and the R classes of the app and of each library
# with Debian's aapt, and points Robolectric at the manifest and that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes/com/android/tools
res=() packages=()
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'; fi
    if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        # Debian's aapt 1 reads neither <id>, format= on android: attributes nor "@id/" references.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id /<item type="id" /g' \
            -e 's/ format="[^"]*"\( name="android:\)/\1/g' -e 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt p -fm --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -J target/r -F target/app.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac --release 17 -nowarn -d target/classes $(find target/r -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/app.apk\n' \
    > target/classes/com/android/tools/test_config.properties
