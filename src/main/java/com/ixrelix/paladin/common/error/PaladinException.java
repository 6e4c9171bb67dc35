package com.ixrelix.paladin.common.error;

/**
 * Checked exception that may carry an ERROR reason; the message and the reason are independent, so
 * either can be absent.
 */
public class PaladinException extends Exception {

	/**
	 * Keep fixed so serialized instances stay readable; mError is written by constant name, so
	 * renaming an ERROR constant also breaks reading older data.
	 */
	private static final long serialVersionUID = 7468672165745778248L;
    /**
     * Stays null when built with the no-arg or message-only constructors, so callers of getError
     * must handle null.
     */
    private ERROR mError;
	
    public PaladinException() {
        super();
    }

    public PaladinException(String message) {
    	super(message);
    }

    public PaladinException(ERROR aError) {
        mError = aError;
    }
    
    public PaladinException(ERROR aError, String message) {
        super(message);
        mError = aError;
    }
        
    /**
     * Returns null unless one of the ERROR-taking constructors was used.
     */
    public ERROR getError() {
        return mError;
    }
    
	/**
	 * Carries no numeric codes, and nothing here links these constants to GENERAL_ERRORS, even
	 * where the names match.
	 */
	public enum ERROR {
        NO_ERROR,
    	
        USER_CANCELLED,
        INTERNAL,
        CONFIGURATION_FAILED,
        CONNECTION_FAILED,
        CONNECTION_TIMED_OUT,
        TLS_FAILED,
        EAP_AUTHENTICATION_FAILED,
        CREDENTIALSTORE_LOCKED,

        SUBSCRIPTION_EXPIRED,
        SUBSCRIPTION_EXPIRED_FINAL,
        ADMIN_PASSWORD_WRONG,
        CERTIFICATE_FAILED,
        CONNECTION_FAILED_OTHER,
        AUTHENTICATION_FAILED,
        DOWNLOAD_FAILED,
        PUBLISH_FAILED,
        ELEVATION_REQUIRED,
        SYCHECK_FAILED,
        NAC_FAILED,
        SYSCHECK_DRIVER_WARNING,
        SYSCHECK_PRODUCT_WARNING;
    }
	
	/**
	 * Numeric codes are sparse and grouped by range: 0–31 and 48 general, 1200s connection, 2100s
	 * system check, 2300s enrollment and authentication, and 201–440 mirroring CONNECTOR_ERRORS.
	 * Code 13 is unassigned. Each code must stay unique or findValue returns only the first match.
	 */
	public enum GENERAL_ERRORS {
		GENERIC_SUCCESS(0), /*!< Everything is good. */
		INTERNAL_ERROR(1), /*!< Internal error. */
		USER_CANCELLED(2), /*!< User cancelled operation. */
		CONFIGURATION_FAILED(3), /*!< Configuration failed. */
		SUBSCRIPTION_EXPIRED(4), /*!< Subscription expired. */
		SUBSCRIPTION_EXPIRED_FINAL(5),
		CERTIFICATE_FAILED(6), /*!< Adding certificate failed */
		DOWNLOAD_FAILED(7), /*!< Configuration profile download failed */
		PUBLISH_FAILED(8), /*!< Publishing plug-in failed */
		ELEVATION_REQUIRED(9), /*!< Elevation required to run the plugin */
		NAC_FAILED(10), /*!< Device not compliant to NAC policies. */
		RESTART_SERVICES_FAILED(11), /*!< Restart of services failed. */
		RENEW_IP_FAILED(12), /*!< Renewing IP address failed. */
		SOFTWARE_SAVE_FAILED(14), /*!< Saving of software failed. */
		SOFTWARE_DELETE_FAILED(15), /*!< Deleting of software failed. */
		CUSTOMXML_SAVE_FAILED(16), /*!< Saving of custom XML failed. */
		CUSTOMXML_DELETE_FAILED(17), /*!< Deleting of custom XML failed. */
		PROFILE_SAVE_FAILED(18), /*!< Saving of profile failed. */
		PROFILE_DELETE_FAILED(19), /*!< Deleting of profile failed. */
		PROFILEGROUP_SAVE_FAILED(20), /*!< Saving of profile group failed. */
		PROFILEGROUP_DELETE_FAILED(21), /*!< Deleting of profile group failed. */
		NETWORKSETTING_DELETE_FAILED(22), /*!< Deleting of network setting failed. */
		NETWORKSETTING_SAVE_FAILED(23), /*!< Saving of network setting failed. */
		SSID_SAVE_FAILED(24), /*!< Saving of SSID failed. */
		SSID_DELETE_FAILED(25), /*!< Deleting of SSID failed. */
		LANPROFILE_DELETE_FAILED(26), /*!< Deleting of LAN profile failed. */
		LANPROFILE_SAVE_FAILED(27), /*!< Saving of LAN profile failed. */
		UNKNOWN_ORGANIZATION(28), /*!< Organization cannot be determined. */
		UNKNOWN_ERROR(29), /*!< Unknown error occurred. */
		CONFIGURATION_SUCCESS(30), /*!< Configuration completed successfully */
		DEVICE_REPORT(31), /*!< Device information is reported to cloud*/
		PREAUTH_SUCCESS(48), /*!< Authenticated SUCCESS*/
		CONNECTION_SUCCESS(1200),
		CONNECTION_FAILED(1201),
		CONNECTION_TIMED_OUT(1202),
		CONNECTION_FAILED_OTHER(1203),
		CONNECTION_FAILED_IP(1204),
		ENROLLMENT_SUCCESS(2300),
		ENROLLMENT_FAILED(2301),
		MISSING_ENROLLMENT_API(2302),
		AUTHENTICATION_SUCCESS(2303),
		AUTHENTICATION_FAILED(2304),
		EAP_AUTHENTICATION_FAILED(2305),
		ADMIN_PASSWORD_WRONG(2306),
		CREDENTIALSTORE_LOCKED(2307),
		FLUSH_CREDENTIALS_FAILED(2308),
		PREAUTH_FAILED(2309),
		SYSCHECK_SUCCESS(2100),
		SYSCHECK_FAILED(2101),
		SYSCHECK_DRIVER_WARNING(2102),
		SYSCHECK_PRODUCT_WARNING(2103),
		SYSCHECK_SERVICE_WARNING(2104),
		SYSCHECK_PROCESS_WARNING(2105),
		SYSCHECK_REGISTRY_WARNING(2106),

