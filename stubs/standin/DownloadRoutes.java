// Stand-in for the game SDK server's download parts: the download record report (counted per game; POST under /gamesdk/
// at download_record_url of src/main/assets/ppgame_sdk.properties) and the game files the game centre links to
// (GET /files/<game>.apk, a small zip generated from the name).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class DownloadRoutes {

	static final String FILES = "/files/";
	static final String RECORD_KEY = "download_record_url";
	static final String RECORD_DEFAULT = "/game/downloadRecord";
	static final int FILE_PAYLOAD = 6 * 1024;

	static void addTo(Map<String, Route> routes) {
		routes.put(AccountRoutes.PREFIX + recordPath(), new Route() {
			@Override
			public JSONObject answer(Request r) throws JSONException {
				String missing = r.missing("alias");
				if (missing != null) {
					return reply(0, "missing " + missing);
				}
				String alias = r.get("alias");
				int count = recordDownload(alias);
				StandInServer.counter("report.download").incrementAndGet();
				JSONObject data = new JSONObject();
				data.put("alias", alias);
				data.put("count", count);
				return reply(1, "ok").put("data", data);
			}
		});
		routes.put(FILES, new Route.Raw() {
			@Override
			public byte[] bytes(Request r) {
				String name = r.path.substring(FILES.length());
				if (!"GET".equals(r.method) || !name.matches("[A-Za-z0-9._-]+\\.apk")) {
					return null;
				}
				StandInServer.counter("files.served").incrementAndGet();
				return gameFile(name);
			}

			@Override
			public String contentType() {
				return "application/vnd.android.package-archive";
			}
		});
	}

	static String recordPath() {
		Properties paths = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(AccountRoutes.PATHS);
			paths.load(in);
		} catch (IOException e) {
			System.out.println("standin: cannot read " + AccountRoutes.PATHS + ", download record at " + RECORD_DEFAULT + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String path = paths.getProperty(RECORD_KEY);
		return path != null && path.length() > 0 ? path : RECORD_DEFAULT;
	}

	static String fileUrl(String game) {
		return StandInServer.baseUrl() + FILES + game + ".apk";
	}

	static int downloadCount(String alias) {
		String count = StandInServer.table("downloadRecords").get(alias);
		return count != null ? Integer.parseInt(count) : 0;
	}

	private static synchronized int recordDownload(String alias) {
		int count = downloadCount(alias) + 1;
		StandInServer.table("downloadRecords").put(alias, String.valueOf(count));
		return count;
	}

	static byte[] gameFile(String name) {
		try {
			Random random = new Random(name.hashCode());
			byte[] payload = new byte[FILE_PAYLOAD];
			random.nextBytes(payload);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("assets/" + name.substring(0, name.length() - 4) + ".bin"));
			zip.write(payload);
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject reply(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}
}
