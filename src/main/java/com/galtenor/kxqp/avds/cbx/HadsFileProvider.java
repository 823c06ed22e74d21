/*
 * AndroidX FileProvider subclass with no added behavior, giving the manifest its own provider
 * class.
 */
package com.galtenor.kxqp.avds.cbx;

import androidx.core.content.FileProvider;

public class HadsFileProvider extends FileProvider {
}
