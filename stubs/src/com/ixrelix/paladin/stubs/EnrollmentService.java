/*
 * Stands in for the JSON enrolment server of a configuration's TLSEnrollment URL (and PreAuth URL):
 * getVersion, challengeRequest, enroll, renew and the pre-auth check, as CredentialsActivity sends them; and
 * for the sign-in page (webSSOUrl) of the OAuth enrolment, which redirects to the app's redirect URI with a
 * code that enroll then accepts. Certificates come from the CertificateAuthority, passwords from
 * stubs/data/users.properties.
 */
package com.ixrelix.paladin.stubs;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

public class EnrollmentService {

	/** The app's redirect URI (CredentialsActivity.CUSTOM_REDIRECT_URI). */
	public static final String REDIRECT_URI = "https://portal.example/sso/";
	private static final List<String> VERSIONS = Arrays.asList("1.0", "1.1", "1.2", "1.3");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final CertificateAuthority mCA;
	private final Properties mUsers;
	private final String mOAuthUser;
	/** transaction-id -> challenge name -> challenge bytes, from challengeRequest until its renew. */
	private final Map<String, Map<String, byte[]>> mChallenges = new ConcurrentHashMap<String, Map<String, byte[]>>();
	/** OAuth code -> identity, from the sign-in page until an enroll uses it. */
	private final Map<String, String> mCodes = new ConcurrentHashMap<String, String>();
	/** Unrevoked certificates an identity may hold; 0 = no limit. Past it, enroll answers 3/10 (310). */
	public volatile int maxCertificatesPerIdentity = 0;

	/** A JSON reply and its HTTP status. */
	public static class Reply {
		public final int status;
		public final String body;

		Reply(int status, JSONObject body) {
			this.status = status;
			this.body = body.toString();
		}
	}

	public EnrollmentService(CertificateAuthority ca, Properties users, String oAuthUser) {
		mCA = ca;
		mUsers = users;
		mOAuthUser = oAuthUser;
	}

	/** {"error":N,"detailedError":M}: the app reads N*100+M (201, 210: a dialog with the code; 310: back). */
	private static Reply error(int status, int error, int detailedError) throws Exception {
		return new Reply(status, new JSONObject().put("error", error).put("detailedError", detailedError));
	}

	private static Reply error(int error, int detailedError) throws Exception {
		return error(200, error, detailedError);
	}

	/** One request to the enrolment URL, dispatched on its "type". */
	public Reply handle(String body) throws Exception {
		JSONObject request;
		try {
			request = new JSONObject(body);
		} catch (Exception e) {
			return error(400, 4, 1);
		}
		String version = request.optString("version");
		if (!VERSIONS.contains(version)) {
			return error(400, 4, 4);
		}
		switch (request.optString("type")) {
		case "getVersion":
			return new Reply(200, new JSONObject().put("error", 0).put("version", version));
		case "challengeRequest":
			return challengeRequest(request);
		case "enroll":
		case "renew":
			try {
				return enroll(request);
			} catch (Exception e) {
				return error(4, 37);
			}
		default:
			return error(400, 4, 3);
		}
	}

	private Reply challengeRequest(JSONObject request) throws Exception {
		JSONArray requests = request.optJSONArray("requests");
		if (requests == null || requests.length() == 0) {
			return error(3, 5);
		}
		String transactionId = newToken();
		Map<String, byte[]> challenges = new ConcurrentHashMap<String, byte[]>();
		JSONObject reply = new JSONObject();
		for (int i = 0; i < requests.length(); i++) {
			JSONObject wanted = requests.getJSONObject(i);
			int length = wanted.optInt("length", 0);
			if (length < 16 || length > 1024) {
				return error(3, 1);
			}
			byte[] challenge = new byte[length];
			RANDOM.nextBytes(challenge);
			challenges.put(wanted.getString("name"), challenge);
			reply.put(wanted.getString("name"), Base64.getEncoder().encodeToString(challenge));
		}
		mChallenges.put(transactionId, challenges);
		return new Reply(200, new JSONObject().put("error", 0).put("transaction-id", transactionId).put("challenges", reply));
	}

