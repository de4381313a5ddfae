#!/usr/bin/python3
"""Packs gfx.txt into the graphics assets the game reads (see the head of gfx.txt for the format).

Writes, under src/main/assets: raw-mdpi/gt (image and frame tables), raw-mdpi/c (colour table),
raw-mdpi/f (font table), values-mdpi/cf_img.xml, cf_img_frames.xml, cf_offset.xml and
cf_img_group.xml, and one placeholder PNG per image (plus the splash) in drawable-mdpi/.
The tables are the GT container read by Gfx.readGraphicsTable: big-endian, chunks of
type, size (ignored), count and entries, ended by 0xFFFF.

Usage: /usr/bin/python3 tools/graphics/pack.py   (needs python3-pil for the PNGs)
"""
import os
import re
import struct
import sys

from PIL import Image, ImageDraw, ImageFont

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', '..', 'src', 'main', 'assets')

GT_HEADER = struct.pack('>HH', 0x4754, 0x0501)
CHUNK_COLORS, CHUNK_IMAGES, CHUNK_FRAMES, CHUNK_FONTS = 0x434F, 0x4954, 0x4654, 0x464E


def utf(s):
	b = s.encode('utf-8')
	return struct.pack('>H', len(b)) + b


def chunk(kind, count, payload):
	return struct.pack('>HHH', kind, 0, count) + payload


def table(*chunks):
	return GT_HEADER + b''.join(chunks) + b'\xff\xff'


