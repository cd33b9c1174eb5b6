/*
 * Stores strings in SharedPreferences in encrypted form using an RSA key pair kept in the Android
 * KeyStore. The key alias is the package name of the Context passed to init, so init must run
 * before any read or write. setString encrypts with the certificate's public key and saves the
 * Base64 text. getString decrypts with the private key. Both create the key pair on first use.
 * Every failure is logged and turned into false or null rather than thrown.
 */
package com.talvilio.saintmarccafe.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class SecureData {
    /**
     * PKCS#1 v1.5 RSA encrypts a single block, so each stored string's UTF-8 bytes must fit the
     * key's modulus size minus 11 bytes.
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static Context mContext = null;

    /**
     * Only the first Context is kept; later calls have no effect.
     */
    public static void init(Context context){
        if(mContext == null){
            mContext = context;
        }
    }

    /**
     * Returns true only when the ciphertext was written. A key-generation or encryption failure
     * leaves the previous stored value in place.
     */
    public static boolean setString(String key, String stringData){
        try{
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            String alias = getAlias();
            // The key pair is created only when the alias is absent, so every value written under
            // this package shares one key.
            if(!keyStore.containsAlias(alias)){
                KeyPair kp = createKeyPair();
                if(kp == null){
                    return false;
                }
            }
            Certificate certificate = keyStore.getCertificate(alias);
            String resultString = encrypt(certificate.getPublicKey(), stringData);
            if(resultString != null){
                SharedPreferencesUtil.setString(key, resultString);
                return true;
            }
        }catch(Exception e){
            LogUtil.d("SecureData", "setString:" + e.getMessage());
        }
        return false;
    }

    public static String getString(String key){
        try{
            // A key that was never stored gives a null here. Any exception raised while decoding
            // or decrypting it is caught below and turned into null.
            String encryptedString = SharedPreferencesUtil.getString(key, null);
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            String alias = getAlias();
            if(!keyStore.containsAlias(alias)){
                KeyPair kp = createKeyPair();
                if(kp == null){
                    return null;
                }
            }
            String resultString = decrypt((PrivateKey) keyStore.getKey(alias, null), encryptedString);
            if(resultString != null){
                return resultString;
            }
        }catch(Exception e){
            LogUtil.d("SecureData", "getString:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when init has not run yet, which leaves the key lookups without a usable alias.
     */
    private static String getAlias(){
        if(mContext != null){
            return mContext.getPackageName();
        }else{
            return null;
        }
    }

    private static KeyPair createKeyPair(){
        KeyPairGenerator generator;
        try{
            generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            AlgorithmParameterSpec spec = buildAlgorithmParameterSpec();
            generator.initialize(spec);
            KeyPair keyPair = generator.generateKeyPair();
            return keyPair;
        }catch(Exception e){
            LogUtil.d("SecureData", "createKeyPair:" + e.getMessage());
        }
        return null;
    }

    /**
     * Without a Context this returns null. generator.initialize then fails, and createKeyPair
     * returns null.
     */
    private static AlgorithmParameterSpec buildAlgorithmParameterSpec(){
        if(mContext != null){
            // Uses serial number one and a fixed validity window for the self-signed certificate
            // that the KeyStore creates with the key pair.
            return new KeyPairGeneratorSpec.Builder(mContext)
                    .setAlias(getAlias())
                    .setSubject(new X500Principal(String.format("CN=%s", getAlias())))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(new Date(0))
                    .setEndDate(new Date(2461449600000L))
                    .build();
        }
        return null;
    }

    private static String encrypt(Key key, String string){
        try{
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(string.getBytes("UTF-8"));
            // Closing the CipherOutputStream finishes the cipher. Only then is the RSA block
            // written to outputStream, so the close must come before toByteArray.
            cipherOutputStream.close();
            // Base64.DEFAULT inserts line breaks. decrypt decodes with the same flag, which
            // accepts them.
            String resultString = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            return resultString;
        }catch(Exception e){
            LogUtil.d("SecureData", "encrypt:" + e.getMessage());
        }
        return null;
    }

    private static String decrypt(Key key, String string){
        try{
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cipherInputStream
                    = new CipherInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Reads the plaintext one byte at a time until the stream returns -1, then copies the
            // bytes out and decodes them as UTF-8 to match encrypt.
            while((nextByte = cipherInputStream.read()) != -1){
                values.add((byte)nextByte);
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            for(byte b : values){
                outputStream.write(b);
            }
            outputStream.close();
            String resultString = outputStream.toString("UTF-8");
            return resultString;
        }catch(Exception e){
            LogUtil.d("SecureData", "decrypt:" + e.getMessage());
        }
        return null;
    }
}
