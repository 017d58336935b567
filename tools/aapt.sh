#!/usr/bin/env bash
# Builds R for the app and the library packages with Debian's aapt, and the resource apk Robolectric loads.
# Usage: tools/aapt.sh <project dir> <target dir>
set -e
base=$1; cd "$2"
mkdir -p classes generated-sources/r test-classes/com/android/tools
S=''
for a in aar/*.aar; do
	d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
	(cd "$d" && unzip -q "../$(basename "$a")" && if [ -f classes.jar ]; then (cd ../../classes && unzip -qo "../aar/$(basename "$d")/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]); fi)
	if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
done
pkgs=cn.com.belterix.commonlibrary:us.zoom.videomeetings:permissions.dispatcher:android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.mediacompat:android.support.transition:android.support.coordinatorlayout:de.hdodenhof.circleimageview
assets=''
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages $pkgs -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $S $assets -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=cn.com.belterix.clover\n' "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
