/*
 * A FileProvider subclass whose authority getFileUri builds.
 */
package com.branelin.sdk.social.share;

import androidx.core.content.FileProvider;

public class AppShareProvider extends FileProvider {
}
