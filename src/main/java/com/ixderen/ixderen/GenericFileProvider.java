/*
 * Adds nothing to FileProvider and inherits all of its behaviour under the app's own class name.
 */
package com.ixderen.ixderen;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
