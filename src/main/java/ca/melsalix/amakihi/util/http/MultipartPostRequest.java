/*
 * Serializes POST parameters as a multipart/form-data body. writeTo writes the parameters in
 * order: each plain pair becomes a text part, and each NameFilePair becomes a part holding the
 * file's bytes. The closing delimiter comes last. The body can only be parsed when it is sent with
 * the headers from getHeaders, because those name the same boundary.
 */
package ca.melsalix.amakihi.util.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MultipartPostRequest extends Request {		
	/**
	 * Set once when the class loads, so every instance, header and body shares this value.
	 */
	private static final String BOUNDARY = "-------Amakihi-" + System.currentTimeMillis();
    private static final byte[] CRLF = { (byte) 13, (byte) 10 };
    
	MultipartPostRequest(NameValuePair[] headers, URL url, NameValuePair[] parameters) {
        super(headers, url, Request.POST, parameters);
	}
	
    protected void writeTo(OutputStream output) throws IOException {
        int length = (parameters == null ? 0 : parameters.length);
        for (int i=0; i<length; i++) {
            // Overloads are chosen by static type, so without the cast, file pairs would be
            // written as text parts.
            if (parameters[i] instanceof NameFilePair) {
                writeTo(output, (NameFilePair) parameters[i]); 
            } else {
                writeTo(output, parameters[i]);                
            }
        }
        // This line is written even when there are no parameters, which leaves a body made of only
        // this line.
        writeLine(output, "--" + BOUNDARY + "--");
    }
    
    protected void writeTo(OutputStream output, NameValuePair nameValuePair) throws IOException {
        writeLine(output, "--" + BOUNDARY);
        writeLine(output, "Content-Disposition: form-data; name=\"" + nameValuePair.getName() + '"');
        writeLine(output, "Content-Type: text/plain");
        writeLine(output, "");
        writeLine(output, nameValuePair.getValue());        
    }

    protected void writeTo(OutputStream output, NameFilePair nameFilePair) throws IOException {
        File file = nameFilePair.getFile();
        URL fileUrl = file.toURL();
        URLConnection fileConnection = fileUrl.openConnection();
        String contentType = fileConnection.getContentType();
        
        // Opened before the part headers are written, so an unreadable file throws before this
        // part writes anything.
        InputStream fileInput = fileConnection.getInputStream();
        try {
            writeLine(output, "--" + BOUNDARY);
            writeLine(output, "Content-Disposition: form-data; name=\"" + nameFilePair.getName() + "\"; filename=\"" + makeSafeFileName(nameFilePair.getValue()) + '"');
            writeLine(output, "Content-Type: " + contentType);
            writeLine(output, "");

            int b = fileInput.read();
            while (b >= 0) {
                output.write(b);
                b = fileInput.read();
            }        
        } finally {
            // Closing in finally keeps a failed read or write, headers included, from leaving the
            // file open.
            fileInput.close();
        }
        // Ends the file content with a line break so the next delimiter starts on a fresh line.
        writeLine(output, "");
    }

    private String makeSafeFileName(String fileName) {
        char[] input = fileName.toCharArray();
        StringBuffer output = new StringBuffer(input.length + 20);
        int length = (input == null ? 0 : input.length);
        for (int i=0; i < length; i++) {
            output.append( input[i]);
        }
        return output.toString();
    }

    private void writeLine(OutputStream output, String line) throws IOException {
        output.write(line.getBytes());
        output.write(CRLF);
    }

    /**
     * Any header named Content-Type, in any letter case, gets the multipart type plus this class's
     * boundary as its value. Other headers are copied into new pairs. No Content-Type header is
     * added when none was given.
     */
    public NameValuePair[] getHeaders() {
        NameValuePair[] headers = new NameValuePair[this.headers == null ? 0 : this.headers.length];
        for (int i=0; i<headers.length; i++) {
            if ("Content-Type".equalsIgnoreCase(this.headers[i].getName())) {
                headers[i] = new NameValuePair(this.headers[i].getName(), "multipart/form-data; boundary=" + BOUNDARY);
            } else {
                headers[i] = new NameValuePair(this.headers[i].getName(), this.headers[i].getValue());
            }
        }
        return headers;
    }
}
