#!/usr/bin/env bash
# Does the Android part of the Maven build (generate-sources), run from the project root:
# unpacks each AAR that the dependency plugin listed in target/aars (main.txt, test.txt) and
# puts its classes on the class path (target/classes; test-only AARs in target/test-classes),
# then runs aapt once over the app's and the AARs' resources. That gives R for the app's two
# packages and for each library, and target/resources.ap_ for Robolectric.
set -euo pipefail
framework_res=$1
target=target
aars=$target/aars
read_list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t main_aars < <(read_list "$aars/main.txt")
mapfile -t all_aars < <(read_list "$aars/test.txt")
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=(com.alloystudios.fakemessenger.prank)
unpack() { # aar -> dir; classes into $2
  local dir=$aars/$(basename "$1" .aar)
  if [ ! -f "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir" && unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/> in values, format= on android: attrs, nor
      # forward references to ids that a later file defines.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  UNPACKED=$dir
}
for aar in "${main_aars[@]}"; do
  unpack "$aar" "$target/classes"
  [ -d "$UNPACKED/res" ] && res_args+=(-S "$UNPACKED/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$UNPACKED/AndroidManifest.xml" | head -n 1)")
done
for aar in "${all_aars[@]}"; do
  printf '%s\n' "${main_aars[@]}" | grep -qxF "$aar" || unpack "$aar" "$target/test-classes"
done

# The first -S wins, so the app's own res comes first.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
