#!/usr/bin/env bash
# Unpacks the AARs that target/aars.txt lists (class-path order, which is the resource priority):
# their classes go into target/classes, their res/ folders to aapt. Debian's aapt then makes R for
# the app and for each library package whose classes use their own R, and target/resources.ap_
# with the assets, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
if [ -f "$out/resources.ap_" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml \
    "$out/aars.txt" -newer "$out/resources.ap_" | head -n 1)" ]; then
  exit 0
fi
res=() pkgs=()
IFS=: read -ra aars < "$out/aars.txt" || true
for aar in "${aars[@]}"; do
  dir=$out/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads none of these aapt2-era forms: <id name=".."/>, format= on android: attrs
      # inside declare-styleable, and forward @id/ references.
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case $pkg in androidx.lifecycle.ktx|androidx.lifecycle.viewmodel.ktx|androidx.lifecycle.viewmodel.savedstate) continue ;; esac
  if [ -s "$dir/R.txt" ] && grep -aqF "${pkg//.//}/R\$" <(unzip -p "$dir/classes.jar" 2>/dev/null); then
    pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"
