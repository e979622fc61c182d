package br.com.fenlavel.workflow.email;

/**
 * How the SMTP connection is secured.
 */
public enum SecureConnectionType {

	NONE, STARTTLS, SSL;

	/**
	 * The stored parameter names a value, case aside; anything else, null included, is NONE.
	 */
	public static SecureConnectionType parseStringToEnum(String value) {

		for (SecureConnectionType type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return NONE;
	}

}
