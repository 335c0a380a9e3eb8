/*
 * Collects a title, a description and a list of image paths or URLs, then sends them either as a
 * new record or as an update to a Draft passed in the launching intent. Button clicks route to
 * checkAndSave with status "1" or "0". checkAndSave splits the images into upload parts and
 * already-remote URLs, then picks saveDocument or upDocument depending on whether a draft was
 * loaded. Every change to the shared imgs list is followed by notifyDataSetChanged on the grid
 * adapter. A draft-count request runs at creation and again whenever the draft list screen returns
 * RESULT_OK.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.qusition.Entity.Draft;
import com.example.kepler.jd.sdkdemo.qusition.Entity.NetGetDraftCount;
import com.example.kepler.jd.sdkdemo.qusition.Entity.NetResult;
import com.example.kepler.jd.sdkdemo.qusition.Factory.WaterFactory;
import com.example.kepler.jd.sdkdemo.qusition.adapter.QusitionImgAdapter;
import com.example.kepler.jd.sdkdemo.qusition.utils.ContantUtil;
import com.example.kepler.jd.sdkdemo.qusition.utils.RetrofitUtil;
import com.example.kepler.jd.sdkdemo.view.ScrollNoGridView;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.tensoft.wysgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaterQuansitionActivity extends BaseImageSelectActivity implements View.OnClickListener, QusitionImgAdapter.IimageOpt {

    TextView sdk_title;
    EditText et_name;
    EditText et_content;
    TextView tv_draft_box;

    ImageView iv_camera;
    ScrollNoGridView sng_gridview;
    TextView btn_draft;
    TextView btn_submit;
    private QusitionImgAdapter imgAdapter;
    /**
     * Holds local file paths and remote image URLs side by side; checkAndSave tells them apart
     * with RetrofitUtil.isImgUrl.
     */
    ArrayList<String> imgs;
    /**
     * Non-null only when editing an existing draft; it decides update versus new record and
     * supplies the record id.
     */
    Draft draft;

    /**
     * Request code for DraftListActivity, matched in onActivityResult to refresh the draft count.
     */
    private static final int UPDATE_DRAFT_COUNT = 10003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
        // The layout is set before super.onCreate; the findViewById calls in init can only succeed
        // once a layout is set.
        setContentView(com.example.sdkdemo.R.layout.activity_water_quansition);
        super.onCreate(savedInstanceState);
        getDraftCount();
    }

    @Override
    protected void init() {
        sdk_title = ((TextView) findViewById(R.id.sdk_title));
        et_name = ((EditText) findViewById(com.example.sdkdemo.R.id.et_name));
        et_content = ((EditText) findViewById(com.example.sdkdemo.R.id.et_content));
        iv_camera = ((ImageView) findViewById(com.example.sdkdemo.R.id.iv_camera));
        sng_gridview = ((ScrollNoGridView) findViewById(com.example.sdkdemo.R.id.sng_gridview));
        btn_draft = ((TextView) findViewById(com.example.sdkdemo.R.id.btn_draft));
        btn_submit = ((TextView) findViewById(com.example.sdkdemo.R.id.btn_submit));
        tv_draft_box = ((TextView) findViewById(com.example.sdkdemo.R.id.tv_draft_box));
        super.init();
    }


    @Override
    protected void initTitle() {
        sdk_title.setText("提问");
    }

    @Override
    protected void initAdapter() {
        imgAdapter = new QusitionImgAdapter(imgs, this, this);
        sng_gridview.setAdapter(imgAdapter);
        sng_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ImgPreViewActivity.class);
                // Passes the whole list plus the tapped index, so the preview can open at that
                // image.
                intent.putStringArrayListExtra("imgs", imgs);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        sng_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any item switches the whole grid into delete mode, not just that
                // item.
                imgAdapter.setShowDele(true);
                imgAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_submit.setOnClickListener(this);
        btn_draft.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        tv_draft_box.setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Created only when missing, so a list that already exists keeps its contents.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        // When a Draft extra is present, its fields fill the form and a later save becomes an
        // update that reuses the draft's id.
        if (intent != null && intent.getSerializableExtra("draft") != null) {
            draft = (Draft) (intent.getSerializableExtra("draft"));
            setPage(draft);
        }
    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before handling any of the four clicks.
        closeInput();
        int id = v.getId();
        if (id == com.example.sdkdemo.R.id.btn_submit) {
            // "1" submits and "0" keeps the record as a draft; the string is passed unchanged as
            // the status argument of the server call.
            checkAndSave("1");
        } else if (id == com.example.sdkdemo.R.id.btn_draft) {
            checkAndSave("0");
        } else if (id == com.example.sdkdemo.R.id.iv_camera) {
            // Passes the number of images already attached.
            showMenu(imgs.size());
        } else if (id == com.example.sdkdemo.R.id.tv_draft_box) {
            Intent intent = new Intent(getApplicationContext(), DraftListActivity.class);
            // Started for a result so that a RESULT_OK return triggers getDraftCount again.
            startActivityForResult(intent,UPDATE_DRAFT_COUNT);
        }
    }

    @Override
    public void delete(int positon) {
        // Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
        imgs.remove(positon);
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void addNewImg(String path) {
        imgs.add(path);
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Concatenating with "" turns the Editable into a String, so the saved value is never
        // null.
        outState.putString("title", et_name.getText() + "");
        outState.putString("content", et_content.getText() + "");
        outState.putStringArrayList("imgs", imgs);
        if (draft != null) {
            outState.putSerializable("draft", draft);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The title key is always written by onSaveInstanceState, so its presence marks a bundle
        // that also carries content and imgs.
        if (savedInstanceState.getString("title") != null) {
            et_name.setText(savedInstanceState.getString("title"));
            et_content.setText(savedInstanceState.getString("content"));
            // Refills the list the grid's adapter holds.
            imgs.clear();
            imgs.addAll(savedInstanceState.getStringArrayList("imgs"));
            imgAdapter.notifyDataSetChanged();
        }
        // Restoring the draft keeps a later save on the update path with the same id.
        if (savedInstanceState.getSerializable("draft") != null) {
            draft = (Draft) savedInstanceState.getSerializable("draft");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the draft list refreshes the count; cancelling leaves the
        // label as it is.
        if(resultCode==RESULT_OK&&requestCode==UPDATE_DRAFT_COUNT){
            getDraftCount();
        }
    }

    /***
     * 提交数据
     */
    private void checkAndSave(String status) {
        String title = et_name.getText() + "";
        String description = et_content.getText() + "";
        //检查待提交的数据，合成参数
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }

        List<MultipartBody.Part> parts = new ArrayList<>();
        String oldUrls = "";
        for (String s : imgs) {
            // Entries that are not URLs become multipart parts under the field "files"; URLs are
            // joined into oldUrls, each followed by a comma. For imgs = [/a.jpg, u1, u2], this
            // gives one part and oldUrls = "u1,u2,".
            if (!RetrofitUtil.isImgUrl(s)) {
                parts.
                        add(RetrofitUtil.getImgBodyPart("files", s, s));
            } else {
                oldUrls += s + ",";
            }
        }
        // When no new file is attached, a placeholder part from getNullImgBodyPart is added, so
        // parts is never empty.
        if (parts.size() <= 0) {
            parts.add(RetrofitUtil.getNullImgBodyPart("", "", ""));
        }
        // oldUrls is passed only on the update path; for a new record, remote URLs in imgs are not
        // sent.
        if (draft == null) {
            saveDocument(title, description, status, parts);

        } else {
            upDocument(title, description, status, oldUrls, parts);
        }
    }

    /***
     * 新增草稿
     */

    private void saveDocument(String title, String description, String status, List<MultipartBody.Part> parts) {
        // With no draft loaded, getWaterProblemId returns a fresh random UUID for this request.
        Call<NetResult> netResultCall = WaterFactory.getInstance().saveQuansition(getUserid(), getWaterProblemId(), status,
                title, description, parts);
        // The progress dialog is created lazily on first use and reused afterwards.
        if (pd == null) {
            initProGressDialog();
        }
        pd.show();
        netResultCall.enqueue(new Callback<NetResult>() {
            @Override
            public void onResponse(Call<NetResult> call, Response<NetResult> response) {
                closeDialog();
                // A null body ends the callback quietly once the dialog has been closed.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE) {
                    showToast("保存成功");
                    // On success the screen closes without calling setResult, unlike the update
                    // path.
                    onBackPressed();
                } else {
                    showToast(response.body().getStatus().getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResult> call, Throwable t) {
                closeDialog();
                showToast("处理失败，请稍后重试 " + t.getMessage());
            }
        });

    }

    /**
     * 修改草稿
     */
    private void upDocument(String title, String description, String status, String oldUrls, List<MultipartBody.Part> parts) {
        Call<NetResult> netResultCall = WaterFactory.getInstance().upQuansition(getUserid(), getWaterProblemId(), status, oldUrls,
                title, description, parts);
        if (pd == null) {
            initProGressDialog();
        }
        pd.show();
        netResultCall.enqueue(new Callback<NetResult>() {
            @Override
            public void onResponse(Call<NetResult> call, Response<NetResult> response) {
                closeDialog();
                if(response.body()!=null){
                    if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE) {
                        showToast("保存成功");
                        // Marks success for the activity that started this one for a result,
                        // before the screen closes.
                        setResult(RESULT_OK);
                        onBackPressed();
                    } else {
                        showToast(response.body().getStatus().getMsg());
                    }
                }else{
                    try {
                        // Without a body, the raw error body text is shown and logged; any
                        // exception while reading it is ignored.
                        String res=new String(response.errorBody().bytes());
                        showToast(res);
                        Log.v("网络请求",res);
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFailure(Call<NetResult> call, Throwable t) {
                closeDialog();
                showToast("处理失败，请稍后重试 " + t.getMessage());
            }
        });
    }

    /**
     * 通过uuid生产唯一的ID，用来标识在草稿箱中的唯一数据
     */
    private String getWaterProblemId() {
        // An existing draft keeps its own id, so the server call targets that record; otherwise a
        // new lowercase UUID string is generated.
        return draft != null ? draft.getId() :
                UUID.randomUUID().toString().toLowerCase().replace("_", "");
    }

    private void setPage(Draft draft) {
        et_name.setText(draft.getTitle());
        et_content.setText(draft.getDescription());
        // An empty imgurl leaves the current image list untouched. For "u1,u2," split gives [u1,
        // u2], because split drops trailing empty strings.
        if (draft.getImgurl().length() > 0) {
            imgs.clear();
            imgs.addAll(Arrays.asList(draft.getImgurl().split(",")));
            // setPage can run from initData before initAdapter has created the adapter, so the
            // refresh is skipped while it is still null.
            if (imgAdapter != null) {
                imgAdapter.notifyDataSetChanged();
            }
        }
    }


    private void getDraftCount() {
        WaterFactory
                .getInstance()
                .getDraftCount(getUserid())
                .enqueue(new Callback<NetGetDraftCount>() {
                    @Override
                    public void onResponse(Call<NetGetDraftCount> call, Response<NetGetDraftCount> response) {
                        // A null body is ignored without a toast, whereas a transport failure
                        // shows the error message.
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE) {
                            // The label shows the count in brackets; for example, a draftcount of
                            // 3 gives "草稿箱(3)".
                            tv_draft_box.setText("草稿箱(" + response.body().getData().draftcount + ")");
                        } else {
                            showToast(response.body().getStatus().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetGetDraftCount> call, Throwable t) {
                        showToast(t.getMessage());
                    }
                });
    }


}
