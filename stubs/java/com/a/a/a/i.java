// Stands in for Volley's StringRequest under its obfuscated name: n() gives the POST form, i() the headers.
package com.a.a.a;

import com.a.a.d;
import com.a.a.o;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.Map;

public class i extends StringRequest {

    public i(int method, String url, o.b<String> listener, o.a errorListener) {
        super(method, url, listener, errorListener);
    }

    public void a(d retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    protected Map<String, String> n() {
        return null;
    }

    public Map<String, String> i() {
        return Collections.emptyMap();
    }

    @Override
    protected Map<String, String> getParams() {
        return n();
    }

    @Override
    public Map<String, String> getHeaders() {
        return i();
    }
}
