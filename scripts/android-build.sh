#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path and
# links src/main/res with their res/ through Debian's aapt, which writes R for
# the app's package and every package whose R the code imports, and the
# resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose R the code imports, beside the app's own.
EXTRA="com.sollevia.app com.sollevia.res com.sollevia.core com.sollevia.databinding
com.galtenor.kxqp.main com.galtenor.update com.galtenor.account.databinding
com.galtenor.account.module com.galtenor.player.res com.sollevia.photo_picker com.qq.e"

unpack() { # aar-folder class-output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$2" 2>/dev/null
  done
}
mkdir -p $T/classes $T/test-classes
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes

RES_ARGS=(-S src/main/res)
for dir in $T/aar/*/; do
  [ -d "$dir/res" ] || continue
  # aapt 1 reads neither <id name="x"/> nor format= on android: attrs.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  # nor an @id that a layout defines further down.
  find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && EXTRA="$EXTRA $pkg"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(echo $EXTRA | tr ' ' '\n' | sort -u | paste -sd:)"

# The Kotlin files go to kotlin-maven-plugin from a copy, less those that the pom's
# exclusion list (maven-compiler-plugin <excludes>) keeps out of the build.
rm -rf $T/kotlin-sources && mkdir -p $T/kotlin-sources
excluded=$(sed -n 's#.*<exclude>\(.*\.kt\)</exclude>.*#\1#p' pom.xml)
(cd src/main/java && find . -name '*.kt' | sed 's#^\./##') | while read -r kt; do
  echo "$excluded" | grep -qxF "$kt" && continue
  mkdir -p "$T/kotlin-sources/$(dirname "$kt")" && cp "src/main/java/$kt" "$T/kotlin-sources/$kt"
done

# The stand-in for the player's native client library (stubs/native/zmcaplayer), which
# System.loadLibrary("zmcaplayer") finds through surefire's -Djava.library.path.
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
  -o $T/native/libzmcaplayer.so stubs/native/zmcaplayer/zmcaplayer.c -lpthread
# The other version's native stand-ins: libapmeplt (SmtCntService) and libmsaoaidsec (the OAID SDK).
for lib in apmeplt msaoaidsec; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/lib$lib.so stubs/native/$lib/$lib.c
done
