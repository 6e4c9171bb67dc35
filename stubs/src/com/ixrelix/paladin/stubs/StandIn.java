/*
 * The local stand-in for the servers the app talks to, on one plain-HTTP port of 127.0.0.1 (Jetty), and the same
 * paths over HTTPS on a second port (getHttpsBaseUrl(); for pinned enrolment servers) with a server certificate
 * for 127.0.0.1 from the test CA:
 * the cloud service (CloudService), the JSON enrolment server and the OAuth sign-in page
 * (EnrollmentService), the SCEP CA (ScepService) and the CRL distribution point of the test CA
 * (CertificateAuthority).
 * Tests start it in-process (StandIn.start(0)) and point the app at it through PaladinContext's URL fields
 * and the URLs inside a configuration; main() runs it on its own until killed.
 *
 *   POST /PaladinServlet/Main     organisation search, ping, backup and camera uploads (PALADIN_SERVER_URL)
 *   POST /PaladinServlet/LookUp   SSID lookup                       (PALADIN_LOOKUP_URL)
 *   POST /PaladinServlet/Report   reports                           (PALADIN_REPORT_URL, a config's reportingURL)
 *   GET  /public/<UID>/<profile>/android/IxreLix.cloudconfig, .../images/logo.png   (PALADIN_CLOUD_URL)
 *   GET  /setup/Setup.cloudconfig, /images/logo.png, /setup/logo.png                (PALADIN_DNS_URL)
 *   POST /enroll                  getVersion, challengeRequest, enroll, renew, pre-auth (TLSEnrollment URL)
 *   GET  /signin?state=..         OAuth sign-in page                (TLSEnrollment webSSOUrl)
 *   /scep                         SCEP                              (TLSEnrollment URL, protocol SCEP)
 *   GET  /crl/ca.crl              the test CA's CRL                 (CRL distribution point)
 */
