/*
 * Signs text with the private key from a PKCS12 keystore in the app's assets, and checks such
 * signatures against the public key of an X.509 certificate that is also read from assets. Both
 * sides use SHA256withRSA over the UTF-8 bytes of the text. The signature travels as Base64 with
 * default flags, so verify decodes with the same flags that sign encoded with.
 */
package app.support;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;

/**
 * <p>
 * 描述：实现数字签名
 * <p>
 */
public class SignatureUtils {
    //签名算法
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    public static final  String CHARSET="UTF-8";
    //用私钥创建数字签名
    public static String sign(Context context,String text,String certFile,String certPwd)
    throws NoSuchAlgorithmException, InvalidKeySpecException,
    InvalidKeyException,
    SignatureException, IOException, KeyStoreException,
    CertificateException, UnrecoverableKeyException

    {
        KeyStore ks=KeyStore.getInstance("PKCS12");
        InputStream is = context.getAssets().open(certFile);//通过assets 获取指定文件，返回值为输入流，即文件的内容
        char[] nPassword = certPwd.toCharArray();
        // The finally block closes the asset stream even when load throws for a wrong password or
        // a bad file.
        try {
            // The same password unlocks the keystore here and the private key in getKey below.
            ks.load(is, nPassword);
        } finally {
            is.close();
        }
        Enumeration enumeration =ks.aliases();//返回该密钥存储库中所有别名的枚举
        String keyAlias=null;
        // Only the first alias listed is used, so the signing key must be the store's first entry.
        if(enumeration.hasMoreElements()){
            keyAlias=(String)enumeration.nextElement();

        }
        //获取私钥
        PrivateKey privateKey=(PrivateKey)ks.getKey(keyAlias,nPassword);
        Signature signature=Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(text.getBytes(CHARSET));
        byte[] signatured=signature.sign();
        return Base64.encodeToString(signatured,Base64.DEFAULT);

    }
    //用证书中的公钥验证签名
    public static boolean verify(Context context ,String text,String signature,String certFile)
            throws Exception{
        // A null text, signature or certificate name returns false without opening any asset.
        if(text!=null&&signature!=null&&certFile!=null){
            InputStream is =context.getAssets().open(certFile);//通过assets 获取指定文件，返回值即为文件的内容，该内容是输入流

            CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509");
            //从证书中读取公钥
            PublicKey publicKey;
            try {
                publicKey=certificateFactory.generateCertificate(is).getPublicKey();
            } finally {
                is.close();
            }
            //将Base64编码的签名转化为byte
            byte[] signatured=Base64.decode(signature,Base64.DEFAULT);
            // From here on, failures such as a key of the wrong type are reported as false; errors
            // while opening the certificate or decoding the Base64 above still propagate to the
            // caller.
            try{
                Signature signature1=Signature.getInstance(SIGNATURE_ALGORITHM);
                signature1.initVerify(publicKey);
                signature1.update(text.getBytes(CHARSET));
                return  signature1.verify(signatured);

            }catch (Exception e){
                return false;

            }
        }
        return false;
    }
}
