// Stands in for UIL's ImageScaleType under its obfuscated name, mapped onto the real constant by name.
package com.e.a.b.a;

public enum d {
    EXACTLY
}
