#!/usr/bin/env python3
"""Small manifest merger: copies the libraries' components, meta-data and permissions into the app manifest.
Usage: merge-manifests.py app-manifest out-manifest lib-manifest..."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])
COMPONENTS = ('activity', 'activity-alias', 'service', 'receiver', 'provider', 'meta-data', 'uses-library')

app_tree = ET.parse(sys.argv[1])
app = app_tree.getroot()
app_pkg = app.get('package')
application = app.find('application')
known = {(e.tag, e.get(A + 'name')): e for e in application}
perms = {e.get(A + 'name') for e in app.findall('uses-permission')}


def clean(elem, lib_pkg):
    for e in elem.iter():
        for k in list(e.attrib):
            if k.startswith(T):
                del e.attrib[k]
            else:
                v = e.attrib[k].replace('${applicationId}', app_pkg)
                if k == A + 'name' and e.tag in COMPONENTS[:5] and v.startswith('.'):
                    v = lib_pkg + v
                e.attrib[k] = v


for path in sys.argv[3:]:
    lib = ET.parse(path).getroot()
    lib_pkg = lib.get('package')
    for p in lib.findall('uses-permission'):
        name = p.get(A + 'name').replace('${applicationId}', app_pkg)
        if name not in perms and p.get(T + 'node') != 'remove':
            perms.add(name)
            clean(p, lib_pkg)
            app.insert(0, p)
    lib_app = lib.find('application')
    if lib_app is None:
        continue
    for e in lib_app:
        if e.tag not in COMPONENTS or e.get(T + 'node') == 'remove':
            continue
        clean(e, lib_pkg)
        key = (e.tag, e.get(A + 'name'))
        if key in known:
            have = {m.get(A + 'name') for m in known[key].findall('meta-data')}
            for m in e.findall('meta-data'):
                if m.get(A + 'name') not in have:
                    known[key].append(m)
        else:
            known[key] = e
            application.append(e)

app_tree.write(sys.argv[2], encoding='utf-8', xml_declaration=True)