package com.ixrelix.paladin.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class StandIn {

	public static final String HOST = "127.0.0.1";

	private final Server mServer;
	private final int mPort;
	private ServerConnector mHttps;
	private X509Certificate mServerCertificate;
	public final CertificateAuthority ca;
	public final CloudService cloud;
	public final EnrollmentService enrollment;

	private StandIn(int port, File dataDir) throws Exception {
		mServer = new Server();
		ServerConnector connector = new ServerConnector(mServer);
		connector.setHost(HOST);
		connector.setPort(port);
		mServer.addConnector(connector);
		connector.open(); // the port is known before the CRL URL and the profiles need it
		mPort = connector.getLocalPort();
		try {
			Properties settings = load(new File(dataDir, "stand-in.properties"));
			Properties users = load(new File(dataDir, "users.properties"));
			ca = new CertificateAuthority(getBaseUrl() + "/crl/ca.crl");
			cloud = new CloudService(dataDir, settings, HOST, mPort);
			enrollment = new EnrollmentService(ca, users, settings.getProperty("oauthUser"));
			addHttps();
			ServletContextHandler context = new ServletContextHandler();
			context.setContextPath("/");
			context.addServlet(new ServletHolder(new ScepService(ca, users)), "/scep/*");
			context.addServlet(new ServletHolder(new Routes()), "/");
			mServer.setHandler(context);
			mServer.start();
		} catch (Exception e) {
			connector.close();
			throw e;
		}
	}

	/** The HTTPS connector: any free port, a key generated now and its certificate from the test CA. */
	private void addHttps() throws Exception {
		KeyPair keyPair = CertificateAuthority.newKeyPair();
		mServerCertificate = ca.issueServer(keyPair.getPublic(), HOST);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry("server", keyPair.getPrivate(), "stand-in".toCharArray(),
				new Certificate[] { mServerCertificate, ca.getCertificate() });
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStore(keyStore);
		ssl.setKeyStorePassword("stand-in");
		mHttps = new ServerConnector(mServer, ssl);
		mHttps.setHost(HOST);
		mServer.addConnector(mHttps);
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = any free port) over the data folder stubs/data. */
	public static StandIn start(int port) throws Exception {
		return start(port, defaultDataDir());
	}

	public static StandIn start(int port, File dataDir) throws Exception {
		return new StandIn(port, dataDir);
	}

	/** stubs/data of the project: -Dstubs.data, else under the working directory (Maven's basedir). */
	public static File defaultDataDir() {
		return new File(System.getProperty("stubs.data", new File(System.getProperty("user.dir"), "stubs/data").getPath()));
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return properties;
	}

	public int getPort() {
		return mPort;
	}

	/** http://127.0.0.1:<port>, the value for PALADIN_CLOUD_URL. */
	public String getBaseUrl() {
		return "http://" + HOST + ":" + mPort;
	}

	/** https://127.0.0.1:<port of the HTTPS connector>: the same paths over TLS. */
	public String getHttpsBaseUrl() {
		return "https://" + HOST + ":" + mHttps.getLocalPort();
	}

	/** The HTTPS connector's certificate (CN and IP address 127.0.0.1), issued by the test CA. */
	public X509Certificate getServerCertificate() {
		return mServerCertificate;
	}

	public void stop() throws Exception {
		mServer.stop();
	}

	/** Every path but /scep. */
	private class Routes extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// the app's logo URLs double the "/" after the host
			String path = request.getRequestURI().replaceAll("/{2,}", "/");
			String method = request.getMethod();
			try {
				if (method.equals("POST")) {
					String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					if (path.equals("/PaladinServlet/Main") || path.equals("/PaladinServlet/LookUp")) {
						String reply;
						try {
							reply = cloud.answer(body, path.endsWith("LookUp"));
						} catch (Exception e) {
							response.sendError(400, "not a paladinRequest: " + e.getMessage());
							return;
						}
						send(response, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
					} else if (path.equals("/PaladinServlet/Report")) {
						response.setStatus(cloud.report(body) ? 200 : 400);
					} else if (path.equals("/enroll")) {
						EnrollmentService.Reply reply = enrollment.handle(body);
						send(response, reply.status, "application/json", reply.body.getBytes(StandardCharsets.UTF_8));
					} else {
						response.sendError(404);
					}
				} else if (method.equals("GET")) {
					byte[] bytes;
					if (path.endsWith(".cloudconfig") && (bytes = cloud.cloudConfig(path)) != null) {
						send(response, 200, "application/octet-stream", bytes);
					} else if (path.endsWith("/logo.png") && (bytes = cloud.logo(path)) != null) {
						send(response, 200, "image/png", bytes);
					} else if (path.equals("/crl/ca.crl")) {
						send(response, 200, "application/pkix-crl", ca.crl().getEncoded());
					} else if (path.equals("/signin")) {
						String location = enrollment.signIn(request.getParameter("state"), request.getParameter("user"),
								request.getParameter("password"), request.getParameter("redirect_uri"));
						if (location == null) {
							response.sendError(400, "state missing");
						} else {
							response.sendRedirect(location);
						}
					} else {
						response.sendError(404);
					}
				} else {
					response.sendError(405);
				}
			} catch (Exception e) {
				response.sendError(500, e.toString());
			}
		}

		private void send(HttpServletResponse response, int status, String type, byte[] bytes) throws IOException {
			response.setStatus(status);
			response.setContentType(type);
			response.setContentLength(bytes.length);
			response.getOutputStream().write(bytes);
		}
	}

	/** Serves until killed; the README's command: mvn -B -q test-compile exec:java -Dexec.args=<port> ... */
	public static void main(String[] args) throws Exception {
		StandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Paladin stand-in serving " + standIn.getBaseUrl() + " and " + standIn.getHttpsBaseUrl() + " (data: " + defaultDataDir() + ")");
		standIn.mServer.join();
	}
}
