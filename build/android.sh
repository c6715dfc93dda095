#!/bin/sh
# Build step run by Maven at generate-sources: unpacks the AARs and the PullToRefresh apklib that
# copy-dependencies left in target/aars, then runs Debian's aapt over the app's res and theirs.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-res $T/apklib
mkdir -p $T/classes $T/aar-classes $T/aar-res $T/apklib $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-res/$n
  mkdir -p "$d"
  unzip -q -o "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
  if [ -f "$d/classes.jar" ]; then (cd $T/aar-classes && unzip -q -o "../aar-res/$n/classes.jar" -x 'META-INF/*' 2>/dev/null || true); fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
# their classes join the app's output, which puts them on the compile and test class paths
cp -r $T/aar-classes/. $T/classes/
for a in $T/aars/*.apklib; do
  [ -f "$a" ] || continue
  unzip -q -o "$a" -d $T/apklib
  RES="$RES -S $T/apklib/res"
  PKGS="$PKGS:com.handmark.pulltorefresh.library"
done
PKGS="com.dravivan.baseui:com.dravivan.org:com.dravivan.pay:com.dravivan.circle:com.lanmenix.coreBusi$PKGS"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  $RES -A src/main/assets -I $FW --extra-packages "$PKGS" -F $T/resources.ap_
