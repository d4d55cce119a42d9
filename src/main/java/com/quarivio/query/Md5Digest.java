/*
 * Computes an MD5 digest of a string and returns it as 32 lowercase hex characters. hashString
 * resets the state and feeds the string's bytes to update, which buffers input and hands each full
 * 64-byte block to processBlock. finish then pads, appends the bit length and encodes the four
 * state words into digest. Words live in longs but rotations run in int and encoding keeps only
 * low bytes, so only the low 32 bits of each word count. All arrays and hexDigest are reused per
 * call, so one instance must not hash two strings at once.
 */
package com.quarivio.query;

public class Md5Digest {
	/**
	 * Four chaining words, loaded with their starting values by reset.
	 */
	private long[] state = new long[4];
	/**
	 * Message length in bits, low part in count[0] and carry in count[1]; the buffered byte count
	 * is derived from it.
	 */
	private long[] count = new long[2];
	private byte[] buffer = new byte[64];
	private byte[] digest = new byte[16];
	public String hexDigest;

	/**
	 * 0x80 followed by 63 zeros; finish feeds a prefix of it so the message gets one set bit and
	 * then zeros.
	 */
	static final byte[] PADDING = new byte[64];

	static {
		PADDING[0] = (byte) 0x80;
	}

	public Md5Digest() {
		reset();
	}

	public static long toUnsigned(byte b) {
		// Maps a signed byte to 0..255, e.g. (byte)0x80 = -128 becomes 128, so shifts in
		// decodeLittleEndian carry no sign bits.
		return b < 0 ? b & 0x0FF : b;
	}

	private long roundF(long b, long c, long d) {
		// Bitwise choose: c where b has a 1, d where b has a 0.
		return (b & c) | ((~b) & d);
	}

	private long transformF(long a, long b, long c, long d, long k, long s,
			long i) {
		// k receives the message word and i the per-step constant.
		a += roundF(b, c, d) + k + i;
		// Rotates the low 32 bits left by s via int shifts, e.g. s = 7 moves the top 7 bits to the
		// bottom, then adds b.
		a = (((int) a << (int) s) | ((int) a >>> (int) (32 - s))) + b;
		return a;
	}

	private void reset() {
		count[0] = 0;
		count[1] = 0;
		state[0] = 0x67452301L;
		state[1] = 0xEFCDAB89L;
		state[2] = 0x98BADCFEL;
		state[3] = 0x10325476L;
	}

