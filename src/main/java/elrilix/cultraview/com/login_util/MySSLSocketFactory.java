package elrilix.cultraview.com.login_util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https用的SSLSocketFactory。myLogin传入的是空的信任库，若直接用它则任何证书都不被信任，
 * 因此把平台默认信任的证书（系统证书，或 -Djavax.net.ssl.trustStore 指定的信任库）
 * 加入传入的信任库，证书照常验证。
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(addDefaultCerts(truststore));
	}

	private static KeyStore addDefaultCerts(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		int i = 0;
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				for (X509Certificate cert : ((X509TrustManager) tm).getAcceptedIssuers()) {
					truststore.setCertificateEntry("default_ca_" + (i++), cert);
				}
			}
		}
		return truststore;
	}
}