		/** 200s Authentication Section - Authentication was not successful*/
		Generic_Authentication_Failure(201),
		User_Authentication_Failure(210),
		Device_Authentication_Failure(211),
		Certificate_Authentication_Failure(212),
		/** 22s Invalid Authentication Input Section*/
		Authentication_was_requested_but_no_authentication_attribute_was_provided(220),
		Authentication_attribute_contained_invalid_information(221),
		Identity_format_was_invalid(230),
		Invalid_authentication_realm_was_specified(231),
		No_suitable_authentication_server_found(240),
		/** 30s Certificate Request Errors - Certificate request was rejected or not sent to CA*/
		Challenge_too_short(301),
		Not_authenticated(302),
		Rejected_by_CA(303),
		Invalid_Certificate_Profile(304),
		Invalid_challenge_name_requested(305),
		Max_Certificates_limit_reached(310),
		Permission_denied(350),
		/** 40s Invalid Configuration - Invalid or missing configuration or data */
		Configuration_syntax_error(401),
		Missing_required_configuration_option(402),
		Handler_not_found(403),
		Invalid_configuration_setting(404),
		Certificate_not_found(405),
		/** 42s Invalid Sequence of Events - Missing data used in calculations or calculation failed due to incorrect sequence */
		Plug_in_loading_or_initializing_failed(410),
		Required_attribute_not_found_in_session_data(420),
		/** 43s Errors Communicating With the External Server */
		Authentication_server_offline(430),
		Policy_server_offline(431),
		Certificate_Authority_offline(432),
		Invalid_response_from_authentication_server(435),
		Invalid_response_from_policy_server(436),
		Invalid_response_from_Certificate_Authority(437),
		Direct_enrollment_not_supported_by_CA(440);

		/**
		 * The numeric code, fixed per constant and unrelated to ordinal(), so reordering constants
		 * is safe.
		 */
		private int mType;

		private GENERAL_ERRORS(int aType) {
			mType = aType;
		}

		/**
		 * Linear scan in declaration order. An unassigned code such as 13 or 1205 returns null, so
		 * callers must check for null before use.
		 */
		public static GENERAL_ERRORS findValue(int aData) {
			for (GENERAL_ERRORS error : GENERAL_ERRORS.values()) {
				if (error.getCode() == aData) {
					return error;
				}
			}

			return null;
		}

		public int getCode() {
			return this.mType;
		}
	}
	/**
	 * Duplicates the 201–440 block of GENERAL_ERRORS; a code added or changed in one must be
	 * changed in the other, or the two lookups disagree.
	 */
	public enum CONNECTOR_ERRORS {
		Generic_Authentication_Failure(201),
		User_Authentication_Failure(210),
		Device_Authentication_Failure(211),
		Certificate_Authentication_Failure(212),
		/** 22s Invalid Authentication Input Section*/
		Authentication_was_requested_but_no_authentication_attribute_was_provided(220),
		Authentication_attribute_contained_invalid_information(221),
		Identity_format_was_invalid(230),
		Invalid_authentication_realm_was_specified(231),
		No_suitable_authentication_server_found(240),

		/** 30s Certificate Request Errors - Certificate request was rejected or not sent to CA*/
		Challenge_too_short(301),
		Not_authenticated(302),
		Rejected_by_CA(303),
		Invalid_Certificate_Profile(304),
		Invalid_challenge_name_requested(305),
		Max_Certificates_limit_reached(310),
		Permission_denied(350),
		/** 40s Invalid Configuration - Invalid or missing configuration or data */
		Configuration_syntax_error(401),
		Missing_required_configuration_option(402),
		Handler_not_found(403),
		Invalid_configuration_setting(404),
		Certificate_not_found(405),
		/** 42s Invalid Sequence of Events - Missing data used in calculations or calculation failed due to incorrect sequence */
		Plug_in_loading_or_initializing_failed(410),
		Required_attribute_not_found_in_session_data(420),
		/** 43s Errors Communicating With the External Server */
		Authentication_server_offline(430),
		Policy_server_offline(431),
		Certificate_Authority_offline(432),
		Invalid_response_from_authentication_server(435),
		Invalid_response_from_policy_server(436),
		Invalid_response_from_Certificate_Authority(437),
		Direct_enrollment_not_supported_by_CA(440);

		private int mConnectorErrors;

		private CONNECTOR_ERRORS(int aErrors) {
			mConnectorErrors = aErrors;
		}

		/**
		 * Tests membership only: 404 gives true, while 1201 gives false even though GENERAL_ERRORS
		 * defines it.
		 */
		public static boolean checkEnumValue(int aData) {
			for (CONNECTOR_ERRORS error : CONNECTOR_ERRORS.values()) {
				// Compares the field directly, which gives the same result as getCode().
				if (error.mConnectorErrors == aData) {
					return true;
				}
			}

			return false;
		}
		public int getCode() {
			return this.mConnectorErrors;
		}
	}


}
