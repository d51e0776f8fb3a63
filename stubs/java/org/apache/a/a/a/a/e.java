// Stands in for httpmime's StringBody under its obfuscated name (text/plain, UTF-8).
package org.apache.a.a.a.a;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class e extends StringBody {

    public e(String text) {
        super(text, ContentType.create("text/plain", Consts.UTF_8));
    }
}
