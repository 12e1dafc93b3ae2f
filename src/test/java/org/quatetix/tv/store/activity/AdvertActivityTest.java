package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;


import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.enums.ContactMethod;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.utils.EntityDB;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.gateway.GatewayServer;
import stubs.host.DeviceHost;

/**
 * 广告页（无应用的广告）：标题、图片、条款；APPLY NOW -> ApplyDialog 用按键选联系方式、屏幕键盘输入号码、提交
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AdvertActivityTest {

    private DeviceHost host;

    /** 对话框从键盘 A 键开始：下到 SURE 提交（号码空） */
    private static final String SURE = "DOWN DOWN DOWN DOWN RIGHT OK";
    /** 从 SURE 上到联系方式，右选 Telephone，下到数字行按 5（再右按 6），下到 SURE 提交 */
    private static final String TEL_5 = "UP UP UP UP UP UP RIGHT OK DOWN DOWN DOWN DOWN DOWN OK";
    private static final String THEN_6_SURE = "RIGHT OK DOWN OK";

    private String dialogText(int id) {
        return ((TextView) host.dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void applyNowKeepsTheFormAndConfirms() {
        GatewayServer gw = Gateway.start();
        host = new DeviceHost();
        Application ctx = host.app;
        List<Adv> advs = new ArrayList<>();
        ApiService.getInstance().getAdvList(ApiParams.advList(ctx).async(false), r -> advs.addAll(r.getData()));
        Adv adv = Lists.find(advs, v -> v.getId() == 203 && v.getApp() == null);
        AdvertActivity a = host.<AdvertActivity>start(new Intent(ctx, AdvertActivity.class).putExtra("adv", adv)).get();
        String texts = host.visibleTexts(a.getWindow().getDecorView()).toString();
        for (String s : new String[]{"Advertise your app here", "APPLY NOW", "Cooperation", "Every advert is reviewed"}) {
            assertTrue(s, texts.contains(s));
        }
        RecyclerView images = a.findViewById(R.id.adv_images);
        assertEquals(1, images.getAdapter().getItemCount());
        // 列表变窄后，图片按新宽度重算（一行 3 张）
        images.getLayoutParams().width = 600;
        images.requestLayout();
        host.settle();
        assertEquals(200, images.getChildAt(0).getWidth());

        // 焦点到 APPLY NOW，OK；号码空时提交显示错误
        MainActivityTest.keys(host, "DOWN OK " + SURE);
        assertTrue(dialogText(R.id.error_tips).endsWith("Please enter your contact number"));

        MainActivityTest.keys(host, TEL_5 + " " + THEN_6_SURE);
        assertTrue(host.until(() -> host.dialog() != null && host.dialog().findViewById(R.id.error_tips) == null, 5000));
        assertEquals("Submitted successfully", dialogText(R.id.title)); // ConfirmDialog
        List<Map<String, String>> forms = gw.getApplyForms();
        assertEquals(1, forms.size());
        assertEquals("203", forms.get(0).get("aid"));
        assertEquals(String.valueOf(ContactMethod.TEL.getCode()), forms.get(0).get("method"));
        assertEquals("56", forms.get(0).get("number"));
        host.key("OK");

        // 同一方式最多 3 个号码：再记两个后，第 4 个不提交
        EntityDB db = EntityDB.getInstance(ctx);
        assertEquals(0, db.addApply(203, ContactMethod.TEL, "7") + db.addApply(203, ContactMethod.TEL, "8"));
        MainActivityTest.keys(host, "OK " + SURE + " " + TEL_5 + " DOWN OK");
        assertTrue(dialogText(R.id.error_tips), dialogText(R.id.error_tips).endsWith("Sorry, too many submissions(3)"));
        assertEquals(1, gw.getApplyForms().size());
    }
}
