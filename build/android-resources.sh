#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class path
# (target/classes) and links the app's resources with theirs by Debian's aapt v1 into R classes and
# target/resources.ap_ (read by Robolectric). androidx.test:monitor's classes go to target/test-classes.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for f in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  out="$t/classes"; case "$f" in "$t"/test-aars/*) out="$t/test-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # unzip answers 11 for a jar that holds nothing but META-INF.
    [ ! -f "$j" ] || unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# Library R classes that the app's code or the stand-ins in stubs/ read.
pkgs+=(com.aquery com.esafirm.imagepicker)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The compiler leaves out the first commit's stale src/main/java/androidx/cardview/R.java by path; the generated
# one moves to a path outside that pattern so that it is compiled.
mkdir -p "$t/generated-sources/r/cardview"
mv "$t/generated-sources/r/androidx/cardview/R.java" "$t/generated-sources/r/cardview/R.java"
