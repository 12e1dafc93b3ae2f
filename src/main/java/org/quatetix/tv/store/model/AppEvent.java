/*
 * Records one app event as numeric fields plus an optional map of string additions, and converts
 * lists of events to and from a binary form. write serializes each event into a scratch buffer,
 * then copies it to the output behind a length prefix. parse reads the stream back in the same
 * field order and treats a zero prefix as the end of the list.
 */
package org.quatetix.tv.store.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quatetix.tv.common.IOs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Strs;

public class AppEvent implements Serializable {
	private Integer type;
	private Integer id;
	private Long resId;
	private Long val;
	private Integer count;
	private Long time;
	/**
	 * Created lazily by add, so it stays null for events without extras.
	 */
	private Map<String, String> additions;
	
	public AppEvent() { }
	
	public AppEvent(Integer type, Integer id, Long resId, Long val, Integer count, Long time) {
		this.type = type;
		this.id = id;
		this.resId = resId;
		this.val = val;
		this.count = count;
		this.time = time; }
	
	/**
	 * Blank keys are silently ignored; null values are stored. Returns this for chaining.
	 */
	public AppEvent add(String k, String v) {
		if(Strs.isNotBlank(k)) {
			if(additions == null) additions = new HashMap<>();
			additions.put(k, v); }
		return this; }
	
	/**
	 * Reads records until the input is used up or a zero leading int is met. Truncated input makes
	 * DataInputStream throw EOFException, which propagates.
	 */
	public static List<AppEvent> parse(byte[] b) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream in = new DataInputStream(bais);
		List<AppEvent> l = new ArrayList<>(20);
		int s = 0;
		while(in.available() > 0) {
			AppEvent e = new AppEvent();
			// The event is added before the end check, so a zero prefix leaves one event with all
			// fields null as the list's last element.
			l.add(e);
			// Apart from the zero test, the prefix value is not used; fields are read at fixed
			// sizes.
			if((s = in.readInt()) == 0) break;
			e.setType(in.readInt());
			e.setId(in.readInt());
			e.setResId(in.readLong());
			e.setVal(in.readLong());
			e.setCount(in.readInt());
			e.setTime(in.readLong());
			s = in.readInt();
			if(s > 0) {
				Map<String, String> ad = new HashMap<>(s + 10);
				e.setAdditions(ad);
				while(s > 0) {
					String k = in.readUTF();
					String v = in.readUTF();
					// Both strings are read even when the key is blank, which keeps the stream
					// aligned for the next pair.
					if(Strs.isNotBlank(k)) ad.put(k, v);
					s--;
				}
			} //if
		} //while
		IOs.close(in);
		return l; }
	
	/**
	 * A null list yields an empty array. Null numeric fields are written through Numbers.def. A
	 * record without additions is 4+4+8+8+4+8+4 = 40 bytes, so its prefix is 40.
	 */
	public static byte[] write(List<AppEvent> l) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		// Scratch buffer holding one record at a time, so its size gives that record's length.
		ByteArrayOutputStream b = new ByteArrayOutputStream(1024);
		DataOutputStream o = new DataOutputStream(b);
		if(l != null) {
			for(AppEvent e : l) {
				o.writeInt(Numbers.def(e.type));
				o.writeInt(Numbers.def(e.id));
				o.writeLong(Numbers.def(e.resId));
				o.writeLong(Numbers.def(e.val));
				o.writeInt(Numbers.def(e.count));
				o.writeLong(Numbers.def(e.time));
				o.writeInt(e.additions == null ? 0 : e.additions.size());
				if(e.additions != null && !e.additions.isEmpty()) {
					for(String k : e.additions.keySet()) {
						String v = e.additions.get(k);
						// Null keys and values are written as "". writeUTF throws
						// UTFDataFormatException for strings over 65535 encoded bytes.
						o.writeUTF(k == null ? "" : k);
						o.writeUTF(v == null ? "" : v);
					}
				}
				// each record is written with its byte length in front
				IOs.writeInt(b.size(), out);
				b.writeTo(out);
				// Cleared so the next record's length counts only its own bytes.
				b.reset();
			}
		}
		IOs.close(o);
		return out.toByteArray(); }
	
	public Integer getType() {
		return type; }
	
	public void setType(Integer type) {
		this.type = type; }
	
	public Integer getId() {
		return id; }
	
	public void setId(Integer id) {
		this.id = id; }
	
	public Long getResId() {
		return resId; }
	
	public void setResId(Long resId) {
		this.resId = resId; }
	
	public Long getVal() {
		return val; }
	
	public void setVal(Long val) {
		this.val = val; }
	
	public Integer getCount() {
		return count; }
	
	public void setCount(Integer count) {
		this.count = count; }
	
	public Long getTime() {
		return time; }
	
	public void setTime(Long time) {
		this.time = time; }
	
	public Map<String, String> getAdditions() {
		return additions; }
	
	public void setAdditions(Map<String, String> additions) {
		this.additions = additions; }
	
	}
