/*
 * Round-trip tests for ZipUtil: a folder is zipped, unzipped into a new folder, and both are
 * compared through tree(). They also cover readZipFile, an empty source folder, a relative source
 * path with a trailing separator, and unzip refusing an entry that climbs out of the target.
 */
package com.esri.arcgis.webgis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void zipThenUnzipGivesBackFilesNestedFoldersAndEmptyFolders() throws Exception {
		File source = temp.newFolder("site");
		String nestedContent = UUID.randomUUID().toString();
		Files.writeString(source.toPath().resolve("top.json"), UUID.randomUUID().toString());
		// The empty folder has to survive the round trip. tree() records it as "/", so losing it
		// makes the maps differ.
		Files.createDirectories(source.toPath().resolve("nested"));
		Files.writeString(source.toPath().resolve("nested/inner.txt"), nestedContent);
		Files.createDirectories(source.toPath().resolve("empty"));

		String zip = new File(temp.getRoot(), "site.zip").getPath();
		ZipUtil.zip(source.getPath(), zip);
		File target = temp.newFolder("restored");
		ZipUtil.unzip(zip, target.getPath());

		// Equal maps mean the same relative paths with the same contents and folder markers.
		assertEquals(tree(source.toPath()), tree(target.toPath()));
		assertTrue(new File(target, "empty").isDirectory());
		// The entry is named with forward slashes and an escaped dot, as a regular expression
		// would match it.
		assertEquals(nestedContent, ZipUtil.readZipFile(zip, "nested/inner\\.txt"));
	}

	@Test
	public void zipTakesAnEmptyFolderAndARelativePath() throws Exception {
		File empty = temp.newFolder("empty");
		String emptyZip = new File(temp.getRoot(), "empty.zip").getPath();
		ZipUtil.zip(empty.getPath(), emptyZip);
		File emptyTarget = temp.newFolder("emptyRestored");
		ZipUtil.unzip(emptyZip, emptyTarget.getPath());
		// An empty folder must unzip to nothing at all, not even a folder of its own.
		assertEquals(0, emptyTarget.list().length);

		File source = temp.newFolder("relative");
		Files.createDirectories(source.toPath().resolve("nested"));
		Files.writeString(source.toPath().resolve("nested/inner.txt"), UUID.randomUUID().toString());
		// The path is relative to the working directory and ends with a separator; for example,
		// working directory /w and source /w/t/relative give "t/relative/".
		String relative = Path.of("").toAbsolutePath().relativize(source.toPath()) + File.separator;
		String zip = new File(temp.getRoot(), "relative.zip").getPath();
		ZipUtil.zip(relative, zip);
		File target = temp.newFolder("relativeRestored");
		ZipUtil.unzip(zip, target.getPath());
		assertEquals(tree(source.toPath()), tree(target.toPath()));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTargetFolder() throws Exception {
		File zip = new File(temp.getRoot(), "escape.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// "../escaped.txt" would resolve into the temporary root, next to the target folder.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		}
		File target = temp.newFolder("target");
		try {
			ZipUtil.unzip(zip.getPath(), target.getPath());
			fail("an entry outside the target folder was written");
		} catch (IOException expected) {
			// unzip must throw IOException and must write nothing outside the target.
			assertFalse(new File(temp.getRoot(), "escaped.txt").exists());
		}
	}

	// each path under the root, with a file's content or "/" for a folder
	private static Map<String, String> tree(Path root) throws IOException {
		// Keys are sorted, and the root itself appears as "" mapped to "/".
		Map<String, String> tree = new TreeMap<>();
		try (Stream<Path> paths = Files.walk(root)) {
			// Files.walk is closed by the try block. Iterating instead of using forEach lets the
			// IOException from readString propagate.
			for (Path path : (Iterable<Path>) paths::iterator) {
				tree.put(root.relativize(path).toString(), Files.isDirectory(path) ? "/" : Files.readString(path));
			}
		}
		return tree;
	}
}
