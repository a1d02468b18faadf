#!/usr/bin/env python3
# Build step run by Maven (generate-sources): unpacks the AARs onto the class paths, compiles the app's and the AARs'
# resources with Debian's aapt into one apk per variant, writes the R classes and Robolectric's test_config.properties.
# Usage: android.py <framework-res.apk>
import os, re, sys, shutil, zipfile, subprocess

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
framework = sys.argv[1]
PACKAGE, DRIVER_ID = 'com.dalvetia.velorider', 'com.dalvetia.velorider.driver'

# 1. AARs: classes onto the class path, res and R.txt kept for aapt
def unpack(aar_dir, classes_dir, skip=()):
    out = []
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        stem = name[:-4]
        if stem in skip:
            continue
        dest = os.path.join(target, 'aar', stem)
        if not os.path.isdir(dest):
            zipfile.ZipFile(os.path.join(aar_dir, name)).extractall(dest)
        stamp = os.path.join(classes_dir, '.aar-kotlin-module-' + stem)
        if not os.path.exists(stamp):
            jars = [os.path.join(dest, 'classes.jar')] + [os.path.join(dest, 'libs', j) for j in
                                                          os.listdir(os.path.join(dest, 'libs'))
                                                          if j.endswith('.jar')] if os.path.isdir(
                os.path.join(dest, 'libs')) else [os.path.join(dest, 'classes.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes_dir, [m for m in z.namelist() if not m.startswith('META-INF/') or m.endswith('.kotlin_module')])
            os.makedirs(classes_dir, exist_ok=True)
            open(stamp, 'w').close()
        out.append(stem)
    return out

main_aars = unpack(os.path.join(target, 'aars'), os.path.join(target, 'classes'))
unpack(os.path.join(target, 'test-aars'), os.path.join(target, 'test-classes'), skip=set(main_aars))

# 2. resources: staged copies that aapt v1 can read
staged = os.path.join(target, 'res-staged')
shutil.rmtree(staged, ignore_errors=True)
navigation = []

def stage(src, dest, library):
    for d, _, files in os.walk(src):
        for f in files:
            kind = os.path.basename(d)
            text_file = f.endswith('.xml')
            if kind == 'navigation':
                navigation.append(f[:-4])
                kind = 'xml'
            out_dir = os.path.join(dest, kind)
            os.makedirs(out_dir, exist_ok=True)
            if not text_file:
                shutil.copy(os.path.join(d, f), out_dir)
                continue
            text = open(os.path.join(d, f), encoding='utf-8').read()
            text = text.replace('@navigation/', '@xml/')
            if kind.startswith('values'):
                if library:
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
                    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(os.path.join(out_dir, f), 'w', encoding='utf-8').write(text)

res_dirs = []
app_res = os.path.join(base, 'src/main/res')
if os.path.isdir(app_res):
    stage(app_res, os.path.join(staged, '_app'), False)
    res_dirs.append(os.path.join(staged, '_app'))
app_navigation = list(navigation)
libraries = {}
for stem in main_aars:
    dest = os.path.join(target, 'aar', stem)
    if os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res')):
        stage(os.path.join(dest, 'res'), os.path.join(staged, stem), True)
        res_dirs.append(os.path.join(staged, stem))
    manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    if os.path.exists(os.path.join(dest, 'R.txt')):
        libraries.setdefault(package, set()).update(
            tuple(l.split()[:3]) for l in open(os.path.join(dest, 'R.txt')) if l.strip())

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols = os.path.join(target, 'r-symbols')
os.makedirs(symbols, exist_ok=True)
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
aapt = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest, '-I', framework]
for d in res_dirs:
    aapt += ['-S', d]
subprocess.run(aapt + ['-F', os.path.join(target, 'rider.ap_'), '-m', '-J', gen,
                       '--output-text-symbols', symbols], check=True)
subprocess.run(aapt + ['-F', os.path.join(target, 'driver.ap_'), '--rename-manifest-package', DRIVER_ID],
               check=True)

# 3. R classes: the navigation type back into the app's R, one slim R per library package
values, arrays = {}, {}
for line in open(os.path.join(symbols, 'R.txt')):
    kind, type_, name, value = line.split(maxsplit=3)
    values[(type_, name)] = (kind, value.strip())
r_java = os.path.join(gen, *PACKAGE.split('.'), 'R.java')
text = open(r_java).read()
nav = ''.join('        public static final int %s=%s;\n' % (n, values[('xml', n)][1]) for n in app_navigation)
text = text.replace('public final class R {', 'public final class R {\n    public static final class navigation {\n'
                    + nav + '    }', 1)
open(r_java, 'w').write(text)
for package, entries in libraries.items():
    if package == PACKAGE:
        continue
    by_type = {}
    for kind, type_, name in entries:
        if (type_, name) in values:
            by_type.setdefault(type_, []).append((kind, name, values[(type_, name)][1]))
    lines = ['package %s;' % package, 'public final class R {']
    for type_, items in sorted(by_type.items()):
        lines.append('  public static final class %s {' % type_)
        for kind, name, value in sorted(items):
            lines.append('    public static final %s %s = %s;' % (kind, name, value if kind == 'int' else
                                                                   'new int[]' + value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w').write('\n'.join(lines) + '\n')

# 4. Robolectric's build-system properties: the rider apk by default (DriverTestRunner swaps in the driver's)
config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
open(os.path.join(config, 'test_config.properties'), 'w').write(
    'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\ndriver_resource_apk=%s\n'
    % (manifest, os.path.join(target, 'rider.ap_'), PACKAGE, os.path.join(target, 'driver.ap_')))
