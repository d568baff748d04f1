// Stand-in for Minecraft's StatusEffectUtil (class_1292): an effect's remaining time as m:ss.
package net.minecraft;

public final class class_1292 {
    private class_1292() {
    }

    public static class_2561 method_5577(class_1293 effect, float multiplier) {
        int seconds = (int) Math.floor(effect.method_5584() * multiplier) / 20;
        return class_2561.method_43470(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
