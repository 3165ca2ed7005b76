// Stand-in for com.mojang.brigadier.suggestion.Suggestions (Brigadier): an immutable list of suggested texts.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    /**
     * Holds plain strings, unlike Brigadier, which holds a range and Suggestion objects.
     */
    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }
}
