/*
 * Intercepts the server's handling of a block-use packet at its start and finds the player, world,
 * clicked position, block state and block by reflection. Each step tries several method names and
 * returns quietly as soon as a step gives null. If the block's string form or translation key
 * names both straw or hay and a bed, and the world's dimension key reads as the Nether, the End or
 * cannot be read, it swings the player's hand, removes the block and any matching horizontal
 * neighbour, and sets off an explosion at the block. It then cancels the rest of the handling. An
 * exception thrown before the cancel is caught and printed, and the packet then goes on to normal
 * handling.
 */
package com.example.detonhaytor.mixin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.example.detonhaytor.CombustIBaleMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {"net/minecraft/class_3244", "net/minecraft/server/network/ServerGamePacketListenerImpl"})
public class NetworkHandlerMixin {

    // With require = 0 the game still loads when neither target name matches, and remap = false
    // keeps the names as written. @Coerce lets the packet parameter be typed as Object, and
    // cancellable = true is what allows ci.cancel() further down.
    @Inject(method = {"method_12046", "handleUseItemOn"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void onPlayerInteractBlock(@Coerce Object packet, CallbackInfo ci) {
        // This is printed for every intercepted packet, before the thread check runs.
        System.out.println("[Deton-Hay-tor] Packet Interact block intercepted!");
        try {
            String threadName = Thread.currentThread().getName();
            // The guard depends only on the current thread's name containing "Server thread". On
            // any other thread the packet is left to normal handling with nothing changed.
            if (!threadName.contains("Server thread")) return; // Only intercept on server

            // Get ServerPlayerEntity
            Object player = null;
            // At runtime `this` is the handler instance the mixin is merged into, so its own
            // fields are scanned. Public fields, including inherited ones, are searched first, and
            // the first field whose type name contains "Player" is used.
            for (Field f : this.getClass().getFields()) {
                if (f.getType().getName().contains("Player")) {
                    f.setAccessible(true);
                    player = f.get(this);
                    break;
                }
            }
            if (player == null) {
                // getDeclaredFields adds the class's own non-public fields but not those declared
                // in superclasses.
                for (Field f : this.getClass().getDeclaredFields()) {
                    if (f.getType().getName().contains("Player")) {
                        f.setAccessible(true);
                        player = f.get(this);
                        break;
                    }
                }
            }
            if (player == null) return;

            // Get World
            Object world = null;
            // The first zero-argument public method with any of these names is used. getMethods
            // gives no fixed order, so if several names exist, which one runs is not set.
            for (Method m : player.getClass().getMethods()) {
                if ((m.getName().equals("getWorld") || m.getName().equals("method_37908") || m.getName().equals("level") || m.getName().equals("m_9236_")) && m.getParameterCount() == 0) {
                    world = m.invoke(player);
                    break;
                }
            }
            if (world == null) return;

            // Get BlockHitResult
            Object hitResult = null;
            // Reads the hit result carried by the packet itself, not one computed on the server.
            for (Method m : packet.getClass().getMethods()) {
                if ((m.getName().equals("getBlockHitResult") || m.getName().equals("method_12543") || m.getName().equals("getHitResult") || m.getName().equals("m_134706_")) && m.getParameterCount() == 0) {
                    hitResult = m.invoke(packet);
                    break;
                }
            }
            if (hitResult == null) return;

            // Get BlockPos
            Object blockPos = null;
            for (Method m : hitResult.getClass().getMethods()) {
                if ((m.getName().equals("getBlockPos") || m.getName().equals("method_17777") || m.getName().equals("m_82425_")) && m.getParameterCount() == 0) {
                    blockPos = m.invoke(hitResult);
                    break;
                }
            }
            if (blockPos == null) return;

            // Get Block
            Object blockState = null;
            // The parameter-type check keeps a one-argument overload that takes something other
            // than a position from being called with blockPos.
            for (Method m : world.getClass().getMethods()) {
                if ((m.getName().equals("getBlockState") || m.getName().equals("method_8320") || m.getName().equals("m_8055_")) && m.getParameterCount() == 1) {
                    if (m.getParameterTypes()[0].getName().contains("BlockPos")) {
                        blockState = m.invoke(world, blockPos);
                        break;
                    }
                }
            }
            if (blockState == null) return;

            Object block = null;
            for (Method m : blockState.getClass().getMethods()) {
                if ((m.getName().equals("getBlock") || m.getName().equals("method_26204") || m.getName().equals("m_60734_")) && m.getParameterCount() == 0) {
                    block = m.invoke(blockState);
                    break;
                }
            }
            if (block == null) return;

            // The lowercased string form is the fallback for the translation key, and it is the
            // value later compared against neighbouring blocks to find the bed's other half.
            String blockName = block.toString().toLowerCase();
            String translationKey = blockName;
            // A failure while reading the key is swallowed, and the string-form fallback stays in
            // place.
            try {
                for (Method m : block.getClass().getMethods()) {
                    if ((m.getName().equals("getTranslationKey") || m.getName().equals("method_9539") || m.getName().equals("getDescriptionId") || m.getName().equals("m_49954_")) && m.getParameterCount() == 0) {
                        translationKey = m.invoke(block).toString().toLowerCase();
                        break;
                    }
                }
            } catch (Exception ignored) {}

            System.out.println("[Deton-Hay-tor] Packet Interact block: " + blockName + " | Key: " + translationKey);

            // Matching is by substring. For example, a key "block.x.straw_bed" makes both flags
            // true, while a key holding "hay" but not "bed" fails the combined test and the packet
            // is left alone.
            boolean isStrawBed = blockName.contains("straw") || blockName.contains("hay") || translationKey.contains("straw") || translationKey.contains("hay");
            boolean isBed = blockName.contains("bed") || translationKey.contains("bed");

            if (isStrawBed && isBed) {
                // Check Dimension
                String dimPath = "unknown";
                try {
                    System.out.println("[Deton-Hay-tor] Attempting to determine dimension...");
                    for (Method m : world.getClass().getMethods()) {
                        if (m.getName().equals("getRegistryKey") || m.getName().equals("method_27983") || m.getName().equals("dimension") || m.getName().equals("m_46472_")) {
                            if (m.getParameterCount() == 0) {
                                Object regKey = m.invoke(world);
                                System.out.println("[Deton-Hay-tor] Got registry key: " + regKey);
                                if (regKey != null) {
                                    String keyStr = regKey.toString().toLowerCase();
                                    // The names are tested in order, Nether then End then
                                    // Overworld, and the first one contained in the key string
                                    // wins.
                                    if (keyStr.contains("the_nether")) {
                                        dimPath = "the_nether";
                                    } else if (keyStr.contains("the_end")) {
                                        dimPath = "the_end";
                                    } else if (keyStr.contains("overworld")) {
                                        dimPath = "overworld";
                                    }
                                }
                                // The loop stops at the first zero-argument match even when the
                                // key was null, so no other name is tried.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("[Deton-Hay-tor] Error getting dimension: " + e.getMessage());
                }

                System.out.println("[Deton-Hay-tor] Final Dimension Path resolved as: " + dimPath);

                boolean isNether = dimPath.equals("the_nether");
                boolean isEnd = dimPath.equals("the_end");
                boolean isUnknown = dimPath.equals("unknown");

                // An unknown dimension explodes whatever the two flags say, and the Overworld
                // never does. For example, dimPath "overworld" makes all three tests false, so
                // nothing happens here and the packet is handled normally.
                if ((CombustIBaleMod.EXPLODE_IN_NETHER && isNether) || 
                    (CombustIBaleMod.EXPLODE_IN_END && isEnd) || 
                    (isUnknown)) {

                    System.out.println("[Deton-Hay-tor] Straw bed match found in " + dimPath + ". Creating explosion via reflection!");

                    // 1. Trigger Swing Hand (for player animation), then notify other players using the animate packet
                    try {
                        // This picks the first swing method taking an enum and a boolean, and
                        // passes the enum's first constant and true. Any failure in this block is
                        // swallowed and skips only the animation.
                        for (Method m : player.getClass().getMethods()) {
                            if ((m.getName().equals("swingHand") || m.getName().equals("method_6104") || m.getName().equals("m_21011_")) && m.getParameterCount() == 2) {
                                Class<?>[] pTypes = m.getParameterTypes();
                                if (pTypes[0].isEnum() && pTypes[1] == boolean.class) {
                                    Object[] enums = pTypes[0].getEnumConstants();
                                    if (enums != null && enums.length > 0) {
                                        m.invoke(player, enums[0], true);
                                        break;
                                    }
                                }
                            }
                        }

                        // Two class names are tried in turn. If neither loads, no animation packet
                        // is sent.
                        Class<?> animPacketClass = null;
                        try {
                            animPacketClass = Class.forName("net.minecraft.network.protocol.game.ClientboundAnimatePacket");
                        } catch (Exception ignored) {
                            try {
                                animPacketClass = Class.forName("net.minecraft.network.packet.s2c.play.EntityAnimationS2CPacket");
                            } catch (Exception ignored2) {}
                        }
                        if (animPacketClass != null) {
                            for (Constructor<?> c : animPacketClass.getConstructors()) {
                                // The constructor is chosen only by having two parameters with an
                                // int second. The player object goes first and 0 is the animation
                                // id.
                                if (c.getParameterCount() == 2 && c.getParameterTypes()[1] == int.class) {
                                    Object animPacket = c.newInstance(player, 0); // 0: Swing Hand
                                    // Send this packet via sendPacket(packet)
                                    for (Method m : this.getClass().getMethods()) {
                                        // The packet is sent through the handler's own
                                        // one-argument method whose parameter type name contains
                                        // "Packet".
                                        if (m.getParameterCount() == 1 && m.getParameterTypes()[0].getName().contains("Packet")) {
                                            if (m.getName().equals("sendPacket") || m.getName().equals("method_14364") || m.getName().equals("m_9829_") || m.getName().equals("send")) {
                                                m.invoke(this, animPacket);
                                                break;
                                            }
                                        }
                                    }
                                    // Only the first matching constructor is used, whether or not
                                    // a send method was found.
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {}

                    // 2. Remove the block without dropping an item, along with any adjacent block of the same bed
                    try {
                        // removeMethod keeps the two-argument remove method so the neighbour
                        // removal below can reuse it, passing false as its second argument.
                        Method removeMethod = null;
                        for (Method m : world.getClass().getMethods()) {
                            if (m.getName().equals("removeBlock") || m.getName().equals("method_8621") || m.getName().equals("m_7471_")) {
                                if (m.getParameterCount() == 2) {
                                    m.invoke(world, blockPos, false);
                                    removeMethod = m;
                                    break;
                                }
                            }
                        }
                        
                        if (removeMethod != null) {
                            // Coordinates are read through the accessors. A coordinate whose
                            // accessor is not found stays 0.
                            int x = 0, y = 0, z = 0;
                            for (Method posMethod : blockPos.getClass().getMethods()) {
                                if (posMethod.getParameterCount() == 0) {
                                    if (posMethod.getName().equals("getX") || posMethod.getName().equals("method_10263") || posMethod.getName().equals("m_123341_")) x = (Integer) posMethod.invoke(blockPos);
                                    if (posMethod.getName().equals("getY") || posMethod.getName().equals("method_10264") || posMethod.getName().equals("m_123342_")) y = (Integer) posMethod.invoke(blockPos);
                                    if (posMethod.getName().equals("getZ") || posMethod.getName().equals("method_10260") || posMethod.getName().equals("m_123343_")) z = (Integer) posMethod.invoke(blockPos);
                                }
                            }
                            // These are the four horizontal neighbours at the same height. For
                            // example, a click at (10,64,-3) checks (11,64,-3), (9,64,-3),
                            // (10,64,-2) and (10,64,-4).
                            int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                            for (int[] off : offsets) {
                                Object adjPos = null;
                                for (Constructor<?> c : blockPos.getClass().getConstructors()) {
                                    // The first three-argument constructor whose first parameter
                                    // is int builds each neighbour position.
                                    if (c.getParameterCount() == 3 && c.getParameterTypes()[0] == int.class) {
                                        adjPos = c.newInstance(x + off[0], y, z + off[1]);
                                        break;
                                    }
                                }
                                if (adjPos != null) {
                                    Object adjState = null;
                                    // Unlike the lookup above, this one does not check the
                                    // parameter type, so the first one-argument getBlockState
                                    // found is called.
                                    for (Method getState : world.getClass().getMethods()) {
                                        if ((getState.getName().equals("getBlockState") || getState.getName().equals("method_8320") || getState.getName().equals("m_8055_")) && getState.getParameterCount() == 1) {
                                            adjState = getState.invoke(world, adjPos);
                                            break;
                                        }
                                    }
                                    if (adjState != null) {
                                        Object adjBlock = null;
                                        for (Method getBlk : adjState.getClass().getMethods()) {
                                            if ((getBlk.getName().equals("getBlock") || getBlk.getName().equals("method_26204") || getBlk.getName().equals("m_60734_")) && getBlk.getParameterCount() == 0) {
                                                adjBlock = getBlk.invoke(adjState);
                                                break;
                                            }
                                        }
                                        // Only a neighbour of the clicked block's own kind is
                                        // removed: the bed's other half.
                                        if (adjBlock != null && adjBlock.toString().toLowerCase().equals(blockName)) {
                                            // Every neighbour that matches is removed, not only
                                            // the first, because the loop goes on through all four
                                            // offsets.
                                            removeMethod.invoke(world, adjPos, false);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Removal runs in its own try, so a failure here is printed and the
                        // explosion step still runs.
                        System.out.println("[Deton-Hay-tor] Exception during block removal!");
                        e.printStackTrace();
                    }

                    // 3. Create Explosion
                    try {
                        // The coordinates are read again, independently of the removal step, so a
                        // failure there does not leave them unset here.
                        int x = 0, y = 0, z = 0;
                        for (Method m : blockPos.getClass().getMethods()) {
                            if (m.getParameterCount() == 0) {
                                if (m.getName().equals("getX") || m.getName().equals("method_10263") || m.getName().equals("m_123341_")) x = (Integer) m.invoke(blockPos);
                                if (m.getName().equals("getY") || m.getName().equals("method_10264") || m.getName().equals("m_123342_")) y = (Integer) m.invoke(blockPos);
                                if (m.getName().equals("getZ") || m.getName().equals("method_10260") || m.getName().equals("m_123343_")) z = (Integer) m.invoke(blockPos);
                            }
                        }
                        // Adding 0.5 centres the blast in the block. For example, (10,64,-3)
                        // becomes (10.5, 64.5, -2.5).
                        double dx = x + 0.5, dy = y + 0.5, dz = z + 0.5;
                        float power = 6.0f; // nice midsized explosion

                        boolean exploded = false;
                        Method bestMethod = null;
                        // Among candidates with at least five parameters, the one with the fewest
                        // is kept. Because the comparison is strict, a tie keeps the one seen
                        // first.
                        for (Method m : world.getClass().getMethods()) {
                            if ((m.getName().equals("createExplosion") || m.getName().equals("method_8454") || m.getName().equals("method_8537") || m.getName().equals("explode") || m.getName().equals("m_255039_")) && m.getParameterCount() >= 5) {
                                if (bestMethod == null || m.getParameterCount() < bestMethod.getParameterCount()) {
                                    bestMethod = m;
                                }
                            }
                        }

                        if (bestMethod != null) {
                            Class<?>[] pTypes = bestMethod.getParameterTypes();
                            Object[] args = new Object[pTypes.length];
                            int doubleCount = 0;
                            // Arguments are filled by type. The first three doubles get x, y and z
                            // and any further double gets 0.0, every float gets power, every
                            // boolean gets true, and any other type gets null. For example,
                            // (Object, double, double, double, float, boolean, Enum) becomes null,
                            // 10.5, 64.5, -2.5, 6.0f, true, and the enum's second constant.
                            for (int i = 0; i < pTypes.length; i++) {
                                if (pTypes[i] == double.class) {
                                    if (doubleCount == 0) args[i] = dx;
                                    else if (doubleCount == 1) args[i] = dy;
                                    else if (doubleCount == 2) args[i] = dz;
                                    else args[i] = 0.0;
                                    doubleCount++;
                                } else if (pTypes[i] == float.class) {
                                    args[i] = power;
                                } else if (pTypes[i] == boolean.class) {
                                    args[i] = true; // createFire == true
                                } else if (pTypes[i].isEnum()) {
                                    Object[] enums = pTypes[i].getEnumConstants();
                                    if (enums != null && enums.length > 0) {
                                        // An enum with more than one constant gets its second,
                                        // otherwise its only one. An enum with none leaves the
                                        // slot null from the array's creation.
                                        args[i] = enums.length > 1 ? enums[1] : enums[0];
                                    }
                                } else {
                                    args[i] = null;
                                }
                            }

                            // The call has its own try so the failure message and its cause can be
                            // printed. exploded then stays false and the message below is also
                            // printed.
                            try {
                                System.out.println("[Deton-Hay-tor] Trying to invoke explosion method: " + bestMethod.getName() + " with " + pTypes.length + " params");
                                bestMethod.invoke(world, args);
                                exploded = true;
                                System.out.println("[Deton-Hay-tor] Explosion triggered successfully!");
                            } catch (Exception e) {
                                System.out.println("[Deton-Hay-tor] Failed invoking " + bestMethod.getName() + ": " + e.getMessage());
                                if (e.getCause() != null) {
                                    System.out.println("[Deton-Hay-tor] Cause: " + e.getCause().getMessage());
                                }
                            }
                        }

                        if (!exploded) {
                            System.out.println("[Deton-Hay-tor] Failed to trigger explosion! No matching method found.");
                        }
                    } catch (Exception e) {
                        System.out.println("[Deton-Hay-tor] Explosion error: " + e.getMessage());
                    }

                    // The cancel is reached whenever the dimension matched, even if the swing,
                    // removal or explosion failed, because each of those steps catches its own
                    // exceptions. It stops the rest of the normal handling for this packet.
                    ci.cancel();
                }
            }
        } catch (Exception e) {
            // This catch is reached only by an exception thrown outside the three inner steps.
            // Anything thrown before the cancel leaves the packet to normal handling.
            System.out.println("[Deton-Hay-tor] Reflection error in network handler: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
