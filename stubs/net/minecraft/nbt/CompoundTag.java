// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft 1.20.1): named values, written to and read from a file.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128350_(String key, float v) { values.put(key, v); }
    public void m_128347_(String key, double v) { values.put(key, v); }
    /**
     * Keeps a Boolean, which the number getters read as 0; Minecraft stores booleans as bytes, so
     * getInt there gives 1 or 0.
     */
    public void m_128379_(String key, boolean v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public Tag m_128365_(String key, Tag v) { return (Tag) values.put(key, v); }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }
    public double m_128459_(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0d; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * Writes its own layout (count, key, letter type, value). Minecraft writes NBT with numeric
     * type ids and an end tag, so neither reads the other's files.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof Integer i) { out.writeByte('I'); out.writeInt(i); }
            else if (v instanceof Float f) { out.writeByte('F'); out.writeFloat(f); }
            else if (v instanceof Double d) { out.writeByte('D'); out.writeDouble(d); }
            else if (v instanceof Boolean b) { out.writeByte('Z'); out.writeBoolean(b); }
            else if (v instanceof String s) { out.writeByte('S'); out.writeUTF(s); }
            else { out.writeByte('C'); ((CompoundTag) v).write(out); }
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            switch (in.readByte()) {
                case 'I' -> tag.values.put(key, in.readInt());
                case 'F' -> tag.values.put(key, in.readFloat());
                case 'D' -> tag.values.put(key, in.readDouble());
                case 'Z' -> tag.values.put(key, in.readBoolean());
                case 'S' -> tag.values.put(key, in.readUTF());
                default -> tag.values.put(key, read(in));
            }
        }
        return tag;
    }
}
