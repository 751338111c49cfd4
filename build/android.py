#!/usr/bin/env python3
"""The Android steps of the Maven build (generate-sources), as shared/design/android-build.md sets them out.

android.py BASEDIR BUILDDIR EXCLUDES
- copies src/main/java to BUILDDIR/src-main, leaving out the paths and patterns of EXCLUDES
  (the pom's exclude list: one a line, relative to src/main/java);
- unpacks each AAR that Maven copied to BUILDDIR/aar-files, and unzips its classes.jar (with the
  support-library names of pre-AndroidX AARs rewritten to AndroidX, as Jetifier does) and libs/*.jar into BUILDDIR/classes;
- rewrites each AAR's res/ for Debian's aapt (v1) and links src/main/res with them into
  BUILDDIR/resources.ap_, writing R.java for the app and every AAR package into
  BUILDDIR/generated-sources/r;
- generates the AIDL interfaces of src/main/aidl into BUILDDIR/generated-sources/aidl;
- writes com/android/tools/test_config.properties for Robolectric into BUILDDIR/test-classes.
"""
import fnmatch
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x0101064b
APP_PACKAGE = 'com.zenvolix.shenai'
# Packages whose R the code reads besides the app's (the SDK's watch UI keeps its resources in src/main/res)
EXTRA_PACKAGES = ['com.altania.wear']


def copy_sources(base, build, excludes):
    patterns = [p for p in excludes.split() if p]
    src = os.path.join(base, 'src/main/java')
    dst = os.path.join(build, 'src-main')
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, names in os.walk(src):
        for name in names:
            path = os.path.join(root, name)
            rel = os.path.relpath(path, src).replace(os.sep, '/')
            if any(fnmatch.fnmatchcase(rel, p) for p in patterns):
                continue
            out = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(path, out)
    os.makedirs(dst, exist_ok=True)


