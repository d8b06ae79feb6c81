// Stand-in of the Paper server: loads the jars in plugins/, enables them dependencies first, runs console
// commands read from standard input, and disables them on `stop` or at the end of input. No game runs here.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getLogger("Server");
    private final List<PluginLoader> loaders = new CopyOnWriteArrayList<>();
    private final CommandSender console;

    public Server(File root, PrintStream out) {
        this.root = root;
        this.console = new CommandSender() {
            @Override
            public boolean hasPermission(String permission) {
                return true;
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }

            @Override
            public void sendMessage(Component message) {
                out.println(PlainTextComponentSerializer.plainText().serialize(message));
            }
        };
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line);
        }
        server.shutdown();
    }

    private record Found(File file, JarFile jar, PluginDescriptionFile description, PluginLoader loader) {
    }

    /** Loads every jar in plugins/ by its plugin.yml, then enables each after the plug-ins it depends on. */
    public void start() {
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        List<Found> found = new ArrayList<>();
        for (File file : jars == null ? new File[0] : jars) {
            try {
                JarFile jar = new JarFile(file);
                PluginDescriptionFile description = new PluginDescriptionFile(jar.getInputStream(jar.getJarEntry("plugin.yml")));
                PluginLoader loader = new PluginLoader(file.toURI().toURL());
                loaders.add(loader);
                found.add(new Found(file, jar, description, loader));
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load '" + file + "'", e);
            }
        }
        // Main classes are made once every jar has its loader, so a plug-in can use another's classes.
        Map<String, JavaPlugin> loaded = new LinkedHashMap<>();
        for (Found jar : found) {
            try {
                JavaPlugin plugin = (JavaPlugin) jar.loader().loadClass(jar.description().getMain()).getDeclaredConstructor().newInstance();
                plugin.init(this, jar.description(), new File(jar.file().getParentFile(), jar.description().getName()), jar.jar());
                loaded.put(jar.description().getName(), plugin);
            } catch (Exception | LinkageError e) {
                logger.log(Level.SEVERE, "Could not load '" + jar.file() + "'", e);
            }
        }
        for (JavaPlugin plugin : loaded.values()) enable(plugin, loaded);
    }

    private void enable(JavaPlugin plugin, Map<String, JavaPlugin> loaded) {
        if (pluginManager.getPlugins().contains(plugin)) return;
        for (String depend : plugin.getDescription().getDepend()) {
            // A dependency that is not loaded is skipped and the plug-in is enabled anyway,
            // whereas the server refuses to load a plug-in whose required dependency is missing.
            if (loaded.containsKey(depend)) enable(loaded.get(depend), loaded);
        }
        pluginManager.enablePlugin(plugin);
    }

    /** Runs a typed command line, with or without its leading slash, through the plug-in that declared it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split(" +");
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.isEnabled() ? ((JavaPlugin) plugin).getCommand(parts[0]) : null;
            if (command == null) continue;
            try {
                command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
            }
            return true;
        }
        sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
        return false;
    }

    public void shutdown() {
        console.sendMessage(Component.text("Stopping server"));
        pluginManager.disablePlugins();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Each plug-in's loader also finds the classes of the other plug-ins, as on the server. */
    private final class PluginLoader extends URLClassLoader {
        PluginLoader(URL jar) {
            super(new URL[] {jar}, Server.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return own(name);
            } catch (ClassNotFoundException e) {
                for (PluginLoader other : loaders) {
                    if (other == this) continue;
                    try {
                        return other.own(name);
                    } catch (ClassNotFoundException ignored) {
                        // not in that plug-in either
                    }
                }
                throw e;
            }
        }

        private Class<?> own(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> found = findLoadedClass(name);
                return found != null ? found : super.findClass(name);
            }
        }
    }
}
