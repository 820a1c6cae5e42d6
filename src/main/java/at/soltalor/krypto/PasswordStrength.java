package at.soltalor.krypto;

/**
 * Rates a password for the strength bar of the registration form.
 */
public class PasswordStrength {

	/**
	 * Returns 0 to 100: 5 points per character up to 8, 20 for a digit, 20 for upper and lower
	 * case letters, 20 for any other character. A password shorter than 6 characters or without a
	 * digit stays below 50, the least the form accepts.
	 */
	public static int checkPasswordStrength(String password) {
		boolean digit = false, lower = false, upper = false, other = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isDigit(c)) {
				digit = true;
			} else if (Character.isLowerCase(c)) {
				lower = true;
			} else if (Character.isUpperCase(c)) {
				upper = true;
			} else {
				other = true;
			}
		}

		int score = Math.min(password.length(), 8) * 5;
		if (digit) {
			score += 20;
		}
		if (lower && upper) {
			score += 20;
		}
		if (other) {
			score += 20;
		}

		if (password.length() < 6 || !digit) {
			score = Math.min(score, 45);
		}
		return score;
	}

}
