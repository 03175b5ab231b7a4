#!/usr/bin/env bash
# Run by Maven in generate-sources: copies the sources that are built (all of src/main/java but the
# files listed in not-built.txt) to target/src-main, puts each AAR's classes on the class path,
# compiles src/main/res with the AARs' res/ through Debian's aapt into R classes and a resources
# file, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports besides the manifest's (aapt adds each AAR's own below)
PACKAGES=com.valviza.unblock.free.accelerator.top:org.telegram.messenger:com.vv51.base:com.vv51.imageloader:com.vv51.ins.ui:com.vv51.upgrade:com.mirato.tg.home:com.mirato.tg.live:com.mirato.tg.login:com.mirato.tg.personal_space:com.mirato.tg.publish:com.mirato.tg.search:androidx.lifecycle.runtime

rm -rf $T/src-main; mkdir -p $T/src-main
(cd src/main/java && find . -type f | sed 's|^\./||' | grep -vxF -f <(grep -v '^#' ../../../not-built.txt | grep .) \
  | tar -cf - -T - | tar -xf - -C ../../../$T/src-main)
mkdir -p $T/classes $T/generated-sources/r $T/aar
# AARs (as named in target/aar) whose classes refer to the support library
JETIFY="com.alibaba.arouter-api"
res=(-S src/main/res)
for f in $T/aar/*.aar; do
  a=${f%.aar}/
  if [ "$f" -nt "$a" ]; then
    rm -rf "$a"; unzip -qo "$f" -d "$a"
    # aapt (v1) reads ids declared as <item type="id">, not as <id>
    find "$a" -path '*/res/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    # framework-res.apk is API 29: the API 31 attribute android:lStar becomes a plain attribute of
    # the same R field name (never set, so androidx.core falls back to its own lStar)
    find "$a" -path '*/res/*.xml' -exec sed -i -E 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g; s/ android:lStar="[^"]*"//g' {} +
    # AARs still built on the support library get their classes rewritten to AndroidX (Jetifier)
    case " $JETIFY " in *" $(basename "$f" .aar) "*)
      java -cp "$T/jetifier/*" build/Jetify.java "${a}classes.jar" "${a}classes-androidx.jar"
      mv "${a}classes-androidx.jar" "${a}classes.jar" ;;
    esac
  fi
done
for a in $T/aar/*/; do
  for j in "$a"classes.jar "$a"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a"AndroidManifest.xml | head -1)
  if [ -d "$a"res ] && [ -n "$(ls -A "$a"res)" ]; then
    res+=(-S "${a}res")
    PACKAGES="$PACKAGES:$pkg"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PACKAGES"

# JNI stand-ins (stubs/native/*.c, one library each) for java.library.path; libjpeg for those that use it
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
for c in stubs/native/*.c; do
  so=$T/native/lib$(basename "$c" .c).so
  if [ ! -f "$so" ] || [ -n "$(find stubs/native -newer "$so" -print -quit)" ]; then
    gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$so" "$c" -Wl,--as-needed -ljpeg
  fi
done

# the tests' trust store (pom.xml, surefire): the local API server's certificate,
# stubs/server/local-tls.pem, so that the app's HTTPS calls reach a test server on 127.0.0.1
if [ ! -f $T/local-trust.p12 ] || [ stubs/server/local-tls.pem -nt $T/local-trust.p12 ]; then
  rm -f $T/local-trust.p12
  sed -n '/BEGIN CERTIFICATE/,/END CERTIFICATE/p' stubs/server/local-tls.pem > $T/local-tls.crt
  keytool -importcert -noprompt -alias local-api -file $T/local-tls.crt -keystore $T/local-trust.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null
fi

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.telegram.messenger.regular
PROPS
