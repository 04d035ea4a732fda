#!/usr/bin/env bash
# Builds the native bridge's stand-in (stubs/native/pybridge.c) against the machine's CPython
# (Debian's python3-dev) into target/native/libpybridge.so, which the tests load.
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -Wl,-z,nodelete -o target/native/libpybridge.so stubs/native/pybridge.c \
  -I"$java_home/include" -I"$java_home/include/linux" $(/usr/bin/python3-config --includes) \
  $(/usr/bin/python3-config --embed --ldflags)
