#!/usr/bin/env bash
# Called by Maven (antrun) with the paths of every AAR dependency: unpacks each into its own
# numbered folder, puts its classes in target/classes, and makes R.java for the app and for
# each AAR with resources (aapt), compiled into target/classes, plus target/resources.ap_.
set -e
out=target/aar
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
res=()
pkgs=()
n=0
for aar in "$@"; do
    n=$((n + 1))
    dir="$out/$n"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} -J "$gen" -F target/resources.ap_
javac -nowarn -source 8 -target 8 -d target/classes $(find "$gen" -name R.java) 2>&1 | grep -v '^warning' || true
