/*
 * Helpers of the codec stand-ins.
 */
package standin;

/**
 * Helpers of the codec stand-ins.
 */
final class Codecs {
    private Codecs() {
    }

    /** Copies up to len bytes of in into out; the count copied. */
    static int copy(byte[] in, int len, byte[] out) {
        int n = Math.max(0, Math.min(Math.min(len, in.length), out.length));
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }
}
