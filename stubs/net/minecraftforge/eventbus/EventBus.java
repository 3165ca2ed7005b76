// Stand-in for net.minecraftforge.eventbus.EventBus (Forge 47): an IEventBus delivering events in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** genericFilter is null for plain listeners. */
    private record Listener(Class<?> eventType, Type genericFilter, Consumer<Event> handler) {
        boolean accepts(Event event) {
            if (!eventType.isInstance(event)) return false;
            return genericFilter == null || (event instanceof GenericEvent<?> g && g.getGenericType() == genericFilter);
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(eventTypeOf(consumer), null, cast(consumer)));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        listeners.add(new Listener(eventTypeOf(consumer), genericClassFilter, cast(consumer)));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
            }
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(params[0]) && m.getGenericParameterTypes()[0] instanceof ParameterizedType p) {
                Type arg = p.getActualTypeArguments()[0];
                filter = arg instanceof ParameterizedType pa ? pa.getRawType() : arg;
            }
            m.setAccessible(true);
            // The annotation's priority and receiveCanceled values are ignored, so listeners run
            // in registration order; Forge runs them from EventPriority.HIGHEST to LOWEST and
            // still hands cancelled events to listeners that ask for them.
            listeners.add(new Listener(params[0], filter, event -> invoke(m, receiver, event)));
        }
    }

    @Override
    public boolean post(Event event) {
        // as in Forge, a cancelled event goes to no further listener (none of them asks for cancelled ones)
        for (Listener l : listeners) {
            if (event.isCancelable() && event.isCanceled()) break;
            if (l.accepts(event)) l.handler().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static Class<?> eventTypeOf(Consumer<?> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Cannot resolve the event type of listener " + consumer);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<?> consumer) {
        return (Consumer<Event>) consumer;
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
