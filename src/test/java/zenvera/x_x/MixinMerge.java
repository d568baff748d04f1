package zenvera.x_x;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.Setting;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Test helper: the launcher applies no mixins, so a handler that treats {@code this} as its target can't run on a plain
 * mixin instance. This builds a subclass of the target that carries the mixin's own members, as Mixin merges them into
 * the target; its shadows resolve to the target's members. Handlers are then called as their hooks would call them.
 */
public final class MixinMerge {
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";

    private MixinMerge() {
    }

    public static <T> T create(Class<T> target, Class<?> mixin, Object... args) {
        try {
            Class<?> merged = merge(target, mixin);
            for (Constructor<?> constructor : merged.getDeclaredConstructors()) {
                if (constructor.getParameterCount() == args.length) {
                    return target.cast(constructor.newInstance(args));
                }
            }
            throw new IllegalArgumentException("no constructor of " + target + " takes " + args.length + " arguments");
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a handler on an object made by {@link #create} or on a plain mixin instance; on a mixin class for a static one. */
    public static Object call(Object self, String handler, Object... args) {
        for (Class<?> owner = self instanceof Class<?> type ? type : self.getClass(); owner != null; owner = owner.getSuperclass()) {
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(handler) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : self, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                    }
                }
            }
        }
        throw new IllegalArgumentException("no handler " + handler);
    }

    /** A module's setting, found by its name as the GUI and the config find it. */
    public static <T extends Setting> T setting(Module module, String name) {
        @SuppressWarnings("unchecked")
        T found = (T) module.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
        return found;
    }

    /**
     * Does for {@code @Invoker} interfaces what Mixin does when the game loads: the target class implements each one
     * by calling its (private) method, and a static {@code "<init>"} invoker builds the target through its constructor.
     * It must run before anything loads these classes; {@code mixinPackage} is a lookup in the invokers' package.
     */
    public static void applyInvokers(MethodHandles.Lookup mixinPackage, String... invokers) {
        try {
            for (String invokerName : invokers) {
                ClassNode invoker = read(invokerName);
                List<?> targets = (List<?>) annotation(invoker.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;").values.get(1);
                ClassNode target = read(((Type) targets.get(0)).getClassName());
                if (!target.interfaces.contains(invoker.name)) {
                    target.interfaces.add(invoker.name);
                }
                for (MethodNode method : invoker.methods) {
                    String name = (String) annotation(method.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Invoker;").values.get(1);
                    boolean constructor = name.equals("<init>");
                    Type[] args = Type.getArgumentTypes(method.desc);
                    MethodNode body = constructor ? method : new MethodNode(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null);
                    body.instructions.clear();
                    body.localVariables = null;
                    body.access &= ~Opcodes.ACC_ABSTRACT;
                    if (constructor) {
                        String desc = Type.getMethodDescriptor(Type.VOID_TYPE, args);
                        target.methods.stream().filter(m -> m.name.equals(name) && m.desc.equals(desc)).forEach(m -> m.access = Opcodes.ACC_PUBLIC);
                        body.instructions.add(new TypeInsnNode(Opcodes.NEW, target.name));
                        body.instructions.add(new InsnNode(Opcodes.DUP));
                    } else {
                        body.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        target.methods.add(body);
                    }
                    int slot = constructor ? 0 : 1;
                    for (Type arg : args) {
                        body.instructions.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
                        slot += arg.getSize();
                    }
                    String desc = constructor ? Type.getMethodDescriptor(Type.VOID_TYPE, args) : method.desc;
                    body.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, target.name, name, desc, false));
                    body.instructions.add(new InsnNode(Type.getReturnType(method.desc).getOpcode(Opcodes.IRETURN)));
                }
                define(mixinPackage, invoker);
                define(MethodHandles.privateLookupIn(Class.forName(target.superName.replace('/', '.')), mixinPackage), target);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String desc) {
        return annotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElseThrow();
    }

    private static ClassNode read(String className) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(MixinMerge.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")).accept(node, 0);
        return node;
    }

    private static void define(MethodHandles.Lookup lookup, ClassNode node) throws IllegalAccessException {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        lookup.defineClass(writer.toByteArray());
    }

    private static boolean shadowed(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        return Stream.of(visible, invisible).filter(Objects::nonNull).flatMap(List::stream).anyMatch(a -> a.desc.equals(SHADOW));
    }

    private static Class<?> merge(Class<?> target, Class<?> mixin) throws IOException {
        String mixinName = Type.getInternalName(mixin);
        String name = mixinName + "$Merged";
        String targetName = Type.getInternalName(target);
        ClassNode node = new ClassNode();
        new ClassReader(mixin.getName()).accept(new ClassRemapper(node, new SimpleRemapper(mixinName, name)), 0);
        node.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER;
        node.superName = targetName;
        node.fields.removeIf(field -> shadowed(field.visibleAnnotations, field.invisibleAnnotations));
        node.methods.removeIf(method -> (method.access & Opcodes.ACC_ABSTRACT) != 0 || method.name.equals("<init>"));
        for (Constructor<?> constructor : target.getDeclaredConstructors()) {
            if (Modifier.isPrivate(constructor.getModifiers())) {
                continue;
            }
            String desc = Type.getConstructorDescriptor(constructor);
            MethodNode init = new MethodNode(Opcodes.ACC_PUBLIC, "<init>", desc, null, null);
            init.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            int slot = 1;
            for (Type arg : Type.getArgumentTypes(desc)) {
                init.instructions.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
                slot += arg.getSize();
            }
            init.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, targetName, "<init>", desc, false));
            init.instructions.add(new InsnNode(Opcodes.RETURN));
            node.methods.add(init);
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        return new ClassLoader(MixinMerge.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(name.replace('/', '.'), bytes, 0, bytes.length);
            }
        }.define();
    }
}
