#!/bin/sh
# usage: prepare.sh <target dir>
# Wraps the plain jars in <target dir>/plugins that the workbench needs as OSGi bundles (the e4 CSS engine requires
# org.apache.batik.css etc.) and writes <target dir>/configuration/config.ini listing every bundle.
# bnd is <target dir>/tools/bnd.jar.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
cd "$1"
mkdir -p wrapped
wrap() { # jar-prefix bsn version exports
  src=$(ls plugins/*$1-*.jar 2>/dev/null | head -1)
  [ -n "$src" ] || return 0
  printf 'Bundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\nImport-Package: *;resolution:=optional\n-nouses: true\n-noee: true\n-noimportjava: true\n' "$2" "$3" "$4" > wrapped/$2.bnd
  "$JAVA" -jar tools/bnd.jar wrap -f -p wrapped/$2.bnd -b $2 -v $3 -o wrapped/$2_$3.jar "$src"
  mv "$src" "$src.notabundle"
}
wrap batik-css org.apache.batik.css 1.19.0 '*;version=1.19.0'
wrap batik-util org.apache.batik.util 1.19.0 '*;version=1.19.0'
wrap batik-i18n org.apache.batik.i18n 1.19.0 '*;version=1.19.0'
wrap batik-constants org.apache.batik.constants 1.19.0 '*;version=1.19.0'
wrap batik-shared-resources org.apache.batik.shared.resources 1.19.0 '*;version=1.19.0'
wrap xmlgraphics-commons org.apache.xmlgraphics 2.11.0 '*;version=2.11.0'
wrap xml-apis-ext org.w3c.css.sac 1.3.4 'org.w3c.css.sac*;version=1.3.0,org.w3c.dom.*;version=1.0.0'
"$JAVA" "$HERE/GenConfig.java" configuration plugins wrapped
