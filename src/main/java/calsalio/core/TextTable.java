/*
 * Parses the text file into one Hashtable per language section and answers each lookup from the
 * chosen language, then English, then the key itself. There is only one static instance, and load
 * replaces its tables array in place, so any reference taken earlier sees the reloaded texts. Only
 * sections 0 and lang get a table. Any other "[n]" header selects an empty slot, and the lines
 * under it are skipped.
 */
package calsalio.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The localized texts. The file is UTF-8 text with one "KEY=text" per line; a line "[n]" starts
 * the section of language n (0 English to 6 Brasil), and lines starting with '#' are comments. A
 * key the language lacks gives the English text, a key missing from both gives the key itself.
 */
public final class TextTable {
    public static int languageCount = 7;
    private static TextTable instance = new TextTable();
    private Hashtable[] tables = new Hashtable[languageCount];

    /**
     * Reloads English and language lang into the one table and returns it, so every reference to
     * the table sees the new texts. A missing file leaves the table empty.
     */
    public static TextTable load(String path, int lang) {
        // A new array drops the texts of the previously loaded language.
        instance.tables = new Hashtable[languageCount];
        instance.tables[0] = new Hashtable();
        instance.tables[lang] = new Hashtable();
        try {
            InputStream in = ResourceLoader.open(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads until read returns 0 or -1.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            Hashtable section = null;
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                start = end + 1;
                // Strips the carriage return, so files with Windows line endings parse the same
                // way.
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (line.startsWith("[")) {
                    // "[3]" selects tables[3]. A number of 7 or more, or one that does not parse,
                    // throws; parsing then stops, and the keys already read stay.
                    section = instance.tables[Integer.parseInt(line.substring(1, line.indexOf(']')))];
                } else if (section != null && !line.startsWith("#") && line.indexOf('=') > 0) {
                    section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                }
            }
        } catch (Exception e) {
            GameLog.log(1, "Text loading failed: " + path);
        }
        return instance;
    }

    /**
     * The number of languages.
     */
    public int size() {
        return languageCount;
    }

    /**
     * lang must be between 0 and 6. tables[0] always exists after load, so the English fallback is
     * always safe to read.
     */
    public String lookup(int lang, String key) {
        String text = null;
        if (tables[lang] != null) {
            text = (String) tables[lang].get(key);
        }
        if (text == null) {
            text = (String) tables[0].get(key);
        }
        return text != null ? text : key;
    }

    public String get(int lang, String key) {
        return lookup(lang, key);
    }

    public String getString(int lang, String key) {
        return lookup(lang, key);
    }

    public String getText(int lang, String key) {
        return lookup(lang, key);
    }
}
