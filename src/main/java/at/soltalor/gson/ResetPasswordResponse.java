package at.soltalor.gson;

/**
 * Reply to "resetPassword". The app reads nothing of it, so it has no fields.
 */
public class ResetPasswordResponse {

}
