// Stand-in for Minecraft's PackListWidget (class_521) and its row, which shows one pack.
package net.minecraft;

public class class_521 {
    public static class class_4271 {
        final class_5369.class_5371 field_19129;

        public class_4271(class_5369.class_5371 pack) {
            this.field_19129 = pack;
        }
    }
}
