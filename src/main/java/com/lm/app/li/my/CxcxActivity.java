/*
 * Runs a form screen where the user picks a query type (lawyer or law firm), picks a target from a
 * search list, enters applicant details as an enterprise or an individual, attaches up to five
 * photos and posts everything as one request. Dialog choices set the code fields `typeValue` and
 * `applyTypeValue`. Results from the search list, camera and gallery come back through
 * onActivityResult. Each photo is scaled and re-encoded on a background task and then uploaded on
 * its own. The returned paths are kept in `imagePaths` for submission and in the grid adapter for
 * display. Submission checks the fields in a fixed order and, on success, opens the query-record
 * web page.
 */
package com.lm.app.li.my;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.adapter.CommonAdapter;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.SearchListRltActivity;
import com.lm.app.li.info.ListInfo;
import com.lm.app.li.info.UserImageInfo;
import com.lm.app.li.main.ImagePreviewActivity;
import com.lm.app.li.utils.DateUtils;
import com.lm.app.li.utils.FileUtils;
import com.lm.app.li.web.WebActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CxcxActivity extends BaseActivity {

    private LinearLayout rightView;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the camera, gallery, lawyer-list and firm-list results apart.
     */
    private static final int TAKE_PHOTO = 11;
    private static final int CHOOSE_PHOTO = 13;
    private static final int REQ_LS_LIST = 15;
    private static final int REQ_FIRM_LIST = 16;

    /**
     * Set by takePhone just before the camera starts and read back in the TAKE_PHOTO branch of
     * onActivityResult; it always holds the file Uri, even when the camera was given a MediaStore
     * Uri.
     */
    private Uri imageUri;

    /**
     * "1" after choosing the first query-type entry (lawyer), "2" after the second (law firm),
     * null until a choice is made; while null, both picking an object and submitting stop with a
     * toast.
     */
    private String typeValue;
    /**
     * These three are filled from the search-list result and cleared whenever the query type
     * changes, so a target chosen for the other type is never sent.
     */
    private String objId;
    private String objName;
    private String objCertNo;
    /**
     * "1" for the enterprise applicant group, "2" for the individual one; it decides which input
     * group is visible, checked and sent.
     */
    private String applyTypeValue;

    private TextView cxcxTypeTv;
    private TextView cxcxObjTv;
    private LinearLayout cxcxUnitLayout;
    private TextView cxcxUnitTv;
    private TextView cxcxSqrtypeTv;
    private LinearLayout cxcxQiyLayout;
    private EditText cxcxQiyNameTv;
    private EditText cxcxQiyFrTv;
    private EditText cxcxQiyCodeTv;
    private EditText cxcxQiyTelTv;
    private EditText cxcxQiyAddrTv;
    private LinearLayout cxcxGerLayout;
    private EditText cxcxGerNameTv;
    private EditText cxcxGerCodeTv;
    private EditText cxcxGerTelTv;
    private EditText cxcxGerAddrTv;
    private EditText cxcxCauseEdit;
    private EditText cxcxUseEdit;
    private GridView cxcxGrid;
    private CheckBox cxcxTkCBox;
    private TextView cxcxBmBtn;
    private Button cxcxSubmitBtn;

    private MGridAdapter mGridAdapter;
    /**
     * Kept parallel to the adapter data: entry i here is the server "returnPath" and adapter item
     * i is the "visitPath" of the same upload. uploadImage adds to both and the delete button
     * removes the same index from both, so any change must keep them in step.
     */
    private List<String> imagePaths = new ArrayList<String>();

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){}
        }
    };


    @Override
    public void onInit(Bundle savedInstanceState) {
        // All view lookups and listeners are set up here, once per creation.
        initView();
    }

    private void initView(){
        rightView = findViewById(R.id.rightView);
        cxcxTypeTv = findViewById(R.id.cxcx_type_tv);
        cxcxObjTv = findViewById(R.id.cxcx_obj_tv);
        cxcxUnitLayout = findViewById(R.id.cxcx_unit_layout);
        cxcxUnitTv = findViewById(R.id.cxcx_unit_tv);
        cxcxSqrtypeTv = findViewById(R.id.cxcx_sqrtype_tv);
        cxcxQiyLayout = findViewById(R.id.cxcx_qiy_layout);
        cxcxQiyNameTv = findViewById((R.id.cxcx_qiy_name_tv));
        cxcxQiyFrTv = findViewById((R.id.cxcx_qiy_fr_tv));
        cxcxQiyCodeTv = findViewById((R.id.cxcx_qiy_code_tv));
        cxcxQiyTelTv = findViewById((R.id.cxcx_qiy_tel_tv));
        cxcxQiyAddrTv = findViewById((R.id.cxcx_qiy_addr_tv));
        cxcxGerLayout = findViewById(R.id.cxcx_ger_layout);
        cxcxGerNameTv = findViewById((R.id.cxcx_ger_name_tv));
        cxcxGerCodeTv = findViewById((R.id.cxcx_ger_code_tv));
        cxcxGerTelTv = findViewById((R.id.cxcx_ger_tel_tv));
        cxcxGerAddrTv = findViewById((R.id.cxcx_ger_addr_tv));
        cxcxCauseEdit = findViewById(R.id.cxcx_cause_edit);
        cxcxUseEdit = findViewById(R.id.cxcx_use_edit);
        cxcxGrid = findViewById(R.id.cxcx_grid);
        cxcxTkCBox = findViewById((R.id.cxcx_tk_cBox));
        cxcxBmBtn = findViewById((R.id.cxcx_bm_btn));
        cxcxSubmitBtn = findViewById(R.id.cxcx_submit_btn);

        // Opens the query-record page in WebActivity, with whatever getData(null) returns placed
        // in the "data" query parameter.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer urlBuffer = new StringBuffer()
                        .append("http://www.app-service.example/lhims/platform/apply/applyHonest/toUrl")
                        .append("?data="+((BaseActivity) activity).getData(null)).append("&toUrl=/appHtml/lawyer/honestList.html");
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",urlBuffer.toString());
                bundle.putString("titleStr","查询记录");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //查询类型
        cxcxTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogWindow(1);
            }
        });
        cxcxObjTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be known first because it picks both the list content ("type"
                // extra) and the request code under which the result returns.
                if(typeValue==null){
                    showToast("请选择查询类型");
                    return;
                }
                if(typeValue.equals("1")){
                    //跳转到律师列表
                    Intent intent = new Intent(activity,SearchListRltActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    // Both branches send reqType 11; only the "type" extra and the request code
                    // differ between lawyer and firm.
                    bundle.putInt("reqType",11);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQ_LS_LIST);
                }
                if(typeValue.equals("2")){
                    //跳转到律所列表
                    Intent intent = new Intent(activity,SearchListRltActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",2);
                    bundle.putInt("reqType",11);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQ_FIRM_LIST);
                }
            }
        });
        //申请人类型
        cxcxSqrtypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogWindow(2);
            }
        });
        //查询材料
        mGridAdapter = new MGridAdapter();
        cxcxGrid.setAdapter(mGridAdapter);
        cxcxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is always the add tile, because MGridAdapter.getCount adds one, so
                // getCount()-1 is the number of uploaded images. Example: with 3 images the count
                // is 4, tapping position 3 checks 3 < 5 and offers camera or gallery; with 5
                // images the count is 6 and tapping position 5 shows the limit toast.
                if(position == mGridAdapter.getCount()-1){
                    if(mGridAdapter.getCount()-1 <5){
                        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        //拍照
                                        takePhone();
                                        break;
                                    case 1:
                                        //从相册选择
                                        choosePhone();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                    }else{
                        showToast("最多添加5张照片");
                    }
                }else{
                    // The preview list excludes the add tile, so real images occupy indexes 0 to
                    // count-2 and the tapped position can be used directly as the starting index.
                    List<UserImageInfo> mDatas = new ArrayList<>();
                    for (int i = 0; i < mGridAdapter.getCount()-1; i++) {
                        UserImageInfo userImageInfo = new UserImageInfo();
                        userImageInfo.setImageUrl(mGridAdapter.getItem(i));
                        mDatas.add(userImageInfo);
                    }
                    ListInfo listInfo = new ListInfo();
                    listInfo.setDataList(mDatas);
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listInfo",listInfo);
                    bundle.putInt("currentIndex",position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //保密承诺书
        cxcxBmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer urlBuffer = new StringBuffer()
                        .append("http://www.app-service.example/lhims/platform/lawofficeBusiness/privacyClause");
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",urlBuffer.toString());
                bundle.putString("titleStr","保密承诺书");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //提交
        cxcxSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: query type, object, applicant type, the
                // selected group's fields, reason, purpose and finally the agreement checkbox. The
                // first failure shows a toast and returns before any request is made.
                Map<String,Object> params = new HashMap<String,Object>();
                if(typeValue==null){
                    showToast("请选择查询类型");
                    return;
                }
                if(objId == null){
                    showToast("请选择查询对象");
                    return;
                }
                if(applyTypeValue==null){
                    showToast("请选择申请人类型");
                    return;
                }
                params.put("objType",typeValue);
                params.put("objId",objId);
                params.put("objName",objName);
                params.put("objCertNo",objCertNo);
                params.put("applyType",applyTypeValue);

                // Only the group matching applicantType is checked and sent, and text left in the
                // hidden group is ignored. Both groups write to the same "tel" and "address" keys.
                if(applyTypeValue.equals("1")){
                    //企业
                    if(cxcxQiyNameTv.length()<=0){
                        showToast("请输入企业名称");
                        return;
                    }
                    if(cxcxQiyFrTv.length()<=0){
                        showToast("请输入企业法人姓名");
                        return;
                    }
                    if(cxcxQiyCodeTv.length()<=0){
                        showToast("请输入注册号");
                        return;
                    }
                    if(cxcxQiyTelTv.length()<=0){
                        showToast("请输入联系电话");
                        return;
                    }
                    if(cxcxQiyAddrTv.length()<=0){
                        showToast("请输入通讯地址");
                        return;
                    }

                    params.put("companyName",cxcxQiyNameTv.getText().toString());
                    params.put("applyLegalPerson",cxcxQiyFrTv.getText().toString());
                    params.put("registNumber",cxcxQiyCodeTv.getText().toString());
                    params.put("tel",cxcxQiyTelTv.getText().toString());
                    params.put("address",cxcxQiyAddrTv.getText().toString());
                }
                if(applyTypeValue.equals("2")){
                    //个人
                    if(cxcxGerNameTv.length()<=0){
                        showToast("请输入申请人姓名");
                        return;
                    }
                    if(cxcxGerCodeTv.length()<=0){
                        showToast("请输入身份证号");
                        return;
                    }
                    if(cxcxGerTelTv.length()<=0){
                        showToast("请输入联系电话");
                        return;
                    }
                    if(cxcxGerAddrTv.length()<=0){
                        showToast("请输入通讯地址");
                        return;
                    }
                    params.put("applyUserName",cxcxGerNameTv.getText().toString());
                    params.put("idcard",cxcxGerCodeTv.getText().toString());
                    params.put("tel",cxcxGerTelTv.getText().toString());
                    params.put("address",cxcxGerAddrTv.getText().toString());
                }

                if(cxcxCauseEdit.length()<=0){
                    showToast("请输入查询原因");
                    return;
                }
                if(cxcxUseEdit.length()<=0){
                    showToast("请输入查询用途");
                    return;
                }

                params.put("searchReason",cxcxCauseEdit.getText().toString());
                params.put("searchDeclare",cxcxUseEdit.getText().toString());

                // The paths are joined with commas and no trailing separator; for example
                // ["a","b"] gives "a,b", and an empty list gives "", which is still sent.
                StringBuffer imgBuffer = new StringBuffer();
                if(imagePaths.size() > 0 ){
                    for (int i = 0; i < imagePaths.size(); i++) {
                        imgBuffer.append(imagePaths.get(i));
                        if( i != imagePaths.size() -1){
                            imgBuffer.append(",");
                        }
                    }
                }

                params.put("images",imgBuffer.toString());

                // The checkbox is checked only after params has been filled, but an unchecked box
                // still returns before the progress indicator or the post.
                if(!cxcxTkCBox.isChecked()){
                    showToast("请阅读并接受《保密承诺书》");
                    return;
                }

                // The progress indicator shown here is dismissed in both callbacks, so every
                // outcome of the post clears it.
                showProgress();
                XHttp.obtain().post("http://www.app-service.example/lhims/platform/apply/applyHonest/saveApp", params, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        dismissProgress();
                        // The server message is toasted on every success callback whatever the
                        // status; only dataStatus 1 goes on to open the same record page as
                        // rightView.
                        int dataStatus = json.getIntValue("dataStatus");
                        String message = json.getString("message");
                        showToast(message);
                        if(dataStatus == 1){
                            StringBuffer urlBuffer = new StringBuffer()
                                    .append("http://www.app-service.example/lhims/platform/apply/applyHonest/toUrl")
                                    .append("?data="+((BaseActivity) activity).getData(null)).append("&toUrl=/appHtml/lawyer/honestList.html");
                            Intent intent = new Intent(activity, WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url",urlBuffer.toString());
                            bundle.putString("titleStr","查询记录");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    @Override
                    public void onFailed(String msg) {
                        dismissProgress();
                        showToast(msg);
                    }
                });


            }
        });
    }

    /**
     * Shows a list dialog for type 1 (query type) or type 2 (applicant type). The position the
     * user taps sets the matching code field and switches the dependent layouts. For any other
     * type the list is empty.
     */
    private void initDialogWindow(final int type){
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_list, null);
        String title = "请选择";
        String[] names = {};
        if(type==1){
            title = "查询类型";
            names = new String[]{"律师","律所"};
        }
        if(type==2){
            title = "申请人类型";
            names = new String[]{"企业","个人"};
        }
        ListView listView = view.findViewById(R.id.poplist);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                .setView(view)
                .setNegativeButton(("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.setCancelable(true);
        dialog.show();

        // The anonymous listener below can only capture a final local, so the possibly reassigned
        // names array is copied here.
        final String[] finalNames = names;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to "1" and position 1 to "2". The unit row is shown only for
                // lawyers, since only the lawyer list returns a unit.
                if(type==1){
                    cxcxTypeTv.setText(finalNames[position]);
                    if(position == 0){
                        typeValue = "1";
                        cxcxUnitLayout.setVisibility(View.VISIBLE);
                    }
                    if(position == 1){
                        typeValue = "2";
                        cxcxUnitLayout.setVisibility(View.GONE);
                    }
                    // Changing the query type clears the selected target and its labels, so the
                    // objId check in submit fails until a new target is picked from the matching
                    // list.
                    objId = null;
                    objName = null;
                    objCertNo = null;
                    cxcxObjTv.setText("");
                    cxcxUnitTv.setText("");
                }
                if(type==2){
                    cxcxSqrtypeTv.setText(finalNames[position]);
                    if(position==0){
                        applyTypeValue = "1";
                        cxcxQiyLayout.setVisibility(View.VISIBLE);
                        cxcxGerLayout.setVisibility(View.GONE);
                    }
                    if(position==1){
                        applyTypeValue = "2";
                        cxcxQiyLayout.setVisibility(View.GONE);
                        cxcxGerLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The dialog closes after any tap, including one on an entry that matches neither
                // branch.
                dialog.cancel();
            }
        });
    }

    /**
     * 拍照
     */
    public void takePhone() {
        // The name has second resolution; two photos taken within the same second get the same
        // name. The file itself comes from FileUtils.createFile.
        String fileName = "IMG" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
        File mCurrentPhotoFile = FileUtils.createFile(activity, fileName);

        if (Build.VERSION.SDK_INT >= 24) {
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(mCurrentPhotoFile);
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, imageUri.getPath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePhoto, TAKE_PHOTO);
        } else {
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(mCurrentPhotoFile);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePhoto, TAKE_PHOTO);
        }



    }

    /**
     * 打开相册
     */
    public void choosePhone() {
        // The selected image comes back as data.getData() in the CHOOSE_PHOTO branch; the "scale"
        // and "crop" extras are only passed to the picker.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored in every branch, so a cancelled camera, picker
        // or list leaves the current state as it was.
        switch (requestCode){
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Try-with-resources closes the stream. The break on a failed decode leaves
                    // the switch only after the stream is closed.
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap == null) {
                            showToast("图片读取失败");
                            break;
                        }
                        // 上传图片功能
                        showProgress("正在上传");
                        // Decoding runs on the calling thread; compression and the upload call run
                        // in UpImageTask.doInBackground, and the "uploading" progress stays shown
                        // until uploadImage's callback dismisses it.
                        new UpImageTask(bitmap).execute((Void) null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "程序崩溃", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case CHOOSE_PHOTO:
                if(resultCode == RESULT_OK){
                    // Unlike the camera branch, the image Uri here comes from the result intent,
                    // and all exceptions are caught, not only IOException.
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap == null) {
                            showToast("图片读取失败");
                            break;
                        }
                        showProgress("正在上传");
                        new UpImageTask(bitmap).execute((Void) null);
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "程序崩溃", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQ_LS_LIST:
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    // Both list results use the keys "ids", "name" and "idcert"; only the lawyer
                    // branch also reads "unit", for the row that is visible only when typeValue is
                    // "1".
                    objId = bundle.getString("ids");
                    objName = bundle.getString("name");
                    objCertNo = bundle.getString("idcert");
                    cxcxObjTv.setText(objName);
                    cxcxUnitTv.setText(bundle.getString("unit"));
                }
                break;
            case REQ_FIRM_LIST:
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getExtras();
                    objId = bundle.getString("ids");
                    objName = bundle.getString("name");
                    objCertNo = bundle.getString("idcert");
                    cxcxObjTv.setText(objName);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Grid adapter whose count is one more than its data, so the extra last position renders the
     * add tile. Item i is the display path of upload i, parallel to imagePaths.
     */
    class MGridAdapter extends CommonAdapter<String> {
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call, and the recycled view passed in is not reused.
            View mView = LayoutInflater.from(activity).inflate(R.layout.item_cxcx_grid, null);
            ImageView image = (ImageView) mView.findViewById(R.id.item_cxcx_image);
            TextView delButton = (TextView)mView.findViewById(R.id.item_del_Btn);
            // Real items load through Glide with a 0.1 thumbnail and the same drawable as
            // placeholder and error image; the add tile shows a fixed icon and hides its delete
            // button.
            if(position != getCount()-1){
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_default_ls).error(R.drawable.ic_default_ls);
                Glide.with(activity).load(getItem(position)).thumbnail(0.1f).apply(requestOptions).into(image);
                delButton.setVisibility(View.VISIBLE);
            }else{
                image.setImageResource(R.drawable.ic_add_image);
                mView.findViewById(R.id.item_add_tv).setVisibility(View.VISIBLE);
                delButton.setVisibility(View.INVISIBLE);
            }
            // Deleting removes the same position from imagePaths and from the adapter, keeping the
            // two lists aligned.
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePaths.remove(position);
                    removeItem(position);
                }
            });
            return mView;
        }
    }

    /**
     * 上传图片异步
     */
    private class UpImageTask extends AsyncTask<Void, Void, Void> {
        private Bitmap mBitmap;

        public UpImageTask(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bitmap = compressScale(mBitmap);
            uploadImage(bitmap);
            return null;
        }
    }

    /**
     * 上传图片
     */
    public void uploadImage(Bitmap bitmap) {
        // Every upload writes to the same file name, and each request carries a list of exactly
        // one file.
        String filename = "temp.jpg";
        File file = FileUtils.createFileWithByte(activity, bitmap, filename);
        List<File> fileList = new ArrayList<File>();
        fileList.add(file);
        XHttp.obtain().postImages("http://www.app-service.example/lhims/platform/upload/appUpload", null, fileList, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissProgress();
                // "returnPath" is kept for the submit request and "visitPath" is what the grid
                // loads; both are appended, so the new image lands at the same index in each list.
                imagePaths.add(json.getString("returnPath"));
                mGridAdapter.addItem(json.getString("visitPath"));
                mGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                dismissProgress();
                showToast(msg);
            }
        });
    }

    /**
     * 按比例压缩
     */
    public Bitmap compressScale(Bitmap image) {
        // Scales the image in three steps: encode it to JPEG, read only its bounds to pick a
        // sample size that brings the longer side near 512, then decode again with that size and
        // hand the result to compressImage.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 按质量80压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 先只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight, and the
        // bitmap it returns is not used.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 512f;// 这里设置高度为512f
        float ww = 512f;// 这里设置宽度为512f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放


        // Example: 4000x3000 gives be = (int)(4000/512) = 7. 600x400 gives (int)(600/512) = 1.
        // 300x200 skips both branches and keeps be = 1. Portrait images divide the height instead.
        if (w >= h && w > ww) {// 如果宽度大或宽高相等的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 压缩质量
     */
    private Bitmap compressImage(Bitmap bitmap) {
        // Re-encodes at falling JPEG quality until the encoded size is no more than 300 KB, then
        // decodes those bytes back into a bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // The test passes while length >= 301*1024 bytes. Quality steps through 90, 80 and so on
        // down to 0, so there are at most ten re-encodes; after the quality-0 pass options becomes
        // -10 and the loop ends whatever the size.
        while (baos.toByteArray().length / 1024 > 300 && options >= 0) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩,质量最低到0
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }



    @Override
    public int getLayoutId() {
        // The layout inflated for this screen; initView looks up every view id in it.
        return R.layout.activity_cxcx;
    }
}