# The support-library names that AARs built before AndroidX still use, and their AndroidX names
JETIFY = [
    (b'android/support/annotation/', b'androidx/annotation/'),
    (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
    (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/view/', b'androidx/core/view/'),
    (b'android/support/v4/app/', b'androidx/fragment/app/'),
    (b'android/support/v4/content/', b'androidx/core/content/'),
    (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
    (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
]


def jetify(data):
    """Rewrites the support-library names in a class file's constant pool to their AndroidX names."""
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + length]
            for old, new in JETIFY:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def unzip_classes(jar, classes):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', name) or name == 'module-info.class':
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(info) as f, open(out, 'wb') as o:
                data = f.read()
                if name.endswith('.class') and b'android/support/' in data:
                    data = jetify(data)
                o.write(data)


def aar_package(aar):
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    if not os.path.exists(manifest):
        return None
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


def rewrite_res(res, out, macros):
    """Copies an AAR's res/ into out, rewritten so that aapt v1 with the API 29 framework reads it."""
    shutil.rmtree(out, ignore_errors=True)
    for folder in sorted(os.listdir(res)):
        m = re.search(r'-v(\d+)(-|$)', folder)
        if m and int(m.group(1)) >= 30:
            continue
        src = os.path.join(res, folder)
        dst = os.path.join(out, folder)
        os.makedirs(dst, exist_ok=True)
        for name in os.listdir(src):
            path = os.path.join(src, name)
            if not name.endswith('.xml'):
                shutil.copy2(path, os.path.join(dst, name))
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([\w.]+)', lambda mm: macros[mm.group(1)], text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
            text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            if folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            with open(os.path.join(dst, name), 'w', encoding='utf-8') as f:
                f.write(text)


def collect_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            if not folder.startswith('values'):
                continue
            for name in os.listdir(os.path.join(res, folder)):
                if name.endswith('.xml'):
                    text = open(os.path.join(res, folder, name), encoding='utf-8').read()
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2)
    return macros


def add_lstar(r_java):
    """Puts android:lStar back into ColorStateListItem, where androidx.core looks it up."""
    text = open(r_java, encoding='utf-8').read()
    m = re.search(r'(public static (?:final )?int\[\] ColorStateListItem\s*=\s*\{)([^}]*)(\};)', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    old = [int(v.strip(), 16) for v in m.group(2).split(',') if v.strip()]
    new = sorted(old + [LSTAR])
    body = ', '.join('0x%08x' % v for v in new)
    text = text[:m.start()] + m.group(1) + body + m.group(3) + text[m.end():]

    def renumber(fm):
        return '%s%d;' % (fm.group(1), new.index(old[int(fm.group(2))]))
    text = re.sub(r'(public static (?:final )?int ColorStateListItem_\w+\s*=\s*)(\d+);', renumber, text)
    field = m.group(1).split('int[]')[0] + 'int ColorStateListItem_android_lStar=%d;' % new.index(LSTAR)
    text = text.replace(m.group(1), field.strip() + '\n        ' + m.group(1), 1)
    open(r_java, 'w', encoding='utf-8').write(text)


def main():
    base, build, excludes = sys.argv[1], sys.argv[2], sys.argv[3]
    copy_sources(base, build, excludes)

    classes = os.path.join(build, 'classes')
    aar_files = os.path.join(build, 'aar-files')
    aars = []
    for name in sorted(os.listdir(aar_files)) if os.path.isdir(aar_files) else []:
        aar = os.path.join(build, 'aars', name[:-len('.aar')])
        if not os.path.isdir(aar):
            with zipfile.ZipFile(os.path.join(aar_files, name)) as z:
                z.extractall(aar)
        aars.append(aar)
    packages, res_dirs = [], []
    for aar in aars:
        stamp = os.path.join(aar, '.classes-unzipped')
        if not os.path.exists(stamp):
            jars = [os.path.join(aar, 'classes.jar')]
            libs = os.path.join(aar, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    unzip_classes(jar, classes)
            open(stamp, 'w').close()
        pkg = aar_package(aar)
        if pkg and pkg not in packages:
            packages.append(pkg)
        if os.path.isdir(os.path.join(aar, 'res')):
            res_dirs.append(os.path.join(aar, 'res'))

    macros = collect_macros(res_dirs)
    rewritten = []
    for res in res_dirs:
        out = os.path.join(build, 'aar-res', os.path.basename(os.path.dirname(res)))
        rewrite_res(res, out, macros)
        if os.path.isdir(out) and os.listdir(out):
            rewritten.append(out)

    gen_r = os.path.join(build, 'generated-sources/r')
    shutil.rmtree(gen_r, ignore_errors=True)
    os.makedirs(gen_r)
    manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
    apk = os.path.join(build, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest]
    app_res = os.path.join(base, 'src/main/res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for out in rewritten:
        cmd += ['-S', out]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    extra = [p for p in packages + EXTRA_PACKAGES if p != APP_PACKAGE]
    cmd += ['-I', FRAMEWORK_RES, '-J', gen_r, '-F', apk, '--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)
    for root, _, names in os.walk(gen_r):
        for name in names:
            if name == 'R.java':
                add_lstar(os.path.join(root, name))

    gen_aidl = os.path.join(build, 'generated-sources/aidl')
    shutil.rmtree(gen_aidl, ignore_errors=True)
    os.makedirs(gen_aidl)
    aidl_root = os.path.join(base, 'src/main/aidl')
    for root, _, names in os.walk(aidl_root):
        for name in sorted(names):
            if name.endswith('.aidl'):
                path = os.path.join(root, name)
                if 'parcelable ' in open(path, encoding='utf-8').read() and 'interface ' not in open(path, encoding='utf-8').read():
                    continue
                subprocess.run(['aidl', '-I' + aidl_root, '-o' + gen_aidl, path], check=True)

    config = os.path.join(build, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
        if os.path.isdir(assets):
            f.write('android_merged_assets=%s\n' % assets)


if __name__ == '__main__':
    main()
