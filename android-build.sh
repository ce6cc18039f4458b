#!/bin/bash
# Android glue for the Maven build (called by exec-maven-plugin).
#   android-build.sh aars <aar-deps target dir>
#       unzip target/aar-files/*.aar to target/aars/<name>/, make their res/ digestible
#       for Debian's aapt v1 + API 29 framework-res, and put every classes.jar (and libs/*.jar)
#       into target/classes so the module's artifact carries all AAR classes.
#   android-build.sh res <source root> <module target dir> <aars dir> <package>
#       aapt -> target/generated-sources/r/**/R.java (app + a copy per AAR package),
#       target/aapt/resources.ap_, and target/test-classes/com/android/tools/test_config.properties
set -euo pipefail

case "$1" in
aars)
  T=$2
  rm -rf "$T/aars"; mkdir -p "$T/aars" "$T/classes"
  for f in "$T"/aar-files/*.aar; do
    d="$T/aars/$(basename "$f" .aar)"
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    res="$d/res"; [ -d "$res" ] || continue
    rm -rf "$res"/*-v3[0-9]*                     # API 30+ qualified dirs (dynamic colors...): unknown to API 29 framework-res
    find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
      s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;                  # aapt2-only <id> tag
      s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;           # re-declared framework attr
      s#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;
      s#^\s*<attr name="android:lStar"\s*/>\s*\n##;                              # API 31 attr (R alias added in "res")'
    find "$res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
    if grep -qs '<macro ' "$res"/values/values.xml; then   # aapt2-only <macro>: inline @macro/x, drop definitions
      find "$res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
        BEGIN { open F, "<", "'"$res"'/values/values.xml"; local $/; $t = <F>;
                $m{$1} = $2 while $t =~ m#<macro name="([^"]+)">([^<]*)</macro>#g }
        1 while s#\@macro/([\w.]+)#$m{$1}#g;
        s#\s*<macro name="[^"]+">[^<]*</macro>##g;'
    fi
  done
  ;;
res)
  B=$2; T=$3; A=$4; PKG=$5
  args=(); pkgs=(); jars=()
  [ -d "$B/src/main/res" ] && args+=(-S "$B/src/main/res")
  for d in "$A"/*/; do
    [ -d "$d/res" ] || continue
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); jars+=("$d/classes.jar")
  done
  R="$T/generated-sources/r"; rm -rf "$R"; mkdir -p "$R" "$T/aapt" "$T/test-classes/com/android/tools"
  aapt package -f -m --auto-add-overlay --custom-package "$PKG" -M "$B/src/main/AndroidManifest.xml" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$R" -F "$T/aapt/resources.ap_"
  main="$R/${PKG//.//}/R.java"
  # drop javadoc (3/4 of the size); androidx.core reads R.styleable.ColorStateListItem_android_lStar
  # (attr dropped above): alias it to app:lStar
  perl -0pi -e 's#/\*\*.*?\*/##gs; s/^(\s*public static final int ColorStateListItem_)lStar( = \d+;)$/$&\n$1android_lStar$2/m' "$main"
  # same R for every AAR package whose classes use their R (what aapt --extra-packages does, without its 10 s)
  for i in "${!pkgs[@]}"; do
    p=${pkgs[$i]}; [ "$p" = "$PKG" ] && continue
    unzip -p "${jars[$i]}" | grep -ac "${p//.//}/R\\\$" >/dev/null || continue   # -c: no SIGPIPE under pipefail
    mkdir -p "$R/${p//.//}"; sed "s/^package $PKG;/package $p;/" "$main" > "$R/${p//.//}/R.java"
  done
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$PKG
EOF
  ;;
*) echo "usage: $0 aars <target> | res <source root> <target> <aars-dir> <package>" >&2; exit 2 ;;
esac
