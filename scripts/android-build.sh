#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run in generate-sources:
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes (and bundled
#     jars) into target/classes, which is on every class path; res and assets kept for aapt;
#  2. links the resources with Debian's aapt: the app's R.java (final ids), R.txt and
#     target/resources.ap_ (the resources apk that Robolectric reads);
#  3. writes each library's R class from its AAR's R.txt with the app's ids, as the Android build does.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/aar $T/classes $T/assets $T/generated-sources/r
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
  done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/
  # aapt2-only syntax that aapt v1 refuses
  find "$dir" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/

res=(-S src/main/res)
for dir in $T/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets \
  -I $FRAMEWORK -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_

declare -A done_packages=([com.melvenex]=1)
for dir in $T/aar/*/; do
  [ -s "$dir/R.txt" ] || continue
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && [ -z "${done_packages[$package]:-}" ] || continue
  done_packages[$package]=1
  out=$T/generated-sources/r/${package//.//}
  mkdir -p "$out"
  awk -v package="$package" '
    FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; ids[key] = substr($0, 4); next }
    {
      key = $2 " " $3; value = (key in ids) ? ids[key] : ""
      if (value == "") { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); value = v }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static " $1 " " $3 " = " value ";\n"
    }
    END {
      print "package " package ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' $T/R.txt "$dir/R.txt" > "$out/R.java"
done

exit 0
