package com.obverio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obverio.R;
import com.obverio.activity.v2.AvatarsActivity;
import com.obverio.activity.v2.ModifyNickNameActivity;
import com.obverio.activity.v2.ModifyPWDActivity;
import com.obverio.activity.v2.MyQRCodeActivity;
import com.obverio.activity.v2.PersonalInfoActivity;
import com.obverio.resource.UserAvatarsResource;
import com.obverio.standin.Host;
import com.obverio.standin.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PersonalInfoTest extends SignedInTest {
	private PersonalInfoActivity info;

	/** The account page of a signed-in user. */
	private PersonalInfoActivity info(String user, String pwd, String nick) throws Exception {
		signedIn(user, pwd, nick);
		return info = open(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
	}

	/** Taps a row of the account page and opens the screen it starts, with the intent it sent. */
	private <T extends Activity> T tap(int row, Class<T> screen) {
		info.findViewById(row).performClick();
		Intent next = shadowOf(info).peekNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** The screen returns its result to the account page, which shows its KeyWarningMsg. */
	private String returned(Activity screen) throws Exception {
		Host.until(screen::isFinishing, 15000);
		ShadowActivity.IntentForResult sent = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(info).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		return text(info, R.id.tv_warning_tip);
	}

	/** The page shows the account; logging out ends the cloud session and wipes the phone's users and areas. */
	@Test
	public void showsTheAccountAndLogsOut() throws Exception {
		info("dan@home.example", "danpass1", "Dan");
		assertEquals("Dan", text(info, R.id.tv_nickname_name));
		assertEquals("dan@home.example", text(info, R.id.tv_personal_accounts));
		assertFalse(app.getDataAbstract().getAreaDBInfoList().isEmpty());
		info.findViewById(R.id.rl_account_exit).performClick();
		assertTrue(info.isFinishing());
		Host.until(() -> !StandIns.cloud().isLoggedIn("dan@home.example"), 15000);
		assertFalse(StandIns.cloud().isLoggedIn("dan@home.example"));
		assertNull(app.getDataAbstract().getLocalUserDBInfo());
		assertTrue(app.getDataAbstract().getAreaDBInfoList().isEmpty());
	}

	/** A picked avatar is stored on the cloud and on the phone; the page shows the screen's message. */
	@Test
	public void picksAnAvatar() throws Exception {
		info("eve@home.example", "evepass1", "Eve");
		AvatarsActivity avatars = tap(R.id.rl_avatars_name, AvatarsActivity.class);
		ListView list = avatars.findViewById(R.id.avatarsListView);
		list.getChildAt(1).findViewById(R.id.avatars_2_item_text_view).performClick();
		assertEquals(app.getString(R.string.scene_edit_success), returned(avatars));
		String picked = UserAvatarsResource.default_user_avatars_names[4];
		assertEquals(picked, cloudLogin("eve@home.example", "evepass1").getAvatarsPath());
		assertEquals(picked, app.getDataAbstract().getLocalUserDBInfo().getAvatarsPath());
	}

	/** A new nick name goes to the cloud, then to the phone. */
	@Test
	public void changesTheNickName() throws Exception {
		info("fay@home.example", "faypass1", "Fay");
		ModifyNickNameActivity s = tap(R.id.rl_nickname_name, ModifyNickNameActivity.class);
		assertEquals("Fay", text(s, R.id.nickNameEditText));
		((EditText) s.findViewById(R.id.nickNameEditText)).setText("Faye");
		s.findViewById(R.id.confirmBtn).performClick();
		assertEquals(app.getString(R.string.modify_nickname_ok), returned(s));
		assertEquals("Faye", cloudLogin("fay@home.example", "faypass1").getNickName());
		assertEquals("Faye", app.getDataAbstract().getLocalUserDBInfo().getNickName());
	}

	/** A wrong old password shows the cloud's error; the right one changes it: the new one logs in, the old one no more. */
	@Test
	public void changesThePassword() throws Exception {
		info("gus@home.example", "guspass1", "Gus");
		ModifyPWDActivity s = tap(R.id.rl_account_modify, ModifyPWDActivity.class);
		((EditText) s.findViewById(R.id.oldPWDEditText)).setText("guspass9");
		((EditText) s.findViewById(R.id.newPWDEditText)).setText("gusnew12");
		((EditText) s.findViewById(R.id.newPWDConfirmEditText)).setText("gusnew12");
		s.findViewById(R.id.confirmBtn).performClick();
		String wrong = app.getString(R.string.Reset_password) + ":Wrong password.";
		Host.until(() -> text(s, R.id.warningTip).equals(wrong), 15000);
		assertEquals(wrong, text(s, R.id.warningTip));
		((EditText) s.findViewById(R.id.oldPWDEditText)).setText("guspass1");
		s.findViewById(R.id.confirmBtn).performClick();
		assertEquals(app.getString(R.string.Reset_password_OK), returned(s));
		assertEquals(0, cloudLogin("gus@home.example", "gusnew12").getErrorCode());
		assertEquals(200010, cloudLogin("gus@home.example", "guspass1").getErrorCode());
		assertEquals(digest("gusnew12"), app.getDataAbstract().getLocalUserDBInfo().getUserPwd());
	}

	/** My QR code shows the nick name and encodes the user name. */
	@Test
	public void showsTheUserNameAsQRCode() throws Exception {
		info("hal@home.example", "halpass1", "Hal");
		MyQRCodeActivity s = tap(R.id.rl_personal_QR_code, MyQRCodeActivity.class);
		assertEquals("Hal", text(s, R.id.tv_myqrcode_nickname));
		Bitmap code = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_myqrcode_image)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		assertEquals("hal@home.example", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
