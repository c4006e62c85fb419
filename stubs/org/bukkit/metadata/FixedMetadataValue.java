// Stand-in for the Bukkit API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	// Only the key it is set under is ever asked for (hasMetadata), so the value is not kept.
	public FixedMetadataValue(Plugin owner, Object value) {
	}
}
