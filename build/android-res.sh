#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes
# on the class path (target/classes) and generates R from src/main/res and the AARs' res with aapt.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=(); pkgs=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  # The old support library (needed by ahbottomnavigation and slidinguppanel) gives classes only.
  case "$n" in com.android.support.*) continue;; esac
  if [ -d "$d/res" ]; then
    # aapt v1 rejects a format on redeclared android: attrs inside styleables.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "com.talvilio.saintmarccafe:com.seldedex.ma2.view:coil.base:${pkgs[*]}")
# Assets: a copy of src/main/assets plus setting/html.zip zipped from the readable pages in
# src/main/html (jar lists the html/ directory entry before its files, which the app's unzip needs).
rm -rf "$T/assets"; mkdir -p "$T/assets/setting"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
(cd src/main/html && jar cfM "../../../$T/assets/setting/html.zip" html)
assets=(-A "$T/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
