# Packs the binary tables the game reads with DataInputStream (big-endian):
#   texts/<group>.txt -> res/raw/<group>  (Language.loadTexts)
#   sounds.txt        -> res/raw/st       (Sound.readSoundTable)
#   menus.txt         -> assets/raw-mdpi/mt (Menu.readMenuTable)
# Run from anywhere: python3 tools/tables/pack.py
import os, re, struct

HERE = os.path.dirname(os.path.abspath(__file__))
MAIN = os.path.join(HERE, '..', '..', 'src', 'main')

def lines(name):
	for line in open(os.path.join(HERE, name), encoding='utf-8').read().split('\n'):
		if line.strip() and not line.startswith('#'):
			yield line

def utf(s):
	# DataOutput.writeUTF: u2 byte count, then modified UTF-8 of the UTF-16 units
	b = bytearray()
	for (u,) in struct.iter_unpack('>H', s.encode('utf-16-be', 'surrogatepass')):
		if 0 < u < 0x80:
			b.append(u)
		elif u < 0x800:
			b += bytes((0xC0 | u >> 6, 0x80 | u & 0x3F))
		else:
			b += bytes((0xE0 | u >> 12, 0x80 | u >> 6 & 0x3F, 0x80 | u & 0x3F))
	return struct.pack('>H', len(b)) + b

def texts(group):
	# short, byte (ignored), short count, int (ignored), count x UTF; missing ids are ""
	strings = {}
	for line in lines('texts/' + group + '.txt'):
		n, s = line.split(' ', 1)
		strings[int(n)] = s
	count = max(strings) + 1 if strings else 0
	return struct.pack('>hbhi', 0, 0, count, 0) + b''.join(utf(strings.get(i, '')) for i in range(count))

def sounds():
	# short count; per entry flags, type, priority, group, next, int length, vcontrol, alternate
	entries = []
	for line in lines('sounds.txt'):
		first, last, *f = [int(v, 0) for v in line.split('#')[0].split()]
		entries += [f] * (last - first + 1)
	return struct.pack('>h', len(entries)) + b''.join(struct.pack('>bbbbbibb', *f) for f in entries)

def dictionary(name):
	# key -> int of a plist cf_*.xml (<key>K</key><integer>V</integer>)
	s = open(os.path.join(MAIN, 'assets', 'values-mdpi', name), encoding='utf-8').read()
	return {k: int(v) for k, v in re.findall(r'<key>(\w+)</key>\s*<integer>(-?\d+)</integer>', s)}

def menus():
	# byte state count; per state byte style, byte item count; per item byte field count,
	# byte type, ints from field 3 on
	names = dictionary('cf_img.xml')
	names.update(dictionary('cf_img_frames.xml'))
	states = {}
	for line in lines('menus.txt'):
		t = line.split('#')[0].split()
		if t[0] == 'menu':
			items = states[int(t[1])] = [int(t[2]), []]
		else:
			items[1].append([names[v] if v[:4] in ('IMG_', 'FRM_') else int(v, 0) for v in t])
	out = struct.pack('>b', max(states) + 1)
	for i in range(max(states) + 1):
		style, items = states.get(i, (1, []))
		out += struct.pack('>bb', style, len(items))
		for typ, *f in items:
			out += struct.pack('>bB', 3 + len(f), typ) + b''.join(struct.pack('>i', v) for v in f)
	return out

def write(path, data):
	path = os.path.join(MAIN, path)
	os.makedirs(os.path.dirname(path), exist_ok=True)
	open(path, 'wb').write(data)

for group in ('main', 'campaign', 'motion', 'pointer', 'tipp'):
	write('res/raw/' + group, texts(group))
write('res/raw/st', sounds())
write('assets/raw-mdpi/mt', menus())
