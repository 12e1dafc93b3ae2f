/*
 * Turns OkHttp responses from the store API into model objects by one of two paths. When
 * Content-Type is exactly application/octet-stream and a body exists, the body is decompressed if
 * needed and read as a binary record stream through DataReader and ApiDataReader. Otherwise the
 * body is read as text and handed to ApiJSONParser, which also updates the Result. Each public
 * parse method does nothing unless result is already ok, and always ends by storing its value,
 * possibly null, with result.setData and returning it. Binary readers consume fields in stream
 * order, so reordering any read shifts every later field.
 */
package org.quatetix.tv.store.api.support;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.quatetix.tv.common.Compress;
import org.quatetix.tv.common.DataReader;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.api.ApiDataReader;
import org.quatetix.tv.store.api.StoreApiError;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Setting;

public class ApiResultParser {
	private static final String TAG = "【Parser】";
    private static final String CONTENT_TYPE = "application/octet-stream";
    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    
    /**
     * Matches the whole header case-insensitively, so a value with parameters such as ";
     * charset=..." goes down the text path; a missing header also goes there.
     */
    private static boolean isOctetStream(Response response) {
    	return CONTENT_TYPE.equalsIgnoreCase(response.header("Content-Type"));
    }
    
    /**
     * Sets EMPTY_BODY when there is no body. The parse methods reach this only after skipping the
     * binary branch, so an octet-stream response with no body fails here.
     */
    private static boolean checkBody(Response response, Result<?> result) {
    	boolean ok = response.body() != null;
    	if(!ok) StoreApiError.EMPTY_BODY.setResult(result);
    	return ok;
    }
    
    /**
     * With no encoding the body is streamed directly, while gzip and deflate read the whole body
     * into memory first. Any other encoding throws an IOException.
     */
    private static DataReader createDataReader(final Response response, String methodName) throws IOException {
    	final String encoding = response.header(CONTENT_ENCODING_HEADER);
		final String length = response.header("Content-Length");
		final String contType = response.header("Content-Type");
    	DataReader rdr = null;
    	/** 按 Content-Encoding 解压响应体 **/
		try {
			if(Strs.isBlank(encoding)) {
				rdr = new DataReader(response.body().byteStream());
			}
			else if("gzip".equalsIgnoreCase(encoding)) {
				byte[] bytes = Compress.decompressFromGZIP(response.body().bytes());
				rdr = new DataReader(new ByteArrayInputStream(bytes));
			}
			else if("deflate".equalsIgnoreCase(encoding)) {
				byte[] bytes = Compress.inflate(response.body().bytes(), true);
				rdr = new DataReader(new ByteArrayInputStream(bytes));
			}
			else {
				throw new IOException("Unsupported compression methods: " + encoding);
			}
		}
		catch(Throwable ex) {
			// The header fields are logged as -1 and 0 because they have not been read yet, and
			// then the original exception is rethrown.
			Logs.debug(TAG, "name: %s, dataVersionId: %d, reservedBytes: %d, Length: %s, Content-Type: %s, Content-Encoding: %s", methodName, -1L, 0, length, contType, encoding);
			throw ex;
		}
		// Every binary payload starts with an 8-byte version id and an unsigned byte that counts
		// reserved bytes to skip. For example, a count of 3 means the payload proper begins at
		// byte 8 + 1 + 3 = 12.
		final long dataVersionId = rdr.readLong();
		final int reservedBytes = rdr.readUnsignedByte();
		if(reservedBytes > 0) rdr.skipBytes(reservedBytes);
		Logs.debug(TAG, "name: %s, dataVersionId: %d, reservedBytes: %d, Length: %s, Content-Type: %s, Content-Encoding: %s", methodName, dataVersionId, reservedBytes, length, contType, encoding);
		return rdr;
    }
    
