/*
 * Carries the status code the browser does not handle, in the message and through getResponseCode,
 * which HttpRequestMeasurer logs as "HTTP <code>".
 */
package ca.melsalix.amakihi.actor.http;

public class UnsupportedHttpResponseCodeException extends Exception {
    int responseCode = 0;
    
    public UnsupportedHttpResponseCodeException(int responseCode) {
        super(new StringBuffer("Invalid response code from web server: ").append(responseCode).toString());
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return this.responseCode;
    }
}
