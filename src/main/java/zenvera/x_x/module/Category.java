/*
 * Groups modules by the value each one passes to the Module constructor.
 */
package zenvera.x_x.module;

public enum Category {
    CONFIG,
    PLAYER,
    MISC,
    ITEMS,
    HUD,
    VIEWMODEL
}
