/*
 * Tests ZipExtractor.extractZipFile on archives built in a temporary folder. Entries land under
 * the target path, which is returned, with parent folders made for nested names. An entry whose
 * name climbs out of the target is skipped while the others still extract. A file that is not a
 * zip gives null, whether the target path is set or empty.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Arguments alternate entry name and content. Each call creates package.zip, and
     * TemporaryFolder.newFile throws if that file exists, so each test calls this once.
     */
    private File zip(String... namesAndContents) throws Exception {
        File zip = folder.newFile("package.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unpacksEntriesIntoNestedFolders() throws Exception {
        File target = new File(folder.getRoot(), "out");
        // "img/a/1.png" needs the folders img and img/a made before the file can be written.
        String path = ZipExtractor.extractZipFile(zip("config.json", "{}", "img/a/1.png", "png"), target.getPath());

        assertEquals(target.getPath(), path);
        assertEquals("{}", read(new File(target, "config.json")));
        assertEquals("png", read(new File(target, "img/a/1.png")));
    }

    @Test
    public void skipsEntriesLeavingTheTarget() throws Exception {
        File target = new File(folder.getRoot(), "out");
        // "../evil.txt" would resolve to the temporary root beside "out", which is why its absence
        // there is checked.
        ZipExtractor.extractZipFile(zip("../evil.txt", "x", "ok.txt", "y"), target.getPath());

        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        assertEquals("y", read(new File(target, "ok.txt")));
    }

    @Test
    public void refusesAFileThatIsNoZip() throws Exception {
        File notZip = folder.newFile("plain.txt");
        Files.write(notZip.toPath(), "text".getBytes(StandardCharsets.UTF_8));

        assertNull(ZipExtractor.extractZipFile(notZip, new File(folder.getRoot(), "out").getPath()));
        assertNull(ZipExtractor.extractZipFile(notZip, ""));
    }
}
