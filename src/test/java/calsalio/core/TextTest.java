/*
 * Checks text lookup and line wrapping against the game's real resources, so the emulator is
 * started first; the English table is reloaded after each test.
 */
package calsalio.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import calsalio.Game;

public class TextTest {
    /**
     * Language indices as TextTable.load and the lookups take them; English is 0.
     */
    private static final int FRENCH = 1, GERMAN = 2;

    @BeforeClass
    public static void startGame() {
        Game.start();
    }

    @After
    public void backToEnglish() {
        TextTable.load("/gameTexts.EEE", 0);
    }

    @Test
    public void aKeyReadsInTheLoadedLanguageAndFallsBackToEnglishOrToTheKey() {
        TextTable table = TextTable.load("/gameTexts.EEE", FRENCH);
        // All three reads use the French table: a French text, a key expected to fall back to
        // English, and an unknown key returned as itself.
        assertEquals("Oui", table.lookup(FRENCH, "ID_YES"));
        assertEquals("Australia", table.get(FRENCH, "ID_TRACKSEL_NAME1"));
        assertEquals("ID_NO_SUCH_TEXT", table.getString(FRENCH, "ID_NO_SUCH_TEXT"));
    }

    @Test
    public void reloadingForAnotherLanguageChangesEveryTextsReference() {
        Device.texts = TextTable.load("/gameTexts.EEE", GERMAN);
        // Device.strings and Device.resources are expected to read the table just assigned to
        // Device.texts.
        assertEquals("Ja", Device.texts.lookup(GERMAN, "ID_YES"));
        assertEquals("Hilfe", Device.strings.get(GERMAN, "ID_HELP"));
        assertEquals("Optionen", Device.resources.getText(GERMAN, "ID_OPTIONS"));
    }

    @Test
    public void plusAlwaysBreaksAndShortPiecesStayWhole() {
        // Splitting "+Go now++end" at each plus gives an empty first line, then Go now, an empty
        // line between the two pluses, and end.
        assertEquals(Arrays.asList(new String[] {"", "Go now", "", "end"}),
                TextRenderer.wrap("+Go now++end", "+", 1000));
    }

    @Test
    public void aPieceWiderThanTheWidthBreaksAtTheLastSpaceThatFits() {
        // The width is exactly that of "one two", so those two words share a line and three starts
        // the next.
        int width = TextRenderer.measure("one two", 0);
        Vector lines = TextRenderer.split("one two three four", "+", width);
        assertEquals(Arrays.asList(new String[] {"one two", "three", "four"}), lines);
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(true, TextRenderer.measure((String) lines.elementAt(i), 0) <= width);
        }
    }

    @Test
    public void aWordWiderThanTheWidthKeepsALineOfItsOwn() {
        // Unbreakable is wider than "ab" and has no space to break at, so it stands alone on a
        // line wider than the width.
        int width = TextRenderer.measure("ab", 0);
        assertEquals(Arrays.asList(new String[] {"ab", "Unbreakable", "cd"}),
                TextRenderer.wrapText("ab Unbreakable cd", "+", width));
    }
}
