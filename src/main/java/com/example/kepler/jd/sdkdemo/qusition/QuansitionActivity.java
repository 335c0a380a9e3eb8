/*
 * Form for a repair ticket with title, content and images, either saved as a draft ("0") or
 * submitted ("1"). Opened with dtype "1" and a draft id, or "2" and a repair id, it loads the
 * existing ticket into the form and later sends an update; otherwise it creates a new ticket. On
 * save, images not matched by RetrofitUtil.isImgUrl are uploaded as multipart "files" parts, and
 * matched ones are sent as a comma-joined string. The imgs list is shared with the grid adapter
 * and the preview screen, so every change mutates it in place and then notifies the adapter.
 * Title, content and images survive activity recreation through the instance-state bundle.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.qusition.Entity.NetResult;
import com.example.kepler.jd.sdkdemo.qusition.Entity.RepairDocument;
import com.example.kepler.jd.sdkdemo.qusition.Entity.RepairResult;
import com.example.kepler.jd.sdkdemo.qusition.Factory.RepairFactory;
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

/**
 * 问题工单提交
 */

public class QuansitionActivity extends BaseImageSelectActivity implements View.OnClickListener, QusitionImgAdapter.IimageOpt {
    TextView btn_submit;
    TextView btn_draft;
    ImageView iv_camera;
    ScrollNoGridView sng_gridview;
    EditText et_content;
    EditText et_name;
    TextView sdk_title;
    /**
     * One list shared by the grid adapter, the preview intent and the save logic; it is never
     * reassigned after initData creates it.
     */
    ArrayList<String> imgs;
    private QusitionImgAdapter imgAdapter;
    /**
     * "" means a new ticket, "1" an existing draft, "2" an existing repair; checkAndSave and
     * updateDocument branch on it.
     */
    String dtype = "";
    String repairId = "";
    String draftId = "";
    RepairDocument document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.background_titlebar));
        setContentView(com.example.sdkdemo.R.layout.activity_quansition);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        sdk_title = (TextView)findViewById(R.id.sdk_title);
        et_name = (EditText)findViewById(com.example.sdkdemo.R.id.et_name);
        et_content = (EditText)findViewById(com.example.sdkdemo.R.id.et_content);
        iv_camera = (ImageView) findViewById(com.example.sdkdemo.R.id.iv_camera);
        sng_gridview = (ScrollNoGridView) findViewById(com.example.sdkdemo.R.id.sng_gridview);
        btn_draft = (TextView) findViewById(com.example.sdkdemo.R.id.btn_draft);
        btn_submit = (TextView) findViewById(com.example.sdkdemo.R.id.btn_submit);
        super.init();
    }

    @Override
    protected void initTitle() {
        sdk_title.setText("提交工单");
    }

    @Override
    protected void initAdapter() {
        // imgs must already exist here, since the adapter is built from that instance.
        imgAdapter = new QusitionImgAdapter(imgs, this, this);
        sng_gridview.setAdapter(imgAdapter);
        sng_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview receives the whole current list plus the tapped index as its start
                // page.
                Intent intent = new Intent(getApplicationContext(), ImgPreViewActivity.class);
                intent.putStringArrayListExtra("imgs", imgs);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        sng_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any cell turns on delete marks for the whole grid; delete turns
                // them off once the list is empty.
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
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        if (imgs == null){
            imgs = new ArrayList<>();
        }
        if (intent != null && intent.getStringExtra("dtype")!= null){
            dtype = intent.getStringExtra("dtype");
            if (dtype.equals("1")){
                draftId = intent.getStringExtra("draftid");
                // The detail request is asynchronous, so setPage fills the form later and
                // overwrites anything typed meanwhile.
                getDraftDetail(draftId,dtype);

            }else if (dtype.equals("2")){
                repairId = intent.getStringExtra("repairid");
                getDraftDetail(repairId,dtype);
            }
        }
    }

    @Override
    public void onClick(View v) {
        closeInput();
        int id = v.getId();
        if (id == com.example.sdkdemo.R.id.btn_draft){
            // Both buttons run the same validation and differ only in the status string sent to
            // the server.
            checkAndSave("0");
        }else if (id == com.example.sdkdemo.R.id.btn_submit){
            checkAndSave("1");
        }else if (id == com.example.sdkdemo.R.id.iv_camera){
            showMenu(imgs.size());
        }
    }

    @Override
    public void delete(int position) {
        // position is the grid index, which matches imgs because the adapter shows that list.
        imgs.remove(position);
        if (imgs.size() <= 0) {
            imgAdapter.setShowDele(false);
        }
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void addNewImg(String path) {
        imgs.add(path);
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("title", "" + et_name.getText());
        outState.putString("content", "" + et_content.getText());
        outState.putStringArrayList("imgs",imgs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // onSaveInstanceState always stores a non-null title, so this check only skips bundles not
        // written by this class.
        if (savedInstanceState.getString("title") != null){
            et_name.setText(savedInstanceState.getString("title"));
            et_content.setText(savedInstanceState.getString("content"));
            // Refills the list the grid's adapter holds.
            imgs.clear();
            imgs.addAll(savedInstanceState.getStringArrayList("imgs"));
            imgAdapter.notifyDataSetChanged();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 校验内容并保存
     *
     * @param saveStatus
     */
    private void checkAndSave(String saveStatus) {
        // Prefixing "" turns the Editable into a String, so an empty field gives "".
        String title = "" + et_name.getText();
        String content = "" + et_content.getText();
        // Only the title is required; empty content is sent as is.
        if (TextUtils.isEmpty(title)){
            showToast("请输入标题");
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        String sImgurl = "";
        for (String url : imgs) {
            if (!RetrofitUtil.isImgUrl(url)) {
                parts.add(RetrofitUtil.getImgBodyPart("files", url, url));
            } else {
                // Each kept URL is followed by a comma, so two URLs u1 and u2 give "u1,u2,".
                sImgurl += url + ",";
            }
        }
        // With no new files, one part from getNullImgBodyPart is sent so the parts list is never
        // empty.
        if (parts.size()<=0){
            parts.add(RetrofitUtil.getNullImgBodyPart("","",""));
        }
        // Existing drafts and repairs go to the update call; any other dtype, including "",
        // creates a new ticket.
        if (dtype.equals("1") | dtype.equals("2")){
            updateDocument(title, content, parts, sImgurl,saveStatus);
        }else {
            saveDocument(title, content, parts,saveStatus);
        }
    }

    /**
     * 保存工单
     *
     * @param title
     * @param content
     * @param parts
     * @param saveStatus
     */
    private void saveDocument(String title,String content,List<MultipartBody.Part> parts,String saveStatus){
        // A fresh repair number is generated for every new ticket saved.
        retrofit2.Call<NetResult> call = RepairFactory.getInstance().saveRepair(getUserid(), getRepairNo(), saveStatus, title, content, parts);
        // The progress dialog is created on first use and reused for later saves.
        if (pd == null){
            initProGressDialog();
        }
        pd.show();
        call.enqueue(new Callback<NetResult>() {
            @Override
            public void onResponse(retrofit2.Call<NetResult> call, Response<NetResult> response) {
                closeDialog();
                // On success the screen closes through onBackPressed. On failure the server's
                // message, or the HTTP status without a body, is shown and the form stays open.
                if (response.body() == null) {
                    showToast("处理失败，请稍后重试 " + response.code());
                    return;
                }
                if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE){
                    showToast("保存成功");
                    onBackPressed();
                }else {
                    showToast(response.body().getStatus().getMsg());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NetResult> call, Throwable t) {
                closeDialog();
                showToast("处理失败，请稍后重试 " + t.getMessage());
            }
        });
    }

    /**
     * 更新工单
     *
     * @param title
     * @param content
     * @param parts
     * @param oriImgs
     * @param saveStatus
     */
    private void updateDocument(String title,String content,List<MultipartBody.Part> parts,String oriImgs,String saveStatus){
        String draftid = "";
        String repairid = "";
        String repairno = "";
        // Draft updates send only the draft id; repair updates send the repair id plus a newly
        // generated repair number.
        if (dtype.equals("1")){
            draftid = draftId;
            repairid = "";
            repairno = "";
        }else if (dtype.equals("2")){
            draftid = "";
            repairid = repairId;
            repairno = getRepairNo();
        }
        retrofit2.Call<NetResult> call = RepairFactory.getInstance().upRepair(getUserid(), repairno, draftid, saveStatus, oriImgs, title, content, repairid, parts);
        if (pd == null){
            initProGressDialog();
        }
        pd.show();
        call.enqueue(new Callback<NetResult>() {
            @Override
            public void onResponse(retrofit2.Call<NetResult> call, Response<NetResult> response) {
                closeDialog();
                if (response.body() == null) {
                    showToast("处理失败，请稍后重试 " + response.code());
                    return;
                }
                if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE){
                    showToast("保存成功");
                    onBackPressed();
                }else {
                    showToast(response.body().getStatus().getMsg());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NetResult> call, Throwable t) {
                closeDialog();
                showToast("处理失败，请稍后重试 " + t.getMessage());
            }
        });
    }


    /**
     * 生成工单号
     */
    private String getRepairNo() {
        String s = UUID.randomUUID().toString();
        // UUID strings use hyphens, not underscores, so the result keeps the 36-character
        // hyphenated lowercase form.
        return s.toLowerCase().replace("_", "");
    }

    private void getDraftDetail(String id, String dtype){
        retrofit2.Call<RepairResult> call = RepairFactory.getInstance().getDraftInfo(getUserid(), getEnCode(),id,dtype);
        call.enqueue(new Callback<RepairResult>() {
            @Override
            public void onResponse(retrofit2.Call<RepairResult> call, Response<RepairResult> response) {
                if (response.body() == null) {
                    showToast("处理失败，请稍后重试 " + response.code());
                    return;
                }
                if (response.body().getStatus().getCode() == ContantUtil.SUCCESS_CODE){
                    // Only the first record is used; an empty list leaves the form untouched.
                    if (response.body().getData().getProblemcontent().size()>0){
                        document = response.body().getData().getProblemcontent().get(0);
                        setPage();
                    }
                }else {
                    showToast(response.body().getStatus().getMsg());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<RepairResult> call, Throwable t) {
                showToast(t.getMessage());
            }
        });
    }

    private void setPage(){
        et_name.setText(document.getTitle());
        et_content.setText(document.getContent());
        // An empty imgurl keeps the current images; otherwise the list is replaced, e.g. "u1,u2,"
        // splits to [u1, u2] because split drops trailing empty strings.
        if (document.getImgurl().length() > 0){
            imgs.clear();
            imgs.addAll(Arrays.asList(document.getImgurl().split(",")));
            // Guards against the response landing before the adapter has been created.
            if (imgAdapter != null){
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

}
