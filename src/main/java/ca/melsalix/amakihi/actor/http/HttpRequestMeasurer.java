/*
 * Times one HTTP request: a subclass supplies performHttpRequest, and executeAndMeasureRequest
 * starts the measure, runs it, ends the measure whether or not it failed, and logs a failure
 * reason before rethrowing.
 */
package ca.melsalix.amakihi.actor.http;

import ca.melsalix.amakihi.util.performance.PerformanceMeasure;

import java.io.IOException;

public abstract class HttpRequestMeasurer {
    protected PerformanceMeasure measure;

    public HttpRequestMeasurer(String tag, String requestName) {
        this.measure = new PerformanceMeasure();
        this.measure.setTag(tag);
        this.measure.setRequestName(requestName);
        
    }

    protected abstract void performHttpRequest() throws IOException, UnsupportedHttpResponseCodeException;

    public PerformanceMeasure executeAndMeasureRequest() throws IOException, UnsupportedHttpResponseCodeException {
        measure.start();
        Exception exception = null;
        String errorReason = null;
        try {
            performHttpRequest();
        } catch (IOException e) {
            errorReason = "IOException";
            exception = e;
            throw e;
        } catch (RuntimeException e) {
            errorReason = "Unexpected RuntimeException";
            exception = e;
            throw e;
        } catch (UnsupportedHttpResponseCodeException e) {
            // A status such as 404 is logged with the reason "HTTP 404".
            errorReason = new StringBuffer("HTTP ").append(e.getResponseCode()).toString(); 
            exception = e;
            throw e;
        } finally {
            // Throwables outside the three caught types still end the measure here but are not
            // logged.
            measure.end();
            if (exception != null) {
                measure.log(errorReason, exception);
            }
        }
        return measure;
    }
}
