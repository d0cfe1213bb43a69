#!/usr/bin/env bash
# Compiles the app's resources with the AARs' res/ folders through Debian's aapt into R.java and the
# resource table Robolectric reads, and unpacks the AARs' classes into target/classes (Maven puts no
# AAR on a class path). Run by Maven in generate-sources; the AARs are copied to target/aar first.
set -euo pipefail
cd "$(dirname "$0")"
target=target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/generated-sources/r" "$target/classes" "$target/generated-test-config/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "../aar-x/$name/classes.jar")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt here does not know the <id name="…"/> tag of newer AARs; <item type="id"/> is the same.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -f "$target/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.apk" --extra-packages "$extra"
root=$(pwd)
cat > "$target/generated-test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=nl.nornera.kiosk
PROPS
