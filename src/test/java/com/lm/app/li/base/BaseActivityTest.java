package com.lm.app.li.base;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.utils.ToolAES;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseActivityTest extends AppTest {

    @Test
    public void loginSetsTheSessionThatGetDataCarriesAndClearAllEndsIt() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        assertFalse(login.isLogin());
        type(login, R.id.login_name_edit, "13800000001");
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        assertTrue(login.isLogin());

        Map<String, Object> params = new HashMap<>();
        params.put("lawyerId", "LY0001");
        params.put("towardsType", "lawyerCardDetail");
        byte[] sealed = Base64.decode(URLDecoder.decode(login.getData(params), "UTF-8"), Base64.DEFAULT);
        JSONObject data = JSON.parseObject(new String(ToolAES.decrypt(sealed, Base64.decode(ToolAES.KEY_BASE64, Base64.DEFAULT)), "UTF-8"));
        assertEquals("LY0001", data.getString("lawyerId"));
        assertEquals("lawyerCardDetail", data.getString("towardsType"));
        assertEquals(PreferencesUtils.get("token", ""), data.getString("token"));

        PreferencesUtils.clearAll();
        assertFalse(login.isLogin());
    }
}
