/*
 * Builds the keypad's view tree in code and sends each key press to the KeyboardCallback given
 * through setCallback. createLayout fills digitImages and okButton, which the callback updates
 * later, so the layout must be built before any key can be pressed. setCallback must also be
 * called before the first click. Keys are told apart by their index in KEYS.
 */
package cn.pp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pp.pwdkeyboard.KeyboardCallback;

/**
 * The keypad, built in code: a row of six digit boxes over the keys 1-9, 0, delete and OK, three
 * keys a row in portrait and six in landscape.
 */
public class PwdKeyboardView {
	/**
	 * Order matters here, because the click handler picks the action by index. Indices 0-9 must
	 * stay digits, index 10 is delete and index 11 is OK.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "删除", "确定" };

	public ImageView[] digitImages = new ImageView[6];
	public Button okButton;
	private KeyboardCallback callback;

	public static PwdKeyboardView create() {
		return new PwdKeyboardView();
	}

	public void setCallback(KeyboardCallback callback) {
		this.callback = callback;
	}

	public Drawable getDotDrawable() {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(Color.BLACK);
		// A bare ShapeDrawable has no intrinsic size. Giving it 24 pixels lets an ImageView with
		// CENTER scaling draw a fixed-size dot in the middle of its box.
		dot.setIntrinsicWidth(24);
		dot.setIntrinsicHeight(24);
		return dot;
	}

	public LinearLayout createLayout(Activity activity, boolean isLandscape) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.DKGRAY);
		// Each box side is 40 density-independent pixels. For example, at a density of 2.0 it is
		// 80 pixels.
		int size = (int) (40 * activity.getResources().getDisplayMetrics().density);

		LinearLayout digits = new LinearLayout(activity);
		for (int i = 0; i < digitImages.length; i++) {
			digitImages[i] = new ImageView(activity);
			digitImages[i].setBackgroundColor(Color.WHITE);
			digitImages[i].setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(4, 8, 4, 8);
			digits.addView(digitImages[i], params);
		}
		layout.addView(digits);

		int columns = isLandscape ? 6 : 3;
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			// A new row starts at every multiple of the column count. With 3 columns, rows start
			// at indices 0, 3, 6 and 9, giving four rows. With 6 columns, rows start at 0 and 6,
			// giving two.
			if (i % columns == 0) {
				row = new LinearLayout(activity);
				layout.addView(row);
			}
			final int key = i;
			Button button = new Button(activity);
			button.setText(KEYS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (key < 10)
						callback.onDigit(Integer.parseInt(KEYS[key]));
					else if (key == 10)
						callback.onDelete();
					else
						callback.onOk();
				}
			});
			// A width of zero with weight 1 shares each row's width equally among its buttons.
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// Index 11, the last key, is kept as okButton so the callback can enable or disable it
			// as digits are typed.
			if (key == KEYS.length - 1)
				okButton = button;
		}
		return layout;
	}
}
