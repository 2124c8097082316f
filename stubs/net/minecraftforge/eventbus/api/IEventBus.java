// Stand-in for Forge's event bus.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public class IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        listeners.add(new Listener(type, event -> listener.accept((T) event)));
    }

    /**
     * A class registers its static @SubscribeEvent methods, an instance its instance ones; either
     * must have at least one.
     */
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : owner.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == isClass) {
                method.setAccessible(true);
                // Forge rejects a method that does not take exactly one event, but this does not
                // check.
                listeners.add(new Listener(method.getParameterTypes()[0], event -> invoke(method, isClass ? null : target, event)));
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalArgumentException(owner.getName() + " has no @SubscribeEvent methods, but register was called anyway.");
        }
    }

    /**
     * Returns true when a listener cancelled the event.
     */
    public boolean post(Event event) {
        // Runs every matching listener in registration order, even after a cancel, unlike Forge,
        // which orders by priority and by default skips cancelled events.
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) {
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object target, Event event) {
        try {
            method.invoke(target, event);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Listener " + method + " failed", exception.getCause() == null ? exception : exception.getCause());
        }
    }

    private record Listener(Class<?> type, Consumer<Event> handler) {
    }
}
