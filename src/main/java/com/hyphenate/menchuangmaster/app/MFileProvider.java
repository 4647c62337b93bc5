/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.hyphenate.menchuangmaster.app;

import androidx.core.content.FileProvider;

public class MFileProvider extends FileProvider {

}
