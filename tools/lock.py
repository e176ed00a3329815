#!/usr/bin/env python3
"""Computes the flat, locked list of Android (AAR) dependencies for pom.xml, the way Gradle resolves them
(highest requested version wins, [x] counts as x, a POM's dependencyManagement acts as a constraint), and
rewrites the part of pom.xml between <!-- LOCK BEGIN --> and <!-- LOCK END -->. Run it when versions change:
    python3 tools/lock.py
Maven can't take AndroidX POMs as they come (exact version ranges clash, AAR dependencies named without a type)."""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPOS = ["https://dl.google.com/dl/android/maven2/", "https://repo.maven.apache.org/maven2/"]
CACHE = os.path.expanduser("~/.cache/lockpy")
MAIN = """androidx.compose.runtime:runtime-android:1.7.6 androidx.compose.ui:ui-android:1.7.6
androidx.compose.ui:ui-tooling-preview-android:1.7.6 androidx.compose.foundation:foundation-android:1.7.6
androidx.compose.animation:animation-android:1.7.6 androidx.compose.material:material-android:1.7.6
androidx.compose.material:material-icons-extended-android:1.7.6 androidx.compose.material3:material3-android:1.3.1
androidx.activity:activity-compose:1.9.3 androidx.navigation:navigation-compose:2.8.5
androidx.lifecycle:lifecycle-viewmodel-compose-android:2.8.7 androidx.lifecycle:lifecycle-runtime-compose-android:2.8.7
androidx.paging:paging-compose-android:3.4.0 androidx.paging:paging-common-android:3.4.0
androidx.media3:media3-exoplayer:1.5.1 androidx.media3:media3-ui:1.5.1 androidx.core:core:1.13.1 androidx.core:core-ktx:1.13.1
androidx.camera:camera-core:1.5.3 io.coil-kt:coil-compose:2.7.0 com.google.accompanist:accompanist-permissions:0.36.0
com.google.accompanist:accompanist-systemuicontroller:0.36.0 com.google.accompanist:accompanist-webview:0.36.0
com.blankj:utilcodex:1.31.1 io.github.lucksiege:pictureselector:v3.11.1 com.tencent.mm.opensdk:wechat-sdk-android:6.8.34""".split()
TEST = """androidx.compose.ui:ui-test-junit4-android:1.7.6 androidx.compose.ui:ui-test-manifest:1.7.6
""".split()
FORCE = {"androidx.fragment:fragment": "1.3.6", "androidx.core:core": "1.13.1", "androidx.core:core-ktx": "1.13.1",
         "org.jetbrains.kotlin:kotlin-stdlib": "2.2.21", "org.jetbrains.kotlin:kotlin-stdlib-jdk7": "2.2.21",
         "org.jetbrains.kotlin:kotlin-stdlib-jdk8": "2.2.21", "org.jetbrains.kotlin:kotlin-stdlib-common": "2.2.21",
         "org.jetbrains.kotlinx:kotlinx-coroutines-core": "1.9.0", "org.jetbrains.kotlinx:kotlinx-coroutines-android": "1.9.0",
         "org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm": "1.9.0", "com.google.code.gson:gson": "2.11.0"}
FORCE_GROUP = {g: "1.7.6" for g in ["androidx.compose.runtime", "androidx.compose.ui", "androidx.compose.foundation",
                                     "androidx.compose.animation", "androidx.compose.material"]}
FORCE_GROUP["androidx.compose.material3"] = "1.3.1"
# left to Maven's own resolution (declared as ordinary dependencies in pom.xml)
SKIP = re.compile(r"^(org\.jetbrains\.kotlin:|org\.jetbrains\.kotlinx:|com\.google\.code\.gson:|com\.squareup\.okhttp3:|org\.jspecify:|junit:|org\.hamcrest:)")
NS = "{http://maven.apache.org/POM/4.0.0}"

