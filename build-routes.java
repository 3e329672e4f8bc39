// Build step run by Maven (process-classes): does what ARouter's Gradle register plugin does in an Android
// build. On a device ARouter.init finds the route tables by scanning the APK's dex files, which can't be done
// on the JVM; with the plugin it loads the tables that LogisticsCenter.loadRouterMap registers. This step
// adds a register("<class>") call there for each table in com.alibaba.android.arouter.routes: arouter-api's
// own and those arouter-compiler writes for the @Route classes. Calls from an earlier run are replaced.
// Usage: java -cp <asm, asm-tree> build-routes.java <classes dir>
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class RegisterRoutes {
    /**
     * Internal (slash-separated) name of the ARouter template package, matching how ASM reports
     * interface names.
     */
    private static final String TEMPLATE = "com/alibaba/android/arouter/facade/template/";
    /**
     * A class in the routes directory counts as a table only if it directly lists one of these
     * interfaces. A table that gets one only through a superclass is not matched, because
     * ClassNode.interfaces holds just the class's own declared interfaces.
     */
    private static final List<String> TABLES =
            Arrays.asList(TEMPLATE + "IRouteRoot", TEMPLATE + "IProviderGroup", TEMPLATE + "IInterceptorGroup");

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        List<String> tables;
        // Files.list throws if the routes directory is absent, so the build stops instead of
        // writing a loadRouterMap with no tables.
        try (Stream<Path> files = Files.list(classes.resolve("com/alibaba/android/arouter/routes"))) {
            // Sorting the paths fixes the order of the register calls, so the same input always
            // yields the same bytes. Nested classes are listed too and pass only if they implement
            // a table interface. Names go from slash form to the dotted form that register takes.
            tables = files.filter(f -> f.toString().endsWith(".class")).sorted().map(RegisterRoutes::read)
                    .filter(c -> c.interfaces.stream().anyMatch(TABLES::contains))
                    .map(c -> c.name.replace('/', '.')).collect(Collectors.toList());
        }
        Path center = classes.resolve("com/alibaba/android/arouter/core/LogisticsCenter.class");
        ClassNode node = read(center);
        // get() throws NoSuchElementException when the method is absent. If there are overloads,
        // only the first in class-file order is rewritten.
        MethodNode load = node.methods.stream().filter(m -> m.name.equals("loadRouterMap")).findFirst().get();
        // toArray takes a snapshot, so nodes can be removed while looping. Any call named
        // register, whatever its owner or descriptor, is dropped together with the one instruction
        // before it, which is taken to be the push of its argument.
        for (AbstractInsnNode insn : load.instructions.toArray()) {
            if (insn instanceof MethodInsnNode && ((MethodInsnNode) insn).name.equals("register")) {
                load.instructions.remove(insn.getPrevious());
                load.instructions.remove(insn);
            }
        }
        // Each table adds the pair ldc "<dotted name>" and invokestatic register(String). For
        // three tables that is six instructions, and the stack is empty again after each pair.
        InsnList calls = new InsnList();
        for (String table : tables) {
            calls.add(new LdcInsnNode(table));
            calls.add(new MethodInsnNode(Opcodes.INVOKESTATIC, node.name, "register", "(Ljava/lang/String;)V", false));
        }
        // Walks back to the last plain RETURN, so the new calls run after the method's own code.
        // loadRouterMap must therefore end in a void return.
        AbstractInsnNode end = load.instructions.getLast();
        while (end.getOpcode() != Opcodes.RETURN) {
            end = end.getPrevious();
        }
        load.instructions.insertBefore(end, calls);
        // ClassWriter(0) computes neither max stack nor frames, so the single slot an ldc needs is
        // recorded here. The existing frame nodes move with the instruction list, and the inserted
        // code has no branches, so no new frames are needed.
        load.maxStack = Math.max(load.maxStack, 1);
        ClassWriter out = new ClassWriter(0);
        node.accept(out);
        // Overwrites the compiled class in place. Later build steps pick up the rewritten file
        // from the same classes directory.
        Files.write(center, out.toByteArray());
        System.out.println("ARouter tables registered in LogisticsCenter.loadRouterMap: " + tables);
    }

    /**
     * Parses a whole class file into a tree, with flag 0 keeping code, debug info and frames.
     * IOException is rethrown unchecked so the method can be used inside the stream in main.
     */
    private static ClassNode read(Path file) {
        try {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, 0);
            return node;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
