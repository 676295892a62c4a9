// Stand-in of Minecraft's Component: chat text, translated from the lang files when shown.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    /** translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }
}
