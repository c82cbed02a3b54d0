/*
 * Tests the query-application form opened from the My tab of account 13800000002: a full company
 * application with a photo, the order in which empty fields are reported, and the rejection of an
 * unreadable picture. It borrows the dialog, search, photo and storage helpers from ReportTest.
 * Submissions are checked against the newest row in server.data under honestApps, and rejected
 * ones by that table's unchanged size.
 */
package com.lm.app.li.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.lm.app.li.my.ReportTest.addPhoto;
import static com.lm.app.li.my.ReportTest.choose;
import static com.lm.app.li.my.ReportTest.lastSaved;
import static com.lm.app.li.my.ReportTest.pick;
import static com.lm.app.li.my.ReportTest.pickObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CxcxTest extends AppTest {

    /**
     * Every test starts here: logged in, on the My tab, then into the form row.
     */
    private static CxcxActivity open() {
        MainActivity main = loginToMy("13800000002");
        click(main.findViewById(R.id.my_cxcx_layout));
        return next(main);
    }

    @Test
    public void companyAppliesForAnOfficeRecordWithAPhoto() throws Exception {
        CxcxActivity form = open();
        click(form.findViewById(R.id.cxcx_type_tv));
        // Query type 1 leads to an office object picked from the search; applicant type 0 brings
        // up the fields for companyName and the rest, and hides cxcx_ger_layout.
        choose(1);
        JSONObject office = pickObject(form, R.id.cxcx_obj_tv);
        assertEquals(office.getString("loName") + "\n", texts(form.findViewById(R.id.cxcx_obj_tv)));
        click(form.findViewById(R.id.cxcx_sqrtype_tv));
        choose(0);
        assertEquals(View.GONE, form.findViewById(R.id.cxcx_ger_layout).getVisibility());
        int[] ids = {R.id.cxcx_qiy_name_tv, R.id.cxcx_qiy_fr_tv, R.id.cxcx_qiy_code_tv, R.id.cxcx_qiy_tel_tv,
                R.id.cxcx_qiy_addr_tv, R.id.cxcx_cause_edit, R.id.cxcx_use_edit};
        // Keys pair with ids by index; each field gets its key plus 值, so the saved row can be
        // checked key by key.
        String[] keys = {"companyName", "applyLegalPerson", "registNumber", "tel", "address", "searchReason", "searchDeclare"};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], keys[i] + "值");
        }
        String shown = addPhoto(form, R.id.cxcx_grid);
        ((CheckBox) form.findViewById(R.id.cxcx_tk_cBox)).setChecked(true);
        click(form.findViewById(R.id.cxcx_submit_btn));
        assertEquals("提交成功，请等待审核", toast());
        JSONObject saved = lastSaved("honestApps");
        for (String key : keys) {
            assertEquals(key + "值", saved.getString(key));
        }
        // Compared as one string: objType 2, the office's ids and businessCode, and applyType 1
        // for applicant type 0.
        assertEquals("2" + office.getString("ids") + office.getString("businessCode") + "1", saved.getString("objType")
                + saved.getString("objId") + saved.getString("objCertNo") + saved.getString("applyType"));
        // The saved image name must be the tail of the visit path the grid showed.
        assertTrue(shown.endsWith("/" + saved.getString("images")));
        // After a successful submit, the form opens the query records page.
        Intent records = shadowOf(form).getNextStartedActivity();
        assertEquals("查询记录", records.getStringExtra("titleStr"));
        assertTrue(records.getStringExtra("url").contains("&toUrl=/appHtml/lawyer/honestList.html"));
    }

    @Test
    public void eachEmptyFieldIsNamedInTheCodesOrder() {
        CxcxActivity form = open();
        // Counted first, so the end can confirm that no rejected submit stored anything.
        int stored = server.data.getJSONArray("honestApps").size();
        View submit = form.findViewById(R.id.cxcx_submit_btn);
        click(submit);
        assertEquals("请选择查询类型", toast());
        // The object field refuses to open until a type is chosen.
        click(form.findViewById(R.id.cxcx_obj_tv));
        assertEquals("请选择查询类型", toast());
        click(form.findViewById(R.id.cxcx_type_tv));
        choose(0);
        click(submit);
        assertEquals("请选择查询对象", toast());
        pickObject(form, R.id.cxcx_obj_tv);
        click(submit);
        assertEquals("请选择申请人类型", toast());
        click(form.findViewById(R.id.cxcx_sqrtype_tv));
        choose(0);
        fill(form, new int[]{R.id.cxcx_qiy_name_tv, R.id.cxcx_qiy_fr_tv, R.id.cxcx_qiy_code_tv, R.id.cxcx_qiy_tel_tv,
                R.id.cxcx_qiy_addr_tv}, "请输入企业名称", "请输入企业法人姓名", "请输入注册号", "请输入联系电话", "请输入通讯地址");
        // Switching the applicant to type 1 hides the cxcx_qiy block and shows the cxcx_ger
        // fields, which are checked in their own order; the shared reason and use fields come
        // last.
        click(form.findViewById(R.id.cxcx_sqrtype_tv));
        choose(1);
        assertEquals(View.GONE, form.findViewById(R.id.cxcx_qiy_layout).getVisibility());
        fill(form, new int[]{R.id.cxcx_ger_name_tv, R.id.cxcx_ger_code_tv, R.id.cxcx_ger_tel_tv, R.id.cxcx_ger_addr_tv,
                R.id.cxcx_cause_edit, R.id.cxcx_use_edit}, "请输入申请人姓名", "请输入身份证号", "请输入联系电话", "请输入通讯地址",
                "请输入查询原因", "请输入查询用途");
        // Only once every field is filled does the unticked checkbox block the submit.
        assertEquals("请阅读并接受《保密承诺书》", toast());
        assertEquals(stored, server.data.getJSONArray("honestApps").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeReadIsNotUploaded() throws Exception {
        CxcxActivity form = open();
        // An empty file cannot be decoded as an image, so picking it must toast a read failure and
        // leave the grid with only its add cell, a count of 1.
        File broken = new File(form.getCacheDir(), "broken.jpg");
        new FileOutputStream(broken).close();
        pick(form, R.id.cxcx_grid, broken);
        settle();
        assertEquals("图片读取失败", toast());
        assertEquals(1, ((AdapterView<?>) form.findViewById(R.id.cxcx_grid)).getAdapter().getCount());
    }

    /** Submits before each field is typed, expecting that field's message, then types it. */
    private static void fill(CxcxActivity form, int[] fields, String... messages) {
        for (int i = 0; i < fields.length; i++) {
            click(form.findViewById(R.id.cxcx_submit_btn));
            assertEquals(messages[i], toast());
            type(form, fields[i], "1");
        }
        // A final submit after the last field shows the next rule's message to the caller.
        click(form.findViewById(R.id.cxcx_submit_btn));
    }
}