	/** enroll, renew, and the pre-auth check (an enroll whose certificateRequests is an empty array). */
	private Reply enroll(JSONObject request) throws Exception {
		boolean preAuth = request.opt("certificateRequests") instanceof JSONArray;
		boolean renew = request.getString("type").equals("renew");
		// the challenge: base64 of a JSON array (a single object for pre-auth) of typed values
		JSONArray challenge;
		try {
			String decoded = new String(decode(request.getString("challenge")), StandardCharsets.UTF_8).trim();
			challenge = decoded.startsWith("[") ? new JSONArray(decoded) : new JSONArray().put(new JSONObject(decoded));
		} catch (Exception e) {
			return error(2, 20);
		}
		JSONObject secret = typed(challenge, 0);
		if (secret == null || secret.optString("value").isEmpty()) {
			return error(2, 20);
		}
		// a password for a named identity, or an OAuth code for an empty one
		String identity = request.optString("identity");
		if (!identity.isEmpty()) {
			if (!secret.getString("value").equals(mUsers.getProperty(identity))) {
				return error(2, 10);
			}
		} else {
			identity = preAuth ? mCodes.get(secret.getString("value")) : mCodes.remove(secret.getString("value"));
			if (identity == null) {
				return error(2, 1);
			}
		}
		if (preAuth) {
			return new Reply(200, new JSONObject().put("error", 0));
		}
		JSONArray revoked = new JSONArray();
		if (renew) {
			Reply refused = checkRenewal(request, typed(challenge, 1), identity, revoked);
			if (refused != null) {
				return refused;
			}
		}
		if (maxCertificatesPerIdentity > 0 && mCA.countValid(identity) >= maxCertificatesPerIdentity) {
			return error(3, 10);
		}
		PKCS10CertificationRequest csr = CertificateAuthority.parseRequest(decode(request.getString("certificateRequests")));
		if (csr == null) {
			return error(3, 3);
		}
		X509Certificate certificate = mCA.issue(csr, identity);
		JSONObject reply = new JSONObject().put("error", 0)
				.put("signedCertificates", new JSONArray().put(Base64.getEncoder().encodeToString(certificate.getEncoded())));
		if (renew) {
			reply.put("enrollAttributes", new JSONObject().put("Revoked-Certificates", revoked));
		}
		return new Reply(200, reply);
	}

	/**
	 * A renewal proves the old key: the SHA1withRSA signature of challenge || clientNonce must verify with the
	 * key of one of the old client certificates, which we issued to this identity. The old certificates we
	 * issued are then revoked and listed (base64 SHA-1 of their DER) for the app to remove.
	 */
	private Reply checkRenewal(JSONObject request, JSONObject proof, String identity, JSONArray revoked) throws Exception {
		Map<String, byte[]> challenges = mChallenges.remove(request.optString("transaction-id"));
		if (challenges == null || proof == null) {
			return error(3, 2);
		}
		byte[] challenge = challenges.get(proof.optString("challenge"));
		if (challenge == null) {
			return error(3, 5);
		}
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		signed.write(challenge);
		signed.write(decode(proof.getString("clientNonce")));
		byte[] signature = decode(proof.getString("value"));
		List<X509Certificate> old = new ArrayList<X509Certificate>();
		JSONArray certificates = request.optJSONArray("clientCertificate");
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		boolean proven = false;
		for (int i = 0; certificates != null && i < certificates.length(); i++) {
			X509Certificate certificate = (X509Certificate) factory.generateCertificate(
					new ByteArrayInputStream(decode(certificates.getString(i))));
			if (!mCA.issuedHere(certificate) || !CertificateAuthority.commonName(certificate).equals(identity)) {
				continue;
			}
			old.add(certificate);
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(certificate.getPublicKey());
			verifier.update(signed.toByteArray());
			proven |= !mCA.isRevoked(certificate.getSerialNumber()) && verifier.verify(signature);
		}
		if (!proven) {
			return error(2, 12);
		}
		for (X509Certificate certificate : old) {
			mCA.revoke(certificate.getSerialNumber());
			revoked.put(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())));
		}
		return null;
	}

	private static JSONObject typed(JSONArray values, int type) throws Exception {
		for (int i = 0; i < values.length(); i++) {
			JSONObject value = values.optJSONObject(i);
			if (value != null && value.optInt("type", -1) == type) {
				return value;
			}
		}
		return null;
	}

	/** The app's base64 may be wrapped in lines. */
	private static byte[] decode(String base64) {
		return Base64.getMimeDecoder().decode(base64);
	}

	private static String newToken() {
		byte[] token = new byte[16];
		RANDOM.nextBytes(token);
		StringBuilder hex = new StringBuilder();
		for (byte b : token) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * The sign-in page: GET /signin?state=<txid>[&user=..&password=..][&redirect_uri=..]. It signs in the
	 * given user (password checked) or, without one, the oauthUser of stand-in.properties, and answers the
	 * redirect URL (code, then state, as in RFC 6749's example); a wrong password gets error=access_denied. Null without state.
	 */
	public String signIn(String state, String user, String password, String redirectUri) {
		if (state == null || state.isEmpty()) {
			return null;
		}
		String target = redirectUri != null && redirectUri.startsWith("https://") ? redirectUri : REDIRECT_URI;
		String identity = user == null || user.isEmpty() ? mOAuthUser : user;
		boolean named = user != null && !user.isEmpty();
		if (identity == null || (named && (password == null || !password.equals(mUsers.getProperty(user))))) {
			return target + "?state=" + state + "&error=access_denied";
		}
		String code = newToken();
		mCodes.put(code, identity);
		return target + "?code=" + code + "&state=" + state;
	}
}
