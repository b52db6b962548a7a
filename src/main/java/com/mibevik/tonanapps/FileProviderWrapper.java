/*
 * Exposes the support library FileProvider under this app's own class name, adding no behaviour.
 */
package com.mibevik.tonanapps;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