	private void processBlock(byte[] buffer) {
		long a, b, c, d;
		long[] x;

		a = state[0];
		b = state[1];
		c = state[2];
		d = state[3];

		x = new long[16];
		decodeLittleEndian(x, buffer, 64);

		// Round 1: roundF over message words 0..15 in order, shifts 7, 12, 17, 22; steps update a,
		// d, c, b in turn.
		a = transformF(a, b, c, d, x[0], 7L, 0x0D76AA478L);
		d = transformF(d, a, b, c, x[1], 12L, 0x0E8C7B756L);
		c = transformF(c, d, a, b, x[2], 17, 0x0242070dbL);
		b = transformF(b, c, d, a, x[3], 22, 0x0C1BDCEEEL);
		a = transformF(a, b, c, d, x[4], 7, 0x0F57C0FAFL);
		d = transformF(d, a, b, c, x[5], 12, 0x04787C62AL);
		c = transformF(c, d, a, b, x[6], 17, 0x0A8304613L);
		b = transformF(b, c, d, a, x[7], 22, 0x0FD469501L);
		a = transformF(a, b, c, d, x[8], 7, 0x0698098D8L);
		d = transformF(d, a, b, c, x[9], 12, 0x08B44F7AFL);
		c = transformF(c, d, a, b, x[10], 17, 0x0FFFF5BB1L);
		b = transformF(b, c, d, a, x[11], 22, 0x0895CD7BEL);
		a = transformF(a, b, c, d, x[12], 7, 0x06B901122L);
		d = transformF(d, a, b, c, x[13], 12, 0x0FD987193L);
		c = transformF(c, d, a, b, x[14], 17, 0x0A679438EL);
		b = transformF(b, c, d, a, x[15], 22, 0x049B40821L);

		// Round 2 uses roundG with words starting at 1 and stepping by 5 modulo 16: 1, 6, 11, 0,
		// 5, ...
		a = transformG(a, b, c, d, x[1], 5, 0x0F61E2562L);
		d = transformG(d, a, b, c, x[6], 9, 0x0C040B340L);
		c = transformG(c, d, a, b, x[11], 14, 0x0265E5A51L);
		b = transformG(b, c, d, a, x[0], 20, 0x0E9B6C7AAL);
		a = transformG(a, b, c, d, x[5], 5, 0x0D62F105DL);
		d = transformG(d, a, b, c, x[10], 9, 0x002441453L);
		c = transformG(c, d, a, b, x[15], 14, 0x0D8A1E681L);
		b = transformG(b, c, d, a, x[4], 20, 0x0E7D3FBC8L);
		a = transformG(a, b, c, d, x[9], 5, 0x021E1CDE6L);
		d = transformG(d, a, b, c, x[14], 9, 0x0C33707D6L);
		c = transformG(c, d, a, b, x[3], 14, 0x0F4D50D87L);
		b = transformG(b, c, d, a, x[8], 20, 0x0455A14EDL);
		a = transformG(a, b, c, d, x[13], 5, 0x0A9E3E905L);
		d = transformG(d, a, b, c, x[2], 9, 0x0FCEFA3F8L);
		c = transformG(c, d, a, b, x[7], 14, 0x0676F02D9L);
		b = transformG(b, c, d, a, x[12], 20, 0x08D2A4C8AL);

		// Round 3 uses roundH with words from 5 stepping by 3: 5, 8, 11, 14, 1, ...; round 4 below
		// uses roundI from 0 stepping by 7.
		a = transformH(a, b, c, d, x[5], 4, 0x0FFFA3942L);
		d = transformH(d, a, b, c, x[8], 11, 0x08771F681L);
		c = transformH(c, d, a, b, x[11], 16, 0x06D9D6122L);
		b = transformH(b, c, d, a, x[14], 23, 0x0FDE5380CL);
		a = transformH(a, b, c, d, x[1], 4, 0x0A4BEEA44L);
		d = transformH(d, a, b, c, x[4], 11, 0x04BDECFA9L);
		c = transformH(c, d, a, b, x[7], 16, 0x0F6BB4B60L);
		b = transformH(b, c, d, a, x[10], 23, 0x0BEBFBC70L);
		a = transformH(a, b, c, d, x[13], 4, 0x0289B7EC6L);
		d = transformH(d, a, b, c, x[0], 11, 0x0EAA127FAL);
		c = transformH(c, d, a, b, x[3], 16, 0x0D4EF3085L);
		b = transformH(b, c, d, a, x[6], 23, 0x004881D05L);
		a = transformH(a, b, c, d, x[9], 4, 0x0D9D4D039L);
		d = transformH(d, a, b, c, x[12], 11, 0x0E6DB99E5L);
		c = transformH(c, d, a, b, x[15], 16, 0x01FA27CF8L);
		b = transformH(b, c, d, a, x[2], 23, 0x0C4AC5665L);
		a = transformI(a, b, c, d, x[0], 6, 0x0F4292244L);
		d = transformI(d, a, b, c, x[7], 10, 0x0432AFF97L);
		c = transformI(c, d, a, b, x[14], 15, 0x0AB9423A7L);
		b = transformI(b, c, d, a, x[5], 21, 0x0FC93A039L);
		a = transformI(a, b, c, d, x[12], 6, 0x0655B59C3L);
		d = transformI(d, a, b, c, x[3], 10, 0x08F0CCC92L);
		c = transformI(c, d, a, b, x[10], 15, 0x0FFEFF47DL);
		b = transformI(b, c, d, a, x[1], 21, 0x085845DD1L);
		a = transformI(a, b, c, d, x[8], 6, 0x06FA87E4FL);
		d = transformI(d, a, b, c, x[15], 10, 0x0FE2CE6E0L);
		c = transformI(c, d, a, b, x[6], 15, 0x0A3014314L);
		b = transformI(b, c, d, a, x[13], 21, 0x04E0811A1L);
		a = transformI(a, b, c, d, x[4], 6, 0x0F7537E82L);
		d = transformI(d, a, b, c, x[11], 10, 0x0BD3AF235L);
		c = transformI(c, d, a, b, x[2], 15, 0x02AD7D2BBL);
		b = transformI(b, c, d, a, x[9], 21, 0x0EB86D391L);

		// Adds the block's result to the chaining words, so each block builds on all earlier ones.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	private void update(byte[] buffer, int length) {
		byte block[] = new byte[64];
		// Bytes already buffered, e.g. after 70 bytes the count is 560 bits, 70 mod 64 = 6.
		int index = (int) (count[0] >>> 3) & 0x03F;
		if ((count[0] += length << 3) < (length << 3))
			count[1]++;
		// length >>> 29 is the part of length * 8 above the low 32 bits.
		count[1] += length >>> 29;
		int partLen = 64 - index;
		int i = 0;
		// If the input completes the pending block, finish and process it, then process whole
		// blocks straight from the input; e.g. index 10 and 100 bytes: 54 complete the block and
		// the other 46 are buffered at index 0.
		if (length >= partLen) {
			copyBytes(this.buffer, buffer, index, i, partLen);
			processBlock(this.buffer);

			for (i = partLen; i + 63 < length; i += 64) {
				copyBytes(block, buffer, 0, i, 64);
				processBlock(block);
			}
			index = 0;
		}
		// Keeps the remainder, under 64 bytes, for the next update or finish.
		copyBytes(this.buffer, buffer, index, i, length - i);
	}

