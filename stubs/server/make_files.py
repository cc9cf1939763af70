#!/usr/bin/env python3
"""Writes the stand-in server's placeholder files into stubs/server/data: one solid-colour PNG per
kind of picture the catalogue hands out, and sample.ts, about one second of silent MPEG-1 audio in
an MPEG transport stream, served for every live channel, movie and episode.

Run from the project's root: python3 stubs/server/make_files.py
"""
import os, struct, zlib

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")

# name: (width, height, RGB)
IMAGES = {
    "category.png": (32, 32, (0x60, 0x60, 0x60)),   # category logos: grey
    "channel.png": (32, 32, (0x1e, 0x5a, 0xa0)),    # channel logos: blue
    "poster.png": (40, 60, (0xa0, 0x1e, 0x28)),     # movie posters: red
    "backdrop.png": (64, 36, (0x1e, 0x78, 0x3c)),   # backdrops: green
    "cover.png": (40, 60, (0x64, 0x28, 0x8c)),      # series covers: purple
    "episode.png": (64, 36, (0xd2, 0x78, 0x14)),    # episode stills: orange
}


def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def crc32_mpeg(data):
    crc = 0xFFFFFFFF
    for byte in data:
        crc ^= byte << 24
        for _ in range(8):
            crc = ((crc << 1) ^ 0x04C11DB7) if crc & 0x80000000 else crc << 1
            crc &= 0xFFFFFFFF
    return crc


def section_packet(pid, section):
    section += struct.pack(">I", crc32_mpeg(section))
    payload = b"\0" + section
    return bytes([0x47, 0x40 | (pid >> 8), pid & 0xFF, 0x10]) + payload + b"\xff" * (184 - len(payload))


def sample_ts(frames=28):
    """MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono: each frame is 144 bytes and 1152 samples (36 ms);
    an all-zero side info and body decode as silence. One frame per PES packet, one PES per TS packet."""
    pmt_pid, audio_pid = 0x1000, 0x100
    pat = bytes([0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0, 0, 0x00, 0x01, 0xE0 | (pmt_pid >> 8), pmt_pid & 0xFF])
    pmt = bytes([0x02, 0xB0, 18, 0x00, 0x01, 0xC1, 0, 0, 0xE0 | (audio_pid >> 8), audio_pid & 0xFF, 0xF0, 0,
                 0x03, 0xE0 | (audio_pid >> 8), audio_pid & 0xFF, 0xF0, 0])
    out = section_packet(0, pat) + section_packet(pmt_pid, pmt)
    frame = bytes([0xFF, 0xFB, 0x18, 0xC0]) + b"\0" * 140
    for n in range(frames):
        pts = 90000 + n * 3240
        pes_header = bytes([0, 0, 1, 0xC0]) + struct.pack(">H", 3 + 5 + len(frame)) + bytes([0x80, 0x80, 5,
            0x21 | ((pts >> 29) & 0x0E), (pts >> 22) & 0xFF, 0x01 | ((pts >> 14) & 0xFE), (pts >> 7) & 0xFF, 0x01 | ((pts << 1) & 0xFE)])
        payload = pes_header + frame
        pcr = pts - 9000
        adaptation = bytes([0x50 if n == 0 else 0x10, (pcr >> 25) & 0xFF, (pcr >> 17) & 0xFF, (pcr >> 9) & 0xFF,
                            (pcr >> 1) & 0xFF, ((pcr & 1) << 7) | 0x7E, 0])
        adaptation += b"\xff" * (184 - 1 - len(adaptation) - len(payload))
        out += bytes([0x47, 0x40 | (audio_pid >> 8), audio_pid & 0xFF, 0x30 | (n & 0x0F), len(adaptation)]) + adaptation + payload
    return out


if __name__ == "__main__":
    for name, (w, h, rgb) in IMAGES.items():
        with open(os.path.join(DATA, "images", name), "wb") as fh:
            fh.write(png(w, h, rgb))
    with open(os.path.join(DATA, "sample.ts"), "wb") as fh:
        fh.write(sample_ts())
