// Stand-in for the device's Android keystore: the JCA provider named "AndroidKeyStore" that Android
// installs in every app process (KeyStore "AndroidKeyStore" and KeyPairGenerator "RSA" with a
// KeyGenParameterSpec or KeyPairGeneratorSpec naming the alias). Robolectric has none. This one keeps
// the key pairs in memory, made by the JVM's own RSA generator; a certificate here only carries the
// public key. Host and test start-up glue registers it with install(), once per application start
// (a fresh install() is an empty keystore, as after clearing the app's data).
package androidkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    private static final int DEFAULT_RSA_KEY_SIZE = 2048;

    private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Host stand-in for the Android keystore");
        putService(new SpiService(this, "KeyStore", NAME, StoreSpi.class.getName()));
        putService(new SpiService(this, "KeyPairGenerator", "RSA", RsaGeneratorSpi.class.getName()));
    }

    /**
     * Registers a new, empty keystore in place of any registered before.
     */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static final class Entry {
        final PrivateKey privateKey;
        final Certificate certificate;
        final Date created = new Date();

        Entry(PrivateKey privateKey, Certificate certificate) {
            this.privateKey = privateKey;
            this.certificate = certificate;
        }
    }

    /** Hands every SPI instance this provider's entries. */
    private static final class SpiService extends Service {
        private final AndroidKeyStoreProvider owner;

        SpiService(AndroidKeyStoreProvider owner, String type, String algorithm, String className) {
            super(owner, type, algorithm, className, null, null);
            this.owner = owner;
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            if (getType().equals("KeyStore")) {
                return new StoreSpi(owner.entries);
            }
            return new RsaGeneratorSpi(owner.entries);
        }
    }

    /** A certificate that holds only its key pair's public key; it carries no signature. */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            // This throws, while certificates from the device keystore are self-signed X.509
            // certificates whose encoding can be read.
            throw new CertificateEncodingException("the host keystore's certificates have no X.509 form");
        }

        @Override
        public void verify(PublicKey key) throws CertificateException {
            throw new CertificateException("the host keystore's certificates carry no signature");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws CertificateException {
            verify(key);
        }

        @Override
        public String toString() {
            return "host keystore certificate (" + publicKey.getAlgorithm() + " public key)";
        }
    }

    public static final class StoreSpi extends KeyStoreSpi {
        private final Map<String, Entry> entries;

        StoreSpi(Map<String, Entry> entries) {
            this.entries = entries;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = entries.get(alias);
            // Gives the JVM's own private key, which has an encoding and no limits on use. Device
            // keystore private keys give no encoding and may allow only the purposes and paddings
            // their spec names.
            return entry != null ? entry.privateKey : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = entries.get(alias);
            return entry != null ? new Certificate[]{entry.certificate} : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = entries.get(alias);
            return entry != null ? entry.certificate : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = entries.get(alias);
            return entry != null ? entry.created : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("the host keystore takes private keys with a certificate only");
            }
            entries.put(alias, new Entry((PrivateKey) key, chain[0]));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not taken by the host keystore");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // The device keystore accepts trusted-certificate entries, which this one refuses, so
            // engineIsCertificateEntry here is always false.
            throw new KeyStoreException("certificate-only entries are not taken by the host keystore");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(entries.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> entry : entries.entrySet()) {
                if (entry.getValue().certificate.equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android keystore cannot be written to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("the Android keystore cannot be read from a stream");
            }
        }
    }

    /**
     * RSA key pairs stored under the alias of the spec given to initialize (getKeystoreAlias of
     * KeyGenParameterSpec or KeyPairGeneratorSpec, read by name so either class will do).
     */
    public static final class RsaGeneratorSpi extends KeyPairGeneratorSpi {
        private final Map<String, Entry> entries;
        private String alias;
        private int keySize = DEFAULT_RSA_KEY_SIZE;
        private SecureRandom random;

        RsaGeneratorSpi(Map<String, Entry> entries) {
            this.entries = entries;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("the Android keystore needs a spec naming the key's alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            try {
                // Only the alias and key size are read from the spec. Purposes, paddings, digests,
                // validity and every other setting are ignored, so a key made here works for any
                // operation.
                Method getAlias = params.getClass().getMethod("getKeystoreAlias");
                alias = (String) getAlias.invoke(params);
                Method getKeySize = params.getClass().getMethod("getKeySize");
                int size = (Integer) getKeySize.invoke(params);
                keySize = size > 0 ? size : DEFAULT_RSA_KEY_SIZE;
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new InvalidAlgorithmParameterException("not a keystore key spec: " + params, e);
            }
            if (alias == null || alias.isEmpty()) {
                throw new InvalidAlgorithmParameterException("the spec names no alias");
            }
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("initialize with a keystore key spec first");
            }
            // The pair comes from another RSA provider in the JVM and lives only in this process's
            // memory, not in key hardware as on a device.
            KeyPairGenerator generator = jvmRsaGenerator();
            if (random != null) {
                generator.initialize(keySize, random);
            } else {
                generator.initialize(keySize);
            }
            KeyPair pair = generator.generateKeyPair();
            entries.put(alias, new Entry(pair.getPrivate(), new PublicKeyCertificate(pair.getPublic())));
            return pair;
        }

        private static KeyPairGenerator jvmRsaGenerator() {
            for (Provider provider : Security.getProviders("KeyPairGenerator.RSA")) {
                if (!NAME.equals(provider.getName())) {
                    try {
                        return KeyPairGenerator.getInstance("RSA", provider);
                    } catch (NoSuchAlgorithmException e) {
                        // try the next provider
                    }
                }
            }
            throw new IllegalStateException("no RSA key pair generator in this JVM");
        }
    }
}
