// Stand-in for the sound-wave Wi-Fi pairing library's encoder (audio.sonic.AppUpgrader): the library is not available
// here. It turns the bytes to send into tone symbols for UpgradeDialogCallback.play: a start symbol (16), then two
// symbols (high and low nibble, 0-15) a byte, symbol 18 in place of a symbol that repeats the one sent before it, and an end
// symbol (17).
package audio.sonic;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class AppUpgrader {

	/** macTail: the last bytes of the network's MAC address; wifiPassword: the Wi-Fi password. */
	public static int[] encode(byte[] macTail, String wifiPassword) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(macTail.length);
		bytes.write(macTail, 0, macTail.length);
		byte[] pwd = wifiPassword.getBytes(Charset.forName("UTF-8"));
		bytes.write(pwd, 0, pwd.length);
		byte[] data = bytes.toByteArray();
		int[] symbols = new int[data.length * 2 + 2];
		int n = 0;
		symbols[n++] = 16;
		for (byte b : data) {
			symbols[n] = (b >> 4) & 0xf;
			n++;
			symbols[n] = b & 0xf;
			n++;
		}
		symbols[n] = 17;
		int before = -1;
		for (int i = 1; i < symbols.length - 1; i++) {
			int symbol = symbols[i];
			symbols[i] = symbol == before && symbols[i - 1] != 18 ? 18 : symbol;
			before = symbol;
		}
		return symbols;
	}
}
