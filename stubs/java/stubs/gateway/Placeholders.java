/*
 * Stand-in replacement of the store's server (gateway), for local runs and tests only; not part of the app.
 * 网关替身：商店服务端的替代实现，仅用于本地运行与测试。
 *
 * Placeholders: blank single-colour PNG images for the resource base (/res/img/...), made in code.
 */
package stubs.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Placeholders {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    /** 按文件名决定尺寸：logo 正方形，其余 16:9；颜色由名称决定 */
    public static byte[] forName(String name) {
        return CACHE.computeIfAbsent(name, n -> {
            boolean square = n.contains("logo");
            int w = square ? 240 : 960;
            int h = square ? 240 : 540;
            int hash = n.hashCode();
            int rgb = 0x404040 | (hash & 0x3f3f3f) << 1;
            return png(w, h, rgb);
        });
    }

    /** 最小的 PNG 编码：8 位 RGB，每行过滤类型 0 */
    public static byte[] png(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream raw = new ByteArrayOutputStream(row.length * h);
            for (int y = 0; y < h; y++) {
                raw.write(row);
            }
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);  // bit depth
            d.writeByte(2);  // colour type RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
