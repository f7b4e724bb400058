/*
 * Holds one Configuration object created with default values.
 */
package com.fennelin.appsearch.service;

import android.content.res.Configuration;

public final class ConfigHolder {

    final Configuration configuration = new Configuration();
}
