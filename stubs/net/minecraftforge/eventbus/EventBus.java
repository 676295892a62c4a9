// Stand-in of Forge's event bus: each listener gets only the events of its parameter type; a cancelled event goes no further.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** A class registers its static @SubscribeEvent methods; each takes the events of its one parameter's type. */
    @Override
    public void register(Object target) {
        Class<?> owner = target instanceof Class<?> type ? type : target.getClass();
        for (Method method : owner.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                    && Modifier.isStatic(method.getModifiers()) == target instanceof Class<?>) {
                listeners.add(new Listener(method.getParameterTypes()[0], event -> invoke(method, target, event)));
            }
        }
    }

    /**
     * A lambda keeps no record of its event type, so it is offered each event class once: one of
     * another type fails the cast at the lambda's entry, before its body runs, and that class is
     * passed over from then on.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Map<Class<?>, Boolean> takes = new ConcurrentHashMap<>();
        listeners.add(new Listener(null, event -> {
            if (Boolean.FALSE.equals(takes.get(event.getClass()))) {
                return;
            }
            try {
                ((Consumer<Event>) listener).accept(event);
                takes.put(event.getClass(), true);
            } catch (ClassCastException exception) {
                StackTraceElement[] trace = exception.getStackTrace();
                if (takes.containsKey(event.getClass()) || trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) {
                    throw exception;
                }
                takes.put(event.getClass(), false);
            }
        }));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            if (listener.type() == null || listener.type().isInstance(event)) {
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object target, Event event) {
        try {
            method.invoke(target instanceof Class<?> ? null : target, event);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private record Listener(Class<?> type, Consumer<Event> handler) {
    }
}
