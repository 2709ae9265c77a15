/*
 * Handles one subcommand, "status". It collects a fresh snapshot and replies with a one-line
 * summary. Tab completion offers "status" while the first argument is a prefix of it.
 */
package garsator.components;

import java.util.List;

import garsator.data.ServerSnapshot;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public final class SnapshotCommand implements CommandExecutor, TabCompleter {

    private static final String STATUS = "status";

    private final SnapshotService snapshotService;

    public SnapshotCommand(SnapshotService snapshotService) {
        this.snapshotService = snapshotService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1 || !STATUS.equals(args[0])) {
            // Returning false makes Bukkit show the command's usage message.
            return false;
        }
        ServerSnapshot snapshot = snapshotService.collect();
        // For example, a TPS of 19.96 with 3 of 20 slots used and 1 block prints "TPS 20.0,
        // players 3/20, blocked 1".
        sender.sendMessage(String.format("TPS %.1f, players %d/%d, blocked %d",
                snapshot.tps(), snapshot.players().size(), snapshot.maxPlayers(), snapshot.blockedPlayers()));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // "st" and the empty string both complete to [status], because every string starts with
        // "". "x" gives an empty list.
        return args.length == 1 && STATUS.startsWith(args[0]) ? List.of(STATUS) : List.of();
    }
}
