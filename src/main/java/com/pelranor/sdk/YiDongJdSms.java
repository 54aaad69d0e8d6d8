/*
 * Wraps the GameInterface billing SDK for an Android game: one-time setup, music flag, more-games
 * page, exit prompt and SMS purchases. A purchase starts in StartVac, which stores the request in
 * static fields and may remap the item index. Indices 23 to 25 first pass a PaymentDlg, then
 * VacPayCheckOverData may ask for confirmation before StartVacInner bills the matching code.
 * Outcomes reach AndroidApiSdk.CallBackPayReuslt as 1 for success or -1 for cancel or failure, and
 * CheckContionOverData decides whether the prompt and success dialogs appear.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.cmgame.billing.api.GameInterface;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.GameFlag;
import com.pelranor.common.PaymentDlg;
import com.pelranor.yz.PokerConf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YiDongJdSms {
	/**
	 * Set only by the first InitYiDongJd call, and serves as the initialized marker that the null
	 * checks below test.
	 */
	private static Activity m_mainActivity = null;
	/**
	 * Billing code sent by the most recent StartVacInner call.
	 */
	private static String mYdJDPayCode = "";

	// 基地计费代码，以 m_iPayCode 为下标
	private static String[] strJDPayCode = new String[] { "001",
			"006",
			"019",
			"003",
			"002",
			"0",
			"004",
			"020",
			"021",
			"005",
			"017",
			"013",
			"016",
			"009",
			"010",
			"0",
			"0",
			"0",
			"0",
			"0",
			"0",
			"018",
			"015",
			"023",
			"024",
			"025",
			"022",
	};

	/**
	 * Confirmation text per item index, shown before billing only when CheckContionOverData
	 * returns true.
	 */
	public static final String[] PAY_COUTION = { 
			"购买 一折大礼包 需支付￥1元，取消不扣费，是否购买？", 
			"购买 超级炸弹 需支付￥2元，取消不扣费，是否购买？",
			"购买 满血复活 需支付￥4元，取消不扣费，是否购买？", 
			"购买 36钻石 需支付￥4元，取消不扣费，是否购买？", 
			"购买5点体力值 需支付￥4元，取消不扣费，是否购买？", 
			"0", 
			"购买 76钻石 需支付￥8元，取消不扣费，是否购买？", 
			"购买 20000星币 需支付￥4元，还可额外获赠20局VIP特权，取消不扣费，是否购买？",
			"购买 50000星币 需支付￥10元，还可额外获赠50局VIP特权，取消不扣费，是否购买？",
			"购买 158钻石 需支付￥15元，取消不扣费，是否购买？", 
			"购买 20000M点 需支付￥4元，取消不扣费，是否购买？",
			"购买 正版激活 需支付￥0.1元，内含5体力，20钻石，取消不扣费，是否购买？",
			"购买 新手礼包 需支付￥10元，内含永久记牌器，100钻石，5体力，取消不扣费，是否购买？",
			"购买 首次复活 需支付￥0.1元，取消不扣费，是否购买？",
			"购买 解锁人物 需支付￥30元，取消不扣费，是否购买？",
			"0", 
			"0", 
			"0", 
			"0", 
			"0", 
			"0", 
			"购买 VIP特权 需支付￥10元，额外赠送50000星币，取消不扣费，是否购买？", 
			"购买 特惠礼包 需支付￥10元，内含50000M点，100钻石，5体力，取消不扣费，是否购买？", 
			"购买 特价礼包(10000M点) 需支付￥0.1元，取消不扣费，是否购买？",
			"购买 特价礼包(超级炸弹) 需支付￥0.1元，取消不扣费，是否购买？", 
			"购买 特价礼包(18个钻石) 需支付￥0.1元，取消不扣费，是否购买？",
			"购买 50000M点   需支付￥8元，取消不扣费，是否购买？" };

	/**
	 * Success text per item index, shown after billing only when CheckContionOverData returns
	 * true.
	 */
	public static final String[] PAY_OK_COUTION = { 
			"恭喜成功支付￥1元，获得 一折大礼包 1个，敬请查收", 
			"恭喜成功支付￥2元，获得 超级炸弹 1个，敬请查收",
			"恭喜成功支付￥4元，获得 满血复活 1个，敬请查收", 
			"恭喜成功支付￥4元，获得 钻石 36个，敬请查收",
			"恭喜成功支付￥4元，获得 体力 5个，敬请查收", 
			"0", 
			"恭喜成功支付￥8元，获得 钻石 76个，敬请查收",
			"恭喜成功支付￥4元，获得 20000星币加20局VIP特权，敬请查收",
			"恭喜成功支付￥10元，获得 50000星币加50局VIP特权，敬请查收",
			"恭喜成功支付￥15元，获得 钻石 158个，敬请查收", 
			"恭喜成功支付￥4元，获得 20000M点，敬请查收",
			"恭喜成功支付￥0.1元，获得 正版激活 1个，敬请查收",
			"恭喜成功支付￥10元，获得 新手礼包 1个，敬请查收",
			"恭喜成功支付￥0.1元，获得首次复活 1个，敬请查收",
			"恭喜成功支付￥30元，获得 解锁人物 1个，敬请查收",
			"0", 
			"0", 
			"0", 
			"0", 
			"0", 
			"0", 
			"恭喜成功支付￥10元，获得 VIP特权50局加50000星币，敬请查收", 
			"恭喜成功支付￥10元，获得 特惠礼包 1个，敬请查收", 
			"恭喜成功支付￥0.1元，获得 特价礼包(10000M点)，敬请查收",
			"恭喜成功支付￥0.1元，获得 特价礼包(超级炸弹)，敬请查收", 
			"恭喜成功支付￥0.1元，获得 特价礼包(18个钻石)，敬请查收",
			"恭喜成功支付￥8元，获得 50000M点，敬请查收" };

	/**
	 * Request state shared with the dialog and billing callbacks. Each StartVac call overwrites
	 * it, so callbacks read whatever purchase was started last.
	 */
	public static int m_iPayCode = 0;
	public static String m_strOrderId = "";
	public static String m_strExtra = "";
	public static float m_fPayPrice = 0;

	public YiDongJdSms() {
	}

	/**
	 * Later calls are ignored once an activity is stored, so the SDK is initialized once per
	 * process.
	 */
	public void InitYiDongJd(Activity main, String gameName, String provider,
			String serviceTel) {
		if (m_mainActivity == null) {
			m_mainActivity = main;
			GameInterface.initializeApp(main, gameName, provider, serviceTel,
					null, null);
			System.out.println("InitYiDongJd " + "初始化基地SDK成功");
		}
	}

	// 基地开关音乐
	public boolean GetJDSoundOpen() {
		// Before initialization, sound counts as enabled.
		if (m_mainActivity != null)
			return GameInterface.isMusicEnabled();
		else
			return true;
	}

	// 显示更多游戏
	public void OpenMoreGame() {
		if (m_mainActivity != null)
			GameInterface.viewMoreGames(m_mainActivity);
	}

	public void exitGame() {
		if (m_mainActivity != null) {
			GameInterface.exit(m_mainActivity,
					new GameInterface.GameExitCallback() {
						@Override
						public void onConfirmExit() {
							// The activity is finished before the process is killed. Cancelling
							// the SDK exit prompt does nothing.
							m_mainActivity.finish();
							System.exit(0);
						}

						@Override
						public void onCancelExit() {
						}
					});
		}
	}

	/**
	 * Entry point for a purchase. The item index is used directly as an array index, so it must
	 * lie between 0 and 26.
	 */
	public void StartVac(int iPayCode, String strOrderId, String strExtra,
			float fPayPrice) {
		m_iPayCode = iPayCode;
		m_strOrderId = strOrderId;
		m_strExtra = strExtra;
		m_fPayPrice = fPayPrice;

		// Example: index 12 with extra "buy_mgift" becomes 22, so billing uses "015" and the ￥10
		// special pack texts instead of "016".
		if (m_iPayCode == 12 && strExtra.equals("buy_mgift")) {
			m_iPayCode = 22;
		}

		// Example: index 8 with extra "buy_vip" becomes 21, billing "018" for VIP instead of
		// "021".
		if (m_iPayCode == 8 && strExtra.equals("buy_vip")) {
			m_iPayCode = 21;
		}

		// The ￥0.1 special packs show PaymentDlg first. Cancelling it reports -1 without billing.
		if (m_iPayCode >= 23 && m_iPayCode <= 25) {
			PaymentDlg dlg = new PaymentDlg(m_mainActivity, m_iPayCode,
					m_fPayPrice, new PaymentDlg.PayDlgListener() {
						public void OnBtnOk() {
							VacPayCheckOverData();
						}

						public void OnBtnCancle() {
							AndroidApiSdk.CallBackPayReuslt(-1, " ");
						}
					});
			dlg.show();
		} else {
			VacPayCheckOverData();
		}
	}

	/**
	 * Skips the confirmation when the check is false. The dialog cannot be dismissed, so exactly
	 * one button reports the outcome.
	 */
	public void VacPayCheckOverData() {
		if (CheckContionOverData() == false) {
			StartVacInner();
		} else {
			new AlertDialog.Builder(m_mainActivity)
					.setCancelable(false)
					.setTitle("提示")
					.setMessage(PAY_COUTION[m_iPayCode])
					.setPositiveButton("购买",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									StartVacInner();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									AndroidApiSdk.CallBackPayReuslt(-1, " ");
								}
							}).show();
		}
	}

	public void StartVacInner() {
		if (m_mainActivity != null) {
			mYdJDPayCode = strJDPayCode[m_iPayCode];
			// Billing is skipped, and no result is reported, if InitYiDongJd was never called.
			GameInterface.doBilling(m_mainActivity, 2, 2, mYdJDPayCode, null,
					new GameInterface.IPayCallback() {
						public void onResult(int resultCode, String billingId,
								Object billingInfo) {
							if (1 == resultCode) {
								// A result code of 1 whose info text is "10" is still reported as
								// a failure.
								if ("10".equals(billingInfo.toString())) {
									AndroidApiSdk.CallBackPayReuslt(-1, " ");
								} else {
									// 支付成功回调
									if (CheckContionOverData()) {
										// The success result is deferred until the player presses
										// OK.
										new AlertDialog.Builder(m_mainActivity)
												.setCancelable(false)
												.setTitle("提示")
												.setMessage(
														PAY_OK_COUTION[m_iPayCode])
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																AndroidApiSdk
																		.CallBackPayReuslt(
																				1,
																				" ");
															}
														}).show();
									} else
										AndroidApiSdk
												.CallBackPayReuslt(1, " ");
								}
							} else if (2 == resultCode) {
								// Result codes 2 and 3 both report failure. Any other code reports
								// nothing.
								AndroidApiSdk.CallBackPayReuslt(-1, " ");
							} else if (3 == resultCode) {
								AndroidApiSdk.CallBackPayReuslt(-1, " ");
							}
						}
					});
		}
	}

	/**
	 * Returns true while today is before the yyyy-MM-dd date read from the asset file, or when the
	 * charge-notice flag is set. An empty value or one that fails to parse falls back to the flag
	 * alone.
	 */
	public boolean CheckContionOverData() {
		boolean bResult = false;
		String strMMDate = PokerConf.AssetsGetValueStr(m_mainActivity,
				"mm_coution_over_date", "agent.txt", "agent_info");
		if (strMMDate != null && strMMDate.length() > 0) {
			Date dateMM = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				dateMM = sdf.parse(strMMDate);
			} catch (ParseException e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
			if (dateMM != null) {
				Date dtNow = new Date();
				System.out.println("dtNow:" + dtNow + "   dt:" + dateMM);
				// The parsed date is midnight of that day, so the date period ends as that day
				// begins.
				if (dtNow.before(dateMM)) {
					bResult = true;
				}
			}
		}

		if (bResult == false)
			bResult = GameFlag
					.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION);

		return bResult;
	}
}
