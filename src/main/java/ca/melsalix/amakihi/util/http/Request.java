/*
 * Base class for HTTP requests. It holds headers, a target URL, a method and parameters, and
 * leaves body serialization to subclasses through writeTo. getQueryString turns the parameters
 * into a URL-encoded string that subclasses can send. The array getters return copies, so callers
 * who change the returned arrays do not touch the stored ones.
 */
package ca.melsalix.amakihi.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

public abstract class Request {
	/**
	 * Fixed set of method constants. The private constructor allows only the seven instances
	 * below, so comparing by identity works.
	 */
	public static class Method {
		private String name;
		private Method(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public String toString() {
			return getName();
		}
	}
	
	public static Method 
		DELETE = new Method("DELETE"), 
		GET = new Method("GET"), 
		HEAD = new Method("HEAD"), 
		OPTIONS = new Method("OPTIONS"), 
		POST = new Method("POST"), 
		PUT = new Method("PUT"), 
		TRACE = new Method("TRACE");
		
	protected Method method = null;
	protected NameValuePair[] parameters = null;
	protected NameValuePair[] headers = null;
	protected URL url = null;

	public Request(NameValuePair[] headers, URL url, Method method, NameValuePair[] parameters) {
		this.method = method;
		this.headers = headers;
		this.parameters = parameters;
		this.url = url;		
	}
	
	public Method getMethod() {
		return method;
	}

	public NameValuePair[] getParameters() {
		return createCopyOfArray(parameters);
	}
	
	/**
	 * Shallow copy, so the pairs themselves are shared. A null array yields an empty one.
	 */
	protected NameValuePair[] createCopyOfArray(NameValuePair[] original) {
		if (original != null) {
			NameValuePair[] array = new NameValuePair[original.length];
			System.arraycopy(original, 0, array, 0, array.length);
			return array;
		}
		return new NameValuePair[0];
	}
    
	public NameValuePair[] getHeaders() {
	    return createCopyOfArray(headers);
	}
	
    public URL getUrl() {
        return url;
    }
	
    protected String createEncodedParameter(String paramName, String paramValue) {
        return new StringBuffer(String.valueOf(paramName)).append("=").append(URLEncoder.encode(paramValue)).toString();
    }
    
    /**
     * Joins name=value pairs with &, encoding only the values. For example, a=1 and b=x y give
     * a=1&b=x+y, and no parameters give an empty string.
     */
    public String getQueryString() {
        StringBuffer parameterString = new StringBuffer();
        int length = parameters == null ? 0 : parameters.length;
        for (int i=0; i < length; i++) {
            parameterString.append(
                    createEncodedParameter(parameters[i].getName(), parameters[i].getValue()));
            if (i < length - 1) {
                parameterString.append("&");
            }
        }
        return parameterString.toString();
    }

    protected abstract void writeTo(OutputStream destination) throws IOException;
}
