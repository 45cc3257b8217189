/*
 * Tests the content rules without Drive: XML parsing and element lookup, zip name matching and the
 * choice of newest, pruning of old versions, content nodes and references, settings defaults and
 * number parsing, and image choice by orientation. Most tests write zips with TestContent into the
 * content folder and call ContentManager, ContentSettings or ZipReader directly. The last test
 * starts MainActivity with the landscape qualifier to check the orientation rule.
 */
package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.resources.XmlElement;
import app.resources.XmlTreeReader;
import app.ui.ResourceFragment;
import resources.XmlDocument;
import resources.ZipReader;

@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    private static XmlDocument parse(String xml) throws Exception {
        return XmlTreeReader.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void xmlTextBecomesAnAttributeAndElementsAreFoundByLevelAndName() throws Exception {
        // The Java escapes put a literal backslash-n in the XML; the assertions expect the reader
        // to turn both \n and \N into a newline and to trim the spaces around element text.
        XmlDocument doc = parse("<Content><Categories>"
                + "<Category name=\"One\" text=\"a\\nb\"/><Category name=\"Two\">  Line\\Ntwo  </Category>"
                + "</Categories></Content>");
        // Matching ignores case; Content is level 1, Categories level 2 and the Category elements
        // level 3, so a maxLevel of 3 reaches them.
        XmlElement two = doc.findElement("category", "two", 3);
        assertEquals("Line\ntwo", two.getAttribute("text"));
        // With name null the first Category in level order, One, is returned.
        assertEquals("a\nb", doc.findElement("Category", null, 3).getAttribute("text"));
        // maxLevel 2 stops before the level that holds the Category elements, so nothing is found.
        assertNull(doc.findElement("Category", "One", 2));
        assertNull(doc.findElement("Category", "Three", 3));
        assertEquals(2, doc.findElement("Categories", null, 2).getChildCount(false));
        // Counted recursively: Categories (1) plus its two Category children (2) gives 3.
        assertEquals(3, doc.get(null).getChildCount(true));
    }

    @Test
    public void fileNamesMatchThePatternAndTheNewestIsTheGreatestName() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "names");
        // HDTour1.ZIP matches without regard to case; other.zip and hdtour2.txt do not.
        for (String name : new String[]{"HDTour1.ZIP", "hdtour9.zip", "hdtour10.zip", "other.zip", "hdtour2.txt"}) {
            TestContent.zip(folder, name, "<Content/>");
        }
        String[] found = ContentManager.listMatchingFiles(folder.getPath(), "hdtour*.zip");
        Arrays.sort(found);
        assertArrayEquals(new String[]{"HDTour1.ZIP", "hdtour10.zip", "hdtour9.zip"}, found);
        // hdtour10.zip wins over hdtour9.zip, so the numbers are compared as numbers: in plain
        // String order "hdtour9.zip" would be the greater.
        assertEquals("hdtour10.zip", ContentManager.latestFileName(found));
        // No match gives null, not an empty array; an empty array likewise gives null from
        // latestFileName.
        assertNull(ContentManager.listMatchingFiles(folder.getPath(), "none*.zip"));
        assertNull(ContentManager.latestFileName(new String[0]));
    }

    @Test
    public void oldVersionsArePrunedToTheCountKept() throws Exception {
        File folder = TestContent.contentFolder();
        for (String name : new String[]{"hdtour2.zip", "hdtour9.zip", "hdtour10.zip"}) {
            TestContent.zip(folder, name, "<Content/>");
        }
        ContentManager manager = new ContentManager();
        ContentSettings settings = new ContentSettings();
        // The local zips count as downloaded, and the newest is recorded as the content source.
        assertTrue(manager.isContentDownloaded(settings, RuntimeEnvironment.getApplication()));
        assertEquals("hdtour10.zip", settings.getContentSource());

        // A count of -1 deletes nothing; a count of 2 keeps hdtour10.zip and hdtour9.zip and
        // removes hdtour2.zip.
        manager.deleteOldVersions(-1);
        assertEquals(3, manager.listContentFiles("hdtour*.zip").length);
        manager.deleteOldVersions(2);
        String[] left = manager.listContentFiles("hdtour*.zip");
        Arrays.sort(left);
        assertArrayEquals(new String[]{"hdtour10.zip", "hdtour9.zip"}, left);
    }

    @Test
    public void contentNodesGiveTitleVersionCategoriesAndReferences() throws Exception {
        TestContent.zip(TestContent.contentFolder(), "hdtour1.zip",
                TestContent.xml("T", "5", "<Category name=\"A\"/><Note/><Category name=\"B\"/>",
                        "<Reference name=\"c\" type=\"color\" color=\"#fff\"/><Reference name=\"c\" type=\"dimension\"/>"));
        ContentManager manager = new ContentManager();
        // Before any content is loaded the title is this placeholder.
        assertEquals("<no content node>", manager.getContentTitle());
        // This picks the current zip that loadFromStorage then reads.
        manager.isContentDownloaded(new ContentSettings(), RuntimeEnvironment.getApplication());
        assertTrue(manager.loadFromStorage(null));

        assertEquals("T", manager.getContentTitle());
        assertEquals("5", manager.getContentVersion());
        // The array has one slot per child of the categories node, three here; the Note element
        // adds no name, so the last slot stays null.
        assertArrayEquals(new String[]{"A", "B", null}, manager.getCategories());
        assertTrue(manager.needsReferences());
        // References load on demand: needsReferences is true until loadReferences runs, and of the
        // two references named c the color one is returned.
        assertTrue(manager.loadReferences());
        assertTrue(manager.getReference("c").isType("color"));
        assertFalse(manager.needsReferences());
        // An entry that is not in the zip gives null.
        assertNull(ZipReader.readZipEntry(manager.getCurrentFilePath(), "missing.xml"));
    }

    @Test
    public void settingsWriteTheirDefaultsAndDecodeStoredNumbers() {
        ContentSettings settings = new ContentSettings();
        assertEquals(0L, settings.getContentCheckCycleTime());
        assertEquals(1, settings.getNumberOfVersionsToKeepLocal());
        assertEquals("Internal", settings.getContentLocation());
        // Defaults are also written as property strings, which is why the stored value reads "1".
        assertEquals("1", settings.getProperty("NumberOfVersionsToKeepLocal"));
        // 5 * 60 * 1000 = 300,000 ms, five minutes.
        assertEquals(5 * 60 * 1000L, settings.getUICheckCycleTime());
        // "0x10" is decoded as hexadecimal, giving 16.
        settings.setProperty("ContentCheckCycleTime", "0x10");
        assertEquals(16L, settings.getContentCheckCycleTime());
        settings.setLastContentCheck(42L, true);
        assertEquals(42L, settings.getLastContentCheckTime());
        assertTrue(settings.getLastContentCheckAvailable());
        settings.setContentSource("a.zip");
        // Setting null clears the earlier source.
        settings.setContentSource(null);
        assertNull(settings.getContentSource());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePicksTheLandscapeImageName() throws Exception {
        // The src value names one reference per orientation; only "wide" exists, as an image
        // reference with dpi 160.
        TestContent.zip(TestContent.contentFolder(), "hdtour1.zip", TestContent.xml("T", "1",
                "<Category name=\"A\"><ImageView src=\"reference/landscape=wide;portrait=tall\"/></Category>",
                "<Reference name=\"wide\" type=\"image\" fileName=\"" + TestContent.PNG_ENTRY + "\" dpi=\"160\"/>"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        ResourceFragment fragment = (ResourceFragment) activity.getSupportFragmentManager().findFragmentByTag("A");
        assertTrue(fragment.resolveItemDrawable("src", "reference/landscape=wide;portrait=tall") instanceof BitmapDrawable);
        // With the names swapped, landscape asks for "tall", which has no reference, so nothing is
        // resolved.
        assertNull(fragment.resolveItemDrawable("src", "reference/landscape=tall;portrait=wide"));
    }
}
