// Stand-in for Minecraft's command source: a permission level and a text output.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(int permissionLevel, Consumer<String> output) {
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * Ignores broadcast; the game may also notify operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        output.accept(message.get().getString());
    }

    public void m_81352_(Component message) {
        output.accept(message.getString());
    }
}