def fetch(path):
    f = os.path.join(CACHE, path)
    if os.path.exists(f):
        return open(f, "rb").read() or None
    os.makedirs(os.path.dirname(f), exist_ok=True)
    data = b""
    for r in REPOS:
        try:
            data = urllib.request.urlopen(r + path, timeout=60).read(); break
        except Exception:
            pass
    open(f, "wb").write(data)
    return data or None

def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]

def forced(ga, v):
    g = ga.split(":")[0]
    return FORCE.get(ga) or FORCE_GROUP.get(g) or v

POMS = {}
def pom(ga, v):
    if (ga, v) in POMS: return POMS[(ga, v)]
    g, a = ga.split(":")
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    res = {"deps": [], "mgmt": [], "packaging": "jar"}
    if data:
        root = ET.fromstring(data)
        def t(e, n): x = e.find(NS + n); return x.text.strip() if x is not None and x.text else None
        res["packaging"] = t(root, "packaging") or "jar"
        props = {"project.version": v, "version": v, "pom.version": v}
        pe = root.find(NS + "properties")
        if pe is not None:
            for p in pe: props[p.tag.replace(NS, "")] = (p.text or "").strip()
        sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s) if s else s
        def deps(parent):
            out = []
            if parent is None: return out
            for d in parent.findall(NS + "dependency"):
                scope = t(d, "scope") or "compile"
                if scope not in ("compile", "runtime") or t(d, "optional") == "true": continue
                ver = sub(t(d, "version"))
                if not ver: continue
                ver = ver.strip("[]()").split(",")[0]
                out.append((f"{t(d, 'groupId')}:{t(d, 'artifactId')}", ver, t(d, "type")))
            return out
        res["deps"] = deps(root.find(NS + "dependencies"))
        dm = root.find(NS + "dependencyManagement")
        res["mgmt"] = deps(dm.find(NS + "dependencies")) if dm is not None else []
    POMS[(ga, v)] = res
    return res

def resolve(roots, base=None):
    sel = dict(base or {})
    for r in roots:
        g, a, v = r.split(":"); ga = f"{g}:{a}"
        sel[ga] = forced(ga, v) if ga not in sel else max(sel[ga], forced(ga, v), key=vkey)
    while True:
        reach, req, cons = set(), {}, {}
        stack = [":".join(r.split(":")[:2]) for r in roots]
        while stack:
            ga = stack.pop()
            if ga in reach or SKIP.match(ga): continue
            reach.add(ga)
            p = pom(ga, sel[ga])
            for dga, dv, _ in p["deps"]:
                req.setdefault(dga, []).append(forced(dga, dv)); stack.append(dga)
                if dga not in sel: sel[dga] = forced(dga, dv)
            for dga, dv, _ in p["mgmt"]:
                cons.setdefault(dga, []).append(forced(dga, dv))
        changed = False
        for ga in reach:
            cands = [sel[ga]] + req.get(ga, []) + cons.get(ga, [])
            if ga.split(":")[0] in FORCE_GROUP or ga in FORCE: cands = [forced(ga, sel[ga])]
            best = max(cands, key=vkey)
            if best != sel[ga]: sel[ga] = best; changed = True
        if not changed: return {ga: sel[ga] for ga in reach}, sel

def kind(ga, v):
    p = pom(ga, v)["packaging"]
    if p in ("aar", "jar", "pom"): return p
    return "jar"

main, sel = resolve(MAIN)
test, _ = resolve(MAIN + TEST, sel)
lines = []
for scope, s in (("compile", main), ("test", {k: v for k, v in test.items() if k not in main})):
    for ga in sorted(s):
        k = kind(ga, s[ga])
        if k == "pom": continue
        g, a = ga.split(":")
        typ = "" if k == "jar" else f"<type>{k}</type>"
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{s[ga]}</version>{typ}"
                     f"<scope>{scope}</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
pf = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "pom.xml")
text = open(pf).read()
text = re.sub(r"(<!-- LOCK BEGIN -->\n).*?(\s*<!-- LOCK END -->)", lambda m: m.group(1) + "\n".join(lines) + m.group(2), text, flags=re.S)
open(pf, "w").write(text)
print(f"{len(lines)} locked dependencies written", file=sys.stderr)
