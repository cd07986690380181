#!/bin/sh
# Builds target/resources.ap_ from src/main/res, the npm assets that R.java names and
# a public.xml that holds R.java's ids; $1 is the local Maven repository.
set -e
t=target g=target/res r=src/main/java/com/fenlevik/driver/R.java
rm -rf $g $t/npm && mkdir -p $g/values $g/drawable $g/raw $t/npm $t/monitor
awk -F'[ =;]+' 'BEGIN{print "<resources>"} /class/{c=$(NF-1)} / int /{n=$(NF-2); if(c=="style")gsub("_",".",n)
  print "<public type=\""c"\" name=\""n"\" id=\""$(NF-1)"\"/>"} END{print "</resources>"}' $r > $g/values/public.xml
for p in expo-router@5.1.11 @react-navigation/elements@2.9.47 @expo/vector-icons@14.1.0; do
  mkdir -p $t/npm/node_modules/${p%@*}
  tar xzf $t/npm/$(npm pack -q --pack-destination $t/npm $p) -C $t/npm/node_modules/${p%@*} --strip-components=1
done
(cd $t/npm && find node_modules -name '*.png' -o -name '*.ttf') | while read f; do
  n=$(echo "${f%.*}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  d=drawable; [ "${f##*.}" = ttf ] && d=raw
  if grep -q " $n=" $r; then cp $t/npm/$f $g/$d/$n.${f##*.}; fi
done
unzip -oq $1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar -d $t/monitor
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $g \
  -I $1/org/robolectric/android-all/14-robolectric-10818077/android-all-14-robolectric-10818077.jar -F $t/resources.ap_
