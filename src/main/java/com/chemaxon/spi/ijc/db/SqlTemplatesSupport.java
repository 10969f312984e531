/*
 * Loads a properties resource found beside a class into a new HashMap of template name to template
 * text, which providers can return from getTemplates.
 */
package com.chemaxon.spi.ijc.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads SQL templates from properties resources.
 */
public final class SqlTemplatesSupport {

    private SqlTemplatesSupport() {
    }

    /** Reads the properties resource named relative to the class. */
    public static Map<String, String> fromProperties(Class<?> clazz, String resource) throws IOException {
        // The name resolves against the class's package unless it starts with a slash. A missing
        // resource gives null, which is turned into FileNotFoundException.
        InputStream in = clazz.getResourceAsStream(resource);
        if (in == null) {
            throw new FileNotFoundException(resource + " beside " + clazz.getName());
        }
        Properties props = new Properties();
        try {
            props.load(in);
        } finally {
            // The stream is closed even when load throws.
            in.close();
        }
        Map<String, String> templates = new HashMap<String, String>();
        // stringPropertyNames skips non-String entries, and the result is a HashMap separate from
        // props.
        for (String key : props.stringPropertyNames()) {
            templates.put(key, props.getProperty(key));
        }
        return templates;
    }
}
