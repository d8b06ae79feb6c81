/*
 * Builds a plug-in folder in a temporary root, runs the Server class from stubs on it, and keeps
 * everything its console prints. Calls go in order. withXiaAPI, withChild and file write jars and
 * files under plugins/. start() loads and enables them. console() runs commands and returns its
 * part of the output. close() disables the plug-ins. The buffer lives as long as the object, so
 * output stays readable after close().
 */
package org.Ixbenex.xiaAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Server;

/**
 * The stand-in server in a temporary folder, with plug-in jars made from the build's output.
 */
final class TestServer implements AutoCloseable {

    final Path root;
    final Server server;
    /**
     * Fed only through the Server's console sender, which prints each message as one plain-text
     * line.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    TestServer(Path root) {
        this.root = root;
        // Creating a Server also makes it the server that Bukkit's static methods return, so the
        // newest TestServer takes them over.
        this.server = new Server(root.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    TestServer withXiaAPI() throws IOException {
        // target/classes must already hold the compiled XiaAPI with its own plugin.yml, since no
        // plugin.yml is added here.
        return jar("XiaAPI", Path.of("target/classes"), null);
    }

    /** A child plug-in: TestChild with the resources of src/test/resources/child. */
    TestServer withChild(String name) throws IOException {
        // For withChild("Shop"), the plugin.yml names Shop, version 2.0, main class TestChild, a
        // dependency on XiaAPI and the command shop. The dependency makes the Server enable XiaAPI
        // first.
        return jar(name, Path.of("src/test/resources/child"), "name: " + name + "\nversion: '2.0'\n"
                + "main: org.Ixbenex.xiaAPI.TestChild\ndepend: [XiaAPI]\ncommands:\n  " + name.toLowerCase() + ": {}\n");
    }

    /** Writes a file under plugins/, e.g. "XiaAPI/config.yml". */
    TestServer file(String path, String text) throws IOException {
        Path file = root.resolve("plugins").resolve(path);
        Files.createDirectories(file.getParent());
        // Writes UTF-8 and replaces any existing file, so it must run before start() for anything
        // read at startup.
        Files.writeString(file, text);
        return this;
    }

    TestServer start() {
        server.start();
        return this;
    }

    /** Runs a console line and returns what the console printed for it. */
    String console(String line) {
        // Marks where the output ends, so only what the command adds is returned. If the output
        // had 120 characters and the command prints 30 more, substring(120) gives those 30.
        // Anything other threads print meanwhile is included too.
        int from = output().length();
        server.dispatchCommand(server.getConsoleSender(), line);
        return output().substring(from);
    }

    String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** A local port that nothing listens on. */
    static int freePort() throws IOException {
        // Port 0 lets the system choose a free port. The socket closes on return, so nothing
        // listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        server.shutdown();
    }

    private TestServer jar(String name, Path dir, String pluginYml) throws IOException {
        Files.createDirectories(root.resolve("plugins"));
        // Replaces any jar of the same name left by an earlier run in the same root.
        try (OutputStream file = Files.newOutputStream(root.resolve("plugins/" + name + ".jar"));
             JarOutputStream jar = new JarOutputStream(file);
             Stream<Path> walk = Files.walk(dir)) {
            List<Path> files = walk.filter(Files::isRegularFile).toList();
            for (Path path : files) {
                // Entry names are relative to dir and always use '/', even where the system
                // separator is a backslash. For example,
                // target/classes/org/Ixbenex/xiaAPI/XiaAPI.class becomes
                // org/Ixbenex/xiaAPI/XiaAPI.class.
                jar.putNextEntry(new JarEntry(dir.relativize(path).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(path));
            }
            // A dir that holds its own plugin.yml must pass null, because a second entry with that
            // name makes the jar stream throw.
            if (pluginYml != null) {
                jar.putNextEntry(new JarEntry("plugin.yml"));
                jar.write(pluginYml.getBytes(StandardCharsets.UTF_8));
            }
        }
        return this;
    }
}
