#!/usr/bin/env python3
"""Finds the files of src/main/java and stubs/ that don't compile yet and writes them into the pom's excluded list.

Compiles every file with javac, drops the files that have errors, and again, until what is left
compiles (a file that needs a dropped one drops next). Run `mvn generate-sources` first.
Usage: tools/excludes.py [--dry-run]
"""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
cp_file = 'target/classpath.txt'
subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file,
                '-Dmdep.includeScope=provided'], check=True)
classpath = open(cp_file).read().strip() + os.pathsep + 'target/aar-classes'

def sources(top):
    for d, _, files in os.walk(top):
        for f in files:
            if f.endswith('.java'):
                yield os.path.join(d, f)

main = sorted(sources('src/main/java')) + sorted(sources('stubs'))
fixed = sorted(sources('target/generated-sources/r'))
excluded = set()
out = tempfile.mkdtemp()
while True:
    files = [f for f in main if f not in excluded] + fixed
    with open(os.path.join(out, 'files'), 'w') as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-d', out, '-cp', classpath, '--release', '17', '-encoding', 'UTF-8',
                        '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '@' + os.path.join(out, 'files')],
                       capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M):
        bad.add(os.path.relpath(m.group(1), root))
    if r.returncode == 0:
        break
    outside = [b for b in bad if b not in main]
    if outside or not bad:
        sys.stderr.write(r.stderr[-5000:])
        sys.exit('errors outside the sources: fix them first')
    excluded |= bad
    print(f'{len(bad)} more excluded, {len(excluded)} in all', flush=True)

names = sorted(os.path.relpath(f, 'stubs' if f.startswith('stubs/') else 'src/main/java') for f in excluded)
print(f'{len(main) - len(names)} of {len(main)} files compile')
if '--dry-run' in sys.argv:
    print('\n'.join(names))
    sys.exit(0)
pom = open('pom.xml').read()
block = ''.join(f'                        <exclude>{n}</exclude>\n' for n in names)
pom = re.sub(r'(<!-- EXCLUDES-BEGIN[^\n]*\n)(.*?)(\s*<!-- EXCLUDES-END)',
             lambda m: m.group(1) + block + m.group(3).lstrip('\n').rjust(len(m.group(3).lstrip('\n'))), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
