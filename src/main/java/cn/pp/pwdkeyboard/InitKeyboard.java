package cn.pp.pwdkeyboard;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Installs the encryption library (libpp_encrypt.so, shipped in the assets) and calls it. */
class InitKeyboard {

	/**
	 * Copies the library from the assets to filePath: 0 on success, -1 when it can't. The copy is
	 * renamed into place, so a copy that is already loaded stays intact.
	 */
	int init(String filePath, Activity activity) {
		try {
			File file = new File(filePath);
			File copy = new File(filePath + ".tmp");
			file.getParentFile().mkdirs();
			InputStream in = activity.getAssets().open("libpp_encrypt.so");
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return copy.renameTo(file) ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	static void load(Activity activity, String filePath) {
		System.load(filePath);
	}

	native String encrypt(byte[] src);

	native String decrypt(byte[] src);
}
