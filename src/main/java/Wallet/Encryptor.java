/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with block padding, using the key given
 * to the constructor. Each call initializes the shared cipher for its direction and runs the whole
 * array through it. The public methods are synchronized so that two calls cannot mix cipher state.
 */
package Wallet;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.PaddedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 *  Class to encript and decript a given message.
 */

public final class Encryptor {

    /**
     * One cipher serves both directions and is re-initialized on every encrypt or decrypt.
     */
    private BufferedBlockCipher cipher;
    private KeyParameter key;

    public Encryptor(byte[] encryptionKey) {
        cipher = new PaddedBlockCipher(new CBCBlockCipher(new DESEngine()));
        key = new KeyParameter(encryptionKey);
    }

    public Encryptor(String password) {
        // The password's bytes in the platform default encoding become the key directly.
        this(password.getBytes());
    }

    /**
     * Run the data through the cipher and return the result.
     *
     * @param in input data
     *
     * @return result
     *
     * @throws CryptoException
     */
    private byte[] process(byte[] in)
            throws CryptoException {
        // The buffer is sized for the largest possible result, but removing padding on decryption
        // can make the result shorter, so it is trimmed. Example: 10 plain bytes encrypt to 16
        // (two 8-byte blocks), and decrypting those 16 yields 10 bytes, copied into a 10-byte
        // array.
        byte[] out = new byte[cipher.getOutputSize(in.length)];

        int bytesOut = cipher.processBytes(in, 0, in.length, out, 0);
        bytesOut += cipher.doFinal(out, bytesOut);
        if (bytesOut < out.length) {
            byte[] tmp = new byte[bytesOut];
            System.arraycopy(out, 0, tmp, 0, bytesOut);

            return tmp;
        }
        return out;
    }

    /**
     * Encrypt input data.
     *
     * @param in the data to be encrypted
     *
     * @return encrypted result
     *
     * @throws CryptoException
     */
    public synchronized byte[] encrypt(byte[] in)
            throws CryptoException {
        // Null or empty input returns an empty array without touching the cipher, so it never
        // becomes a lone padding block.
        if ((in == null) || (in.length == 0))
            return new byte[0];

        cipher.init(true, key);
        return process(in);
    }

    /**
     * Decrypt input data.
     *
     * @param in the data to be decrypted
     *
     * @return decrypted result
     *
     * @throws CryptoException
     */
    public synchronized byte[] decrypt(byte[] in)
            throws CryptoException {
        if ((in == null) || (in.length == 0))
            return new byte[0];

        cipher.init(false, key);
        return process(in);
    }
}
