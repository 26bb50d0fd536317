#!/bin/bash
# Opens the AAR dependencies, makes R and the resource apk with Debian's aapt, and writes the
# test_config.properties that tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")/.."
root=$PWD
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for scope in main test; do
  for aar in $t/aars/$scope/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      out=$t/classes; [ $scope = test ] && out=$t/test-classes
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
      done
      # aapt v1 reads neither aapt2's <id/> nor the API 31 attribute android:lStar.
      [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
    if [ $scope = main ] && [ -s "$dir/R.txt" ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/app.apk
# These two R classes are kept by hand in src/main/java, with every id pinned in public.xml.
rm -f $t/generated-sources/r/com/talrevel/app/R.java $t/generated-sources/r/androidx/navigation/common/R.java
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talrevel.app\n' \
  "$root/src/main/AndroidManifest.xml" "$root/$t/app.apk" > $t/test-classes/com/android/tools/test_config.properties
