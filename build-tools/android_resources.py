#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied: each one's classes.jar and libs/*.jar go
   into target/classes (the app's) or target/test-classes (those only the tests use), its res/ to
   target/aar/<name>/res, rewritten where Debian's aapt v1 refuses what aapt2 accepts.
2. Runs aapt over src/main/res with every AAR's res as overlays: R.java for the app and the AAR
   packages into target/generated-sources/r, the resource apk into target/resources.ap_.
3. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"
app_package = "com.garlalin.player"


def unpack_jar(jar_bytes_path, dest):
    with zipfile.ZipFile(jar_bytes_path) as jar:
        for name in jar.namelist():
            if name.endswith(".class") or (not name.endswith("/") and not name.startswith("META-INF/")):
                jar.extract(name, dest)


def rewrite_res(res):
    """Rewrites what aapt v1 refuses in AAR resources written for aapt2."""
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            new = text
            folder = os.path.basename(root)
            if folder.startswith("values"):
                new = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', new)
                new = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', new)
                new = re.sub(r"<attr\s[^>]*name=\"android:[^>]*>",
                             lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), new)
                new = re.sub(r"<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                             r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)


def main():
    aar_root = os.path.join(target, "aar")
    shutil.rmtree(aar_root, ignore_errors=True)
    main_aars = set(os.listdir(os.path.join(target, "aars", "main")))
    test_dir = os.path.join(target, "aars", "test")
    res_dirs, packages = [], []
    own_r = set()
    for root, _, files in os.walk(os.path.join(base, "src", "main", "java")):
        if "R.java" in files:
            own_r.add(os.path.relpath(root, os.path.join(base, "src", "main", "java")).replace(os.sep, "."))
    for name in sorted(os.listdir(test_dir)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(aar_root, name[:-4])
        with zipfile.ZipFile(os.path.join(test_dir, name)) as aar:
            aar.extractall(out)
        classes_dest = os.path.join(target, "classes" if name in main_aars else "test-classes")
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                unpack_jar(jar, classes_dest)
        if name not in main_aars:
            continue
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            rewrite_res(res)
            res_dirs.append(res)
        r_txt = os.path.join(out, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as fh:
                pkg = re.search(r'package="([^"]+)"', fh.read()).group(1)
            if pkg not in own_r and pkg != app_package and pkg not in packages:
                packages.append(pkg)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    assets = os.path.join(base, "src", "main", "assets")
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
           "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    subprocess.run(cmd, check=True)

    props_dir = os.path.join(target, "generated-test-resources", "android", "com", "android", "tools")
    os.makedirs(props_dir, exist_ok=True)
    with open(os.path.join(props_dir, "test_config.properties"), "w", encoding="utf-8") as fh:
        fh.write("android_resource_apk=%s\n" % apk)
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_merged_assets=%s\n" % assets)
        fh.write("android_custom_package=%s\n" % app_package)


if __name__ == "__main__":
    main()
