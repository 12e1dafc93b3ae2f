/*
 * Builds the request Query for each store API call. init caches the app version code, Android ID
 * and MAC address in static fields on first use. It then stamps the query with a timestamp header
 * in whole seconds plus the version, device and locale parameters. The per-endpoint methods start
 * from that base and add their own parameters, and several add nothing.
 */
package org.quatetix.tv.store.api.support;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.quatetix.tv.common.Apps;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.enums.ContactMethod;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.AppEvent;
import org.quatetix.tv.store.utils.HttpKey;

public class ApiParams {
	public static Query build(Context context) { return init(new Query(), context); }

	public static <Q extends Query> Q init(Q query,Context context) {
		// Each value is looked up again on every call while it is still null, so a lookup that
		// returned null is retried next time.
		if(VERSION_CODE_S == null) {
			VERSION_CODE_S = Long.toString(Apps.getAppVersionCode(context));	
		}
		if(ANDROID_ID == null) {
			ANDROID_ID = Apps.getAndroidID(context);
		}
		if(MAC_ADDRESS == null) {
			MAC_ADDRESS = Apps.getMacAddress(context);
		}
		// Seconds come from integer division, e.g. 12,345,678 ms gives "12345".
		query.head(HttpKey.HEADER_TS_SEC.getKey(), Long.toString(System.currentTimeMillis() / 1000))
				.add(HttpKey.PARAM_APP_VER.getKey(), Strs.def(VERSION_CODE_S))
				.add(HttpKey.PARAM_ANDROID_ID.getKey(), Strs.def(ANDROID_ID))
				.add(HttpKey.PARAM_MAC.getKey(), Strs.def(MAC_ADDRESS))
				.add(HttpKey.PARAM_LANG.getKey(), Locales.getLocaleString());
		return query;
	}
	public static Query settings(Context context) { return build(context); }

	public static Query strings(Context context) { return build(context); }

	public static AppQuery appList(Context context) {
		return init(new AppQuery(), context);
	}

	public static Query recList(Context context) { return build(context); }

	public static Query advList(Context context) { return build(context); }

	/**
	 * Events are serialized by AppEvent.write and Base64-encoded without line breaks. The
	 * parameter is omitted for a null or empty list, and an IOException from write propagates.
	 */
	public static Query event(Context context, List<AppEvent> events) throws IOException {
		Query query = build(context);
		if(events != null && !events.isEmpty()) {
			query.add("events", Strs.toBase64NoWrap(AppEvent.write(events)));
		}
		return query;
	}

	public static Query version(Context context, Integer sid, String pkgid) {
		Query query = build(context);
		if(sid != null) query.add("aid", sid);
		if(Strs.isNotBlank(pkgid)) query.add("pkgid", pkgid);
		return query;
	}
	
	/**
	 * adv must be non-null because its id is read directly; a null method is sent as code 0.
	 */
	public static Query apply(Context context, Adv adv, ContactMethod method, String contact) {
		Query query = build(context);
		query.add("aid", adv.getId())
			.add("method", method == null ? 0 : method.getCode())
			.add("number", contact);
		return query;
	}

	public static Query deny(Context context) { return build(context); }
	
	public static Query crash(Context context, File file) {
		return build(context).add("file", file);
	}

	/** 缓存的应用版本号与设备标识 **/
	private static String VERSION_CODE_S = null;
	private static String ANDROID_ID = null;
	private static String MAC_ADDRESS = null;
}
