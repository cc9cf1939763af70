/*
 * Checks FileUtils through expected outputs: the one-megabyte limit of the small-size check and
 * the size text's units, grouping and one decimal.
 */
package com.garlalin.player.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void filesUnderOneMegabyteAreSmall() {
        assertTrue(FileUtils.checkFileSizeIsSmall(1024 * 1024 - 1));
        // 1024 * 1024 bytes is exactly one megabyte, the first size not counted as small.
        assertFalse(FileUtils.checkFileSizeIsSmall(1024 * 1024));
    }

    @Test
    public void sizesAreWrittenInStepsOf1024WithOneDecimal() {
        assertEquals("0 B", FileUtils.getFileSize(0));
        assertEquals("1,023 B", FileUtils.getFileSize(1023));
        assertEquals("1.5 KB", FileUtils.getFileSize(1536));
        assertEquals("1 MB", FileUtils.getFileSize(1024 * 1024));
        // 2469606195 is 2.3 times 1024^3, so it reads 2.3 GB.
        assertEquals("2.3 GB", FileUtils.getFileSize(2469606195L));
        // TB is the largest unit.
        assertEquals("2,048 TB", FileUtils.getFileSize(2048L << 40));
    }
}
