/* Stand-in for the vendor's CoreTypes.NSDictionary: a string-to-value map read from a plist-style XML asset. */
package com.hg.android;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CoreTypes {

	public static class NSDictionary {

		private final HashMap<String, Object> map = new HashMap<String, Object>();

		/**
		 * Reads the asset at path: a dict of <key>K</key><integer>V</integer> pairs, or
		 * <integer name="K">V</integer> entries of a resources file.
		 */
		public static NSDictionary dictionaryWithAsset(Context context, String path) {
			NSDictionary dict = new NSDictionary();
			try (InputStream in = context.getAssets().open(path)) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, null);
				String key = null;
				for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if (parser.getName().equals("key")) {
						key = parser.nextText();
					} else if (parser.getName().equals("integer")) {
						if (parser.getAttributeValue(null, "name") != null) {
							key = parser.getAttributeValue(null, "name");
						}
						dict.setObject(key, Integer.valueOf(parser.nextText().trim()));
					}
				}
			} catch (IOException | XmlPullParserException e) {
				throw new RuntimeException("Cannot read dictionary " + path, e);
			}
			return dict;
		}

		/** Missing keys read as 0. */
		public int getIntValue(String key) {
			Object value = map.get(key);
			return value == null ? 0 : ((Number) value).intValue();
		}

		public void setObject(String key, Object value) {
			map.put(key, value);
		}
	}
}
