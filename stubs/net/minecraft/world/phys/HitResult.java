// Stand-in for Minecraft's net.minecraft.world.phys.HitResult: what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
}
