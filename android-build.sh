#!/usr/bin/env bash
# Run by pom.xml (generate-sources): unpacks the AARs for javac, makes R and resources.ap_ with aapt,
# writes Robolectric's test_config.properties and builds libC_CommonUtils.so with gcc.
# Also makes the stand-in server's TLS keystore (all the hosts it answers for) and compiles the server.
# Arguments: signing key, framework-res.apk, folder for the generated R, java.home, gson jar
set -e
key=$1 framework=$2 gen=$3 jhome=$4 gson=$5
t=target
mkdir -p $t/classes $t/native "$gen" $t/test-classes/com/android/tools
res="-S src/main/res" pkgs=""
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml $res \
  -A src/main/assets -I "$framework" -J "$gen" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.example.xuegengwang.xuegengwang\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -O2 -DSIGN_KEY="\"$key\"" -I"$jhome/include" -I"$jhome/include/linux" \
  src/main/jni/C_CommonUtils.c -o $t/native/libC_CommonUtils.so
if [ ! -f $t/standin.jks ]; then
  san=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/server/hosts)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
    -keystore $t/standin.jks -storepass standin -keypass standin -storetype JKS 2>/dev/null
fi
mkdir -p $t/server
javac -nowarn -d $t/server -cp "$gson" stubs/server/src/standin/*.java
