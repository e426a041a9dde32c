// Stand-in for NeoForge's loader launching Mixin: a Java agent that boots Mixin, adds the mixin
// config named in the mod's META-INF/neoforge.mods.toml, moves Mixin to its DEFAULT phase and hands
// every class that is loaded to Mixin's transformer.
package mixinlaunch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLaunchAgent implements ClassFileTransformer {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    private final IMixinTransformer transformer;

    private MixinLaunchAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        Mixins.addConfiguration(mixinConfigName());
        MixinLaunchService.phaseSetter.accept(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinLaunchAgent(MixinLaunchService.transformerFactory.createTransformer()));
    }

    private static String mixinConfigName() throws IOException {
        try (InputStream in = MixinLaunchAgent.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            Matcher matcher = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Only the first [[mixins]] entry is added, whereas NeoForge's loader adds every mixin
            // config the file lists.
            if (!matcher.find()) {
                throw new IllegalStateException("neoforge.mods.toml names no mixin config");
            }
            return matcher.group(1);
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // JDK classes and Mixin's own are never targets, and Mixin must not be fed its own loading.
        if (loader == null || className == null || className.startsWith("org/spongepowered/")
                || className.startsWith("org/objectweb/") || className.startsWith("java")) {
            return null;
        }
        try {
            String name = className.replace('/', '.');
            return transformer.transformClassBytes(name, name, bytes);
        } catch (Throwable failure) {
            // The JVM would swallow this and load the class unwoven.
            failure.printStackTrace();
            throw failure;
        }
    }
}
