#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copies: classes to the class path, res to aapt (R.java, Robolectric's APK).
set -eu
cd target
res=() packages=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J r -F resources.apk
javac -d classes $(find r -name R.java)
echo "android_resource_apk=$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
