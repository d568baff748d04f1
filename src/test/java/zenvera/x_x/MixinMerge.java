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

    /**
     * Takes the first constructor whose parameter count equals args.length, without checking
     * types. Reflection gives no fixed order, so two constructors with the same count are
     * ambiguous.
     */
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
        // A Class argument is searched for a static handler. Otherwise the search starts at the
        // runtime class and climbs superclasses, so the merged class's own methods come before the
        // target's. Only name and parameter count are matched.
        for (Class<?> owner = self instanceof Class<?> type ? type : self.getClass(); owner != null; owner = owner.getSuperclass()) {
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(handler) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : self, args);
                    } catch (ReflectiveOperationException e) {
                        // Unwraps the invocation wrapper, so the handler's own exception is the
                        // cause.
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
     * Does what Mixin does for {@code @Invoker} interfaces: the target implements each by calling its own (private)
     * method; a static "<init>" one calls the target's constructor, made public. Runs before anything loads these
     * classes; {@code mixinPackage} is a lookup in the invokers' package.
     */
    public static void applyInvokers(MethodHandles.Lookup mixinPackage, String... invokers) {
        try {
            for (String invokerName : invokers) {
                ClassNode invoker = read(invokerName);
                // ASM keeps annotation values as name, value pairs, so index 1 is the first
                // attribute's value. Here that is a list of types whose first is the target. This
                // relies on that annotation being first.
                ClassNode target = read(((Type) ((List<?>) invoker.invisibleAnnotations.get(0).values.get(1)).get(0)).getClassName());
                target.interfaces.add(invoker.name);
                for (MethodNode method : invoker.methods) {
                    // The same layout on the method's first visible annotation: index 1 is the
                    // name of the member to call.
                    String name = (String) method.visibleAnnotations.get(0).values.get(1);
                    // A constructor returns void while the invoker returns the object: (I)Lp/T;
                    // becomes (I)V.
                    String desc = method.desc.replaceFirst("\\).*", ")V");
                    boolean self = !name.equals("<init>");
                    // An instance invoker gets a new public method on the target that forwards to
                    // its own method. The "<init>" invoker keeps its method, and its body is
                    // rewritten to NEW, DUP, then the constructor call.
                    MethodNode body = self ? new MethodNode(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null) : method;
                    if (self) {
                        target.methods.add(body);
                    } else {
                        // The matching constructor is made public so the invoker, defined in
                        // another class, may call it.
                        target.methods.stream().filter(m -> m.name.equals(name) && m.desc.equals(desc)).forEach(m -> m.access = Opcodes.ACC_PUBLIC);
                        body.instructions.clear();
                        body.localVariables = null;
                        body.instructions.add(new TypeInsnNode(Opcodes.NEW, target.name));
                        body.instructions.add(new InsnNode(Opcodes.DUP));
                    }
                    forward(body, self, target.name, name, self ? method.desc : desc);
                }
                for (ClassNode node : List.of(invoker, target)) {
                    ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                    node.accept(writer);
                    // The invoker must be defined before the target, which names it as an
                    // interface; otherwise resolving the target would load the unchanged invoker
                    // first. The target is defined beside its superclass, so the two must share a
                    // package.
                    Class<?> inPackage = node == invoker ? mixinPackage.lookupClass() : Class.forName(target.superName.replace('/', '.'));
                    MethodHandles.privateLookupIn(inPackage, mixinPackage).defineClass(writer.toByteArray());
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ClassNode read(String className) throws IOException {
        ClassNode node = new ClassNode();
        // The bytes are read as a resource, so the class itself isn't loaded before it is
        // redefined.
        new ClassReader(MixinMerge.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")).accept(node, 0);
        return node;
    }

    /** Ends {@code method} with a call of {@code owner.name} on its arguments (after {@code this} when {@code self}). */
    private static void forward(MethodNode method, boolean self, String owner, String name, String desc) {
        int slot = self ? 1 : 0;
        if (self) {
            method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        }
        for (Type arg : Type.getArgumentTypes(desc)) {
            method.instructions.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
            slot += arg.getSize();
        }
        // INVOKESPECIAL calls exactly the owner's member without virtual dispatch, which private
        // methods and constructors require.
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, owner, name, desc, false));
        // The return opcode comes from the method's own descriptor. The "<init>" invoker returns
        // the object left by NEW and DUP; a void method gets RETURN.
        method.instructions.add(new InsnNode(Type.getReturnType(method.desc).getOpcode(Opcodes.IRETURN)));
    }

    private static boolean shadowed(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        // Either list is null when a member has no annotations of that retention.
        return Stream.of(visible, invisible).filter(Objects::nonNull).flatMap(List::stream).anyMatch(a -> a.desc.equals(SHADOW));
    }

    private static Class<?> merge(Class<?> target, Class<?> mixin) throws IOException {
        String mixinName = Type.getInternalName(mixin);
        String name = mixinName + "$Merged";
        String targetName = Type.getInternalName(target);
        ClassNode node = new ClassNode();
        // The mixin's references to itself are renamed to the merged class, so its code calls the
        // merged members.
        new ClassReader(mixin.getName()).accept(new ClassRemapper(node, new SimpleRemapper(mixinName, name)), 0);
        node.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER;
        node.superName = targetName;
        // Shadow fields are dropped so accesses fall through to the inherited target fields of the
        // same name.
        node.fields.removeIf(field -> shadowed(field.visibleAnnotations, field.invisibleAnnotations));
        // Abstract methods and the mixin's own constructors go. Calls to them then resolve to the
        // target's methods, and constructors are rebuilt below.
        node.methods.removeIf(method -> (method.access & Opcodes.ACC_ABSTRACT) != 0 || method.name.equals("<init>"));
        // One public constructor per non-private target constructor, passing all arguments to
        // super.
        for (Constructor<?> constructor : target.getDeclaredConstructors()) {
            if (Modifier.isPrivate(constructor.getModifiers())) {
                continue;
            }
            String desc = Type.getConstructorDescriptor(constructor);
            MethodNode init = new MethodNode(Opcodes.ACC_PUBLIC, "<init>", desc, null, null);
            forward(init, true, targetName, "<init>", desc);
            node.methods.add(init);
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        // A new loader for each merge, so the same $Merged name can be defined on every call
        // without a clash.
        return new ClassLoader(MixinMerge.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(name.replace('/', '.'), bytes, 0, bytes.length);
            }
        }.define();
    }
}
