/*
 * Empty FileProvider subclass, so all file-sharing behaviour comes from the androidx FileProvider
 * base.
 */
package com.garlalin.player.miscelleneious;

import androidx.core.content.FileProvider;

public class VedioFile extends FileProvider {

}
