#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars: their classes go into target/classes (test
# ones into target/test-classes), and aapt links the app's res with theirs into R and an APK for
# Robolectric.
set -e
T=target
rm -rf $T/aars/x $T/generated-sources/r
mkdir -p $T/aars/x $T/classes $T/test-classes $T/generated-sources/r
res=() packages=()
for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
	name=$(basename "$aar" .aar)
	out=$T/classes
	if [[ $aar == */test/* ]]; then
		[ -e "$T/aars/main/$name.aar" ] && continue
		out=$T/test-classes
	fi
	dir=$T/aars/x/$name
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
	[ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
	[ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
	-S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.eldevo
PROPS