	private void copyBytes(byte[] to, byte[] from, int toOffset, int fromOffset,
			int length) {
		for (int i = 0; i < length; i++)
			to[toOffset + i] = from[fromOffset + i];
	}

	private void encodeLittleEndian(byte[] output, long[] input, int length) {
		for (int i = 0, j = 0; j < length; i++, j += 4) {
			output[j + 0] = (byte) ((input[i]) & 0xFF);
			output[j + 1] = (byte) ((input[i] >>> 8) & 0xFF);
			output[j + 2] = (byte) ((input[i] >>> 16) & 0xFF);
			output[j + 3] = (byte) ((input[i] >>> 24) & 0xFF);
		}
	}

	private void decodeLittleEndian(long[] output, byte[] input, int length) {
		for (int i = 0, j = 0; j < length; i++, j += 4) {
			output[i] = (toUnsigned(input[j]))
					| (toUnsigned(input[j + 1]) << 8)
					| (toUnsigned(input[j + 2]) << 16)
					| (toUnsigned(input[j + 3]) << 24);
		}
	}

	private long roundG(long b, long c, long d) {
		// Choose with d as selector: b where d has a 1, c where it has a 0.
		return (b & d) | (c & (~d));
	}

	private long transformG(long a, long b, long c, long d, long k, long s,
			long i) {
		a += roundG(b, c, d) + k + i;
		a = (((int) a << (int) s) | ((int) a >>> (int) (32 - s))) + b;
		return a;
	}

	public static String toHex(byte b) {
		char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		// High nibble then low, e.g. (byte)0xAB gives "ab"; masking after >>> drops the sign
		// extension of negative bytes.
		char array[] = { hexChars[(b >>> 4) & 0x0F], hexChars[b & 0x0F] };
		return new String(array);
	}

	private void finish() {
		byte bits[] = new byte[8];
		// Length bytes are taken before padding so they hold only the message's bit count.
		encodeLittleEndian(bits, count, 8);
		int index = (int) (count[0] >>> 3) & 0x3f;
		// Leaves 8 bytes for the length: index 3 pads 53 to reach 56; index 60 pads 60 to reach
		// 120, which is 56 in the next block.
		int padLen = (index < 56) ? (56 - index) : (120 - index);
		update(PADDING, padLen);
		// The 8 length bytes complete the block exactly, so update processes it and buffers
		// nothing.
		update(bits, 8);
		encodeLittleEndian(digest, state, 16);
	}

	private long roundH(long b, long c, long d) {
		return (b ^ c ^ d);
	}

	private long transformH(long a, long b, long c, long d, long k, long s,
			long i) {
		a += roundH(b, c, d) + k + i;
		a = (((int) a << (int) s) | ((int) a >>> (int) (32 - s))) + b;
		return a;
	}

	private long roundI(long b, long c, long d) {
		return (c ^ (b | (~d)));
	}

	private long transformI(long a, long b, long c, long d, long k, long s,
			long i) {
		a += roundI(b, c, d) + k + i;
		a = (((int) a << (int) s) | ((int) a >>> (int) (32 - s))) + b;
		return a;
	}

	public String hashString(String s) {
		byte buf[];
		reset();
		// String.getBytes() uses the platform default charset, so the digest of non-ASCII text
		// depends on that charset.
		buf = s.getBytes();
		update(buf, buf.length);
		finish();
		hexDigest = "";
		// Two hex characters per digest byte give 32 characters, also kept in hexDigest.
		for (int i = 0; i < 16; i++)
			hexDigest += toHex(digest[i]);
		return hexDigest;
	}
}
