package com.hg.townsmen6.util;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Font;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.conf.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class Language {

    /**
     * Language selection types.
     */
    private static final int LANGUAGE_TYPE_NONE = 0;
    private static final int LANGUAGE_TYPE_SPECIFIED = 1;
    private static final int LANGUAGE_TYPE_MULTI = 2;
    
    /**
     * Default language abbreviation.
     */
    private static final String DEFAULT_LANGUAGE = "EN";


    /**
     * Configuration-(.ldf)-file name.
     */
    private static final String CONFIG_FILE_NAME = "ldf";

    /**
     * ASCII encoding.
     */
    private static final int LANGUAGE_ENCODING_ASCII = 0;
            
    /**
     * Unicode 16 (2 byte per character).
     */
    private static final int LANGUAGE_ENCODING_UNICODE = 1;
            
    /**
     * UTF-8: first byte specifies number of bytes following (similar to UTF-8 implementation).
     */
    private static final int LANGUAGE_ENCODING_UTF8 = 2;

    /**
     * Language type.
     */
    private static byte type;
    
    /**
     * Language file version.
     */
    private static byte version;    

    /**
     * Language specification.
     */
    private static String language;
    
    /**
     * Current language.
     */
    private static String curLanguage;
    
    /**
     * Array to store Language IDs.
     */
    private static Vector languages;
    
    /**
     * Array to store Language Captions IDs.
     */
    private static Vector languagesCaptions;    
    

	/**
	 * Group loading disabled: macrogroup is not loaded by updateGroups().
	 */
	public static final int GROUP_LOADING_DISABLED	= 0x0;

	/**
	 * Static group loading: macrogroup is loaded once.
	 * Macrogroup will automatically loaded on updateGroups() calls, if not done yet.
	 * Macrogroup is never released.
	 */
	public static final int GROUP_LOADING_STATIC	= 0x1;

	/**
	 * Explicit group loading: macrogroup is loaded when requested and released when not requested.
	 * Does not load the group automatically on updateGroups() calls, you have to explicitly
	 * request a group again to load its texts.
	 * Macrogroup is released, if not requested on updateGroups(), and is not loaded automatically on updateGroups()
	 * calls if not already requested. Only use if you keep track of your text requests.
	 */
	public static final int GROUP_LOADING_EXPLICIT	= 0x2;

	/**
	 * Dynamic group loading: macrogroup is loaded when a text of it is requested and it is not loaded. 
	 * Macrogroup is released, if not requested on updateGroups().
	 * This saves memory on the price of speed.
	 */
	public static final int GROUP_LOADING_ON_DEMAND	= 0x4;
    
    /**
     * Number of text macrogroups; also the macrogroup of additional strings.
     */
    private static final int MGROUP_ADDITIONAL = 5;
    


    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    
    public static String get(int textId) { 
    	// Resolves a text id. Bits 0-15 hold the string index, bits 16-22 the macrogroup and bit
    	// 23 the volatile flag. Group 5 reads the additional strings and groups 0-4 the loaded
    	// resource texts. Any other group returns an error text instead of throwing.
    	String result;
        final int stringId = textId & TEXTID_STRING_MASK;
    	final int groupId = (textId & TEXTID_MGROUP_MASK) >> 16;
    	
    	// Additional strings are served even before init(). A volatile one is freed right after
    	// this read, so a second get with the same id returns null, or a different string once
    	// addString reuses the slot.
    	if (groupId == MGROUP_ADDITIONAL) {
            if (stringId >= 0 && stringId < additionalStrings.size()) {
                result = (String)additionalStrings.elementAt(stringId);
                if ((textId & TEXTID_VOLATILE_FLAG) != 0) {
                    removeString(textId);
                }
            } else {
                // An index past the additional strings reads as the literal text "null".
                result = ERROR_NULL;
            }
    	} else if (texts == null) {
    		// Before init() the lookup returns null, not an empty string.
    		result = null;
    	} else if (groupId >= 0 && groupId < MGROUP_ADDITIONAL) {
              
            // Is macrogroup loaded?
            if (texts[groupId] == null) {
                // Macrogroup not loaded. Should we load it now?
            	if (Config.MACROGROUP_LOADING[groupId] == GROUP_LOADING_ON_DEMAND) {
            		// Yes, load texts
            		loadGroupTexts(groupId);
            		// A loaded group is now in texts, so the repeated call takes the loaded-group
            		// branch; a group that failed to load reads as empty, like an unloaded one.
            		return texts[groupId] == null ? "" : get(textId);
            	} else {
            		// Not loaded: return empty String
            		result = "";
            	}
            } else {
                // Macrogroup is loaded. Get text.
                if (stringId >= 0 && stringId < texts[groupId].length) {
                    // A missing entry reads as "null", for example one left unread when loading
                    // stopped on an error.
                    String tmp = texts[groupId][stringId];
                    if (tmp == null) {
                        tmp = ERROR_NULL;
                    }
                    result = tmp;
                } else {
                    // An index past the end of the group gives an empty string, the same as an
                    // unloaded group.
                    result = "";
                }
            }
        } else {
            // For example, id 0x060001 masks to group 6 and yields "Illegal macrogroup (6)".
            result = ERROR_ILLEGAL_MACROGROUP + " (" + groupId + ")";
        }
        return result;
    }

    /**
     * Array with loaded text macrogroups.
     * texts[macroGroupID][stringId]
     */
    private static String[][] texts = null;
    
    /**
     * Storage for macrogroups currently requested. Necessary for static group loading.
     */
	private static int requestedGroups = 0;
    
    /**
     * Example: id 0x850003 is group 5, string 3, volatile. Both masks must stay clear of
     * TEXTID_VOLATILE_FLAG.
     */
    private static final int TEXTID_MGROUP_MASK = 0x7F0000;
    private static final int TEXTID_STRING_MASK = 0x00FFFF;

    /**
     * Volatile flag of a textid. Textid flagged as volatile
     * will be automatically cleaned up (removed) after it is requested via <code>get()</code>.
     * Set by <code>addString()</code> for volatile texts.
     */
    private static final int TEXTID_VOLATILE_FLAG = 0x800000;
    
    /**
     * Array with additional text strings.
     */
    private static Vector additionalStrings = new Vector();

    
    private static final String ERROR_ILLEGAL_MACROGROUP = "Illegal macrogroup";
    private static final String ERROR_ILLEGAL_TEXTID = "Illegal textid";
    private static final String ERROR_MACROGROUP_NOT_LOADED = "Macrogroup not loaded";
    private static final String ERROR_NULL = "null";

    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    

    static final char BREAK_HINT = '|';
    static final char[] BREAK_BEFORE = {' ', ' ', '\t'};
    static final char[] BREAK_AFTER = {'-', '.', ',', '/'};
    static final char SYLLABLE_CHAR = '-';
    static final char ESCAPE_CHAR = '\\';

    static final char BREAK_FORCE = '\n';


    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    
    /*
     * Get a list of all language captions.
     */
    public static Vector getLanguageCaptions() {
        return languagesCaptions;
    }


    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
   
    
    /*
     * Set language to specified id.
     */
    public static void setLanguage(int langId) {
    	// An index past the list, or no list at all, falls back to "EN". The given index is stored
    	// as option 8 either way.
    	if ((languages != null) && !languages.isEmpty() && languages.size() > langId) {
    		curLanguage = (String)languages.elementAt(langId);
    	} else
   			curLanguage = DEFAULT_LANGUAGE;
    	
    	HG.setOption(8, langId);
    }


    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    

    
    /**
     * Initialize Language.
     */
    public static void init() {
        // Language.
    	type = LANGUAGE_TYPE_MULTI;

        // Initialize text macrogroups.
        texts = new String[MGROUP_ADDITIONAL][];

        // Update groups.
        updateGroups();
    }

    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    
    /**
     * Request loading of specified macrogroup.
     * To load unloaded macrogroups call <code>updateGroups()</code> once done.
     * @param groupId
     * @param request
     */
	public static final void requestGroup(int groupId, boolean request) {
		// Each group has one bit. Only bits 0-4 are ever read back. Nothing is loaded or released
		// until updateGroups() runs.
		if (request) {
			requestedGroups |= (1 << groupId);
		} else {
			requestedGroups &= ~(1 << groupId);
		}
	}

	public static boolean isGroupAvailable(int groupId) {
		// Needs init() first, because texts is null before it.
		return texts[groupId] != null;
	}
    
    /**
     * Check if requested groups should be loaded. If so, load requested groups.
     */
    public static void updateGroups() {
    	// Per group, a static group loads whether requested or not and is never released. Explicit
    	// and on-demand groups load only when requested and are released when not requested. A
    	// disabled group is never loaded here.
    	for (int groupId = 0; groupId < MGROUP_ADDITIONAL; groupId++) {
    		boolean request = ((requestedGroups & (1 << groupId)) != 0) ? true : false;
    		if (texts[groupId] == null) {
    			// group not loaded
    			if ((request && Config.MACROGROUP_LOADING[groupId] != GROUP_LOADING_DISABLED)
        				|| Config.MACROGROUP_LOADING[groupId] == GROUP_LOADING_STATIC)
            		loadGroupTexts(groupId);
    		} else if (!request && Config.MACROGROUP_LOADING[groupId] != GROUP_LOADING_STATIC)
    			// Release texts if not requested and not static group loading
    			texts[groupId] = null;
    	}
    }

    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    
    /**
     * Load texts from macrogroup.
     * 
     * @param groupId
     */
    private static final void loadGroupTexts(final int groupId) {
        // If loading fails, this stores null or a partly filled array.
        texts[groupId] = loadTexts(Config.MACROGROUP_RES_ID[groupId]);
    }

    /**
     * Loads a macroGroup.
     * 
     * @param macrogroupId
     *            the resource id of the macroGroup.
     */
    private static String[] loadTexts(final int macrogroupId) {
        // Resource layout: a short, a byte, a short string count and an int, followed by that many
        // strings in readUTF form (2-byte length, then modified UTF-8). Only the count is used,
        // but the other header fields must be present.
        String[] ret = null;

        DataInputStream dis = null;
        try {
        	dis = new DataInputStream(J2MEActivity.getInstance().getResources().openRawResource(macrogroupId));
        	
            dis.readShort();
        	dis.readByte();
        	int numStrings = dis.readShort();
        	dis.readInt();

            // Read strings.
            ret = new String[numStrings];
        	for (int string = 0; string < numStrings; string++) {
        		ret[string] = dis.readUTF().replace('\r', '\n').replace("\\u2026", "\u2026").replace("\\u00A0", "\240");
        	}

            
        } catch (final Exception e) {
        	// An error after the array is created keeps the strings read so far, and the unread
        	// entries stay null. An error before that returns null.
        	HG.handleError(e, "Language.loadTexts()");
        } finally {
            try {
                dis.close();
            } catch (final Exception e) {
            	HG.handleError(e, null);
            }
        }
        return ret;
    }


    /**
     * Create a String using the given encoding type
     * @param strByte the encoded bytes
     * @param numBytes the number of bytes to decode
     * @param encoding the encoding of the bytes
     * @return the decoded string
     * @throws IOException 
     */
    private static String decodeString(final byte[] strByte, final int numBytes, final int encoding) throws IOException {
    	String retStr = null;

    	// Create string.
        switch (encoding) {
            case LANGUAGE_ENCODING_UNICODE:
                // Unicode
                StringBuffer strBuf = new StringBuffer(numBytes / 2);
                // A unicode character is 2 bytes long
                for (int byt = 0; byt < numBytes - 1; byt += 2) {
                    strBuf = strBuf.append((char)Util.makeShort(strByte[byt + 1], strByte[byt]));
                }
                retStr = strBuf.toString();
                break;
            case LANGUAGE_ENCODING_ASCII:
                // ASCII
                retStr = new String(strByte);
                break;
            case LANGUAGE_ENCODING_UTF8:
                // UTF-8
                byte[] utf8 = new byte[strByte.length + 2];
                // The 2 first bytes in UTF-8 contain the number of bytes following
                utf8[0] = (byte)(numBytes >>> 8);
                utf8[1] = (byte)numBytes;
                System.arraycopy(strByte, 0, utf8, 2, numBytes);
                DataInputStream dataIn = null;
                try {
                    // readUTF needs a DataInputStream, so we create it with by the previously constructed array
                    dataIn = new DataInputStream(new ByteArrayInputStream(utf8));
                    // Read the string from the data input
                    retStr = dataIn.readUTF();
                } catch (final Exception e) {
                	HG.handleError(e, "Language.decodeString()#LANGUAGE_ENCODING_UTF8");
                }
                break;
            default:
                break;
        }
    	
    	// Replace carriage returns 
    	retStr = retStr.replace('\r', '\n');
    	
        return retStr;
    }    
    
    
    /**
     * Breaks text into single lines using given font and rectangle width. This method
     * breaks a text by specific rules:</br>
     * - words will be broken between allowed marked characters: a space generally allows
     * to break a words. A hyphen also allows to break words but the hyphen will be added
     * to the first line.</br>
     * - prefixing a word with a space indicates that this word should be moved to the next
     * line.</br>
     * - suffixing a word with a hyphen indicates that this word should be moved to the next
     * line.<br/>
     * - (explicit) line break (\n) will force following words to the next line.</br>
     * - If no linebreak is possible (e.g. words too long) the word is split at character
     * level (and will then be displayed w/o hyphen).<br/>
     * 
     * @param text
     *            The text to break up into single lines.
     * @param font
     *            The font to use when displaying the text.
     * @param rectW
     *            The width of the rectangle the text has to fit in.
     * @return An array of strings with every element a single line.
     */
    public static String[] breakLines(final String text,
            final Font font, final int rectW) {
        // Same as the overload below, with no indented lines.
        return breakLines(text, font, rectW, 0, 0);
    }

    /**
     * Breaks text into single lines using given font and rectangle width. This method
     * breaks a text by specific rules:</br>
     * - words will be broken between allowed marked characters: a space generally allows
     * to break a words. A hyphen also allows to break words but the hyphen will be added
     * to the first line.</br>
     * - prefixing a word with a space indicates that this word should be moved to the next
     * line.</br>
     * - suffixing a word with a hyphen indicates that this word should be moved to the next
     * line.<br/>
     * - (explicit) line break (\n) will force following words to the next line.</br>
     * - If no linebreak is possible (e.g. words too long) the word is split at character
     * level (and will then be displayed w/o hyphen).<br/>
     * 
     * @param text
     *            The text to break up into single lines.
     * @param font
     *            The font to use when displaying the text.
     * @param rectW
     *            The width of the rectangle the text has to fit in.
     * @param numIndentLines
     *            The number of lines at begin of text to indent.
     * @param offX
     *            The amount of pixels to indent the first lines.
     * @return An array of strings with every element a single line.
     */
    public static String[] breakLines(final String text,
            final Font font, final int rectW, final int numIndentLines,
            final int offX) {
        // Each line is at most the limit width. The first numIndentLines lines get rectW - offX;
        // rectW 100, offX 20 and numIndentLines 2 give limits of 80, 80, then 100. A '|' marks a
        // hyphenation point and is shown only as a '-' where a break happens. An empty text gives
        // an empty array.
        final char[] chars = text.toCharArray();
        Vector lines;
        StringBuffer line, word;
        int numChar;
        boolean escapedChar = false;
        int wordW = 0;
        int lineW = 0;
        boolean breakBefore = false;
        boolean breakAfter = false;
        boolean breakHint = false;

        lines = new Vector();
        line = new StringBuffer();
        word = new StringBuffer();

        // numChar is advanced inside the loop. A branch that continues without advancing
        // reprocesses the same character against the new line.
        for (numChar = 0; numChar < chars.length;) {

            // An escaped character skips the switch, so it never forces a line, marks a hint or
            // counts as a separator.
            if (escapedChar) {
                escapedChar = false;
                // continue to print the character below (don't go into if)
            } else {
                // A '\n' always emits a line, even an empty one, so "a\n\nb" gives "a", "", "b".
                switch (chars[numChar]) {

                // Newline indicates new manual line must be begun
                case BREAK_FORCE:
                    // Add current word to line ...
                    line = line.append(word);
                    // ... and add to lines
                    lines.addElement(line.toString());

                    // Empty the line and word
                    line = line.delete(0, line.length());
                    word = word.delete(0, word.length());
                    wordW = 0;
                    lineW = 0;

                    // Reset
                    breakBefore = false;
                    breakAfter = false;
                    breakHint = false;

                    // Go to the next character and continue loop
                    numChar++;
                    continue;

                case ESCAPE_CHAR:
                    // Next character will be escaped
                    escapedChar = true;
                    // Don't print escape character
                    numChar++;
                    continue;
                // A hint with no pending word is dropped. If the word plus a '-' fits, the word
                // moves into the line and this hint becomes the latest break point. If not, and an
                // earlier hint exists, the line ends with '-' at that hint and this same '|' is
                // handled again, with the word still pending.
                case BREAK_HINT:
                    // Break hint is not shown when line ends with hint; otherwise
                    // syllable character must be counted too (size)
                    final int syllSize = font.charWidth(SYLLABLE_CHAR);

                    // Breaks only possible when word contains at least one
                    // character, otherwise we can surely omit any action
                    if (word.length() > 0) {
                        // Syllable fits ...?
                        if (lineW + wordW + syllSize <= ((lines.size() >= numIndentLines) ? rectW
                                : rectW - offX)) {
                            // Move word to line, remember the break point
                            line = line.append(word);
                            lineW += wordW;
                            word = word.delete(0, word.length());
                            wordW = 0;
                            breakHint = true;
                        } else {
                            if (breakHint) {
                                line = line.append(SYLLABLE_CHAR);
                                lines.addElement(line.toString());
                                line.delete(0, line.length());

                                lineW = 0;
                                breakHint = false;
                                // numChar is not advanced, so the hint is re-tested with lineW at
                                // 0.
                                continue;
                            }
                        }
                    }

                    // Truncate (when hint did not fit, just delete BREAK_HINT and continue!)
                    numChar++;
                    // A hint that does not fit and has no earlier hint is just dropped, and the
                    // word keeps growing.
                    continue;

                default:

                    // For word ...
                    for (int i = 0; i < BREAK_BEFORE.length; i++) {
                        // if character found
                        if (chars[numChar] == BREAK_BEFORE[i]) {
                            // breakBefore and breakAfter describe only the current character,
                            // because both are cleared once it is appended.
                            breakBefore = true;
                            // Do not look any further ...
                            break;
                        }
                    }
                    // For character: check whether we can break after char
                    for (int i = 0; i < BREAK_AFTER.length; i++) {
                        if (chars[numChar] == BREAK_AFTER[i]) {
                            breakAfter = true;
                            break;
                        }
                    }

                    break;
                }
            }

            // Width of current processed character
            final int charSize = font.charWidth(chars[numChar]);

            // The current character would overflow the limit. The branches below are tried in
            // order.
            if (lineW + wordW + charSize > ((lines.size() >= numIndentLines) ? rectW : rectW - offX)) {
                // In case we can break before word on current character ...
                if (breakBefore) {
                    // The overflowing character is whitespace. The pending word ends the line and
                    // the whitespace itself is dropped, so no line starts with it.
                    line = line.append(word);
                    lines.addElement(line.toString());
                    // Line is restored, no character in it whatsoever
                    line.delete(0, line.length());
                    // Remove current word from buffer, it goes to the next line ...
                    word.delete(0, word.length());
                    wordW = 0;
                    lineW = 0;
                    // Reset
                    breakBefore = false;
                    breakAfter = false;
                    breakHint = false;

                    // Go to the next character and continue loop
                    numChar++;
                    continue;
                } else if (breakHint && (!breakAfter || (word.length() > 0))) {
                    // Break on hint of last line ...
                    line = line.append(SYLLABLE_CHAR);
                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                    // Line is restored ...
                    lineW = 0;
                    // Reset break hint, we used the break point!
                    breakHint = false;
                    continue;
                } else if ((wordW + charSize <= ((lines.size() >= numIndentLines) ?
                        rectW : rectW - offX))) {
                    // The pending word fits on a fresh line, so the line is emitted without it.
                    // The word carries over, followed by this character.
                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                    lineW = 0;
                } else {
                    // If we place a character but there is pending data ...
                    if (line.length() > 0) {
                        // Add word to next line ...
                        lines.addElement(line.toString());
                        // Empty line
                        line.delete(0, line.length());
                        // Line is restored ...
                        lineW = 0;
                    }
                    // The word is too long for any line, so it is emitted alone and cut here
                    // without a hyphen. A character wider than the limit is still placed, on its
                    // own line.
                    if (word.length() > 0) {
                        line = line.append(word);
                        lines.addElement(line.toString());
                        line.delete(0, line.length());
                        word.delete(0, word.length());
                        // Line & word are restored ...
                        wordW = 0;
                        lineW = 0;
                    }
                }
            }

            // We finally append the next character ...
            word = word.append(chars[numChar]);
            wordW += font.charWidth(chars[numChar]);

            // After a separator or whitespace, the word including that character joins the line,
            // so breaks fall after it. For example, "a-b" may split into "a-" and "b".
            if (breakAfter || breakBefore) {
                line = line.append(word);
                lineW += wordW;

                // Word is initialized again
                // Make sure string buffers are not reallocated (reduced)
                word.delete(0, word.length());

                wordW = 0;
                breakBefore = false;
				// Reset
                breakAfter = false;
                breakHint = false;
            }

            // Go on with next character
            numChar++;
        }

        // Add remaining word to line ... and add to lines
        if ((line.length() + word.length()) > 0) {
            // Flushes the rest. A text ending in '\n' adds no extra empty line.
            String lastLine = line.append(word).toString();
            lines.addElement(lastLine);
        }

        // Convert vector to string array
        final String[] linesArr = new String[lines.size()];
        lines.copyInto(linesArr);

        return linesArr;
    }

    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    // -----------------------------------------------------------------------------    
    
    public static void initKeyPlaceholders() {
        // For each key in Config.KEYPLACEHOLDER_KEY, stores the comma-joined texts of the matching
        // Config.KEYPLACEHOLDER row; texts "A" and "B" give "A, B". KEYPLACEHOLDER needs at least
        // as many rows as there are keys. The texts' groups must be loaded, or the entries come
        // out empty or "null". Repeat calls reuse the table and overwrite its values.
        if (placeholders == null) placeholders = new Hashtable(Config.KEYPLACEHOLDER.length);
        for (int i=0; i < Config.KEYPLACEHOLDER_KEY.length; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j=0; j < Config.KEYPLACEHOLDER[i].length; j++) {
                sb.append(Language.get(Config.KEYPLACEHOLDER[i][j]));
                if (j+1 < Config.KEYPLACEHOLDER[i].length) sb.append(", ");
            }
            placeholders.put(Config.KEYPLACEHOLDER_KEY[i], sb.toString());
        }
    }
    private static Hashtable placeholders = null;
    
    public static Hashtable getKeyPlaceholders() {
        return placeholders;
    }
    
    /**
     * Replaces each "{key}" found in the given table, which shadows the field. Unknown keys and a
     * '{' without a '}' stay as written. Inserted values lie right of the scan, so braces inside
     * them are not expanded again. Returns source itself when nothing changed.
     */
    public static String replacePlaceholders(String source, Hashtable placeholders) {
        if (source.indexOf('{') != -1) {
            StringBuffer sb = new StringBuffer(source);
            boolean changed = false;
            int l = sb.length();
            int i = l;
            int j = 0;
            int pStart = 0;
            int pEnd = 0;
            String key = "";
            String value = null;
            // Scan backwards so replacements don't shift positions still to be scanned
            while(--i >= 0) {
                if (sb.charAt(i) == '{') {
                    for (j = i, l = sb.length(); j < l; j++) {
                        if (sb.charAt(j) == '}') {
                            pStart = i;
                            pEnd = j;
                            // The key is read from source using sb positions. For unnested
                            // placeholders the two agree up to the closing brace, because only
                            // text right of i has been edited.
                            key = source.substring(pStart+1, pEnd);
                            value = (String)placeholders.get(key);
                            if (value != null) {
                                changed = true;
                                sb = sb.delete(pStart, pEnd+1).insert(pStart, value);
                            }
                            break;
                        }
                    }
                }
            }
            if (changed) source = sb.toString();
        }
        return source;
    }
    
	/**
	 * Splits around "{...}" tokens and keeps the braces: "Press {OK} now" gives "Press ", "{OK}",
	 * " now". A token at an edge or next to another token yields empty strings, so "{A}" gives "",
	 * "{A}", "". Text without '}' returns a one-element array. Each '}' needs a '{' between it and
	 * the previous '}', otherwise substring gets -1 and throws.
	 */
	public static String[] cutString(String source) {
		Vector v = new Vector();
		int pos = 0;
		int tPos = source.indexOf('}', pos);
		if(tPos != -1) {
			while (tPos != -1) {
				int pos2 = source.indexOf('{', pos);
				v.addElement(source.substring(pos, pos2));
				v.addElement(source.substring(pos2, tPos + 1));
				pos = tPos + 1;
				tPos = source.indexOf('}', pos);
			}
			v.addElement(source.substring(pos, source.length()));
			String[] s = new String[v.size()];
			for (int i = 0; !v.isEmpty(); i++) {
				s[i] = (String)v.firstElement();
				v.removeElementAt(0);
			}
			return s;
		}
		return new String[]{ source };
	}

	// -----------------------------------------------------------------------------    
	// -----------------------------------------------------------------------------    
	// -----------------------------------------------------------------------------    

  public static int addVolatileString(String string)  {
	  // An id returned here reads once; get frees its slot.
	  return addString(string, true);
  }
  
    /**
     * Reuses the first null slot, so ids are recycled after removeString and an old id may then
     * read a different string. On an empty list this returns 0x850000 for a volatile string and
     * 0x050000 otherwise. The index must stay below 0x10000 or it spills into the group bits.
     * Storing null leaves the slot free for the next call.
     */
    public static int addString(String string, boolean volatileText)  {
        int flag = 0;
        if (volatileText) flag = TEXTID_VOLATILE_FLAG;
        for (int stringId = 0, l = additionalStrings.size(); stringId < l; stringId++) {
            if (additionalStrings.elementAt(stringId) == null) {
                // Free space in additional strings array found
                additionalStrings.setElementAt(string, stringId);
                return (MGROUP_ADDITIONAL << 16) + (flag + stringId);
            }
        }
        // No free space found, add new element at end of vector
        additionalStrings.addElement(string);
        
        return (MGROUP_ADDITIONAL << 16) + (flag + additionalStrings.size() - 1);
    }

    /**
     * Accepts volatile and non-volatile ids alike and ignores ids of other groups. The slot is
     * only nulled, never removed, so other ids keep their index.
     */
    public static void removeString(int textId)  {
        final int stringId = textId & TEXTID_STRING_MASK;
        // Macrogroup MUST be additional strings
        if ((((textId & TEXTID_MGROUP_MASK) >> 16) == MGROUP_ADDITIONAL)
                && (stringId >= 0) && (stringId < additionalStrings.size())) {
            additionalStrings.setElementAt(null, stringId);
        }
    }
    
    private static final void logMessage(String log) {
    }
        
	// -----------------------------------------------------------------------------    
	// -----------------------------------------------------------------------------    
	// -----------------------------------------------------------------------------    

    public static String removeSpecialChars(String text) {
        // Strips '|' hints. An escaped "\|" loses the backslash and keeps the '|'. Other escapes
        // stay. Text without '|' is returned as is.
        if (text.indexOf('|') != -1) {
            StringBuffer sb = new StringBuffer(text);
            // The scan runs backwards, so a deletion only shifts characters already visited.
            for (int i = sb.length(); --i >= 0;) {
                switch (sb.charAt(i)) {
                case BREAK_HINT:
                    // An escaped hint keeps the hint, only the escape character is removed
                    if ((i > 0) && (sb.charAt(i - 1) == ESCAPE_CHAR)) {
                    	sb = sb.deleteCharAt(--i);
                        break;
                    }
                    sb = sb.deleteCharAt(i);
                }
            }
            text = sb.toString();
        }
        return text;
    }    
}
