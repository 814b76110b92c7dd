/*
 * Encrypts and decrypts strings with an AES key that is itself wrapped by an RSA key pair held in
 * the Android keystore. When no key pair exists under the alias, init opens the keystore and
 * creates one on the background executor. It then stores an RSA-encrypted random AES key and an IV
 * in private shared preferences. encrypt and decrypt unwrap the AES key on each call and run
 * AES/GCM with the stored IV, working on Base64 text. init must run, and the background key
 * generation must finish, before these calls can succeed; until then they fail and return an empty
 * string.
 */
package com.jalvetra.infohub.app.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {
    /**
     * The name of the preferences file; the two keys below hold the IV and the wrapped AES key,
     * both as Base64.
     */
    private static final String KEYSTORE_SETTINGS = "KEYSTORE_SETTING";
    private static final String PREF_KEY_IV = "PREF_KEY_IV";
    private static final String PREF_KEY_AES = "PREF_KEY_AES";

    /**
     * The alias of the RSA key pair in the keystore; whether it is present decides if init
     * generates new keys.
     */
    private static final String KEYSTORE_ALIAS = "INFOHUB_APP";

    private Context context;
    private static KeyStoreHelper instance = null;
    private KeyStore keyStore;
    private SharedPreferences preferences;

    private KeyStoreHelper() {
    }

    public static KeyStoreHelper getInstance() {
        if (instance == null) instance = new KeyStoreHelper();
        return instance;
    }

    /**
     * Exceptions here are printed and swallowed. A failed init can leave the keystore or
     * preferences unset, so later calls fail inside encrypt and decrypt.
     */
    public void init(Context context) {
        try {
            this.context = context;
            this.preferences = this.context.getSharedPreferences(KEYSTORE_SETTINGS,
                    Context.MODE_PRIVATE);
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore takes no load parameters, but it must still be loaded before it
            // can be queried.
            keyStore.load(null);

            if (!keyStore.containsAlias(KEYSTORE_ALIAS)) {
                //if there's no available key, create new
                putPref(PREF_KEY_IV, "");
                // Generation runs off the caller's thread. The key pair must exist before
                // generateAndStoreKeys runs, because wrapping the AES key reads its public key
                // from the keystore.
                BackgroundExecutor.instance.executor.execute(() -> {
                    try {
                        generateKey(this.context);
                        generateAndStoreKeys();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getPref(String key) {
        return this.preferences.getString(key, "");
    }

    private void putPref(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    /**
     * API 23 and later use KeyGenParameterSpec and older versions use KeyPairGeneratorSpec; both
     * store the pair under the same alias.
     */
    private void generateKey(Context context) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generateMarshmallowKey();
        } else {
            generateLegacyKey(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void generateMarshmallowKey() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        // PKCS1 padding here must match the RSA/ECB/PKCS1Padding cipher used to wrap and unwrap
        // the AES key, or cipher initialization fails.
        kpg.initialize(new KeyGenParameterSpec.Builder(
                KEYSTORE_ALIAS,
                KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build());

        kpg.generateKeyPair();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void generateLegacyKey(Context context) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate is valid from now until thirty years later.
        end.add(Calendar.YEAR, 30);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(KEYSTORE_ALIAS)
                .setSubject(new X500Principal("CN=" + KEYSTORE_ALIAS))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpg.initialize(spec);
        kpg.generateKeyPair();
    }


    /**
     * Any error, including a call made before the keys exist, is logged and returns an empty
     * string instead of throwing.
     */
    public String encrypt(String data) {
        try {
            return aesEncrypt(data);
        } catch (Exception e) {
            Log.d("KEYSTORE", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Same error handling as encrypt; altered or foreign input fails the GCM tag check and also
     * yields an empty string.
     */
    public String decrypt(String data) {
        try {
            return aesDecrypt(data);
        } catch (Exception e) {
            Log.d("KEYSTORE", Log.getStackTraceString(e));
            return "";
        }
    }

    private String rsaEncrypt(byte[] secret) throws Exception {
        // Encrypts with the public key from the pair's certificate. PKCS1 padding limits the input
        // to the key size minus 11 bytes.
        PublicKey key = keyStore.getCertificate(KEYSTORE_ALIAS).getPublicKey();
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        inputCipher.init(Cipher.ENCRYPT_MODE, key);

        return Base64.encodeToString(inputCipher.doFinal(secret), Base64.DEFAULT);
    }

    private byte[] rsaDecrypt(String encrypted) throws Exception {
        // Keystore entries here take no password, hence the null.
        PrivateKey key = (PrivateKey) keyStore.getKey(KEYSTORE_ALIAS, null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, key);

        return output.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
    }

    private void generateAndStoreKeys() throws Exception{
        // 16 random bytes give an AES-128 key.
        byte[] aeskeyByteArray = new byte[ 16];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(aeskeyByteArray);
        //init vector
        putPref(PREF_KEY_IV, Base64.encodeToString(
                sr.generateSeed(12)
                , Base64.DEFAULT));
        // The IV saved just above is 12 bytes, the usual GCM length. The AES key is stored only in
        // its RSA-wrapped form.
        putPref(PREF_KEY_AES, rsaEncrypt(aeskeyByteArray));
    }


    /**
     * The output is the ciphertext with the GCM authentication tag appended, Base64-encoded with
     * line breaks, which aesDecrypt decodes back.
     */
    private String aesEncrypt(String message) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE,
                getAesKey(),
                new IvParameterSpec(getIv()));

        // getBytes uses the platform default charset, as does new String in aesDecrypt, so both
        // sides agree.
        return  Base64.encodeToString(c.doFinal(message.getBytes()), Base64.DEFAULT);
    }

    private String aesDecrypt(String message) throws Exception {
        byte[] base64Decoded = Base64.decode(message.getBytes(), Base64.DEFAULT);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE,
                getAesKey(),
                new IvParameterSpec(getIv()));

        return new String(c.doFinal(base64Decoded));
    }

    private byte[] getIv(){
        //init vector
        return Base64.decode(getPref(PREF_KEY_IV), Base64.DEFAULT);
    }

    /**
     * The AES key is unwrapped from preferences on every encrypt or decrypt, so each call uses the
     * private key in the keystore.
     */
    private SecretKeySpec getAesKey() throws Exception {
        byte[] decryptedAesByteArray =
                rsaDecrypt(getPref(PREF_KEY_AES));

        return new SecretKeySpec(decryptedAesByteArray, "AES/GCM/NoPadding");
    }
}
