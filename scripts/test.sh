#!/usr/bin/env bash
# Installs the Debian packages the build needs where they are missing, then builds and runs the
# tests (extra arguments go to Maven, e.g. -Dtest=StartTest).
set -euo pipefail
cd "$(dirname "$0")/.."
missing=()
for p in aapt android-framework-res gcc python3-dev; do
  dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p")
done
if [ ${#missing[@]} -gt 0 ]; then
  sudo=""
  [ "$(id -u)" -ne 0 ] && sudo=sudo
  $sudo apt-get update -qq
  $sudo apt-get install -y -qq "${missing[@]}"
fi
exec mvn -B test "$@"
