package com.example.detonhaytor.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Deton-Hay-tor Mixin: hooks into the StrawBedBlock use methods.
 */
@Mixin(targets = {
    "net/minecraft/block/StrawBedBlock",
    "net/minecraft/world/level/block/StrawBedBlock",
    "net/minecraft/class_12345"
})

public class StrawBedMixin {

    // Both injectors share the same candidate names. With require = 0, loading continues when none
    // of them exist. These handlers only log and never cancel, so the block's own use behaviour
    // still runs.
    @Inject(
        method = {"onUseWithItem", "method_55765", "onUse", "method_9536",
                  "useItemOn", "useWithoutItem", "m_5024_", "m_5025_",
                  "m_222967_", "m_222972_"},
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void onStrawBedUse(
            CallbackInfoReturnable<Object> cir) {
        System.out.println("[Deton-Hay-tor] Straw bed use intercepted via CallbackInfoReturnable!");
    }

    // Every listed use method returns a value, so this variant takes a CallbackInfoReturnable too:
    // Mixin refuses a plain CallbackInfo on such a method and the whole mixin fails to apply.
    @Inject(
        method = {"onUseWithItem", "method_55765", "onUse", "method_9536",
                  "useItemOn", "useWithoutItem", "m_5024_", "m_5025_",
                  "m_222967_", "m_222972_"},
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )

    private void onStrawBedUseVoid(
            CallbackInfoReturnable<Object> ci) {
        System.out.println("[Deton-Hay-tor] Straw bed use intercepted via CallbackInfo!");
    }
}
