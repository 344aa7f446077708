// Stand-in server part: the listening socket in front of the JDK HttpServer; it percent-encodes the raw characters
// (JSON, spaces, UTF-8) that a request line may carry unencoded, which the JDK HttpServer would reject.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class Front extends Thread {

	private static final String UNSAFE = "\"<>\\^`{|}";
	private static final String HEX = "0123456789ABCDEF";

	private final ServerSocket listen;
	private final int backPort;

	Front(int port, int backPort) throws IOException {
		super("standin-front");
		this.listen = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.backPort = backPort;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			final Socket client;
			try {
				client = listen.accept();
			} catch (IOException e) {
				System.out.println("standin: front stopped: " + e);
				return;
			}
			Thread connection = new Thread("standin-connection") {
				@Override
				public void run() {
					serve(client);
				}
			};
			connection.setDaemon(true);
			connection.start();
		}
	}

	private void serve(final Socket client) {
		Socket back = null;
		try {
			InputStream in = client.getInputStream();
			String line = readLine(in);
			if (line == null) {
				return;
			}
			back = new Socket(InetAddress.getByName("127.0.0.1"), backPort);
			final OutputStream toBack = back.getOutputStream();
			toBack.write((fixRequestLine(line) + "\r\nConnection: close\r\n").getBytes("ISO-8859-1"));
			toBack.flush();
			final Socket backSocket = back;
			Thread upload = new Thread("standin-upload") {
				@Override
				public void run() {
					try {
						copy(client.getInputStream(), toBack);
					} catch (IOException e) {
						return;
					}
				}
			};
			upload.setDaemon(true);
			upload.start();
			copy(backSocket.getInputStream(), client.getOutputStream());
		} catch (IOException e) {
			System.out.println("standin: connection error: " + e);
		} finally {
			close(back);
			close(client);
		}
	}

	static String fixRequestLine(String line) {
		int first = line.indexOf(' ');
		int last = line.lastIndexOf(" HTTP/");
		if (first < 0 || last <= first) {
			return line;
		}
		String uri = line.substring(first + 1, last);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < uri.length(); i++) {
			char c = uri.charAt(i);
			boolean escape = c <= 0x20 || c >= 0x7f || UNSAFE.indexOf(c) >= 0
					|| (c == '%' && !(isHex(uri, i + 1) && isHex(uri, i + 2)));
			if (escape) {
				sb.append('%').append(HEX.charAt((c >> 4) & 0xf)).append(HEX.charAt(c & 0xf));
			} else {
				sb.append(c);
			}
		}
		return line.substring(0, first + 1) + sb + line.substring(last);
	}

	private static boolean isHex(String text, int index) {
		return index < text.length() && Character.digit(text.charAt(index), 16) >= 0;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				break;
			}
			if (bytes.size() > 65536) {
				throw new IOException("request line too long");
			}
			bytes.write(b);
		}
		if (b == -1 && bytes.size() == 0) {
			return null;
		}
		String line = bytes.toString("ISO-8859-1");
		if (line.endsWith("\r")) {
			line = line.substring(0, line.length() - 1);
		}
		return line;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			out.flush();
		}
	}

	private static void close(Socket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			return;
		}
	}
}
