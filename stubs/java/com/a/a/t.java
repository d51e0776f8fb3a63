// Stands in for Volley's VolleyError under its obfuscated name; wraps the real error.
package com.a.a;

import com.android.volley.VolleyError;

public class t extends VolleyError {

    public t(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}
