// Stand-in of Minecraft's ChunkPos: the 16x16 column an entity stands in.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    /** toLong(): x in the low 32 bits, z in the high 32 bits */
    public long m_45588_() {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}