	public static Setting parseSetting(final Response response, final Query query, final Result<Setting> result) throws IOException {
		Setting cfgs = null;
		if(result.isOk()) {
	    	if(isOctetStream(response) && response.body() != null) {
	    		cfgs = createDataReader(response, "parseSetting").readObject(ApiDataReader::readConf);
			}
	    	else if(checkBody(response, result)) {
           	 	// string() consumes the body, so the text is read once and reused both for parsing
           	 	// and for the debug log with the request URL.
           	 	String body = response.body().string();
           	 	cfgs = ApiJSONParser.parseSetting(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
    	result.setData(cfgs);
    	return cfgs;
	}
	
	public static Appver parseVersion(final Response response, final Query query, final Result<Appver> result) throws IOException {
		Appver appver = null;
		if(result.isOk()) { 
	    	if(isOctetStream(response) && response.body() != null) {
	    		appver = createDataReader(response, "parseVersion").readObject(ApiDataReader::readAppVer);
			}
	    	else if(checkBody(response, result)) {
           	 	String body = response.body().string();
           	 	appver = ApiJSONParser.parseAppver(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
    	result.setData(appver);
    	return appver;
	}
	
	public static List<I18nstr> parseGloI18ns(final Response response, final Query query, final Result<List<I18nstr>> result) throws IOException {
		List<I18nstr> i18ns = null;
		if(result.isOk()) {
	    	if(isOctetStream(response) && response.body() != null) {
	    		i18ns = createDataReader(response, "parseGloI18ns").readList(ApiDataReader::readI18n);
			}
	    	else if(checkBody(response, result)) {
           	 	String body = response.body().string();
           	 	i18ns = ApiJSONParser.parseI18nList(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
    	result.setData(i18ns);
    	return i18ns;
	}
	
	public static List<App> parseRecList(final Response response, final Query query, final Result<List<App>> result) throws IOException {
		List<App> list = null;
		if(result.isOk()) {
	    	if(isOctetStream(response) && response.body() != null) {
	    		list = createDataReader(response, "parseRecList").readList(ApiResultParser::readAppOnce);
			}
	    	else if(checkBody(response, result)) {
           	 	String body = response.body().string();
           	 	list = ApiJSONParser.parseAppList(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
		result.setData(list);
		return list;
	}
	
	public static List<App> parseAppList(final Response response, final Query query, final Result<List<App>> result) throws IOException {
		List<App> list = null;
		if(result.isOk()) {
	    	if(isOctetStream(response) && response.body() != null) {
	    		list = createDataReader(response, "parseAppList").readList(ApiResultParser::readAppOnce);
			}
	    	else if(checkBody(response, result)) {
           	 	String body = response.body().string();
           	 	list = ApiJSONParser.parseAppList(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
		result.setData(list);
		return list;
	}

	public static Page<App> parseAppQuery(final Response response, final Query query, final Result<Page<App>> result) throws IOException {
		Page<App> page = null;
		if(result.isOk()) {
	    	if(isOctetStream(response) && response.body() != null) {
				// The page header and its app list come from the same reader, in that order.
				DataReader rdr = createDataReader(response, "parseAppQuery");
				page = rdr.readObject(ApiDataReader::readPage);
				page.setList(rdr.readList(ApiResultParser::readAppOnce));
			}
	    	else if(checkBody(response, result)) {
           	 	String body = response.body().string();
           	 	page = ApiJSONParser.parseAppPage(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
		result.setData(page);
		return page;
	}
	
	private static App readAppOnce(DataInputStream stream) throws IOException {
		// The cast assumes the stream passed in by readList or readObject is the DataReader
		// itself. The layout is the app record, an unsigned-byte count of version records, then
		// the i18n list and the image list.
		DataReader rdr = (DataReader)stream;
		App app = rdr.readObject(ApiDataReader::readApp);
		// Only the first version record is kept; the rest are read and skipped
		for(int i = rdr.readUnsignedByte(); i > 0; i--) {
			Appver curr = rdr.readObject(ApiDataReader::readAppVer);
			if(app.getVersion() == null) app.setVersion(curr);
		}
		app.setI18ns(rdr.readList(ApiDataReader::readAppI18n));
		app.setImages(rdr.readList(ApiDataReader::readAppImg));
		return app;
	}
	
	public static List<Adv> parseAdvList(final Response response, final Query query, final Result<List<Adv>> result) throws IOException {
		List<Adv> list = null;
		if(result.isOk()) {
	    	if(isOctetStream(response) && response.body() != null) {
	    		list = createDataReader(response, "parseAdvList").readList(ApiResultParser::readAdvOnce);
			}
	    	else if(checkBody(response, result)) {
           	 	String body = response.body().string();
           	 	list = ApiJSONParser.parseAdvList(body, result);
           	 	Logs.debug(TAG, "url: %s, body: %s", query.getUrl(), body);
	    	}
		}
		result.setData(list);
		return list;
	}
	
	private static Adv readAdvOnce(DataInputStream stream) throws IOException {
		DataReader rdr = (DataReader)stream;
		// Reads the adv record, then its i18n and image lists, then a boolean saying whether an
		// embedded app record follows in readAppOnce's layout.
		Adv adv = rdr.readObject(ApiDataReader::readAdv);
		adv.setI18ns(rdr.readList(ApiDataReader::readAdvI18n));
		adv.setImages(rdr.readList(ApiDataReader::readAdvImg));
		if(stream.readBoolean()) {
			adv.setApp(rdr.readObject(ApiResultParser::readAppOnce));
		}
		return adv;
	}
	
	
}
