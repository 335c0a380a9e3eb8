/*
 * Shows the nodes (ponds) of one processing line as a list, loading them from the server when the
 * view is created. Construction inflates the layout, sets up the buttons for view or edit mode,
 * embeds a ProLin status panel and then calls getDate. The response is parsed in mActionCallBck
 * and added to the shared ProcessingLine, and showDate then builds the adapter from that line's
 * node list. Results and errors are posted to mHandler, so the panel and list change on the thread
 * that created the view. Item clicks and buttons open other activities, passing the line under the
 * extra key "p".
 */
package com.example.kepler.jd.sdkdemo.view.waterView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.bean.ProcessingLine;
import com.example.kepler.jd.sdkdemo.bean.Status;
import com.example.kepler.jd.sdkdemo.qusition.utils.DialogUtil;
import com.example.kepler.jd.sdkdemo.view.EditPlAllPoudInfoActivity;
import com.example.kepler.jd.sdkdemo.view.ShowPlAllPoudInfoActivity;
import com.example.kepler.jd.sdkdemo.view.ShowPlOnePoudInfoActivity;
import com.example.kepler.jd.sdkdemo.view.listView2.EditProssActivity;
import com.example.sdkdemo.R;
import com.google.gson.Gson;
import com.kepler.jx.Listener.ActionCallBck;
import com.kepler.jx.sdk.net1.NetLinker;
import com.kepler.jx.sdk.net1.NetRequest;
import com.kepler.jx.sdk.net1.NetResponse;
import com.kepler.jx.sdk.net1.OnRequestListener;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.StringUtil;
import com.kepler.jx.sdk.util.UrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLListView extends LinearLayout {
	/**
	 * Names handed on unchanged to the edit screen as the p_list_name extra.
	 */
	ArrayList<String> listName;

	private ListView listView;
	/**
	 * Created with the view, so it is bound to the Looper of the constructing thread; getHandler
	 * is overridden to return it, because View.getHandler would return null while the view is not
	 * attached.
	 */
	Handler mHandler = new Handler();

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	private ProLin mProLin;

	ActionCallBck mActionCallBckDelete = new ActionCallBck() {

		@Override
		public boolean onDateCall(int arg0, String arg1) {
			try {
				JSONObject j = new JSONObject(arg1);
				Status s = (new Gson())
						.fromJson(j.optString("status"),
								com.example.kepler.jd.sdkdemo.bean.Status.class);
				if (s.code != 200) {
					mActionCallBckDelete.onErrCall(-2, s.code + ":" + s.msg);
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onErrCall(-2, "解析出错");
			}

			return false;
		}

		@Override
		public boolean onErrCall(int arg0, String arg1) {
			return false;
		}
	};

	/**
	 * Parses the getDate response, expecting data.nodelist as a JSON array and turning each
	 * element into a Pond with Gson. Example: a nodelist of 3 objects gives a Pond array of length
	 * 3, which is appended to mpLine before the list is shown. A missing data object, an empty or
	 * absent nodelist, or a JSONException all leave mPonds null and end in error code -1, which
	 * ProLin shows as its no-data state.
	 */
	ActionCallBck mActionCallBck = new ActionCallBck() {

		@Override
		public boolean onDateCall(int requestCode, String response) {
			Pond[] mPonds = null;
			try {
				JSONObject json = new JSONObject(response);
				json = json.optJSONObject("data");
				JSONArray array = json == null ? null : json.optJSONArray("nodelist");

				if (array != null && array.length() > 0) {
					mPonds = new Pond[array.length()];

					for (int i = 0; i < array.length(); i++) {
						JSONObject item = (JSONObject) array.get(i);
						if (item != null) {
							mPonds[i] = new Gson().fromJson(item.toString(),
									Pond.class);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mPonds == null || mPonds.length == 0) {
				mActionCallBck.onErrCall(-1, "数据为空");
			} else {
				mpLine.addPonds(mPonds);
				// The list is rebuilt through the handler so that the adapter is set on the view's
				// own thread.
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						showDate();
					}
				});
			}

			return false;
		}

		@Override
		public boolean onErrCall(final int key, final String arg1) {
			// Error display is posted the same way. The key is passed through unchanged, so -1
			// gives the no-data state and any other code shows the message text.
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					showErr(key, arg1);
				}

			});

			return false;
		}
	};

	/**
	 * Shared with the activities launched from here; addPonds extends it and MyAdapter reads its
	 * node list.
	 */
	private ProcessingLine mpLine;
	private boolean isEditMode;

	MyAdapter mMyAdapter = null;

	public PLListView(Context context, ProcessingLine pLine,
			boolean isEditMode, ArrayList<String> listName) {
		super(context);
		mpLine = pLine;
		this.isEditMode = isEditMode;
		this.listName = listName;
		init();
	}

	/**
	 * Order matters: the layout must be inflated before the buttons, the list and the pro_lin_con
	 * container can be found, and mProLin must exist before getDate calls setloading on it.
	 */
	private void init() {
		inflate(getContext(), R.layout.pl_list_view_lin, this);
		
		View show_pl_lin_button = findViewById(R.id.show_pl_lin_button);
		View all_input_lin_button =  findViewById(R.id.all_input_lin_button);
		View delete_pro_lin_button = findViewById(R.id.delete_pro_lin_button);

		// Outside edit mode the show and delete_pro_lin_button buttons are visible; in edit mode
		// only the all-input button is. Each branch installs click handlers only for its own
		// visible buttons.
		if (!isEditMode) {
			delete_pro_lin_button.setVisibility(View.VISIBLE);
			show_pl_lin_button.setVisibility(View.VISIBLE);
			all_input_lin_button.setVisibility(View.GONE);

			show_pl_lin_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getContext(),
							ShowPlAllPoudInfoActivity.class);
					it.putExtra(
							"p",
							mpLine);
					getContext().startActivity(it);
				}

			});

			// This button leads to gettoEdit, the same path as confirming the long-press dialog.
			delete_pro_lin_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gettoEdit();
				}

			});
		} else {
			delete_pro_lin_button.setVisibility(View.GONE);
			all_input_lin_button.setVisibility(View.VISIBLE);
			show_pl_lin_button.setVisibility(View.GONE);

			all_input_lin_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The launch happens only when DialogUtil.checkPree allows it for this
					// context; otherwise the click does nothing.
					if (DialogUtil.checkPree(23, getContext())) {
						Intent it = new Intent(getContext(),
								EditPlAllPoudInfoActivity.class);
						it.putExtra(
								"p",
								mpLine);
						getContext().startActivity(it);
					}
				}

			});
		}
		listView = (ListView) findViewById(R.id.pl_listview);
		mProLin = new ProLin(getContext());
		mProLin.addInto(this, R.id.pro_lin_con);

		getDate();
	}

	private void showDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("确认删除？");

		builder.setTitle("提示");

		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deletePl();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void deletePl() {
	}

	/**
	 * Hides the whole status container and replaces the adapter with a new one built from mpLine's
	 * current node list. Which click handlers are installed depends on isEditMode.
	 */
	private void showDate() {
		mProLin.gone();
		mMyAdapter = new MyAdapter(getContext(), isEditMode);
		listView.setAdapter(mMyAdapter);
		if (!isEditMode) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 河塘详情
					if (DialogUtil.checkPree(23, getContext())) {
						// The position indexes the adapter's own copy of the node list, so it
						// matches the row that was tapped.
						Pond pond = (Pond) mMyAdapter.getItem(arg2);
						Intent it = new Intent(getContext(),
								ShowPlOnePoudInfoActivity.class);
						it.putExtra("p", pond);
						it.putExtra("plin", mpLine);
						getContext().startActivity(it);
					}
				}

			});
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (DialogUtil.checkPree(21, getContext())) {
						Intent it = new Intent(getContext(),
								EditPlAllPoudInfoActivity.class);
						it.putExtra(
								"p",
								mpLine);
						// Besides the line, edit mode passes the tapped Pond and the mode flag.
						it.putExtra("poud", (Pond) mMyAdapter.getItem(arg2));
						it.putExtra("isEditMode", isEditMode);
						getContext().startActivity(it);
					}
				}

			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					showEdit();
					// The long press is consumed, so the item click listener does not also fire.
					return true;
				}

			});
		}
	}

	private void showEdit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("编辑当前流程？");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gettoEdit();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The context is cast to Activity, so this view must be created with an Activity context. The
	 * result returns to that activity's onActivityResult with request code 100. setNeedChange runs
	 * before the line is put into the intent, so the launched screen receives the updated value.
	 */
	private void gettoEdit() {
		if (DialogUtil.checkPree(11, getContext())) {
			Intent it = new Intent(getContext(), EditProssActivity.class);
			mpLine.setNeedChange(StringUtil.getInt4());
			it.putExtra(
					"p",
					mpLine);
			it.putExtra("p_list_name", listName);
			Activity activity = (Activity) getContext();
			activity.startActivityForResult(it, 100);
		}
	}

	private void showErr(int arg0, String arg1) {
		mProLin.setErr(arg0, arg1);
	}

	/**
	 * Sends the current user's fields plus plcode as query parameters to URL_getLine_Pounds.
	 * NetLinker runs the request and routes the raw response or the failure into mActionCallBck.
	 * The panel shows the loading text until one of those paths replaces it.
	 */
	void getDate() {
		mProLin.setloading("加载...");
		Hashtable<String, String> mmap = new Hashtable<String, String>();
		User.getSingleton().putThisToMap(mmap);
		mmap.put("plcode", mpLine.getPlcode());

		String url = UrlUtil.getHtmlUrl(JXConstants.URL_getLine_Pounds, mmap);
		NetRequest r = new NetRequest(url);

		NetLinker netLinker = (new NetLinker(r, "getDate", 19,
				new OnRequestListener() {

					@Override
					public void onRequestSuccess(NetResponse resp) {
						String data = resp.getResp();
						mActionCallBck.onDateCall(1, data);

					}

					public void onRequestFailed(int code, String msg, Object arg) {
						mActionCallBck.onErrCall(code, msg);
					}
				}));
		netLinker.net();
	}

	/**
	 * Copies mpLine's node list once, when it is constructed. Later changes to the line appear
	 * only after showDate creates a new adapter.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;
		boolean isEditMode;

		public MyAdapter(Context context, boolean isEditMode) {
			super();
			this.context = context;
			this.isEditMode = isEditMode;
			mInflater = LayoutInflater.from(context);
			for (Pond pond : mpLine.getNodelist()) {
				list.add(pond);
			}

		}

		private LayoutInflater mInflater;
		private List<Pond> list = new ArrayList<Pond>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View v, ViewGroup p) {
			ViewHolder holder;
			View view = v;
			// A recycled row keeps its holder in its tag, so the child views are looked up only
			// when a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				view = this.mInflater.inflate(
						R.layout.show_poud_list_item_view, null);
				holder.title = (TextView) view.findViewById(R.id.poud_item_title); 
				holder.editImage = (ImageView) view.findViewById(R.id.poud_item_deit); 
				holder.poud_item_arrow_up = (ImageView) view.findViewById(R.id.poud_item_arrow_up); 
				// The edit icon is hidden once, at inflation; this holds for recycled rows because
				// every row of one adapter shares the same isEditMode.
				if(!isEditMode){
					holder.editImage.setVisibility(View.GONE);
				}
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Both arrow branches set visibility explicitly, because a recycled row may have been
			// the last one before. For example, with 4 ponds only position 3 hides its arrow.
			holder.title.setText(list.get(i).getNodename());
			// 最后一项不显示箭头
			if(i==list.size()-1){
				holder.poud_item_arrow_up.setVisibility(View.GONE);
			}else{
				holder.poud_item_arrow_up.setVisibility(View.VISIBLE);
			}

			return view;
		}

	}

	/**
	 * Holds the three child views of one list row, stored as that row's tag.
	 */
	public final class ViewHolder {
		public ImageView poud_item_arrow_up;
		public TextView title; 
		public ImageView editImage;  
	}
}
