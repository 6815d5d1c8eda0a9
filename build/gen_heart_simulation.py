#!/usr/bin/env python3
# Writes src/main/assets/heartSimulation.bin, the signal the ECG collection code plays in its
# simulation mode: 128-byte records of 8 frames; a frame is 8 big-endian shorts (leads I, II,
# V1..V6) at 500 Hz, 320 units per mV. 4 s of a synthetic 75 bpm beat (P, QRS, T as Gaussians).
import math, struct, os
RATE, SECONDS, BPM = 500, 4, 75
GAIN = [0.6, 1.0, -0.5, 0.3, 0.8, 1.2, 1.0, 0.7]
WAVES = [(0.10, 0.15, 0.020), (0.24, -0.10, 0.008), (0.26, 1.00, 0.010), (0.28, -0.20, 0.008), (0.50, 0.30, 0.040)]
def beat(t):
    return sum(a * math.exp(-((t - c) ** 2) / (2 * w * w)) for c, a, w in WAVES)
period = 60.0 / BPM
out = bytearray()
for n in range(RATE * SECONDS):
    mv = beat((n / RATE) % period)
    out += b''.join(struct.pack('>h', int(round(mv * g * 320))) for g in GAIN)
path = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'heartSimulation.bin')
open(path, 'wb').write(out)
