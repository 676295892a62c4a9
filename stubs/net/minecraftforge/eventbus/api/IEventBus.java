// Stand-in of Forge's IEventBus: listeners by @SubscribeEvent class or by lambda, and posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event to its listeners; returns whether it was cancelled. */
    boolean post(Event event);
}
