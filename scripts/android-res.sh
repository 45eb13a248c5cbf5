#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies, links the app's and the libraries' resources with Debian's aapt
# and writes R classes (the app's and each library's). Called by Maven in generate-sources:
#   bash scripts/android-res.sh <basedir> <build dir>
set -euo pipefail
base=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk
classes_only=${AAR_CLASSES_ONLY:-'^(com\.android\.support\.|android\.arch\.)'}

rm -rf "$out/aars" "$out/aars-test" "$out/app-res" "$out/merged-assets" "$out/generated-sources/r" \
       "$out/generated-sources/apklib" "$out/rtxt"
mkdir -p "$out/aars" "$out/aars-test" "$out/merged-assets" "$out/generated-sources/r" \
         "$out/generated-sources/apklib" "$out/rtxt" "$out/classes" "$out/test-classes"

unzip_classes() { # jar, target dir
    unzip -qo "$1" -x module-info.class META-INF/MANIFEST.MF -d "$2" 2>/dev/null || [ $? -eq 11 ]
}

# 1. AARs: unzip, put their classes on the class path
res_dirs=() lib_rtxt=() manifests=() extra_packages=()
for f in "$out"/aar-files/main/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    d="$out/aars/$name"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip_classes "$d/classes.jar" "$out/classes"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip_classes "$j" "$out/classes"; done
    [[ $name =~ $classes_only ]] && continue
    manifests+=("$d/AndroidManifest.xml")
    [ -d "$d/res" ] && res_dirs+=("$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$out/merged-assets/"
    if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        lib_rtxt+=("$pkg=$d/R.txt")
    fi
done
for f in "$out"/aar-files/test/*.aar; do
    [ -e "$f" ] || continue
    d="$out/aars-test/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip_classes "$d/classes.jar" "$out/test-classes"
done

# 2. apklibs: sources (moved to androidx) and res
for f in "$out"/aar-files/main/*.apklib; do
    [ -e "$f" ] || continue
    d="$out/aars/$(basename "$f" .apklib)"
    unzip -qo "$f" -d "$d"
    cp -r "$d/src/." "$out/generated-sources/apklib/"
    res_dirs+=("$d/res")
    manifests+=("$d/AndroidManifest.xml")
    extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
find "$out/generated-sources/apklib" -name '*.java' -print0 | xargs -0 -r perl -pi -e '
    s/android\.support\.v4\.view\.(ViewPager|PagerAdapter)\b/androidx.viewpager.widget.$1/g;
    s/android\.support\.v4\.view\.(MotionEventCompat|ViewConfigurationCompat|ViewCompat)\b/androidx.core.view.$1/g;
    s/android\.support\.v4\.app\.(Fragment\w*)\b/androidx.fragment.app.$1/g;
    s/private boolean hasDividerBeforeChildAt\(/protected boolean hasDividerBeforeChildAt(/g;'

# 3. the app's res, copied and patched for aapt 1
cp -r "$base/src/main/res" "$out/app-res"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/merged-assets/"
patch_res() {
    find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/<id name=/<item type="id" name=/g;
        s{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; $s =~ s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; $s =~ s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; $s }gse;'
    find "$1" -mindepth 2 -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
}
patch_res "$out/app-res"
for r in "${res_dirs[@]}"; do patch_res "$r"; done

# 4. manifests
python3 "$base/scripts/merge-manifests.py" "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml" "${manifests[@]}"

# 5. link
args=(package -f -m --auto-add-overlay --no-version-vectors --no-crunch
      -M "$out/AndroidManifest.xml" -S "$out/app-res")
for r in "${res_dirs[@]}"; do args+=(-S "$r"); done
args+=(-A "$out/merged-assets" -I "$fw" -J "$out/generated-sources/r" --output-text-symbols "$out/rtxt"
       -F "$out/resources.ap_")
if [ ${#extra_packages[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra_packages[*]}")"); fi
aapt "${args[@]}" 2> >(grep -v -e 'nothing matches overlay file' -e '^\s*$' >&2)

# 6. library R classes
python3 "$base/scripts/gen-lib-r.py" "$out/rtxt/R.txt" "$out/generated-sources/r" "${lib_rtxt[@]}"
