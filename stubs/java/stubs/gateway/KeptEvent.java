/*
 * Stand-in replacement of the store's server (gateway), for local runs and tests only; not part of the app.
 * 网关替身：商店服务端的替代实现，仅用于本地运行与测试。
 *
 * KeptEvent: one AppEvent record received by app_events (decoded from the client's AppEvent.write).
 */
package stubs.gateway;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeptEvent {
    private final int type;
    private final int id;
    private final long resId;
    private final long val;
    private final int count;
    private final long time;
    private final Map<String, String> additions;
    private final String androidId;

    public KeptEvent(int type, int id, long resId, long val, int count, long time, Map<String, String> additions, String androidId) {
        this.type = type;
        this.id = id;
        this.resId = resId;
        this.val = val;
        this.count = count;
        this.time = time;
        this.additions = Collections.unmodifiableMap(additions);
        this.androidId = androidId;
    }

    /**
     * 解码：每条记录前是4字节长度（大端），记录内为
     * type(int) id(int) resId(long) val(long) count(int) time(long) n(int) 再 n 对 UTF 键值
     */
    public static List<KeptEvent> decode(byte[] bytes, String androidId) throws IOException {
        List<KeptEvent> list = new ArrayList<>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        while (in.available() >= 4) {
            int len = in.readInt();
            byte[] rec = new byte[len];
            in.readFully(rec);
            DataInputStream r = new DataInputStream(new ByteArrayInputStream(rec));
            int type = r.readInt();
            int id = r.readInt();
            long resId = r.readLong();
            long val = r.readLong();
            int count = r.readInt();
            long time = r.readLong();
            int n = r.readInt();
            Map<String, String> additions = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                String k = r.readUTF();
                String v = r.readUTF();
                additions.put(k, v);
            }
            list.add(new KeptEvent(type, id, resId, val, count, time, additions, androidId));
        }
        return list;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public long getResId() {
        return resId;
    }

    public long getVal() {
        return val;
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public Map<String, String> getAdditions() {
        return additions;
    }

    /** 请求中的 _Aid */
    public String getAndroidId() {
        return androidId;
    }

    @Override
    public String toString() {
        return "KeptEvent{type=" + type + ", id=" + id + ", resId=" + resId + ", val=" + val + ", count=" + count
                + ", time=" + time + ", additions=" + additions + ", _Aid=" + androidId + "}";
    }
}
