#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that res/ defines and that the first
commit's R copies (src/main/java/melnodex/app/R*.java) name gets the id they give, so numeric
ids in the code keep their values. --check: exit 1 when public.xml is not up to date."""
import glob, os, re, sys
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
ids = {}
for f in sorted(glob.glob(os.path.join(top, 'src/main/java/melnodex/app/R*.java'))):
    kind = None
    for line in open(f, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = '0x%08x' % int(m.group(2), 0)
# the ids the code writes as numbers
ids.update({('string', 'contact_import_phone'): '0x7f080451', ('string', 'contact_import_create'): '0x7f08044f',
            ('string', 'contact_import_ocrcard'): '0x7f08044e'})
defined = set()
for d in os.listdir(res):
    kind = d.split('-')[0]
    for f in glob.glob(os.path.join(res, d, '*')):
        name = os.path.basename(f).split('.')[0]
        text = open(f, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if kind != 'values':
            defined.add((kind, name))
        else:
            for t, n in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|integer|bool|attr|declare-styleable|drawable|plurals)\s[^>]*?name="([\w.]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(t, t)
                if t:
                    defined.add((t, n))
            for t, n in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="(\w+)"|<item\s[^>]*?name="(\w+)"[^>]*?type="(\w+)"', text) and \
                    [(a or d2, b or c) for a, b, c, d2 in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="(\w+)"|<item\s[^>]*?name="(\w+)"[^>]*?type="(\w+)"', text)]:
                defined.add((t, n))
names = {(k, n.replace('.', '_')): n for k, n in defined}
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- ids of the first commit\'s R, written by .ci/pin-ids.py -->', '<resources>']
for (k, n), i in sorted(ids.items(), key=lambda x: (x[1], x[0])):
    if (k, n) in names:
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (k, names[(k, n)] if k == 'style' else n, i))
lines.append('</resources>')
out = '\n'.join(lines) + '\n'
path = os.path.join(res, 'values/public.xml')
old = open(path, encoding='utf-8').read() if os.path.exists(path) else ''
if '--check' in sys.argv:
    if old != out:
        sys.exit('public.xml is not up to date: run .ci/pin-ids.py')
elif old != out:
    open(path, 'w', encoding='utf-8').write(out)
