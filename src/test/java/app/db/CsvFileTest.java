package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The reader's failures and a field past the end of the line, which the configuration file can
 * reach.
 */
public class CsvFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedReadsAndMissingFieldsGiveNothing() throws IOException {
        CsvFile missing = new CsvFile(new File(folder.getRoot(), "falta.csv"));
        missing.open("r");
        assertFalse(missing.readLine(new char[10]));
        missing.close();

        File file = folder.newFile("datos.csv");
        Files.write(file.toPath(), "uno;dos\n".getBytes(StandardCharsets.UTF_8));
        CsvFile csv = new CsvFile(file);
        csv.setEnabled(true);
        csv.open("r");
        // A line longer than the caller's buffer.
        assertFalse(csv.readLine(new char[3]));

        csv.open("r");
        assertTrue(csv.readLine(new char[10]));
        assertEquals("dos", csv.getField(2));
        assertEquals("", csv.getField(3));
        csv.close();
    }
}
