#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to $out/aar (classes on to the
# main or test class path, resources for aapt), makes R and the resource package with Debian's aapt,
# copies src/main/java less the files that the README lists as left out to $out/src-main, and writes
# Robolectric's test_config.properties.
set -euo pipefail
base=$1
out=$2
fwres=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$out/aar-x/.done" ]; then
  rm -rf "$out/aar-x" "$out/lib-res"
  mkdir -p "$out/aar-x" "$out/lib-res" "$out/classes" "$out/test-classes"
  : > "$out/aar-x/packages"
  for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
      androidx.test*|androidx.compose.ui.ui-test*) dest=$out/test-classes; main=0 ;;
      *) dest=$out/classes; main=1 ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    [ "$main" = 1 ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$out/lib-res/$name"
      # Debian's aapt (v1, API 29 framework) reads <id name=".."/> only as <item type="id">, and knows
      # no android:lStar.
      { grep -rlE '<id name=|android:lStar' "$out/lib-res/$name" || true; } | while read -r f; do
        sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g; /android:lStar/d' "$f"
      done
    fi
    if [ -s "$dir/R.txt" ]; then
      grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 >> "$out/aar-x/packages"
    fi
  done
  touch "$out/aar-x/.done"
fi

# R for the app and for each library that reads its own R, and the resource package.
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r" "$out/aapt"
resdirs=()
for d in "$out"/lib-res/*; do resdirs+=(-S "$d"); done
# API 29's framework knows no specialUse foreground service type: aapt gets the manifest without it
# (Robolectric reads the real one).
sed 's/android:foregroundServiceType="specialUse"//' "$base/src/main/AndroidManifest.xml" > "$out/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -0 ttf \
  -M "$out/aapt/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$fwres" -J "$out/generated-sources/r" \
  --extra-packages "$(sort -u "$out/aar-x/packages" | paste -sd:)" \
  -F "$out/aapt/resources.ap_"

# The sources in the build: src/main/java less the README's list of files left out.
rm -rf "$out/src-main"
cp -r "$base/src/main/java" "$out/src-main"
sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' "$base/README.md" | while IFS= read -r f; do
  if [ -e "$out/src-main/$f" ]; then rm -f "$out/src-main/$f"; else echo "prepare.sh: listed but absent: $f" >&2; fi
done

cfg=$out/generated-test-resources/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_custom_package=com.example.beam
CFG
