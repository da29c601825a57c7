#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: pins every resource under src/main/res
to the id that the given R.java gives it, so that aapt's ids match the code's."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/norvelin/newenergycompany/R.java"), encoding="utf-8").read()
ids = {}
for block in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for name, value in re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)):
        ids[(block.group(1), name)] = value
found, made_ids = set(), set()
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        made_ids.update(re.findall(r"@\+id/(\w+)", text))
        if kind != "values":
            found.add((kind, f.split(".")[0]))
        elif f not in ("public.xml", "ids.xml"):
            for tag, name in re.findall(r'<(string|color|dimen|style|integer|bool|string-array|integer-array|array|attr)\s+name="([\w.]+)"', text):
                kind2 = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                found.add((kind2, name.replace(".", "_")))
            for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text) + re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text)[::-1]:
                found.add((t, name))
found.update(("id", i) for i in made_ids)
missing = sorted(k for k in found if k not in ids)
for k in missing:
    print("not in R.java (left unpinned):", "/".join(k), file=sys.stderr)
def names(kind):  # R.java writes a style's dots as underscores
    return sorted(k for k in found if k[0] == kind and k in ids)
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    styles = {}
    for f in os.listdir(os.path.join(res, "values")):
        for name in re.findall(r'<style\s+name="([\w.]+)"', open(os.path.join(res, "values", f), encoding="utf-8").read()):
            styles[name.replace(".", "_")] = name
    for kind in sorted({k[0] for k in found}):
        for _, name in names(kind):
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, styles.get(name, name) if kind == "style" else name, ids[(kind, name)]))
    out.write("</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for name in sorted(i for i in made_ids if ("id", i) in ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write("</resources>\n")
