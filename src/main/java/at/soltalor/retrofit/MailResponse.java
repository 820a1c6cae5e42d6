/*
 * Plain response object holding a mail request's message and success flag.
 */
package at.soltalor.retrofit;

public class MailResponse {
    public String message;
    public boolean success;
}
