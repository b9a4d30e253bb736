/*
 * Checks an encrypted message against one or two data strings with MessageVerifier and joins the
 * verifier's values into a comma-separated result. buildResult and buildSingleResult build
 * Properties holding the algorithm ID in hex, run verifyPrimary (buildResult also runs
 * verifySecondary), and read the shared status field after each step. Every parse or verify
 * overwrites status, so getStatus reflects only the latest call, and concurrent calls on one
 * instance would overwrite each other's status.
 */
package lordador;

import com.eracom.OBM2.EncryptedMessageException;
import com.eracom.OBM2.e_2;

import java.util.Properties;

import verification.MessageVerifier;

public class CryptoOperation {
	private int status = 0;
	
	private String verifyPrimary(final String encryptedMessage, final String parameter, final String data, final Properties properties) {
		final e_2 message = this.parseEncryptedMessage(encryptedMessage);

		// Returns null when parsing failed or either part is missing. In that case status keeps
		// the value set by the parse, or is left unchanged.
		if (message != null && message.b() != null && message.a() != null) {
			final MessageVerifier verifier = new MessageVerifier(message.a(), message.b());
			this.status = verifier.verify(data, parameter, properties);

			// On success this yields first:second, so values 12 and 34 give "12:34". Any non-zero
			// status yields an empty string.
			return this.status == 0 ? new StringBuilder(String.valueOf(verifier.getFirstValue())).append(":").append(verifier.getSecondValue()).toString() : "";
		}

		return null;
	}

	private String verifySecondary(final String encryptedMessage, final String parameter, final String firstData, final String secondData, final Properties properties) {
		final e_2 message = this.parseEncryptedMessage(encryptedMessage);

		if (message != null && message.b() != null && message.a() != null) {
			final MessageVerifier verifier = new MessageVerifier(message.a(), message.b());
			// Same flow as verifyPrimary, but checks the pair of data strings through verifyPair.
			this.status = verifier.verifyPair(firstData, secondData, parameter, properties);

			return this.status == 0 ? new StringBuilder(String.valueOf(verifier.getFirstValue())).append(":").append(verifier.getSecondValue()).toString() : "";
		}

		return null;
	}

	private e_2 parseEncryptedMessage(final String encryptedMessage) {
		e_2 message = null;
		try {
			message = new e_2(encryptedMessage);
		}
		catch(EncryptedMessageException e) {
			// The exception message is mapped to a status code, and null is returned so the build
			// methods stop on the non-zero status.
			this.status = MessageVerifier.errorCodeFor(e.getMessage());
		}

		return message;
	}

	private Properties buildProperties(byte aid) {
		final Properties properties = new Properties();
		// The byte is sign-extended before conversion: 0x0A gives "a", but (byte)0x81 gives
		// "ffffff81".
		properties.setProperty("AlgorithmID", Integer.toHexString(aid));

		return properties;
	}

	public String buildResult(byte aid, String prefix, String firstData, String secondData, String encryptedMessage, String parameter) throws Exception {
		Properties properties = this.buildProperties(aid);
		// Primary verification is given secondData, not firstData. The secondary step receives
		// both.
		String primary = this.verifyPrimary(encryptedMessage, parameter, secondData, properties);
		if(this.getStatus() != 0) {
			return null;
		} else {
			String secondary = this.verifySecondary(encryptedMessage, parameter, firstData, secondData, properties);
			if(this.getStatus() != 0) {
				return null;
			} else {
				// The result format is prefix,primary,secondary. A null prefix becomes "null"
				// through String.valueOf.
				StringBuilder builder = new StringBuilder(String.valueOf(prefix));
				builder.append(',');
				builder.append(primary);
				builder.append(',');
				builder.append(secondary);

				return builder.toString();
			}
		}
	}

	public String buildSingleResult(byte aid, String prefix, String data, String encryptedMessage, String parameter) throws Exception {
		Properties properties = this.buildProperties(aid);
		String primary = this.verifyPrimary(encryptedMessage, parameter, data, properties);
		if(this.getStatus() != 0) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder(String.valueOf(prefix));
			builder.append(',');
			builder.append(primary);

			return builder.toString();
		}
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * True for any non-zero code.
	 */
	public boolean isError(final int code) {
		boolean result = true;
		if(code == 0) {
			result = false;
		}

		return result;
	}

	public boolean isRetryable(final int code) {
		boolean result = true;
		// Only codes 10 and 11 count as retryable.
		if(code == 10 || code == 11) {
			return result;
		}

		result = false;

		return result;
	}
}
