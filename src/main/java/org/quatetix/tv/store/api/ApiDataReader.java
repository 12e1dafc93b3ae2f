/*
 * Decodes store records from a binary stream in the DataInput format, with one method per record
 * type. Each record starts with a version byte and a flags byte, which are read to advance the
 * stream but not otherwise used. Fixed fields follow, read in a strict order that must match the
 * writer exactly, because reading one field out of order shifts every value after it. Strings use
 * readUTF's two-byte length prefix, and a stream that ends early raises EOFException.
 */
package org.quatetix.tv.store.api;

import java.io.DataInputStream;
import java.io.IOException;

import org.quatetix.tv.common.Page;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Resi18n;
import org.quatetix.tv.store.model.Resimg;
import org.quatetix.tv.store.model.Setting;

public class ApiDataReader {
    private static final String TAG = "【Reader】";


    /**
     * Reads only the page header: total as a long, page size as an int and page number as a long,
     * then a count of name and desc string pairs that are read and dropped. The fixed part is 26
     * bytes (2 header, 8, 4, 8, then 4 for the count); no list is read here, and E only types the
     * result.
     */
    public static <E> Page<E> readPage(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Page<E> page = new Page<>();
        page.setTotal(input.readLong());
        page.setPageSize(input.readInt());
        page.setPageNum(input.readLong());

        // skip the trailing name/desc pairs
        int len = input.readInt();
        // A zero or negative count skips the loop and reads nothing more.
        while (len > 0) {
            String name = input.readUTF();
            String desc = input.readUTF();
            --len;
        }

        return page;
    }

    public static Setting readConf(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Setting setting = new Setting();
        // readUnsignedByte yields 0 to 255, so these two values never come out negative.
        setting.setShow_home_adv(input.readUnsignedByte());
        setting.setShow_home_top(input.readUnsignedByte());
        setting.setShow_menu_types(input.readInt());
        setting.setHome_grid_cols(input.readInt());
        setting.setHome_grid_cell_WH(input.readUTF());
        return setting;
    }


    public static I18nstr readI18n(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final I18nstr strings = new I18nstr();
        strings.setId(input.readInt());
        strings.setName(input.readUTF());
        strings.setLang(input.readUTF());
        strings.setVal(input.readUTF());
        strings.setVal2(input.readUTF());
        strings.setIchar(input.readUTF());
        strings.setSeq(input.readInt());
        return strings;
    }


    /**
     * Field order here defines the app layout: id, name, package id, logo, the types bitmask and
     * flags, then lang, stars, score, download and install counts, seq, a one-byte stats value,
     * owner, intro, and ctime and mtime as longs.
     */
    public static App readApp(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final App app = new App();
        app.setId(input.readInt());
        app.setName(input.readUTF());
        app.setPkgid(input.readUTF());
        app.setLogo(input.readUTF());
        app.setTypes(input.readInt());
        app.setFlags(input.readInt());
        app.setLang(input.readUTF());
        app.setStars(input.readFloat());
        app.setScore(input.readFloat());
        app.setDownloads(input.readInt());
        app.setInstalls(input.readInt());
        app.setSeq(input.readInt());
        app.setStats(input.readUnsignedByte());
        app.setOwner(input.readUTF());
        app.setIntro(input.readUTF());
        app.setCtime(input.readLong());
        app.setMtime(input.readLong());
        return app;
    }


    /**
     * id, code and size are read as longs, while curr and stats are single unsigned bytes.
     */
    public static Appver readAppVer(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Appver appver = new Appver();
        appver.setId(input.readLong());
        appver.setPkgid(input.readUTF());
        appver.setType(input.readInt());
        appver.setName(input.readUTF());
        appver.setCode(input.readLong());
        appver.setFileid(input.readUTF());
        appver.setUrl1(input.readUTF());
        appver.setUrl2(input.readUTF());
        appver.setUrl3(input.readUTF());
        appver.setSize(input.readLong());
        appver.setCurr(input.readUnsignedByte());
        appver.setStats(input.readUnsignedByte());
        return appver;
    }

    /**
     * Same byte layout as readAdvI18n: a long id, prop, lang and val, then an int seq.
     */
    public static Resi18n readAppI18n(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Resi18n res = new Resi18n();
        res.setId(input.readLong());
        res.setProp(input.readUTF());
        res.setLang(input.readUTF());
        res.setVal(input.readUTF());
        res.setSeq(input.readInt());
        return res;
    }


    /**
     * Same byte layout as readAdvImg, ending in an int seq and a one-byte stats value.
     */
    public static Resimg readAppImg(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Resimg img = new Resimg();
        img.setId(input.readLong());
        img.setProp(input.readUTF());
        img.setLang(input.readUTF());
        img.setFileid(input.readUTF());
        img.setUrl(input.readUTF());
        img.setSeq(input.readInt());
        img.setStats(input.readUnsignedByte());
        return img;
    }

    /**
     * Sets no linked app on the Adv; fmts and tots are read as longs, and sid as an int after the
     * stats byte.
     */
    public static Adv readAdv(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Adv adv = new Adv();
        adv.setId(input.readInt());
        adv.setType(input.readInt());
        adv.setFlags(input.readInt());
        adv.setLang(input.readUTF());
        adv.setFmts(input.readLong());
        adv.setTots(input.readLong());
        adv.setDur(input.readInt());
        adv.setSlide(input.readInt());
        adv.setSlogan(input.readUTF());
        adv.setIntro(input.readUTF());
        adv.setSeq(input.readInt());
        adv.setStats(input.readUnsignedByte());
        adv.setSid(input.readInt());
        adv.setCtime(input.readLong());
        adv.setMtime(input.readLong());
        return adv;
    }

    public static Resi18n readAdvI18n(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Resi18n res = new Resi18n();
        res.setId(input.readLong());
        res.setProp(input.readUTF());
        res.setLang(input.readUTF());
        res.setVal(input.readUTF());
        res.setSeq(input.readInt());
        return res;
    }


    public static Resimg readAdvImg(final DataInputStream input) throws IOException {
        byte version = input.readByte();
        byte flags = input.readByte();

        final Resimg img = new Resimg();
        img.setId(input.readLong());
        img.setProp(input.readUTF());
        img.setLang(input.readUTF());
        img.setFileid(input.readUTF());
        img.setUrl(input.readUTF());
        img.setSeq(input.readInt());
        img.setStats(input.readUnsignedByte());
        return img;
    }
}
