import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin: Maven puts no AAR on a class path, so each AAR in
 * args[0] has its classes.jar and libs/*.jar exploded into args[1] and its res/ copied to
 * args[2]/<aar name>/res for aapt.
 */
public class Unpack {
	public static void main(String[] args) throws IOException {
		Path classes = Paths.get(args[1]);
		try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[0]), "*.aar")) {
			for (Path aar : aars) {
				String name = aar.getFileName().toString().replace(".aar", "");
				try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
					for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
						String n = e.getName();
						if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
							explode(new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes())), classes);
						} else if (n.startsWith("res/") && !e.isDirectory()) {
							copy(zip, Paths.get(args[2], name).resolve(n));
						}
					}
				}
			}
		}
	}

	private static void explode(ZipInputStream jar, Path to) throws IOException {
		for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
			if (!e.isDirectory() && e.getName().endsWith(".class")) {
				copy(jar, to.resolve(e.getName()));
			}
		}
	}

	private static void copy(InputStream in, Path file) throws IOException {
		Files.createDirectories(file.getParent());
		Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
	}
}
