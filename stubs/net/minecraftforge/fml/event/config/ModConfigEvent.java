// Stand-in for Forge's config loaded event.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

/**
 * No getConfig here, unlike Forge's event.
 */
public class ModConfigEvent extends Event {
}
