/*
 * Implements HttpClient's LayeredSocketFactory by passing every call unchanged to the platform's
 * default SSLSocketFactory, which is taken once when the object is built. That factory creates,
 * connects and checks both new sockets and sockets layered over existing ones.
 */
package com.zalnera.android.sdk.passport;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** https 请求的套接字工厂：交给平台默认的 SSL 工厂（证书与主机名照常校验） */
public class EasySSLSocketFactory implements LayeredSocketFactory {
	private final SSLSocketFactory platform = SSLSocketFactory.getSocketFactory();

	@Override
	public Socket createSocket() throws IOException {
		return platform.createSocket();
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		return platform.connectSocket(socket, host, port, localAddress, localPort, params);
	}

	@Override
	public boolean isSecure(Socket socket) {
		return platform.isSecure(socket);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the
		// layered socket also closes the one beneath it.
		return platform.createSocket(socket, host, port, autoClose);
	}
}
