#!/usr/bin/env python3
"""Finds the source files that compile and writes the others into pom.xml's compiler <excludes>.

Files come into the build as they compile: javac runs over src/main/java, stubs/ and the generated R
with no -sourcepath; every file with an error is set aside and the rest compiled again, until what is
left compiles. Run `mvn -q generate-sources` first (R, AAR classes), then: python3 tools/buildable.py
"""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs']
os.chdir(os.path.dirname(os.path.abspath(__file__)) + '/..')


def classpath(scope):
    with tempfile.NamedTemporaryFile('r', suffix='.txt') as f:
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + f.name,
                        '-Dmdep.includeScope=' + scope], check=True, capture_output=True)
        return f.read().strip()


cp = classpath('compile')
# the AARs' classes.jar, not target/classes, where classes of files now left out may linger
aars = [os.path.join(d, 'classes.jar') for d, _, fs in os.walk('target/aar') if 'classes.jar' in fs]
cp = ':'.join([cp] + aars)
rfiles = [os.path.join(d, f) for d, _, fs in os.walk('target/generated-sources/r') for f in fs if f.endswith('.java')]
files = sorted(os.path.join(d, f) for r in ROOTS for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))
left = set(files)


def javac_errors(srcs, classpath=None, keep=None):
    out, empty = keep or tempfile.mkdtemp(), tempfile.mkdtemp()
    res = subprocess.run(['javac', '-J-Xmx6g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000',
                          '-XDshould-stop.ifError=FLOW', '-d', out, '-cp', classpath or cp, '-sourcepath', empty]
                         + (rfiles if keep is None or classpath is None else []) + sorted(srcs), capture_output=True, text=True)
    subprocess.run(['rm', '-rf', empty] + ([] if keep else [out]))
    return res, {os.path.relpath(m) for m in re.findall(r'^(\S+\.java):\d+: error', res.stderr, re.M)}


while True:
    res, bad = javac_errors(left)
    bad &= left
    print(f'{len(left)} files, {len(bad)} with errors', file=sys.stderr)
    if not bad:
        if res.returncode:
            sys.exit(res.stderr)
        break
    left -= bad
main_out = tempfile.mkdtemp()
javac_errors(left, keep=main_out)
# tests: compiled against what is in the build; a test that names a class still left out stays out too
tcp = classpath('test')
tests = sorted(os.path.join(d, f) for d, _, fs in os.walk('src/test/java') for f in fs if f.endswith('.java'))
tleft = set(tests)
while tleft:
    res, bad = javac_errors(tleft, ':'.join([tcp, main_out] + aars), tempfile.mkdtemp())
    bad &= tleft
    if not bad:
        break
    tleft -= bad
subprocess.run(['rm', '-rf', main_out])
test_out = sorted(set(tests) - tleft)
out_files = sorted(set(files) - left)
# Maven reads '$$' in the pom as '$': Foo$$ViewBinder.java is written Foo$*ViewBinder.java
pattern = lambda f: next(f[len(r) + 1:] for r in ROOTS if f.startswith(r + '/')).replace('$$', '$*')
pom = open('pom.xml').read()
lines = ''.join(f'\t\t\t\t\t\t<exclude>{pattern(f)}</exclude>\n' for f in out_files)
pom = re.sub(r'(<excludes>\n).*?(\t*</excludes>)', lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
tlines = ''.join(f'\t\t\t\t\t\t<testExclude>{f[len("src/test/java/"):].replace("$$", "$*")}</testExclude>\n' for f in test_out)
pom = re.sub(r'(<testExcludes>\n).*?(\t*</testExcludes>)', lambda m: m.group(1) + tlines + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(left)} files in the build, {len(out_files)} left out; tests: {len(tleft)} in, {len(test_out)} out', file=sys.stderr)
