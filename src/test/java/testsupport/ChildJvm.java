package testsupport;

import com.zerog.ia.installer.LifeCycleManager;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a class of this project in a new JVM, on the main and test classes, and keeps its exit
 * code and what it printed. The child has a display only when withDisplay is set.
 */
public final class ChildJvm
{
    public final int exitCode;
    public final String out;
    public final String err;

    private ChildJvm(int exitCode, String out, String err)
    {
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    /** The installer as a user starts it, from workDir, without a display. */
    public static ChildJvm installer(File workDir, String stdin, String... args) throws Exception
    {
        return run(workDir, stdin, false, List.of(), LifeCycleManager.class.getName(), args);
    }

    public static ChildJvm run(File workDir, String stdin, boolean withDisplay, List<String> jvmArgs, String mainClass,
            String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(classPath());
        command.addAll(jvmArgs);
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        File outFile = File.createTempFile("child", ".out");
        File errFile = File.createTempFile("child", ".err");
        ProcessBuilder builder = new ProcessBuilder(command).directory(workDir)
                .redirectOutput(outFile).redirectError(errFile);
        if (!withDisplay)
        {
            builder.environment().remove("DISPLAY");
        }
        Process process = builder.start();
        try (OutputStream in = process.getOutputStream())
        {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        if (!process.waitFor(90, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
            throw new AssertionError("child JVM did not end: " + Files.readString(errFile.toPath()));
        }
        return new ChildJvm(process.exitValue(), Files.readString(outFile.toPath()), Files.readString(errFile.toPath()));
    }

    public static String classPath() throws Exception
    {
        return new File(LifeCycleManager.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator
                + new File(ChildJvm.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** An exit code as the operating system reports it: its low byte. */
    public static int status(int code)
    {
        return code & 0xFF;
    }
}
