// Stand-in for net.minecraft.core.Holder (Minecraft 1.20.1): a registered value and the tags it carries.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean m_203656_(TagKey<T> tag);
}