def parse(path):
	spec = {'colors': [], 'fonts': [], 'groups': [], 'offsets': [], 'images': [], 'frames': [],
		'ft': [], 'splash': [], 'layouts': {}}
	for n, line in enumerate(open(path, encoding='utf-8'), 1):
		t = line.split('#', 1)[0].split()
		if not t:
			continue
		op, a = t[0], t[1:]
		if op == 'colour':
			spec['colors'] += [int(c, 16) for c in a]
		elif op == 'font':
			spec['fonts'].append([int(v) for v in a])
		elif op == 'group':
			spec['groups'].append((a[0], int(a[1])))
		elif op == 'offset':
			spec['offsets'] += [(k, int(v)) for k, v in (p.split('=') for p in a)]
		elif op == 'layout':
			spec['layouts'][a[0]] = a[1:]
		elif op == 'splash':
			spec['splash'].append((a[0], size(a[1]), a[2:]))
		elif op == 'img':
			cols, rows = size(a[2])
			spec['images'].append({'key': a[0], 'name': a[1], 'grid': (cols, rows), 'cell': size(a[3]),
				'anchor': int(a[4]), 'off': (int(a[5]), int(a[6])), 'group': a[7], 'paint': a[8:]})
		elif op == 'cells':
			cols = next(i for i in spec['images'] if i['key'] == a[0])['grid'][0]
			for i, k in enumerate(a[1:]):
				if k != '-':
					spec['frames'].append((k, i % cols | (i // cols) << 4))
		elif op == 'ft':
			spec['frames'].append((a[0], 0x4000 | len(spec['ft'])))
			spec['ft'].append([int(v) for v in a[1:7]])
		else:
			sys.exit('%s:%d: unknown line %s' % (path, n, op))
	return spec


def size(s):
	w, h = s.split('x')
	return int(w), int(h)


def expand(tokens, layouts):
	# NAME(a,b) stands for the tokens of "layout NAME" with $1, $2 replaced by a, b.
	out = []
	for t in tokens:
		m = re.fullmatch(r'(\w+)\((.*)\)', t)
		if m:
			args = m.group(2).split(',')
			for s in layouts[m.group(1)]:
				out.append(re.sub(r'\$(\d)', lambda d: args[int(d.group(1)) - 1], s))
		else:
			out.append(t)
	return out


def rgba(s):
	v = int(s, 16)
	return (v >> 16 & 255, v >> 8 & 255, v & 255, 255) if len(s) == 6 else (v >> 24, v >> 16 & 255, v >> 8 & 255, v & 255)


def shape(img, kind, color, x, y, w, h):
	# Drawn on its own layer, so a shape never spills into the neighbouring cell; the diamond
	# uses the cell's outer corners, so tiles laid out at half-cell steps meet without seams.
	layer = Image.new('RGBA', (w, h), (0, 0, 0, 0))
	d = ImageDraw.Draw(layer)
	r, b, cx, cy = w - 1, h - 1, w / 2 - 0.5, h / 2 - 0.5
	fill = rgba(color)
	if kind == 'rect':
		d.rectangle([0, 0, r, b], fill=fill)
	elif kind == 'oval':
		d.ellipse([0, 0, r, b], fill=fill)
	elif kind == 'frame':
		d.rectangle([0, 0, r, b], outline=fill, width=2)
	elif kind == 'house':
		d.polygon([(cx, 0), (r, h // 3), (r, b), (0, b), (0, h // 3)], fill=fill)
	else:
		d.polygon({'diam': [(w / 2, 0), (w, h / 2), (w / 2, h), (0, h / 2)],
			'up': [(cx, 0), (r, b), (0, b)], 'down': [(0, 0), (r, 0), (cx, b)],
			'left': [(0, cy), (r, 0), (r, b)], 'right': [(0, 0), (r, cy), (0, b)]}[kind], fill=fill)
	img.alpha_composite(layer, (x, y))


def glyphs(d, cw, ch, fontfile, pt, chars, fill, outline):
	# All characters share the baseline that centres the first one vertically.
	font = ImageFont.truetype(fontfile, int(pt))
	top, bottom = font.getbbox(chars[0], stroke_width=1)[1::2]
	y = (ch - (bottom - top)) // 2 - top
	for i, c in enumerate(chars):
		x0, _, x1, _ = font.getbbox(c, stroke_width=1)
		x = i * cw + (cw - (x1 - x0)) // 2 - x0
		d.text((x, y), c, font=font, fill=rgba(fill), stroke_width=1, stroke_fill=rgba(outline))


def draw(path, w, h, cw, ch, cols, tokens):
	img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	cell = 0
	for t in tokens:
		if t.startswith('glyphs:'):
			glyphs(d, cw, ch, *t.split(':')[1:])
			continue
		m = re.fullmatch(r'(\*|\d+\*)?(\w+):(\w+)(?:([@%~])([-\d,]+))?', t)
		if not m:
			sys.exit('bad paint %s for %s' % (t, path))
		count = int(m.group(1)[:-1]) if m.group(1) and m.group(1) != '*' else 1
		if m.group(1) == '*':
			count = cols * (h // ch) - cell
		p = [int(v) for v in m.group(5).split(',')] if m.group(5) else [0, 0]
		if m.group(4) == '@':
			shape(img, m.group(2), m.group(3), *p)
			continue
		for _ in range(count):
			x, y = cell % cols * cw, cell // cols * ch
			if m.group(4) == '%':
				shape(img, m.group(2), m.group(3), x + p[0], y + p[1], p[2], p[3])
			else:
				shape(img, m.group(2), m.group(3), x + p[0], y + p[1], cw - 2 * p[0], ch - 2 * p[1])
			cell += 1
	img.save(path, 'PNG', optimize=True)


def plist(path, pairs):
	with open(path, 'w', encoding='utf-8', newline='\n') as f:
		f.write('<?xml version="1.0" encoding="UTF-8"?>\n<plist version="1.0">\n<dict>\n')
		for k, v in pairs:
			f.write('<key>%s</key><integer>%d</integer>\n' % (k, v))
		f.write('</dict>\n</plist>\n')


def main():
	spec = parse(os.path.join(HERE, 'gfx.txt'))
	groups = dict(spec['groups'])
	for sub in ('raw-mdpi', 'values-mdpi', 'drawable-mdpi'):
		os.makedirs(os.path.join(ASSETS, sub), exist_ok=True)
	out = lambda *p: os.path.join(ASSETS, *p)

	entries = b''
	for im in spec['images']:
		cols, rows = im['grid']
		mask = 0
		for g in im['group'].split('+'):
			mask |= groups['IMG_GRP_' + g]
		entries += struct.pack('>bbBbhhh', 0, 0, cols << 4 | rows, im['anchor'], im['off'][0], im['off'][1], mask)
		entries += utf(im['name'])
		cw, ch = im['cell']
		draw(out('drawable-mdpi', im['name'] + '.png'), cols * cw, rows * ch, cw, ch, cols,
			expand(im['paint'], spec['layouts']))
	frames = b''.join(struct.pack('>hhhhhhb', *f, 0) for f in spec['ft'])
	with open(out('raw-mdpi', 'gt'), 'wb') as f:
		f.write(table(chunk(CHUNK_IMAGES, len(spec['images']), entries),
			chunk(CHUNK_FRAMES, len(spec['ft']), frames)))
	with open(out('raw-mdpi', 'c'), 'wb') as f:
		f.write(table(chunk(CHUNK_COLORS, len(spec['colors']),
			b''.join(struct.pack('>I', c) for c in spec['colors']))))
	with open(out('raw-mdpi', 'f'), 'wb') as f:
		f.write(table(chunk(CHUNK_FONTS, len(spec['fonts']),
			b''.join(struct.pack('>bbbbb', *v) for v in spec['fonts']))))

	for name, (w, h), paint in spec['splash']:
		draw(out('drawable-mdpi', name + '.png'), w, h, w, h, 1, expand(paint, spec['layouts']))

	plist(out('values-mdpi', 'cf_img.xml'),
		[(im['key'], i) for i, im in enumerate(spec['images']) if im['key'] != '-'])
	plist(out('values-mdpi', 'cf_img_frames.xml'), spec['frames'])
	plist(out('values-mdpi', 'cf_offset.xml'), spec['offsets'])
	plist(out('values-mdpi', 'cf_img_group.xml'), spec['groups'])


if __name__ == '__main__':
	main()
