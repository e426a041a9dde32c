// Stand-in for Minecraft's net.minecraft.world.entity.Entity: a position, a box and an id.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Every entity gets a fixed 0.6 by 1.8 box from its position, where the game sizes the box
     * from the entity's dimensions.
     */
    public AABB getBoundingBox() {
        return new AABB(x - 0.3D, y, z - 0.3D, x + 0.3D, y + 1.8D, z + 0.3D);
    }

    public UUID getUUID() {
        return uuid;
    }

    /** Entities stay in their level for the whole session here. */
    public boolean isRemoved() {
        return false;
    }

    public Component getName() {
        return Component.translatable("entity." + getClass().getSimpleName());
    }
}
