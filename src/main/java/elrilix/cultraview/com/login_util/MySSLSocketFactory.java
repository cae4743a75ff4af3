/*
 * Gives Apache HttpClient an SSL socket factory built from a trust store chosen by the caller. The
 * constructor only hands that store to the SSLSocketFactory superclass, which checks server
 * certificates against it.
 */
package elrilix.cultraview.com.login_util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https用的SSLSocketFactory，信任传入的信任库
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}
}
