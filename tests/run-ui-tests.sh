#!/bin/sh
# usage: run-ui-tests.sh <target dir>
# Runs the tests of the bundle macro.tests inside a workbench under a virtual X server with a window manager;
# prints "N passed, N failed". HARNESS_TESTS (a regular expression of class names) picks some of the tests.
set -e
T=$(cd "$1" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
"$(dirname "$0")/../workbench/prepare.sh" "$T"
cd "$T"
rm -rf workspace
# keeps the GTK file dialog from writing its settings through a D-Bus that is not there
export GSETTINGS_BACKEND=memory
set +e
# a window manager gives the dialogs their focus back, as on a desktop
xvfb-run -a -s "-screen 0 1280x1024x24" sh -c 'openbox & exec "$0" -Xmx1g -Dharness.testBundle=macro.tests -Dharness.tests="${HARNESS_TESTS:-.*}" \
  -cp "$(ls plugins/*.org.eclipse.equinox.launcher-*.jar)" org.eclipse.equinox.launcher.Main \
  -install "file:$PWD/" \
  -configuration "file:$PWD/configuration/" -data "$PWD/workspace" \
  -application macro.tests.harness.uitest -consoleLog -nosplash -clean' "$JAVA" > ui-tests.log 2>&1
rc=$?
cat ui-tests.log
# the harness's exit code (0 = all passed) and its summary line must both be good
if [ $rc -eq 0 ] && grep -qE '^[0-9]+ passed, 0 failed$' ui-tests.log; then exit 0; fi
echo "UI tests failed (exit code $rc, see $T/ui-tests.log)"; exit 1
