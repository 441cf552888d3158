/*
 * Runs end-to-end scenarios against the mod, and most tests launch Loader in a child JVM, type
 * console commands into its standard input and check the merged output. assertInOrder checks that
 * the expected pieces appear in the given order, and other lines may fall between them. The last
 * test instead loads the game in this JVM through Loader.launch() and calls handle directly on the
 * JUnit thread, capturing System.out.
 */
package com.example.detonhaytor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import stubs.loader.Loader;

/** Runs the mod as a user does: the stand-in loader starts the server, and console lines drive it. */
class DetonHayTorTest {

    /** Starts the stand-in loader in its own JVM, types the lines and returns all it printed. */
    private static String server(String... lines) throws Exception {
        // The child uses the same java executable and class path as this test run, so it sees the
        // same mod, mixin config and server classes.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Loader.class.getName())
                .redirectErrorStream(true).start();
        // Closing the writer closes the child's standard input, so the server's line reader ends,
        // the server prints Stopped and exits, and readAllBytes below can return.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) in.write(line + "\n");
        }
        // Error output was merged into this stream by redirectErrorStream, so library log lines
        // land in out with the server's prints.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit code fails the test, with the whole output as its message.
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    /** Each expected piece must appear, in this order. */
    private static void assertInOrder(String out, String... pieces) {
        int from = 0;
        for (String piece : pieces) {
            int at = out.indexOf(piece, from);
            assertTrue(at >= 0, "missing, or out of order: " + piece + "\n" + out);
            // The next search starts past this match, so a repeated piece needs a second
            // occurrence: the two identical explosion pieces in theEndAndAnUnnamedDimensionExplode
            // need two explosions.
            from = at + piece.length();
        }
    }

    @Test
    void loaderInitialisesTheModAndTakesItsMixinConfig() throws Exception {
        // With no input the child only starts, initialises the mod and stops, and these stages
        // must appear in that order.
        String out = server();
        assertInOrder(out, "@Mixin target net/minecraft/class_3244 was not found detonhaytor.mixins.json:NetworkHandlerMixin",
                "INFO detonhaytor - Deton-Hay-tor initialized! Straw beds will now explode in non-Overworld dimensions.",
                "[Server] Started", "[Server] Stopped");
    }

    @Test
    void netherStrawBedExplodesWithTheBedBesideIt() throws Exception {
        // The used bed at 10 64 -3 has another straw bed at +x, stone at +z, bedrock at -x and a
        // red bed at -z.
        String out = server("dimension the_nether", "setblock 10 64 -3 straw_bed", "setblock 11 64 -3 straw_bed",
                "setblock 10 64 -2 stone", "setblock 9 64 -3 bedrock", "setblock 10 64 -4 red_bed", "use 10 64 -3");
        // The explosion centre is the used block plus 0.5 on each axis, so -3 gives -2.5; the
        // second bed's removal does not move it.
        assertInOrder(out, "[Server] Player swings MAIN_HAND (update self: true)",
                "[Server] Sent ClientboundAnimatePacket(ServerPlayer, 0)",
                "[Server] Removed Block{minecraft:straw_bed} at 10 64 -3 (moving: false)",
                "[Server] Removed Block{minecraft:straw_bed} at 11 64 -3 (moving: false)",
                "[Server] Explosion at 10.5 64.5 -2.5, power 6.0, fire true, interaction BLOCK");
        // Neighbours that are not straw beds must stay in place.
        assertFalse(out.contains("Removed Block{minecraft:stone}") || out.contains("Removed Block{minecraft:bedrock}")
                || out.contains("Removed Block{minecraft:red_bed}"), out);
        // The explosion replaces normal use, so no Used line, empty-spot line or overworld
        // intercept message may appear.
        assertFalse(out.contains("[Server] Used") || out.contains("Nothing to use") || out.contains("intercepted via"), out);
    }

    @Test
    void theEndAndAnUnnamedDimensionExplode() throws Exception {
        // DedicatedServer.level adds the minecraft: prefix only to ids without a colon, so
        // mymod:aether stays a modded id, which the mod reports as unknown.
        String out = server("dimension the_end", "setblock 0 64 0 straw_bed", "use 0 64 0",
                "dimension mymod:aether", "setblock 0 64 0 straw_bed", "use 0 64 0");
        // Block 0 64 0 gives the centre 0.5 64.5 0.5 in both dimensions.
        assertInOrder(out, "resolved as: the_end", "[Server] Explosion at 0.5 64.5 0.5",
                "resolved as: unknown", "[Server] Explosion at 0.5 64.5 0.5");
        assertFalse(out.contains("[Server] Used"), out);
    }

    @Test
    void otherBlocksAndEmptySpotsPassThroughInTheNether() throws Exception {
        // In the nether a hay block and an ordinary bed go through normal use, and the empty spot
        // reaches the air check.
        String out = server("dimension the_nether", "setblock 0 64 0 hay_block", "use 0 64 0",
                "setblock 5 64 5 red_bed", "use 5 64 5", "use 9 64 9");
        assertInOrder(out, "[Server] Used Block{minecraft:hay_block} at 0 64 0: PASS",
                "[Server] Used Block{minecraft:red_bed} at 5 64 5: PASS", "[Server] Nothing to use at 9 64 9");
        // Nothing of the explosion path may run for these blocks.
        assertFalse(out.contains("Removed") || out.contains("Explosion") || out.contains("swings"), out);
    }

    @Test
    void overworldStrawBedIsHookedAndUsedNormally() throws Exception {
        // The player starts in minecraft:overworld, so no dimension command is needed here.
        String out = server("setblock 0 64 0 straw_bed", "use 0 64 0", "setblock 1 64 0 stone");
        // Both intercept messages come before the bed's own use, which still answers SUCCESS, and
        // the later setblock shows commands are still handled afterwards.
        assertInOrder(out, "[Deton-Hay-tor] Straw bed use intercepted via CallbackInfoReturnable!",
                "[Deton-Hay-tor] Straw bed use intercepted via CallbackInfo!", "[Server] Player lies down in the straw bed at 0 64 0",
                "[Server] Used Block{minecraft:straw_bed} at 0 64 0: SUCCESS",
                "[Server] Placed Block{minecraft:stone} at 1 64 0");
        assertFalse(out.contains("Removed") || out.contains("Explosion") || out.contains("swings")
                || out.contains("Mixin apply for mod (unknown) failed"), out);
    }

    @Test
    void aUseHandledOffTheServerThreadPassesThrough() throws Exception {
        // The server class must come from the loader that launch() returns, because the test's own
        // class loader would give a copy without the mixins applied; launch() initialises the mods
        // only once per JVM.
        Class<?> serverClass = Class.forName("net.minecraft.server.dedicated.DedicatedServer", true, Loader.launch());
        Object server = serverClass.getConstructor().newInstance();
        PrintStream console = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The finally block restores the console even if a command throws.
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            // handle runs on the JUnit thread here, not on the thread that main names "Server
            // thread".
            for (String line : new String[] {"dimension the_nether", "setblock 10 64 -3 straw_bed", "use 10 64 -3"}) {
                serverClass.getMethod("handle", String.class).invoke(server, line);
            }
        } finally {
            System.setOut(console);
        }
        String out = captured.toString(StandardCharsets.UTF_8);
        // Only the packet intercept message appears, and the bed is then used normally.
        assertInOrder(out, "[Deton-Hay-tor] Packet Interact block intercepted!",
                "[Server] Used Block{minecraft:straw_bed} at 10 64 -3: SUCCESS");
        assertFalse(out.contains("Explosion"), out);
    }
}
