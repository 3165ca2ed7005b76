// Stand-in for net.minecraftforge.common.capabilities.CapabilityToken (Forge 47): captures a capability's type through an anonymous subclass.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    /** The class name of T, read from this anonymous subclass's generic superclass. */
    String getType() {
        if (!(getClass().getGenericSuperclass() instanceof ParameterizedType p)) {
            throw new IllegalStateException("CapabilityToken must be created as an anonymous subclass with a type argument");
        }
        Type arg = p.getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType pa) arg = pa.getRawType();
        if (!(arg instanceof Class<?> c)) throw new IllegalStateException("Cannot resolve capability type " + arg);
        return c.getName();
    }
}
