package org.quatetix.tv.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Z7Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipExtractsEveryEntry() throws Exception {
        File zip = tmp.newFile("apps.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("first".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("dir/b.txt"));
            out.write("second".getBytes(StandardCharsets.UTF_8));
        }
        File target = tmp.newFolder("out");

        assertTrue(Z7.isZip(zip));
        assertTrue(Z7.unzip(zip, target.getPath()));
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "a.txt").toPath()));
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "dir/b.txt").toPath()));
    }

    @Test
    public void extractsA7zArchiveHeldInMemoryAndRefusesACutOne() throws Exception {
        // 7z a -t7z a.7z a.txt, a.txt = "seven"
        byte[] archive = Base64.getDecoder().decode("N3q8ryccAASvJ8jgCQAAAAAAAABSAAAAAAAAACIDMJoBAARzZXZlbgABBAYAAQkJAAcLAQABISEBAAwFAAgKAWytVJYAAAUBGQwAAAAAAAAAAAAAAAARDQBhAC4AdAB4AHQAAAAUCgEAKEOy8sOJ3QEVBgEAIICkgQAA");
        File target = tmp.newFolder("out");

        assertTrue(Z7.extractFrom7z(archive, target.getPath()));
        assertArrayEquals("seven".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "a.txt").toPath()));
        assertFalse(Z7.extractFrom7z(Arrays.copyOf(archive, 20), tmp.newFolder("cut").getPath()));
    }

    @Test
    public void unzipFailsWhenAnEntryCannotBeWritten() throws Exception {
        File zip = tmp.newFile("apps.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("first".getBytes(StandardCharsets.UTF_8));
        }
        File target = tmp.newFolder("out");
        // a folder that is not empty stands where a.txt goes
        assertTrue(new File(target, "a.txt/kept").mkdirs());

        assertFalse(Z7.unzip(zip, target.getPath()));
    }
}
