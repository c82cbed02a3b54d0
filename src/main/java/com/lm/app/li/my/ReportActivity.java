/*
 * Builds a form for reporting a lawyer or a law firm, uploads up to five photos as evidence and
 * submits everything in one POST. The form is filled in from the launching extras, a type picker
 * dialog, and a search screen whose result comes back through onActivityResult. Each captured or
 * picked photo is decoded, shrunk and compressed in UpImageTask, then uploaded. The server paths
 * it returns go into imagePaths for the submit, and the display URLs go into the grid adapter, so
 * the two lists must stay index-aligned. After a successful submit, and from the right header
 * view, a web page listing past reports is opened.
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
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lm.app.li.widget.MyGridView;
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

public class ReportActivity extends BaseActivity {
    /**
     * Request codes for the search screen. They share onActivityResult with TAKE_PHOTO (11) and
     * CHOOSE_PHOTO (13), so all four values must stay distinct.
     */
    private static final int REQ_LS_LIST = 15;
    private static final int REQ_FIRM_LIST = 16;

    private TextView reportTypeTv;
    private TextView reportObjTv;
    private LinearLayout reportUnitLayout;
    private TextView reportUnitTv;
    private EditText reportCauseEdit;
    private MyGridView reportGrid;
    private Button reportSubmitBtn;

    private Bundle bundle;

    /**
     * Sent as "objType" on submit. It stays null until a type comes from the extras or the picker,
     * and submit refuses to run while it is null.
     */
    private String typeValue; //1=律师，2=律所
    /**
     * The report target's fields come either from the launching extras or from a search result.
     * They are cleared whenever the type is changed in the picker.
     */
    private String objId;
    private String objCertNo;
    private String objName;

    private LinearLayout rightView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // initView runs before the extras are read, because the type and object text views must
        // exist before they are filled.
        bundle = getIntent().getExtras();
        initView();
        if (bundle != null) {
            // getInt returns 0 when "type" is absent, so neither branch runs and typeValue stays
            // null, just as when the extras bundle is missing.
            int type = bundle.getInt("type");
            if (type == 1) {
                typeValue = "1";
                reportTypeTv.setText("律师");
            }
            if (type == 2) {
                typeValue = "2";
                reportTypeTv.setText("律所");
            }
            objId = bundle.getString("ids");
            objName = bundle.getString("name");
            objCertNo = bundle.getString("idcert");
            reportObjTv.setText(objName);
        }
    }

    private void initView() {
        rightView= (LinearLayout) findViewById(R.id.rightView);
        reportTypeTv = (TextView) findViewById(R.id.report_type_tv);
        reportObjTv = (TextView) findViewById(R.id.report_obj_tv);
        reportUnitLayout = (LinearLayout) findViewById(R.id.report_unit_layout);
        reportUnitTv = (TextView) findViewById(R.id.report_unit_tv);
        reportCauseEdit = (EditText) findViewById(R.id.report_cause_edit);
        reportGrid = (MyGridView) findViewById(R.id.report_grid);
        reportSubmitBtn = (Button) findViewById(R.id.report_submit_btn);

        //进入我的举报
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer url=new StringBuffer() ;
                url.append("http://www.report-service.example/lhims/platform/apply/whistleBlowing/toBlowHistoryList");

                // The history page receives the result of getData(null) as its data query
                // parameter. The same URL is built again after a successful submit.
                url.append("?data="+getData(null));
                Intent intent = new Intent(activity,WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",url.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        reportTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogWindow(1);
            }
        });

        reportObjTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is opened in the mode that matches the chosen type, and its
                // request code tells onActivityResult whether to read the "unit" extra. With no
                // type chosen, tapping does nothing.
                if (typeValue != null && typeValue.equals("1")) {
                    Intent intent = new Intent(activity, SearchListRltActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("reqType", 11);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQ_LS_LIST);
                }

                if (typeValue != null && typeValue.equals("2")) {
                    Intent intent = new Intent(activity, SearchListRltActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putInt("reqType", 11);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQ_FIRM_LIST);
                }
            }
        });

        // The adapter must exist before the grid click listener below reads its count.
        mGridAdapter = new MGridAdapter();
        reportGrid.setAdapter(mGridAdapter);

        //点击grid
        reportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reports one extra cell, so the last position is always the add tile.
                // With 4 photos the count is 5, so 4 < 5 and the chooser opens; with 5 photos, 5 <
                // 5 fails and the limit toast is shown.
                if (position == mGridAdapter.getCount() - 1) {
                    if (mGridAdapter.getCount() - 1 < 5) {
                        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        takePhone();
                                        break;
                                    case 1:
                                        choosePhone();
                                        break;
                                }
                            }
                        }).show();
                    } else {
                        showToast("最多添加5张照片");
                    }
                } else {
                    // The preview list is built from every image cell, excluding the add tile.
                    // Images come before the add tile, so the tapped position is also the right
                    // index into this list.
                    List<UserImageInfo> imageInfos = new ArrayList<UserImageInfo>();
                    for (int i = 0; i < mGridAdapter.getCount() - 1; i++) {
                        UserImageInfo info = new UserImageInfo();
                        info.setImageUrl(mGridAdapter.getItem(i));
                        imageInfos.add(info);
                    }
                    ListInfo<UserImageInfo> listInfo = new ListInfo<UserImageInfo>();
                    listInfo.setDataList(imageInfos);
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listInfo", listInfo);
                    bundle.putInt("currentIndex", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //提交举报
        reportSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> requestMaps = new HashMap<String, Object>();
                // Checks run in this order: type, then object, then reason. The first missing one
                // shows its toast and stops the submit, so nothing is posted.
                if (typeValue == null) {
                    showToast("请选择查询类型");
                    return;
                }

                if (objId == null) {
                    showToast("请选择查询对象");
                    return;
                }

                requestMaps.put("objType", typeValue);
                requestMaps.put("objId", objId);
                requestMaps.put("objName", objName);
                requestMaps.put("objCertNo", objCertNo);

                // EditText.length() counts the characters of its text, so a reason made only of
                // spaces still passes this check.
                if (reportCauseEdit.length() > 0) {
                    requestMaps.put("blowReason", reportCauseEdit.getText().toString());
                } else {
                    showToast("请输入举报理由");
                    return;
                }

                // The server paths are joined with commas and no trailing comma, e.g. ["a","b"]
                // becomes "a,b". With no photos, "images" is sent as an empty string.
                StringBuffer buffer=new StringBuffer();
                if (imagePaths.size() > 0) {
                    for(int i=0;i<imagePaths.size();i++){
                        buffer.append(imagePaths.get(i));
                        if (i!=imagePaths.size()-1)
                            buffer.append(",");
                    }
                }
                requestMaps.put("images", buffer.toString());

                showProgress();
                // The progress shown just above is dismissed in both callbacks, so each path of
                // the request closes it.
                XHttp.obtain().post("http://www.report-service.example/lhims/platform/apply/whistleBlowing/saveWhilstleBlowing", requestMaps, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissProgress();
                        showToast("举报成功");
                        //跳到我的举报
                        StringBuffer url=new StringBuffer() ;
                        url.append("http://www.report-service.example/lhims/platform/apply/whistleBlowing/toBlowHistoryList");

                        url.append("?data="+getData(null));
                        Intent intent = new Intent(activity,WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url",url.toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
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
     * Shows a list dialog whose title and choices depend on type. Only type 1 is requested in this
     * class. For type 2 the choices are listed, but picking one only closes the dialog, because
     * the handler acts on type 1 alone.
     */
    private void initDialogWindow(final int type) {
        String title = "请选择";
        String[] names = {};

        View popView = LayoutInflater.from(activity).inflate(R.layout.popup_list, null);
        if (type == 1) {
            title = "查询类型";
            names = new String[]{"律师", "律所"};
        }

        if (type == 2) {
            title = "申请人类型";
            names = new String[]{"企业", "个人"};
        }

        ListView poplist = (ListView) popView.findViewById(R.id.poplist);
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names);
        poplist.setAdapter(arrayAdapter);

        // The names array is copied to a final local so the anonymous click listener can read it.
        final String[] finalNames = names;
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(popView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.setCancelable(true);
        dialog.show();

        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    reportTypeTv.setText(finalNames[position]);
                    if (position == 0) {
                        typeValue = "1";
                        // The unit row is shown only for lawyers, because only the lawyer search
                        // result (REQ_LS_LIST) fills reportUnitTv.
                        reportUnitLayout.setVisibility(View.VISIBLE);
                    }
                    if (position == 1) {
                        typeValue = "2";
                        reportUnitLayout.setVisibility(View.GONE);
                    }
                    // A target picked under the old type does not belong to the new one. Clearing
                    // it makes submit demand a fresh selection.
                    objId = null;
                    objName = null;
                    objCertNo = null;
                    reportObjTv.setText("");
                    reportUnitTv.setText("");
                }
                dialog.cancel();
            }
        });
    }

    /*
    上传图片模块
     */
    private Uri imageUri;
    private static final int TAKE_PHOTO = 11;
    private static final int CHOOSE_PHOTO = 13;
    /**
     * Holds the "returnPath" of each upload, in grid order. The grid adapter holds the matching
     * "visitPath", so adding and deleting must touch both lists at the same index.
     */
    private List<String> imagePaths = new ArrayList<String>();
    private MGridAdapter mGridAdapter;

    public void takePhone() {
        // The file name comes from a timestamp at second precision. imageUri keeps the file URI
        // because onActivityResult reopens it to read the photo.
        File file = FileUtils.createFile(activity, "IMG" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(file);
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, imageUri.getPath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    public void choosePhone() {
        // The "scale" and "crop" extras are only requests; the gallery app may ignore them. The
        // picked image URI comes back through data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // try-with-resources closes the stream once decoding is done, including when
                    // the break below leaves the switch early.
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        // 读取拍摄的照片并上传
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap == null) {
                            showToast("图片读取失败");
                            // This break leaves the switch, so no upload is started for an image
                            // that could not be decoded.
                            break;
                        }
                        showProgress("正在上传");
                        new UpImageTask(bitmap).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "程序崩溃", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap == null) {
                            showToast("图片读取失败");
                            break;
                        }
                        showProgress("正在上传");
                        new UpImageTask(bitmap).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "程序崩溃", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQ_LS_LIST:
                if (resultCode == RESULT_OK) {
                    // Lawyer results also carry a "unit" extra, which is shown in the unit row;
                    // the firm branch below does not read it.
                    Bundle extras = data.getExtras();
                    objId = extras.getString("ids");
                    objName = extras.getString("name");
                    objCertNo = extras.getString("idcert");
                    reportObjTv.setText(objName);
                    reportUnitTv.setText(extras.getString("unit"));
                }
                break;
            case REQ_FIRM_LIST:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    objId = extras.getString("ids");
                    objName = extras.getString("name");
                    objCertNo = extras.getString("idcert");
                    reportObjTv.setText(objName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps one decoded photo. The shrinking and compression happen in doInBackground, and the
     * upload request is started from there too.
     */
    private class UpImageTask extends AsyncTask<Void, Void, Void> {
        private Bitmap mBitmap;

        public UpImageTask(Bitmap mBitmap) {
            this.mBitmap = mBitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The photo is downscaled and recompressed before upload, keeping the file near 300
            // KB. compressScale and compressImage show how.
            Bitmap compressBitmap = compressScale(mBitmap);
            uploadImage(compressBitmap);
            return null;
        }
    }

    public void uploadImage(Bitmap bitmap) {
        // The compressed bitmap is written to a file named "temp.jpg" by FileUtils, and that file
        // is posted as the only upload part.
        File file = FileUtils.createFileWithByte(activity, bitmap, "temp.jpg");
        List<File> files = new ArrayList<File>();
        files.add(file);
        XHttp.obtain().postImages("http://www.report-service.example/lhims/platform/upload/appUpload", null, files, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissProgress();
                // Both paths are appended at the end of their lists, so they stay at the same
                // index. The grid shows the new image once notified.
                imagePaths.add(data.getString("returnPath"));
                mGridAdapter.addItem(data.getString("visitPath"));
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
     * Downscales so that the longer side is about 512 px, then hands the result to compressImage.
     * If the quality-100 JPEG is over 1024 KB, the bitmap is re-encoded at quality 80 first, and
     * both decodes read that buffer.
     */
    public Bitmap compressScale(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm;
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth/outHeight and returns
        // null. The real decode happens after inSampleSize is chosen.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int ww = 512;
        int hh = 512;
        int be = 1;
        // For 2048×1536, w >= h and w > 512, so be = 2048/512 = 4 and the decode is about 512×384.
        // For 1000×3000, be = 3000/512 = 5 by integer division. Images within 512 px keep be = 1.
        if (w >= h && w > ww) {
            be = newOpts.outWidth / ww;
        } else if (w < h && h > hh) {
            be = newOpts.outHeight / hh;
        }
        // This guard keeps inSampleSize at least 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        // A new stream is needed because the bounds-only decode already consumed the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);
    }

    /**
     * Re-encodes the bitmap at lower JPEG quality until it fits, then decodes those bytes back
     * into a bitmap.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // 逐步降低质量，直到小于300KB或质量降到0
        while (baos.toByteArray().length / 1024 > 300 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Holds the display URLs, plus one extra trailing cell that acts as the add tile.
     */
    class MGridAdapter extends CommonAdapter<String> {
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each cell is inflated fresh and convertView is never reused. This keeps the add
            // tile's visible "add" label from carrying over into image cells.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_cxcx_grid, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_cxcx_image);
            TextView del = (TextView) view.findViewById(R.id.item_del_Btn);
            // Image cells load their URL through Glide, using a 10% thumbnail first and the
            // default drawable as placeholder and on error. The last cell shows the add icon with
            // its delete button hidden.
            if (position != getCount() - 1) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_ls).error(R.drawable.ic_default_ls);
                Glide.with(activity).load(getItem(position)).thumbnail(0.1f).apply(options).into(imageView);
                del.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageResource(R.drawable.ic_add_image);
                view.findViewById(R.id.item_add_tv).setVisibility(View.VISIBLE);
                del.setVisibility(View.INVISIBLE);
            }
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index is removed from imagePaths and from the adapter, which keeps
                    // the submitted paths aligned with what the grid shows.
                    imagePaths.remove(position);
                    removeItem(position);
                }
            });
            return view;
        }
    }
}
