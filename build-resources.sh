#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, merges their res/ and assets/ with the app's, and runs aapt:
# R classes (app, its extra packages, the libraries) and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$2/$(basename "$aar" .aar)"
        [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
    done
}
unpack "$target/aar-files" "$target/aar-unpacked"
unpack "$target/test-aar-files" "$target/test-aar-unpacked"
cp "$base/src/main/AndroidManifest.xml" "$target/AndroidManifest.xml"
res=(-S "$base/src/main/res")
packages=co.taltevio.weltalia.sirona:co.taltevio.geolocation
rm -rf "$target/merged-assets" && mkdir -p "$target/merged-assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"
for dir in "$target"/aar-unpacked/*; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/merged-assets/"
done
# The app database asset: the files under src/main/appdb/app become the attachments of _design/app.
mkdir -p "$target/appdb"
{
    printf '[{"_id":"_design/app","_attachments":{'
    (cd "$base/src/main/appdb/app" && find . -type f | sort) | {
        sep=
        while read -r file; do
            name=${file#./}
            printf '%s"%s":{"content_type":"application/javascript","data":"%s"}' "$sep" "${name%.js}" \
                "$(base64 -w0 "$base/src/main/appdb/app/$name")"
            sep=,
        done
    }
    printf '}}]'
} > "$target/appdb/appdb.json"
(cd "$target/appdb" && jar cfM "$target/merged-assets/appdb.json.zip" appdb.json)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" "${res[@]}" -A "$target/merged-assets" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
