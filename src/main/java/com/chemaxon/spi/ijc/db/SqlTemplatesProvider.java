/*
 * Declares the single hook a provider implements: template texts keyed by name, with reading
 * allowed to fail with IOException.
 */
package com.chemaxon.spi.ijc.db;

import java.io.IOException;
import java.util.Map;

/**
 * Gives the SQL templates of one database kind; the host finds its subclasses through the service
 * registry.
 */
public abstract class SqlTemplatesProvider {

    public abstract Map<? extends String, ? extends String> getTemplates() throws IOException;
}
