// Stand-in for afinal's AjaxParams (net.tsz.afinal.http): an ordered set of request parameters
// that FinalHttp sends as a query string or as a UTF-8 form body.
package net.tsz.afinal.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

	/** Kept in insertion order; putting a key again replaces its value in place. */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/** The parameters URL-encoded (UTF-8) as name=value pairs joined by '&'. */
	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
