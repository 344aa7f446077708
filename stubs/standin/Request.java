// Stand-in server part: a request as the routes see it (method, path, query and form fields, body).
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	public final String method;
	public final String path;
	public final String query;
	public final String body;
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	public Request(String method, String path, String rawQuery, String query, String body, boolean form) {
		this.method = method;
		this.path = path;
		this.query = query;
		this.body = body;
		parse(rawQuery);
		if (form) {
			parse(body);
		}
	}

	public String get(String name) {
		String value = params.get(name);
		return value != null ? value : "";
	}

	public boolean has(String name) {
		return get(name).length() > 0;
	}

	public String missing(String... names) {
		for (String name : names) {
			if (!has(name)) {
				return name;
			}
		}
		return null;
	}

	private void parse(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		String[] pairs = text.split("&");
		for (String pair : pairs) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
