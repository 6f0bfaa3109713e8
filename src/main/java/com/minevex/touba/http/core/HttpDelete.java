/*
 * Lets a DELETE request in Apache HttpClient carry a body, by extending the entity-enclosing base
 * and reporting DELETE as its method.
 */
package com.minevex.touba.http.core;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDelete extends HttpEntityEnclosingRequestBase {
    public static final String METHOD = "DELETE";
    
    @Override
    public String getMethod() {
        return METHOD;
    }
    
    public HttpDelete(final String uri) {
        super();
        // URI.create rejects malformed text with IllegalArgumentException.
        setURI(URI.create(uri));
    }
    
    public HttpDelete(final URI uri) {
        super();
        setURI(uri);
    }
    
}
