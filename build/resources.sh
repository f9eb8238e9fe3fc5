#!/bin/bash
# Maven runs this before javac (generate-sources). It puts the AARs' classes on the class path and links the
# app's resources with theirs (Debian's aapt2, against the API-29 framework-res) into target/resources.ap_,
# each app resource at the id that the committed R.java gives it; the build fails where an id differs.
# It also writes the libraries' R classes and the file that tells Robolectric where the resources are.
set -euo pipefail
APP=com.mimedex.quickpayuser
R_JAVA=src/main/java/com/mimedex/quickpayuser/R.java
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/aar $T/res $T/generated-sources/r
mkdir -p $T/aar $T/res $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

overlays=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Folders for API 30 and later name framework resources that the API-29 framework lacks.
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
        aapt2 compile --dir "$dir/res" -o $T/res/$name.zip
        overlays+=(-R $T/res/$name.zip)
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Stable ids from R.java: "com.mimedex.quickpayuser:anim/zoom_in = 0x7f010030"; a style Theme_X is named Theme.X.
awk -v app=$APP '/static final class/ { type = $5 }
    /public static int/ { name = $4; id = $6; sub(";", "", id); if (type == "style") gsub("_", ".", name);
                          print app ":" type "/" name " = " id }' $R_JAVA > $T/res/ids.txt

aapt2 compile --dir src/main/res -o $T/res/app.zip
# The app's resources come last, so they win over a library's of the same name.
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml -I $FRAMEWORK \
    --auto-add-overlay --no-version-vectors --stable-ids $T/res/ids.txt --emit-ids $T/res/emitted.txt \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    "${overlays[@]}" -R $T/res/app.zip
# R.java stays as committed: the generated one is not compiled.
rm $T/generated-sources/r/com/mimedex/quickpayuser/R.java

awk 'NR == FNR { want[$1] = $3; next } ($1 in want) && want[$1] != $3 {
        print "resource id differs from R.java: " $1 " is " $3 ", R.java says " want[$1]; bad = 1 }
     END { exit bad }' $T/res/ids.txt $T/res/emitted.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
