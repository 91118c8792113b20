#!/bin/sh
# usage: ./start.sh [workspace folder]   (under Xvfb: xvfb-run -a ./start.sh)
# Starts the Eclipse IDE workbench with the macro plug-in and the host stand-in, on $DISPLAY; builds it first if needed.
set -e
cd "$(dirname "$0")"
WORKSPACE=$(mkdir -p "${1:-$HOME/macro-workspace}" && cd "${1:-$HOME/macro-workspace}" && pwd)
[ -f workbench/target/configuration/config.ini ] || mvn -B -q -DskipUITests install
cd workbench/target
exec ${JAVA_HOME:+$JAVA_HOME/bin/}java -Xmx1g -cp "$(ls plugins/*.org.eclipse.equinox.launcher-*.jar)" org.eclipse.equinox.launcher.Main \
  -install "file:$PWD/" -configuration "file:$PWD/configuration/" -data "$WORKSPACE" \
  -application org.eclipse.ui.ide.workbench -consoleLog -nosplash -clean
