/*
 * Registers an operator command, keeper_traps_config, to page through, read and edit the values
 * TrapConfig exposes. The list subcommand shows up to 50 entries starting at an optional 1-based
 * line. The get subcommand reports one key, and set passes a key and raw text to
 * TrapConfig.setConfigEntry. Each handler returns the number of entries it shows or changes, or 0
 * on failure, as the command result.
 */
package com.evteto.traps.event;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.TrapConfig;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = EvteToTraps.MOD_ID)
public final class TrapDebugCommandEvents {
    private static final int CONFIG_LIST_PAGE_SIZE = 50;

    private TrapDebugCommandEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // start_line has a minimum of 1, so startIndex in listTrapConfig is never negative; value
        // uses greedyString so it may contain spaces, while key is a single word.
        event.getDispatcher().register(Commands.m_82127_("keeper_traps_config")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("list")
                        .executes(context -> listTrapConfig(context, 1))
                        .then(Commands.m_82129_("start_line", IntegerArgumentType.integer(1))
                                .executes(context -> listTrapConfig(context, IntegerArgumentType.getInteger(context, "start_line")))))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .executes(context -> getTrapConfig(context, StringArgumentType.getString(context, "key")))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                        .executes(context -> setTrapConfig(
                                                context,
                                                StringArgumentType.getString(context, "key"),
                                                StringArgumentType.getString(context, "value")))))));
    }

    private static int listTrapConfig(CommandContext<CommandSourceStack> context, int startLine) {
        List<TrapConfig.ConfigEntry> entries = TrapConfig.listConfigEntries();
        // Returning here also keeps the clamp below away from entries.size() - 1 being -1.
        if (entries.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("EvteTo Traps has no exposed config values."), false);
            return 0;
        }

        // A start line past the end is clamped to the last entry: with 120 entries, start_line 200
        // shows "120-120 of 120", while start_line 51 shows 51-100.
        int startIndex = Math.min(startLine - 1, entries.size() - 1);
        int endExclusive = Math.min(startIndex + CONFIG_LIST_PAGE_SIZE, entries.size());
        StringBuilder text = new StringBuilder()
                .append("EvteTo Traps config values ")
                .append(startIndex + 1)
                .append("-")
                .append(endExclusive)
                .append(" of ")
                .append(entries.size())
                .append(":");
        for (int index = startIndex; index < endExclusive; index++) {
            TrapConfig.ConfigEntry entry = entries.get(index);
            text.append("\n")
                    .append(entry.key())
                    .append(" = ")
                    .append(entry.value())
                    .append(" (")
                    .append(entry.type())
                    .append(")");
        }
        context.getSource().m_288197_(() -> Component.m_237113_(text.toString()), false);
        // The result is the number of lines listed, e.g. 50 for a full page.
        return endExclusive - startIndex;
    }

    private static int getTrapConfig(CommandContext<CommandSourceStack> context, String key) {
        Optional<TrapConfig.ConfigEntry> entry = TrapConfig.getConfigEntry(key);
        if (entry.isEmpty()) {
            // An unknown key is reported as an error and gives a result of 0.
            context.getSource().m_81352_(Component.m_237113_("Unknown EvteTo Traps config key: " + key));
            return 0;
        }

        TrapConfig.ConfigEntry configEntry = entry.get();
        context.getSource().m_288197_(() -> Component.m_237113_(configEntry.key() + " = " + configEntry.value() + " (" + configEntry.type() + ")"), false);
        return 1;
    }

    private static int setTrapConfig(CommandContext<CommandSourceStack> context, String key, String value) {
        // Any RuntimeException from TrapConfig.setConfigEntry, such as a value it rejects, is
        // turned into an error message with result 0 instead of escaping the command.
        try {
            TrapConfig.ConfigEntry entry = TrapConfig.setConfigEntry(key, value);
            context.getSource().m_288197_(
                    () -> Component.m_237113_(entry.key() + " = " + entry.value() + " (" + entry.type()
                            + ")\nConfig file edited: " + TrapConfig.configFilePath()),
                    true);
            return 1;
        } catch (RuntimeException exception) {
            context.getSource().m_81352_(
                    Component.m_237113_("Could not set EvteTo Traps config " + key + ": " + exception.getMessage()));
            return 0;
        }
    }
}
