// Stand-in for Minecraft's Team (class_268): a scoreboard team and the prefix it puts before its members' names.
package net.minecraft;

public class class_268 extends class_270 {
    private class_2561 prefix = class_2561.method_43473();

    /** Host side: the server set the team's prefix. */
    public void setPrefix(class_2561 prefix) {
        this.prefix = prefix;
    }

    public class_2561 method_1144() {
        return prefix;
    }
}
