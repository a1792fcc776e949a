package com.obravan.permission;

/**
 * The app's own provider class, so its manifest entry does not clash with another library's
 * FileProvider entry.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
