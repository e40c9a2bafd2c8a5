#!/usr/bin/env bash
# Build step: puts the AARs' classes on the class path, compiles the resources with Debian's aapt into
# target/app.ap_ with the libraries' R classes, writes Robolectric's test_config.properties and the
# stand-in server's key store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for file in $T/aar/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    # this aapt reads <id name=".."/> only in its older form
    [ -d "$aar/res/values" ] && sed -i 's/<id name=/<item type="id" name=/' "$aar"/res/values/*.xml
done
for aar in $T/aar/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
        [ "$pkg" != androidx.lifecycle.viewmodel.savedstate ] && pkgs+=("$pkg")
    fi
done
echo "$PWD/$T/classes:$(cat $T/deps-cp.txt)" > $T/cp.txt
aapt package -f -m -0 arsc --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F $T/app.ap_ -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f $T/generated-sources/r/com/lanmebex/learnit/java/certification/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.lanmebex.learnit.java.certification
PROPS
[ -f $T/stub-keystore.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -validity 3650 -storetype PKCS12 \
    -keystore $T/stub-keystore.p12 -storepass changeit -dname CN=api.example \
    -ext SAN=dns:api.example,dns:server.example,dns:learnit-api.example,dns:quiz-host.example 2>/dev/null
