package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static byte[] zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void unzipWritesNestedEntriesAndRefusesOnesOutsideTheTarget() throws IOException {
		File target = tmp.newFolder("out");
		FileUtils.unzip(new ByteArrayInputStream(zip("OEBPS/a.html", "<p>a</p>", "mimetype", "x")), target);
		assertEquals("<p>a</p>", new String(Files.readAllBytes(new File(target, "OEBPS/a.html").toPath()), "UTF-8"));

		File sibling = new File(tmp.getRoot(), "out2");
		try {
			FileUtils.unzip(new ByteArrayInputStream(zip("../out2/evil.txt", "x")), target);
			fail("an entry outside the target must stop the extraction");
		} catch (IOException expected) {
		}
		assertFalse(new File(sibling, "evil.txt").exists());
	}
}
