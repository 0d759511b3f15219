#!/usr/bin/env python3
"""Writes WordRig's placeholder assets under src/main/assets: plain shapes computed from
signed-distance formulas (no drawing, nothing fetched) as PNGs plus data/wordrig.atlas, the
engine's arial-15 font renamed to FontJosefin, and dicts/dict_{en,de}.txt cut from Debian's
wamerican/wngerman lists when /usr/share/dict has them. Standard library only.
"""
import math, os, re, struct, zipfile, zlib

A = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
D = A + '/data/'
S3 = math.sqrt(3) / 2


def png(name, w, h, px):
    """px(x, y) gives (r, g, b, a) bytes for a pixel centre; y counts upwards."""
    raw = b''.join(b'\0' + bytes(c for x in range(w) for c in px(x + .5, h - y - .5)) for y in range(h))
    ck = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(D + name, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + ck(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + ck(b'IDAT', zlib.compress(raw, 9)) + ck(b'IEND', b''))


# Shapes: signed distance in cell units (negative inside), centre of the cell at 0, 0.
hexa = lambda R: lambda x, y: max(abs(x), abs(x) / 2 + abs(y) * S3) - R * S3  # pointy top
disc = lambda r: lambda x, y: math.hypot(x, y) - r
box = lambda cx, cy, hx, hy: lambda x, y: max(abs(x - cx) - hx, abs(y - cy) - hy)
ring = lambda R, t: lambda x, y: abs(math.hypot(x, y) - R) - t
union = lambda *fs: lambda x, y: min(f(x, y) for f in fs)


def border(i):  # band along edge i of the tile hexagon, edge 0 on the right, counter-clockwise
    c, s, h = math.cos(i * math.pi / 3), math.sin(i * math.pi / 3), hexa(.43)
    return lambda x, y: max(h(x, y), .43 * S3 - .1 - x * c - y * s)


def arrow(x, y):  # triangle pointing +x
    n = math.hypot(.3, .55)
    return max(-.25 - x, (.3 * (x - .3) + .55 * abs(y)) / n)


star = lambda x, y: math.hypot(x, y) - (.17 + .25 * ((1 + math.cos(5 * math.atan2(y, x) - 2.5 * math.pi)) / 2) ** 3)
drill = union(box(0, .15, .22, .2), lambda x, y: max((1.5 * abs(x) - y - .4) / 1.8, y))  # bit, tip down


def shade(f, rgb=(255, 255, 255), soft=0.0, n=64, stripes=False):
    """Pixel function for an n-pixel cell: a distance field (alpha .5 on the edge, 0 to 1 over
    0.15 cell) unless soft gives an antialiased edge that many pixels wide."""
    def px(x, y):
        d = f(x / n - .5, y / n - .5)
        a = .5 - d * n / soft if soft else .5 - d / .15
        k = .6 if stripes and y % 8 < 4 else 1
        return tuple(int(c * k) for c in rgb) + (round(255 * min(1, max(0, a))),)
    return px


def atlas():
    W = [('hexagon-df', -1, shade(hexa(.43)))] + [('hexagon-border-df', i, shade(border(i))) for i in range(6)]
    W += [('hexagon-stone', -1, shade(hexa(.47), (150, 150, 155), 1.5)),
          ('emerald', -1, shade(hexa(.3), (30, 200, 90), 1.5)),
          ('bomb', -1, shade(union(disc(.28), box(.1, .3, .05, .1)), (220, 40, 40), 1.5)),
          ('drill', -1, shade(drill, (70, 70, 80), 1.5))]
    W += [('star', i, shade(star, c, 1.5)) for i, c in
          enumerate([(205, 127, 50), (200, 200, 210), (255, 210, 0), (120, 230, 255)])]
    C = [w[2] for w in W] + [lambda x, y: (0, 0, 0, 0)]  # 4 x 4 cells of 64 pixels, the last one empty
    png('wordrig.png', 256, 256, lambda x, y: C[int(x // 64) + 4 * int((256 - y) // 64)](x % 64, y % 64))
    shaft = [shade(box(0, 0, .18, 1), (60, 60, 70), 1, 32, True), shade(disc(.2), (60, 60, 70), 1, 32)]
    png('shaft.png', 64, 32, lambda x, y: shaft[int(x // 32)](x % 32, y))
    reg = lambda n, i, x, y, s=64: '%s\n  rotate: false\n  xy: %d, %d\n  size: %d, %d\n  orig: %d, %d\n' \
        '  offset: 0, 0\n  index: %d\n' % (n, x, y, s, s, s, s, i)
    page = '\n%s\nsize: %d,%d\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: %s\n'
    t = page % ('wordrig.png', 256, 256, 'none')
    for k, (n, i, _) in enumerate(W):  # the drill's 45 frames share one picture
        for j in (range(45) if n == 'drill' else [i]):
            t += reg(n, j, k % 4 * 64, k // 4 * 64)
    t += page % ('shaft.png', 64, 32, 'y') + ''.join(reg('shaft/shaft', i, 32 * (i > 2), 0, 32) for i in range(4))
    open(D + 'wordrig.atlas', 'w').write(t)


def font():
    jar = os.path.expanduser('~/.m2/repository/com/badlogicgames/gdx/gdx/1.5.5/gdx-1.5.5.jar')
    if os.path.exists(jar):
        z = zipfile.ZipFile(jar)
        fnt = z.read('com/badlogic/gdx/utils/arial-15.fnt').decode().replace('arial-15.png', 'FontJosefin.png')
        open(D + 'FontJosefin.fnt', 'w').write(fnt)
        open(D + 'FontJosefin.png', 'wb').write(z.read('com/badlogic/gdx/utils/arial-15.png'))


def words(src, dst, letters, keep, budget=118000):
    """All words of the shortest lengths, then every n-th word of the next length to fill budget."""
    if not os.path.exists(src):
        return
    ok, ws = re.compile('[%s]{3,10}$' % letters), set(keep)
    for w in open(src, encoding='utf-8'):
        w = w.strip().replace('ß', 'ss')
        if letters != 'a-z':
            w = w.lower()  # German nouns are capitalised; English capitals are names
        if ok.match(w):
            ws.add(w)
    out, size = set(keep), 0
    for n in range(3, 11):
        g = sorted(w for w in ws if len(w) == n)
        cost = sum(len(w.encode()) + 1 for w in g)
        step = 1 if size + cost <= budget else math.ceil(cost / (budget - size))
        out.update(g[::step])
        size += sum(len(w.encode()) + 1 for w in g[::step])
        if step > 1:
            break
    open(A + '/dicts/' + dst, 'w', encoding='utf-8').write(''.join(w + '\n' for w in sorted(out)))


for p in (D, A + '/dicts'):
    os.makedirs(p, exist_ok=True)
png('rectangle.png', 4, 4, lambda x, y: (255, 255, 255, 255))
png('dot-df.png', 64, 64, shade(disc(.3625)))
png('circle-df.png', 64, 64, shade(ring(.388, .066)))
png('line-df.png', 64, 4, shade(lambda x, y: abs(x) - .3625))
png('arrow-df.png', 64, 64, shade(arrow))
png('hexagon1.png', 64, 64, shade(hexa(.49), soft=1.5))
png('lock.png', 64, 64, shade(union(box(0, -.15, .3, .22), lambda x, y: ring(.17, .05)(x, y - .1)), soft=1.5))
atlas()
font()
words('/usr/share/dict/american-english', 'dict_en.txt', 'a-z',
      'the and cat dog word game rig drill stone blue door doors monk oil'.split())
words('/usr/share/dict/ngerman', 'dict_de.txt', 'a-zäöü',
      'und der die das haus wort spiel blau dach dachs'.split())
