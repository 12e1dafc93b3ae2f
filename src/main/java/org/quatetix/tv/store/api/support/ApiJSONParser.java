/*
 * Maps JSON response bodies from the store API onto the store model objects and records the
 * outcome in a caller-supplied Result. Each public method that takes a body string first passes it
 * through parseBodyJSON, which checks the code/msg/data envelope and writes any error into the
 * Result. It then takes the "data" member and copies its fields onto Setting, I18nstr, App, Appver
 * or Adv objects. Nested records reuse the same helpers: an Adv may hold an App, and an App holds
 * an Appver plus lists of Resi18n and Resimg. List builders skip elements that are not objects and
 * return null, not an empty list, when the array is missing or empty.
 */
package org.quatetix.tv.store.api.support;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.JSONS;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.api.StoreApiError;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Resi18n;
import org.quatetix.tv.store.model.Resimg;
import org.quatetix.tv.store.model.Setting;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiJSONParser {
	private static final String TAG = "【JSONParser】";
	
	/**
	 * Returns the parsed envelope even when its status is an error, and null for a blank or
	 * unparseable body. Example: {"code":5,"msg":"busy"} leads to result.fail(5, "busy"), and a
	 * body with no code leads to fail(-1, msg). {"code":0} leaves the Result untouched when
	 * optional is true but sets EMPTY_DATA when it is false.
	 */
	public static <D> JSONObject parseBodyJSON(final String body, boolean optional, Result<D> result) {
		JSONObject json = null;
		try {
			if(Strs.isBlank(body)) {
				StoreApiError.EMPTY_BODY.setResult(result);
			}
			else {
				json = new JSONObject(body);
				Integer code = JSONS.getInteger(json, "code");
				// The null check guards the unboxing, so a missing code takes the failure branch
				// with -1 instead of throwing.
				if(code != null && code == 0) {
					if(!optional && !json.has("data")) {
						StoreApiError.EMPTY_DATA.setResult(result);
					}
				}
				else {
					result.fail(code == null ? -1 : code, json.optString("msg"));
				}
			}
		} 
		catch(Exception ex) {
			StoreApiError.FAILED_PARSE_JSON.setResult(result);
			Logs.error(ex, TAG, "parseJSON");
		}
		return json;
	}
	
	/**
	 * Only validates the envelope; the parsed object is discarded and the outcome is left in
	 * result.
	 */
	public static <D> void parseResult(String body, Result<D> result) {
		parseBodyJSON(body, true, result);
	}
	
	/**
	 * Returns null unless the envelope reported success and data is an object.
	 */
	public static <D> Setting parseSetting(String body, Result<D> result) {
		JSONObject data = JSONS.getJSONObject(parseBodyJSON(body, true, result), "data");
		Setting setting = null;
		if(data != null && result.isOk()) {
			setting = new Setting();
			setting.setShow_home_adv(JSONS.getInt(data, "show_home_adv", 1));
			setting.setShow_home_top(JSONS.getInt(data, "show_home_top", 0));
			setting.setShow_menu_types(JSONS.getInt(data, "show_menu_types", 0));
			setting.setHome_grid_cols(JSONS.getInt(data, "home_grid_cols", 3));
			setting.setHome_grid_cell_WH(JSONS.getString(data, "home_grid_cell_WH"));
		}
		return setting;
	}
	
	public static <D> List<I18nstr> parseI18nList(String body, Result<D> result) {
		JSONArray data = JSONS.getJSONArray(parseBodyJSON(body, true, result), "data");
		List<I18nstr> list = null;
		// Needs a non-empty array and a successful envelope, otherwise returns null. The list is
		// sized to the array length, but non-object elements are skipped, so it may end up
		// shorter.
		if(data != null && data.length() > 0 && result.isOk()) {
			int len = data.length();
			JSONObject json = null;
			list = new ArrayList<>(len);
			I18nstr i18n = null;
			for(int i = 0; i < len; i++) {
				if((json = data.optJSONObject(i)) != null) {
					i18n = new I18nstr();
					// The item is added before its fields are set; the list holds the same
					// reference, so the setters below still apply to it.
					list.add(i18n);
					i18n.setId(JSONS.getInteger(json, "id"));
					i18n.setName(JSONS.getString(json, "name"));
					i18n.setLang(JSONS.getString(json, "lang"));
					i18n.setVal(JSONS.getString(json, "val"));
					i18n.setVal2(JSONS.getString(json, "val2"));
					i18n.setIchar(Strs.parseUnicodeChar(JSONS.getString(json, "ichar")));
					i18n.setSeq(JSONS.getInt(json, "seq", 0));
				}
			}
		}
		return list;
	}
	
	/**
	 * Unlike parseSetting, this builds the page whenever data is an object, without consulting
	 * result. The app list comes from data's "list" array through the JSONArray overload of
	 * parseAppList.
	 */
	public static <D> Page<App> parseAppPage(String body, Result<D> result) {
		JSONObject data =  JSONS.getJSONObject(parseBodyJSON(body, true, result), "data");
		Page<App> page = null;
		if(data != null) {
			page = new Page<App>();
			page.setPageNum(JSONS.getLong(data, "pageNum"));
			page.setPageSize(JSONS.getInteger(data, "pageSize"));
			page.setTotal(JSONS.getLong(data, "total"));
			page.setList(parseAppList(data.optJSONArray("list")));
		}
		return page;
	}
	
	/**
	 * Delegates to the JSONArray overload, so it returns null for a missing or empty data array
	 * and does not check the Result status.
	 */
	public static <D> List<App> parseAppList(String body, Result<D> result) {
		return parseAppList(JSONS.getJSONArray(parseBodyJSON(body, true, result), "data"));
	}

	/**
	 * Returns null when data yields no object. The Result status is not consulted here.
	 */
	public static Appver parseAppver(String body, Result<Appver> result) {
		return parseAppver(JSONS.getJSONObject(parseBodyJSON(body, true, result), "data"));
	}
	
	private static List<App> parseAppList(JSONArray data) {
		List<App> list = null;
		if(data != null && data.length() > 0) {
			int len = data.length();
			App app = null;
			JSONObject json = null;
			list = new ArrayList<>(len);
			for(int i = 0; i < len; i++) {
				// Only JSON objects are kept. parseApp returns non-null for any non-null object,
				// so in practice only non-object elements are dropped.
				if((json = data.optJSONObject(i)) != null && (app = parseApp(json)) != null) {
					list.add(app);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null, not an empty list, when the array is null or empty, so App and Adv objects can
	 * carry a null i18n list.
	 */
	private static List<Resi18n> parseResI18ns(JSONArray data) {
		List<Resi18n> i18ns = null;
		int len = data == null ? 0 : data.length();
		if(len > 0) {
			Resi18n i18n = null;
			JSONObject json = null;
			i18ns = new ArrayList<>(len + 10);
			for(int i = 0; i < len; i++) {
				if((json = data.optJSONObject(i)) != null && (i18n = parseResi18n(json)) != null) {
					i18ns.add(i18n);
				}
			}
		}
		return i18ns;
	}
	
	private static Resi18n parseResi18n(JSONObject json) {
		Resi18n i18n = null;
		if(json != null) {
			i18n = new Resi18n();
			i18n.setId(JSONS.getLong(json, "id"));
			i18n.setProp(JSONS.getString(json, "prop"));
			i18n.setLang(JSONS.getString(json, "lang"));
			i18n.setVal(JSONS.getString(json, "val"));
			i18n.setSeq(JSONS.getInt(json, "seq", 0));
		}
		return i18n;
	}
	
	private static List<Resimg> parseResImages(JSONArray data) {
		List<Resimg> images = null;
		int len = data == null ? 0 : data.length();
		if(len > 0) {
			Resimg image = null;
			JSONObject json = null;
			images = new ArrayList<>(len + 10);
			for(int i = 0; i < len; i++) {
				if((json = data.optJSONObject(i)) != null && (image = parseResimg(json)) != null) {
					images.add(image);
				}
			}
		}
		return images;
	}
	
	private static Resimg parseResimg(JSONObject json) {
		Resimg image = null;
		if(json != null) {
			image = new Resimg();
			image.setId(JSONS.getLong(json, "id"));
			image.setProp(JSONS.getString(json, "prop"));
			image.setLang(JSONS.getString(json, "lang"));
			image.setFileid(JSONS.getString(json, "fileid"));
			image.setUrl(JSONS.getString(json, "url"));
			image.setSeq(JSONS.getInt(json, "seq", 0));
			image.setStats(JSONS.getInt(json, "stats", 0));
		}
		return image;
	}
	
	/**
	 * Returns null for null input, which lets parseApp store a null version when the app has no
	 * version object.
	 */
	public static Appver parseAppver(JSONObject json) {
		Appver version = null;
		if(json != null) {
			version = new Appver();
			version.setId(JSONS.getLong(json, "id"));
			version.setPkgid(JSONS.getString(json, "pkgid"));
			version.setType(JSONS.getInt(json, "type", 0));
			version.setName(JSONS.getString(json, "name"));
			version.setCode(JSONS.getLong(json, "code"));
			version.setFileid(JSONS.getString(json, "fileid"));
			version.setUrl1(JSONS.getString(json, "url1"));
			version.setUrl2(JSONS.getString(json, "url2"));
			version.setUrl3(JSONS.getString(json, "url3"));
			version.setSize(JSONS.getLong(json, "size"));
			version.setCurr(JSONS.getInt(json, "curr", 0));
			version.setStats(JSONS.getInt(json, "stats", 0));
		}
		return version;
	}
	
	/**
	 * Builds the app together with its nested version, i18n list and image list. Each nested
	 * helper returns null when its member is missing, which leaves that property null.
	 */
	public static App parseApp(JSONObject json) {
		App app = null;
		if(json != null) {
			app = new App();
			app.setId(JSONS.getInteger(json, "id"));
			app.setName(JSONS.getString(json, "name"));
			app.setPkgid(JSONS.getString(json, "pkgid"));
			app.setLogo(JSONS.getString(json, "logo"));
			app.setTypes(JSONS.getInt(json, "types", 0));
			app.setFlags(JSONS.getInt(json, "flags", 0));
			app.setLang(JSONS.getString(json, "lang"));
			app.setStars(JSONS.getFloat(json, "stars"));
			app.setScore(JSONS.getFloat(json, "score"));
			app.setDownloads(JSONS.getInteger(json, "downloads"));
			app.setInstalls(JSONS.getInteger(json, "installs"));
			app.setRec_seq(JSONS.getInt(json, "rec_seq", 0));
			app.setTop_seq(JSONS.getInt(json, "top_seq", 0));
			app.setSeq(JSONS.getInt(json, "seq", 0));
			app.setStats(JSONS.getInt(json, "stats", 0));
			app.setOwner(JSONS.getString(json, "owner"));
			app.setIntro(JSONS.getString(json, "intro"));
			app.setCtime(JSONS.getLong(json, "ctime"));
			app.setMtime(JSONS.getLong(json, "mtime"));
			app.setVersion(parseAppver(JSONS.getJSONObject(json, "version")));
			app.setI18ns(parseResI18ns(JSONS.getJSONArray(json, "i18ns")));
			app.setImages(parseResImages(JSONS.getJSONArray(json, "images")));
		}
		return app;
	}
	
	public static <D> List<Adv> parseAdvList(String body, Result<D> result) {
		JSONArray data = JSONS.getJSONArray(parseBodyJSON(body, true, result), "data");
		List<Adv> list = null;
		// Unlike parseI18nList, this does not check result.isOk(), so an error envelope that still
		// carries a data array yields a list.
		if(data != null && data.length() > 0) {
			int len = data.length();
			Adv adv = null;
			JSONObject json = null;
			list = new ArrayList<>(len);
			for(int i = 0; i < len; i++) {
				if((json = data.optJSONObject(i)) != null && (adv = parseAdv(json)) != null) {
					list.add(adv);
				}
			}
		}
		return list;
	}

	private static Adv parseAdv(JSONObject json) {
		Adv adv = null;
		if(json != null) {
			adv = new Adv();
			adv.setId(JSONS.getInteger(json, "id"));
			adv.setType(JSONS.getInt(json, "type", 0));
			adv.setFlags(JSONS.getInt(json, "flags", 0));
			adv.setLang(JSONS.getString(json, "lang"));
			adv.setFmts(JSONS.getLong(json, "fmts"));
			adv.setTots(JSONS.getLong(json, "tots"));
			adv.setDur(JSONS.getInteger(json, "dur"));
			adv.setSlide(JSONS.getInt(json, "slide", 0));
			adv.setSlogan(JSONS.getString(json, "slogan"));
			adv.setIntro(JSONS.getString(json, "intro"));
			adv.setSeq(JSONS.getInt(json, "seq", 0));
			adv.setStats(JSONS.getInt(json, "stats", 0));
			adv.setSid(JSONS.getInteger(json, "sid"));
			adv.setCtime(JSONS.getLong(json, "ctime"));
			adv.setMtime(JSONS.getLong(json, "mtime"));
			// The app is parsed only when present, so an adv without one keeps a null app.
			JSONObject appJson = json.optJSONObject("app");
			if(appJson != null) {
				adv.setApp(parseApp(appJson));
			}

			adv.setImages(parseResImages(json.optJSONArray("images")));
			adv.setI18ns(parseResI18ns(json.optJSONArray("i18ns")));
		}
		return adv;
	}


}
