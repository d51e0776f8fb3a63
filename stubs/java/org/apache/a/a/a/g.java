// Stands in for httpmime's MultipartEntity under its obfuscated name: a(..) = addPart.
package org.apache.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class g extends MultipartEntity {

    public void a(String name, ContentBody body) {
        addPart(name, body);
    }
}
