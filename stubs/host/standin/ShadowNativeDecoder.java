/*
 * Stand-in for the native packet library "rmlib" behind NativeDecoder (Robolectric shadow).
 */
package standin;

import com.lanmenix.networkbase.protocol.impl.NativeDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native packet library "rmlib" behind NativeDecoder (Robolectric shadow).
 * EnDecode XORs the data with the login key (symmetric, so it both encodes and decodes); the
 * packet functions pass the bytes through.
 */
@Implements(value = NativeDecoder.class, isInAndroidSdk = false)
public class ShadowNativeDecoder {

    @Implementation
    protected int EnDecode(byte[] data, int nLen, String szLoginKey) {
        if (szLoginKey == null || szLoginKey.length() == 0) {
            return -1;
        }
        byte[] key = szLoginKey.getBytes();
        for (int i = 0; i < Math.min(nLen, data.length); i++) {
            data[i] ^= key[i % key.length];
        }
        return 0;
    }

    @Implementation
    protected byte[] ParseRecvData(String szLoginKey, byte[] pRecv, int nLen) {
        byte[] out = new byte[Math.min(nLen, pRecv.length)];
        System.arraycopy(pRecv, 0, out, 0, out.length);
        return out;
    }

    @Implementation
    protected byte[] ParseRecvHead(byte[] pRecv, int nLen) {
        return ParseRecvData(null, pRecv, nLen);
    }

    @Implementation
    protected byte[] CreateSendData(int nVersion, int nCmd, int nSequence, int nLen, int addr,
                                    byte[] szPassword, int nPasswordLen, String szLoginKey) {
        return new byte[0];
    }
}
