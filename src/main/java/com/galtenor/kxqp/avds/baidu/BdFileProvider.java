/*
 * AndroidX FileProvider subclass with no added behavior, giving the manifest its own provider
 * class.
 */
package com.galtenor.kxqp.avds.baidu;

import androidx.core.content.FileProvider;

public class BdFileProvider extends FileProvider {
}
