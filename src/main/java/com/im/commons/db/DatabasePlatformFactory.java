/*
 * supports is checked before create and matches on driver and URL together; the Derby test also
 * expects create to reject a source with another URL by IllegalArgumentException.
 */
package com.im.commons.db;

import com.im.commons.db.datasource.BaseDataSource;

/**
 * Creates the platform for the data sources whose driver and URL it supports; the host finds its
 * implementations through the service registry.
 */
public interface DatabasePlatformFactory {

    boolean supports(String driver, String url);

    DatabasePlatform create(BaseDataSource dds);
}
