// Stand-in for Minecraft's VertexFormat (class_293) and its draw modes.
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        field_27377("LINES"),
        field_27379("TRIANGLES"),
        field_27382("QUADS");

        private final String name;

        class_5596(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
