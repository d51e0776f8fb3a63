// Stands in for httpmime's FileBody under its obfuscated name.
package org.apache.a.a.a.a;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

public class d extends FileBody {

    public d(File file) {
        super(file);
    }
}
