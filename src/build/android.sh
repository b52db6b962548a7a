#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources, cwd = project basedir),
# after maven-dependency-plugin copied the AARs to target/aars (main) and target/test-aars (test):
#  1. unzip each X.aar into target/aars/X/, and its classes.jar (+ libs/*.jar) into
#     target/classes (test AARs: target/test-classes) so javac and surefire see them;
#  2. aapt: R.java for the app and for every library that has resources, and target/resources.ap_
#     (compiled resources + binary manifest + assets) that Robolectric loads.
set -euo pipefail
B=$(pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk

unpack() {  # $1 = folder of *.aar, $2 = where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

res=(); pkgs=()
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -A "$B/src/main/assets" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
