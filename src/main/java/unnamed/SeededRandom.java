/*
 * Linear congruential generator using java.util.Random's 48-bit multiplier, increment and seed
 * scrambling, seeded from the clock. nextInt(n) returns 0 to n-1 from the top 31 bits of each
 * step, and throws for n of zero or less.
 */
package unnamed;

public final class SeededRandom {
	
	/**
	 * The constructor overwrites this value through setSeed.
	 */
	public long seed = System.currentTimeMillis();
	
	public SeededRandom() {

		setSeed(System.currentTimeMillis());
	}

	private synchronized void setSeed(long seed) {

		this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
	}

	private synchronized int next(int bits) {

		seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
		return (int) (seed >>> (48 - bits));
	}

	public final int nextInt(int n) {

		if (n <= 0) {

			throw new IllegalArgumentException("n must be positive");
		}

		// A power of two takes the high bits by multiply and shift. Other values use rejection,
		// and the overflow test drops draws from the final partial block so every remainder is
		// equally likely.
		if ((n & -n) == n) {

			return (int) ((n * (long) next(31)) >> 31);
		}

		int bits, val;

		do {

			bits = next(31);
			val = bits % n;
		} while (bits - val + (n - 1) < 0);

		return val;
	}

}
