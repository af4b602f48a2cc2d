#!/bin/bash
# Serialised compile for parallel work: one build at a time. Prints compile errors (optionally filtered by a path regex).
filter="${1:-.}"
log=$(mktemp /tmp/build.XXXX.log)
flock /tmp/build.lock bash -c "cd /work/main && mvn -o compile > $log 2>&1"
grep -E "ERROR.*\.(kt|java)|aapt|error:" "$log" | grep -E -- "$filter" | sed 's/\x1b\[[0-9;]*m//g; s|/work/main/src/main/java/||' | sort -u | head -300
echo "total error lines: $(grep -cE 'ERROR.*\.(kt|java)' $log)  (full log: $log)"
grep -q "BUILD SUCCESS" "$log" && echo "BUILD SUCCESS"
