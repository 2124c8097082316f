// Stand-in for the server's own console commands: setblock, summon, player, gamemode, use, tick,
// data, damage, property and render, in plain forms.
package net.minecraft.server;

import com.evteto.core.team.KeeperTeams;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

final class HostCommands {
    private HostCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, ServerLevel level) {
        host(dispatcher, "setblock", "setblock <x> <y> <z> <block>", 4, 4, (source, args) -> {
            // Takes a bare block id only, where Minecraft's setblock also reads block states and
            // NBT.
            Block block = registered(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(args[3])), args[3]);
            level.m_7731_(blockPos(args, 0), block.m_49966_(), 3);
        });
        // Coordinates are required here; Minecraft's summon defaults them to the sender's
        // position.
        host(dispatcher, "summon", "summon <entity> <x> <y> <z> [{Key:value,...}]", 4, 5, (source, args) -> {
            CompoundTag data = args.length > 4 ? summonData(args[4]) : null;
            Entity entity = registered(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(args[0])), args[0]).m_20615_(level);
            registered(entity, args[0]).m_6027_(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
            if (data != null) {
                entity.load(entity.saveWithoutId(new CompoundTag()).m_128391_(data));
            }
            level.m_7967_(entity);
            source.m_288197_(() -> Component.m_237113_("Summoned entity " + entity.m_19879_()), true);
        });
        host(dispatcher, "player", "player <name> <x> <y> <z> [team]", 4, 5, (source, args) -> {
            ServerPlayer player = level.m_6907_().stream().filter(existing -> existing.m_7755_().getString().equals(args[0]))
                    .findFirst().orElseGet(() -> new ServerPlayer(level, args[0]));
            player.m_6027_(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
            if (args.length > 4) {
                KeeperTeams.setTeam(player, args[4]);
            }
            if (!level.entities().contains(player)) {
                level.m_7967_(player);
            }
            source.m_288197_(() -> Component.m_237113_(args[0] + " is entity " + player.m_19879_() + " at " + player.m_20182_()
                    + ", team " + KeeperTeams.getTeam(player).orElse("none")), true);
        });
        host(dispatcher, "gamemode", "gamemode <survival|creative|spectator> <name>", 2, 2, (source, args) -> {
            // Adventure is refused and a name is required, where Minecraft's gamemode accepts
            // adventure and defaults to the sender.
            if (!List.of("survival", "creative", "spectator").contains(args[0])) {
                throw new IllegalArgumentException();
            }
            player(level, args[1]).setGameMode(args[0]);
            source.m_288197_(() -> Component.m_237113_(args[1] + " is now in " + args[0]), true);
        });
        host(dispatcher, "use", "use <name> <item> <x> <y> <z> <face>", 6, 6, (source, args) -> {
            Item item = registered(ForgeRegistries.ITEMS.getValue(new ResourceLocation(args[1])), args[1]);
            ItemStack stack = new ItemStack(item);
            UseOnContext context = new UseOnContext(level, player(level, args[0]), stack, blockPos(args, 2),
                    Direction.valueOf(args[5].toUpperCase()));
            String result = item.m_6225_(context).toString();
            source.m_288197_(() -> Component.m_237113_("Result " + result + ", stack left: " + stack), true);
        });
        dispatcher.register(Commands.m_82127_("tick")
                .executes(context -> tick(level, context.getSource(), 1))
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                        .executes(context -> tick(level, context.getSource(), IntegerArgumentType.getInteger(context, "count")))));
        host(dispatcher, "data", "data <name or number> | data <x> <y> <z>", 1, 3, (source, args) -> {
            String data;
            // Minecraft spells these as data get entity and data get block; here a bare name,
            // entity number or block position is enough.
            if (args.length == 3) {
                BlockEntity blockEntity = registered(level.m_7702_(blockPos(args, 0)), "block entity");
                data = blockEntity.m_58900_() + " " + blockEntity.m_187482_();
            } else {
                Entity entity = entity(level, args[0]);
                data = entity.m_6095_() + " " + entity.saveWithoutId(new CompoundTag());
            }
            source.m_288197_(() -> Component.m_237113_(data), false);
        });
        host(dispatcher, "damage", "damage <name or number> <amount>", 2, 2, (source, args) -> {
            // Always a generic source with no attacker, where Minecraft's damage also takes a
            // damage type and a source entity.
            boolean hurt = entity(level, args[0]).m_6469_(new DamageSource("generic", null, null), Float.parseFloat(args[1]));
            source.m_288197_(() -> Component.m_237113_(hurt ? "Damaged " + args[0] : "No damage taken"), true);
        });
        host(dispatcher, "property", "property <item> <property>", 2, 2, (source, args) -> {
            ItemStack stack = new ItemStack(registered(ForgeRegistries.ITEMS.getValue(new ResourceLocation(args[0])), args[0]));
            float value = ItemProperties.get(stack, new ResourceLocation(args[1]));
            source.m_288197_(() -> Component.m_237113_(args[1] + " of " + args[0] + " = " + value), false);
        });
        host(dispatcher, "render", "render <name>", 1, 1, (source, args) ->
                Minecraft.m_91087_().renderFrame(level, player(level, args[0]), line -> source.m_288197_(() -> Component.m_237113_(line), false)));
    }

    private static int tick(ServerLevel level, CommandSourceStack source, int count) {
        for (int tick = 0; tick < count; tick++) {
            level.tick();
        }
        source.m_288197_(() -> Component.m_237113_("Ticked " + count + ", game time " + level.m_46467_()), false);
        return count;
    }

    /**
     * A host command takes its words as one greedy argument; a wrong count or a value that does
     * not parse answers with the usage.
     */
    private static void host(CommandDispatcher<CommandSourceStack> dispatcher, String name, String usage, int min, int max, HostCommand command) {
        // Words are split on whitespace, so there is no quoting, no ~ relative coordinates and no
        // @ selectors, all of which Minecraft's own commands parse.
        dispatcher.register(Commands.m_82127_(name).then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(context -> {
            String[] args = StringArgumentType.getString(context, "args").trim().split("\\s+");
            if (args.length < min || args.length > max) {
                throw new CommandSyntaxException("Usage: " + usage);
            }
            try {
                command.run(context.getSource(), args);
            } catch (IllegalArgumentException | NullPointerException exception) {
                throw new CommandSyntaxException(exception.getMessage() == null ? "Usage: " + usage : exception.getMessage());
            }
            return 1;
        })));
    }

    /**
     * Data given to summon, as {Key:value,...}: numbers, true or false, or text, laid over the
     * entity's own saved data. It is read before the entity is made, so a wrong line uses up no
     * entity number.
     */
    private static CompoundTag summonData(String data) {
        // Every number becomes a double and text is unquoted, unlike Minecraft's SNBT, which keeps
        // typed numbers, lists and nested compounds.
        CompoundTag tag = new CompoundTag();
        for (String entry : data.replaceAll("^\\{|}$", "").split(",")) {
            String[] pair = entry.split(":", 2);
            if (pair[1].matches("true|false")) {
                tag.m_128379_(pair[0], Boolean.parseBoolean(pair[1]));
            } else if (pair[1].matches("-?[0-9.]+")) {
                tag.m_128347_(pair[0], Double.parseDouble(pair[1]));
            } else {
                tag.m_128359_(pair[0], pair[1]);
            }
        }
        return tag;
    }

    private static BlockPos blockPos(String[] args, int start) {
        return new BlockPos(Integer.parseInt(args[start]), Integer.parseInt(args[start + 1]), Integer.parseInt(args[start + 2]));
    }

    private static <T> T registered(T value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Unknown " + name);
        }
        return value;
    }

    private static ServerPlayer player(ServerLevel level, String name) {
        return registered(level.m_6907_().stream().filter(player -> player.m_7755_().getString().equals(name)).findFirst().orElse(null), "player " + name);
    }

    private static Entity entity(ServerLevel level, String nameOrNumber) {
        return registered(level.entities().stream()
                .filter(entity -> entity.m_7755_().getString().equals(nameOrNumber) || String.valueOf(entity.m_19879_()).equals(nameOrNumber))
                .findFirst().orElse(null), "entity " + nameOrNumber);
    }

    @FunctionalInterface
    private interface HostCommand {
        void run(CommandSourceStack source, String[] args);
    }
}
