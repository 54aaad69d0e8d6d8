/*
 * Every getter funnels into GetValue, which scans lines from top to bottom and returns the trimmed
 * value of the first matching key. The asset overloads pass null as the section unless one is
 * given, and use "" or "0" as the default. The int and float forms parse that text and give 0 when
 * it is not a number. Any failure to open or read the source gives the default.
 */
package com.pelranor.yz;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * INI-style settings ("[section]" and "key=value" lines, UTF-8) read from the assets or from a
 * file. Without a section the key is looked up in the whole file; a missing key gives the default.
 */
public class PokerConf {

	public static String AssetsGetValueStr(Context ctx, String key, String assetFile) {
		return AssetsGetValueStr(ctx, key, assetFile, null, "");
	}

	public static String AssetsGetValueStr(Context ctx, String key, String assetFile, String section) {
		return AssetsGetValueStr(ctx, key, assetFile, section, "");
	}

	public static String AssetsGetValueStr(Context ctx, String key, String assetFile, String section, String def) {
		try {
			return GetValue(ctx.getAssets().open(assetFile), key, section, def);
		} catch (Exception e) {
			System.out.println("PokerConf: no asset " + assetFile);
			return def;
		}
	}

	public static int AssetsGetValueInt(Context ctx, String key, String assetFile) {
		// A default of "0" turns a missing key into 0 after ToInt. A value such as "abc" also
		// gives 0.
		return ToInt(AssetsGetValueStr(ctx, key, assetFile, null, "0"));
	}

	public static int AssetsGetValueInt(Context ctx, String key, String assetFile, String section) {
		return ToInt(AssetsGetValueStr(ctx, key, assetFile, section, "0"));
	}

	public static int AssetsGetValueInt(Context ctx, String key, String assetFile, String section, String def) {
		// def goes through ToInt as well, so a non-numeric default also gives 0.
		return ToInt(AssetsGetValueStr(ctx, key, assetFile, section, def));
	}

	public static float AssetsGetValueFloat(Context ctx, String key, String assetFile) {
		try {
			// For example, "1.5" gives 1.5f, while an empty value throws NumberFormatException and
			// gives 0.
			return Float.parseFloat(AssetsGetValueStr(ctx, key, assetFile, null, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int GetValueInt(String key, String path, String section) {
		try {
			// GetValue closes the stream. If the file cannot be opened, the result is 0.
			return ToInt(GetValue(new FileInputStream(path), key, section, "0"));
		} catch (Exception e) {
			System.out.println("PokerConf: no file " + path);
			return 0;
		}
	}

	static int ToInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String GetValue(InputStream in, String key, String section, String def) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String curSection = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A header sets curSection for every line below it until the next header. When
				// section is null, headers do not restrict the match, so a key in any section can
				// match.
				if (line.startsWith("[") && line.endsWith("]")) {
					curSection = line.substring(1, line.length() - 1).trim();
					continue;
				}
				int eq = line.indexOf('=');
				// Requiring eq > 0 skips lines without '=' and lines that start with it. For
				// example, the line " a = 1 " under [s] gives "1" for key a with section "s" or
				// null, but not with section "t".
				if (eq > 0 && line.substring(0, eq).trim().equals(key)
						&& (section == null || section.equals(curSection))) {
					// Only the first '=' splits the line, so a line "u=a=b" returns "a=b" for key
					// u.
					return line.substring(eq + 1).trim();
				}
			}
		} finally {
			// Closing the reader also closes the stream it wraps.
			reader.close();
		}
		return def;
	}
}
