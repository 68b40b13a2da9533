/*
 * Checks the game activity's start-up wiring and the bridge's helpers on a Robolectric-built
 * XiaoNvWu. It confirms that the launcher opens the game with a LuaGLSurfaceView and an SXYD
 * bridge loaded with its pay tables. It also checks that the back key kills the process and volume
 * up does not, and how option.plist picks the platform. The installer and file-writing helpers are
 * tested last.
 */
package com.zentadex.xiaonvwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zentadex.cppbridge.cppbridge;
import com.zentadex.cppbridge.cppbridge.platForm;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class XiaoNvWuTest {

	static XiaoNvWu startGame() {
		return Robolectric.buildActivity(XiaoNvWu.class).setup().get();
	}

	@Test
	public void launcherStartsTheGameWithItsGLViewAndSXYDPay() {
		// Echoes every log line to standard output while this test runs.
		ShadowLog.stream = System.out;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zentadex.xiaonvwu");
		assertEquals(XiaoNvWu.class.getName(), launch.getComponent().getClassName());
		XiaoNvWu game = Robolectric.buildActivity(XiaoNvWu.class, launch).setup().get();

		// Child 0 of the content frame is the view that onCreateGLSurfaceView returned.
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		cppbridge bridge = cppbridge.bridge;
		// Starting the game points the static bridge at this activity.
		assertEquals(game, bridge.context);
		assertEquals(platForm.sxyd, bridge.getPlat());
		// The bridge holds twelve pay codes; item 0 is saved once bought and item 1 is not.
		assertEquals(12, bridge.payCode.length);
		assertEquals("购买一个魔力弹道具", bridge.payInfo[1]);
		assertEquals("成功购买一个魔力弹道具", bridge.payOkInfo[1]);
		assertTrue(bridge.save[0]);
		assertFalse(bridge.save[1]);
		// initPay on SXYD tells the native side that music is on
		assertTrue(ShadowLog.getLogsForTag("cocos2dlua").stream().anyMatch(l -> l.msg.equals("doMusic 1")));
		ShadowLog.stream = null;
	}

	@Test
	public void backKeyEndsTheProcessOtherKeysDoNot() {
		LuaGLSurfaceView view = (LuaGLSurfaceView) ((ViewGroup) startGame().findViewById(android.R.id.content)).getChildAt(0);

		// Volume up leaves the process alive, and back kills it, as ShadowProcess records.
		view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void optionPlistChoosesThePlatform() {
		XiaoNvWu game = startGame();
		assertEquals(platForm.sxyd, cppbridge.bridge.getPlat());
		// A missing asset reads as an empty string rather than throwing.
		assertEquals("", cppbridge.bridge.getTextByUTF("missing.plist"));

		// Having no file and having SXBD both give ps, while SXZZ gives sxzz.
		assertEquals(platForm.ps, platformFrom(game, null));
		assertEquals(platForm.ps, platformFrom(game, "SXBD"));
		assertEquals(platForm.sxzz, platformFrom(game, "SXZZ"));
	}

	/** The platform a bridge picks from an option.plist holding curbanben, or from no file. */
	private static int platformFrom(Context game, String curbanben) {
		// An anonymous subclass feeds getPlat a chosen plist body, whatever file it asks for. When
		// curbanben is null it gives the empty text of a missing file instead.
		return new cppbridge(game) {
			@Override
			public String getTextByUTF(String name) {
				return curbanben == null ? super.getTextByUTF("missing.plist")
						: "<plist><dict><key>curbanben</key>\n<string>" + curbanben + "</string></dict></plist>";
			}
		}.getPlat();
	}

	@Test
	public void installApkStartsThePackageInstaller() {
		XiaoNvWu game = startGame();
		// The path becomes a file URI, typed as an APK package, in an ACTION_VIEW intent.
		cppbridge.installApk("/sdcard/game.apk");

		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void createFileWritesANewFileAndAppendsToAnExistingOne() throws Exception {
		startGame();
		// A fresh temp directory, so the first write finds no existing file.
		File record = new File(Files.createTempDirectory("save").toFile(), "demo.txt");

		cppbridge.bridge.createFile(record.getPath(), "first ");
		assertEquals("first ", new String(Files.readAllBytes(record.toPath())));
		// The second call appends, so the file holds both strings joined.
		cppbridge.bridge.createFile(record.getPath(), "second");
		assertEquals("first second", new String(Files.readAllBytes(record.toPath())));
	}
}
