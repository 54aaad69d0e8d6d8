/*
 * Stand-in for the native game (libyzddz.so), as Robolectric shadows of the native methods of
 * AndroidApiSdk, AndroidApiSdkFish and AndroidApi. It records each call for tests to read. Order
 * ids are made from the call's arguments ("ok_..." or a JSON order), and a charge is confirmed
 * as "ok_<order id>"; a test may set the next order answer (an "er_"/"xe_" text or JSON).
 */
package nativegame;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.AndroidApiSdkFish;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {
	public static final List<String> calls = new CopyOnWriteArrayList<>();
	public static volatile String nextOrderAnswer = null;

	static void record(String call) {
		System.out.println("native game <- " + call);
		calls.add(call);
	}

	static String orderAnswer(String made) {
		String answer = nextOrderAnswer;
		nextOrderAnswer = null;
		return answer != null ? answer : made;
	}

	@Implements(AndroidApiSdk.class)
	public static class SdkShadow {
		@Implementation
		protected static void nativeCallBackSdkLogin(int code, String strUserName, String strNickName, String strContext, int iSex) {
			record("login " + code + " " + strUserName + " " + strNickName);
		}

		@Implementation
		protected static void nativeCallBackSdkPay(int code, String strMsg, int iInFullType) {
			record("pay " + code + " " + iInFullType);
		}

		@Implementation
		protected static String nativeCallBackGetOrderId(int iPrice, int iType, int iAgentId, String strMacId, String strIMSI) {
			record("orderId " + iType + " " + iPrice);
			return orderAnswer("ok_" + iType + "x" + iPrice);
		}

		@Implementation
		protected static String nativeCallBackGetOrderCenterId(int iPrice, int iType, String strUserName, String strMacId,
				String strHardIdInfo, String strMoblieNumber, int iSupportFlag, int iRetryCount, int iPayCode) {
			record("orderCenterId " + iType + " " + iPrice + " " + iPayCode);
			return orderAnswer("{\"order\":\"" + iType + "x" + iPrice + "x" + iPayCode + "\"}");
		}

		@Implementation
		protected static String nativeCallbackChargeOK(String strOrderId) {
			record("chargeOK " + strOrderId);
			return "ok_" + strOrderId;
		}

		@Implementation
		protected static void navtiveNotice(int iType, String strInfo) {
			record("notice " + iType + " " + strInfo);
		}
	}

	@Implements(AndroidApiSdkFish.class)
	public static class FishShadow {
		@Implementation
		protected static void navtiveNotice(int iNoticeType, String strNotice) {
			record("fish notice " + iNoticeType + " " + strNotice);
		}

		@Implementation
		protected static void nativeCallBackSdkLogin(int iLoginType, String strUserName, String strChanneluid, String strUserPwd, int iFlag) {
			record("fish login " + iLoginType + " " + strUserName);
		}

		@Implementation
		protected static void nativeCallBackSdkPay(int iResult, String strExtra, int iInFullType) {
			record("fish pay " + iResult + " " + iInFullType);
		}

		@Implementation
		protected static String nativeCallBackGetOrderId(int iPrice, int iInfullType, int iPayCode, String strSource, String strThirdId) {
			record("fish orderId " + iInfullType + " " + iPrice + " " + iPayCode);
			return orderAnswer("ok_" + iInfullType + "x" + iPrice + "x" + iPayCode);
		}

		@Implementation
		protected static void nativeCallBackShowYeePay() {
			record("fish showYeePay");
		}
	}

	@Implements(AndroidApi.class)
	public static class ApiShadow {
		@Implementation
		protected static void nativeCallBackIntentMsg(String strUserName, String strPassWord, String strMsg) {
			record("intentMsg " + strUserName + " " + strPassWord + " " + strMsg);
		}

		@Implementation
		protected static void nativeSendUserData(String strData) {
			record("userData " + strData);
		}

		@Implementation
		protected static void nativeCallBackKeyboardChanged(int iLastHeight, int iNewHeight) {
			record("keyboard " + iLastHeight + " " + iNewHeight);
		}
	}
}
