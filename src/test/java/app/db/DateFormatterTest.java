package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatterTest {

    /** A pattern character that no token reads used to stop the scan from moving on. */
    @Test(timeout = 5000)
    public void otherPatternCharactersAreCopiedAndZerosGiveTheFourDigitYear() {
        assertEquals("05.03.2024",
                DateFormatter.formatDate("D0.M0.Y000", TextUtils.toDate(TextUtils.parseDate("05/03/24", "B")), ""));
    }
}
