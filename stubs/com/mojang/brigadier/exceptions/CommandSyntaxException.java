// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier): a parse or execution error with a message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Takes a plain string, unlike Brigadier, which takes an exception type and a Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
