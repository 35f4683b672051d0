#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aars, puts their classes on the
# class path (target/classes; test-only AARs into target/test-classes), then runs Debian's aapt over the app's
# resources and the AARs' resources: R.java for the app and every library package, and the resource APK that
# Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/aar-classes $T/classes $T/test-classes $T/generated-sources/r
stamp=$T/aar/.done
if [ ! -f $stamp ] || [ -n "$(find $T/aars -newer $stamp -name '*.aar')" ]; then
    for a in $T/aars/*.aar; do
        n=$(basename "$a" .aar)
        case "$n" in refresh-*|jiecaovideoplayer-*)
            j=$T/aar/$n-jetified.aar
            java -cp "$T/jetifier/*" build/Jetify.java "$a" "$j"
            a=$j ;;
        esac
        rm -rf "$T/aar/$n"; mkdir -p "$T/aar/$n"
        unzip -q -o "$a" -d "$T/aar/$n"
        case "$n" in monitor-*|espresso-idling-resource-*) dest=$T/test-classes ;; *) dest=$T/aar-classes ;; esac
        for jar in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
        done
        # The WeChat SDK's class files say Java 7 (version 51) but have no stack map frames, which the JVM's
        # verifier requires from 51 on (VerifyError): marked as version 50 they are verified the older way.
        case "$n" in wechat-sdk-android-*)
            find "$dest/com/tencent/mm" -name '*.class' -exec python3 -c 'import sys
for f in sys.argv[1:]:
    b = bytearray(open(f, "rb").read())
    if b[6:8] == b"\x00\x33": b[7] = 0x32; open(f, "wb").write(b)' {} + ;;
        esac
    done
    touch $stamp
fi
cp -al -f $T/aar-classes/. $T/classes/ 2>/dev/null || cp -r $T/aar-classes/. $T/classes/
res=(-S src/main/res)
pkgs=()
for d in $T/aar/*/; do
    n=$(basename "$d")
    case "$n" in monitor-*|espresso-idling-resource-*) continue ;; esac
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
# net.belterio.facefingerprint (the face SDK's own code) reads its strings through its own R
extra=$(printf '%s\n' "${pkgs[@]}" net.belterio.facefingerprint | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
