#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar on the classpath (their classes.jar into
# target/classes) and compiles the app's and their resources with Debian's aapt into R
# classes and target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aars r && mkdir -p aars r ids/values classes
packages=() res=()
for aar in aar/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    # aapt v1 reads neither <id name=""/> nor a format on a redeclared android: attribute
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  fi
done
# ids that library layouts use before they declare them
{ echo '<resources>'
  cat aars/*/R.txt | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${res[@]}" -S ids \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
javac -nowarn -d classes $(find r -name R.java)
