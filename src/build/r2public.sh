#!/bin/sh
# R.java -> values/public.xml for aapt: pins each resource that the given res folders define to its
# id in R.java (ids are defined here too), so the resource table keeps R.java's ids.
# Usage: r2public.sh R.java RES_DIR...
R=$1; shift
for d in "$@"; do
  for f in "$d"/*/*; do
    [ -f "$f" ] || continue
    t=$(basename "$(dirname "$f")"); t=${t%%-*}; n=$(basename "$f"); n=${n%%.*}
    if [ "$t" = values ]; then
      grep -o '<[a-z-]* name="[^"]*"' "$f" | sed 's/^<\([a-z-]*\) name="\([^"]*\)"/\1 \2/; s/^[a-z]*-array /array /'
    else
      echo "$t $n"
    fi
  done
done | awk '
FNR == NR { defined[$1 " " $2] = 1; next }
FNR == 1 { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
{ line = $0
  while (match(line, /class [A-Za-z_][A-Za-z0-9_]* *\{|int [A-Za-z_][A-Za-z0-9_]* *= *0x7[fF][0-9a-fA-F]+/)) {
    tok = substr(line, RSTART, RLENGTH); line = substr(line, RSTART + RLENGTH)
    if (tok ~ /^class/) { type = tok; sub(/^class */, "", type); sub(/ *\{$/, "", type); continue }
    name = tok; sub(/^int */, "", name); sub(/ *=.*/, "", name); id = tok; sub(/.*= */, "", id)
    if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
    else if (!((type " " name) in defined)) continue
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, id } }
END { print "</resources>" }' - "$R"
