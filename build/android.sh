#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aars on the class paths and compiles the app's and
# their resources with aapt into R classes and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
libs=()
packages=()
for aar in "$T"/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    dest="$T/classes"
    [[ "$aar" == "$T/aars/test/"* ]] && dest="$T/test-classes"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -s "$dir/R.txt" ]; then
        libs+=("$(wc -l < "$dir/R.txt") $dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
res=(-S src/main/res)
while read -r _ dir; do
    [ -d "$dir" ] && res+=(-S "$dir")
done < <(printf '%s\n' "${libs[@]}" | sort -rn)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valrotia.frequencydatabase
PROPS
