package com.zendelix.showcase.framework;

/**
 * What a module asks of the screen that hosts it (the launcher activity): its menu items and its
 * stack of modules.
 */
public interface ModuleNavigation
{
    /**
     * Opens the module of the named menu item; false when there is no such item.
     */
    boolean openMenuItem(String name);

    /**
     * Whether the module on top is the one of the named menu item.
     */
    boolean isShowing(String name);

    /**
     * Removes every module from the stack.
     */
    void clearStack();

    /**
     * Puts a module on top of the stack.
     */
    void openModule(ModuleFragment module);

    /**
     * Takes the top module off the stack; closing the last one leaves the app.
     */
    void closeModule();

    /**
     * Takes the top module off the stack; finishing the last one shows the first menu item.
     */
    void finishModule();
}
