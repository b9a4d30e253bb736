#!/bin/bash
# Copies src/main/java into the folder that the compilers read, less the files named in left-out.txt
# (files of the first commit that do not compile yet; README "Left out of the build" says why).
# Usage: prepare-sources.sh <basedir> <outdir>
set -euo pipefail
BASE="$1"; OUT="$2"
rm -rf "$OUT"; mkdir -p "$OUT"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$OUT.all"
{ grep -v -e "^#" -e "^[[:space:]]*$" "$BASE/left-out.txt" || true; } | sed 's|^src/main/java/||' | sort -u > "$OUT.left"
comm -23 "$OUT.all" "$OUT.left" | tar -C "$BASE/src/main/java" -cf - -T - | tar -C "$OUT" -xf -
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
echo "prepare-sources: $(comm -23 "$OUT.all" "$OUT.left" | wc -l) files built, $(wc -l < "$OUT.left") left out"
