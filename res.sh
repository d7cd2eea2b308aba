# Links the app's and the AARs' resources with Debian's aapt; compiles R.
set -e
cd target/dependency
for a in *.aar; do mkdir -p ${a%.aar} && (cd ${a%.aar} && jar xf ../$a classes.jar res); done
sed -i -e 's/<id name=/<item type="id" name=/' -e /lStar/d */res/values*/*.xml
mkdir -p ../r ../classes
(cd ../classes && for j in ../dependency/*/classes.jar; do jar xf $j; done)
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $(printf ' -S %s' */res) \
    -I /usr/share/android-framework-res/framework-res.apk -J ../r -F ../app.ap_ --extra-packages androidx.fragment:androidx.core:\
androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.activity:androidx.databinding.library:\
com.google.android.gms.common:com.google.firebase
javac -d ../classes $(find ../r -name R.java)
