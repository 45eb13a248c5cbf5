#!/usr/bin/env python3
"""Writes each library's R class with the library's own symbols (its R.txt) and the app's ids (the app's R.txt).
Usage: gen-lib-r.py app-R.txt out-dir package=lib-R.txt..."""
import os
import sys

app = {}
for line in open(sys.argv[1]):
    parts = line.split(' ', 3)
    if len(parts) == 4:
        app[(parts[1], parts[2])] = (parts[0], parts[3].strip())

out = sys.argv[2]
done = set()
for arg in sys.argv[3:]:
    pkg, rtxt = arg.split('=', 1)
    if pkg in done or pkg == 'com.ixsavan.android':
        continue
    done.add(pkg)
    classes = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in app:
            classes.setdefault(parts[1], []).append(parts[2])
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for cls in sorted(classes):
            f.write('    public static final class %s {\n' % cls)
            for name in sorted(set(classes[cls])):
                kind, value = app[(cls, name)]
                f.write('        public static final %s %s = %s;\n' % (kind, name, value))
            f.write('    }\n')
        f.write('}\n')
