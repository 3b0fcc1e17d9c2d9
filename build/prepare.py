#!/usr/bin/env python3
"""Run by the build before compiling: unpacks the AARs that Maven copied to target/aars
(classes into target/classes, res into target/aar/NAME/res), mends the library res that
Debian's aapt v1 rejects, and runs aapt once to make R (target/gen) and target/resources.ap_."""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
CLASSES = os.path.join(TARGET, 'classes')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
OWN_PACKAGES = ['com.galnotra.module_server_excel_parse', 'com.galnotra.module_manufacturer_product_api']


def unpack_jar(data):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if not name.startswith('META-INF/') and not name.endswith('/'):
                jar.extract(name, CLASSES)


def fix_values(text, macros):
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    text = re.sub(r'\s*<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]*)">([^<]*)</id>', r'<item type="id" name="\1">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def fix_res(res):
    for folder in glob.glob(os.path.join(res, '*-v3[0-9]')):
        shutil.rmtree(folder)
    macros = {}
    values = glob.glob(os.path.join(res, 'values*', '*.xml'))
    for path in values:
        with open(path, encoding='utf-8') as f:
            macros.update(re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', f.read()))
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if path in values:
            text = fix_values(text, macros)
        else:
            for name, value in macros.items():
                text = text.replace('@macro/' + name, value)
            if os.path.basename(os.path.dirname(path)).startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages = [], list(OWN_PACKAGES)
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        out = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    unpack_jar(jar)
            if os.path.isdir(os.path.join(out, 'res')):
                fix_res(os.path.join(out, 'res'))
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]*)"', f.read()).group(1))
        if glob.glob(os.path.join(out, 'res', '*', '*')):
            res_dirs.append(os.path.join(out, 'res'))
    gen = os.path.join(TARGET, 'gen')
    os.makedirs(gen, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
               '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
               '--extra-packages', ':'.join(sorted(set(packages))), '-S', os.path.join(ROOT, 'src/main/res')]
    for res in res_dirs:
        command += ['-S', res]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        command += ['-A', os.path.join(ROOT, 'src/main/assets')]
    subprocess.run(command, check=True)


if __name__ == '__main__':
    main()
