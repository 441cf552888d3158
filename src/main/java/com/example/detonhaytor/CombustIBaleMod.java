package com.example.detonhaytor;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deton-Hay-tor: Main Mod Entrypoint
 * Makes Straw Beds explode like a Nether bed when the player's dimension is NOT the Overworld.
 */
public class CombustIBaleMod implements ModInitializer {
    /**
     * MOD_ID doubles as the logger name, so every line logged through LOGGER carries this tag.
     */
    public static final String MOD_ID = "detonhaytor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // --- CONFIGURATION ---
    // Set to 'false' if the explosion should NOT occur in the Nether / The End
    public static final boolean EXPLODE_IN_NETHER = true;
    /**
     * NetworkHandlerMixin reads both flags. A dimension it cannot resolve counts as "unknown" and
     * explodes whatever these are set to.
     */
    public static final boolean EXPLODE_IN_END    = true;

    @Override
    public void onInitialize() {
        LOGGER.info("Deton-Hay-tor initialized! Straw beds will now explode in non-Overworld dimensions.");
    }
}
