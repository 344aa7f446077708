// Stand-in server part: one route of the stand-in server, answering a request with a JSON reply.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

public interface Route {

	JSONObject answer(Request request) throws JSONException;

	// A route that answers with bytes (a file) instead of JSON; registered under a path ending in "/", it serves every path below it.
	abstract class Raw implements Route {

		public JSONObject answer(Request request) throws JSONException {
			return new JSONObject().put("ret", 1).put("msg", "not a json route " + request.path);
		}

		public abstract byte[] bytes(Request request);

		public abstract String contentType();
	}
}
