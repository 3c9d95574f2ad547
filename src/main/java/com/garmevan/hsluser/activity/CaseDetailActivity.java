/*
 * Shows one renovation case: the launching intent supplies a case id and a user id, and two
 * separate GET requests fetch the case detail and its image groups. The detail is bound into a
 * header view, and the images go to a RecyclerView adapter that carries that header. bindDetail
 * stores the 3D link, the phone, the name, the avatar and the collection flag in fields that the
 * click handlers read later. A scroll listener fades in the top bar's background as the cover
 * image moves up and switches the toolbar icons between a white set and a dark set. The star adds
 * or removes a favourite with a POST or a DELETE and stays disabled until either callback runs.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CaseImageAdapter;
import com.garmevan.hsluser.adapter.CaseTagAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.CaseDetailBean;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DateUtil;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ItemNameProvider;
import com.garmevan.hsluser.util.ShareManager;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseDetailActivity extends BaseActivity
{
	private RelativeLayout topLeftLayout;
	private LinearLayout parentLayout;
	private TagFlowLayout tagLayout;
	private RecyclerView recyclerView;
	private ImageView backIcon;
	private ImageView threeDIcon;
	private ImageView starIcon;
	private ImageView shareIcon;
	private ImageView titleImage;
	private ImageView contactView;
	private ImageView workerHeader;
	private TextView workerName;
	private TextView caseTitle;
	private TextView caseTime;
	private TextView introduction;
	private View headerView;
	/**
	 * Fraction from 0 to 1 of how far the cover has moved past the top, as last computed in
	 * onScrolled. cancelCollect reads it to pick the star icon, and it stays 0 until the first
	 * scroll.
	 */
	private float scrollAlpha;
	/**
	 * Mirrors the server's collection status: bindDetail sets it, and only a code 0 response from
	 * collect or cancelCollect flips it. Both icon-choosing paths in the scroll listener read it.
	 */
	private boolean collected = false;
	private CaseImageAdapter caseAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * The same list instance goes to the adapter constructor and is later cleared, refilled with
	 * CaseImageBean.CaseImage items and passed again through setData.
	 */
	private List imageList = new ArrayList();
	/**
	 * These four values are set only in bindDetail, so they stay null until the detail response
	 * arrives.
	 */
	private String threeDUrl;
	private String avatarUrl;
	private String phone;
	private String username;
	/**
	 * Rebuilt by bindDetail with four entries in a fixed order: area, style, decoration type and
	 * price.
	 */
	private List<String> tagList = new ArrayList<String>();
	/**
	 * Both ids default to -1 when the intent lacks the extra, and caseId goes into every request
	 * URL.
	 */
	private int caseId;
	private int userId;
	
	/**
	 * The cast to Serializable selects that putExtra overload; it throws ClassCastException at
	 * runtime if the list's class is not Serializable.
	 */
	public void openPhotos(List<CaseImageBean.CaseImage.ImagesBean> imageList)
	{
		Intent intent = new Intent(context, CasePhotoActivity.class);
		intent.putExtra("imageList", (Serializable)imageList);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_case_detail;
	}

	@Override
	protected void initView()
	{
		// The header is inflated with no parent and handed to the adapter in initData, so its
		// children are found through headerView.findViewById rather than findView.
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_case_deatil_header, null, false);
		parentLayout = (LinearLayout)findView(R.id.id_parent_layout);
		backIcon = (ImageView)findView(R.id.id_top_left_iv);
		topLeftLayout = (RelativeLayout)findView(R.id.id_layout_top_left);
		threeDIcon = (ImageView)findView(R.id.id_top_first_iv);
		starIcon = (ImageView)findView(R.id.id_top_second_iv);
		shareIcon = (ImageView)findView(R.id.id_top_right_iv);
		recyclerView = (RecyclerView)findView(R.id.id_case_recyclerview);
		titleImage = (ImageView)headerView.findViewById(R.id.id_title_image);
		workerName = (TextView)headerView.findViewById(R.id.id_worker_name);
		contactView = (ImageView)headerView.findViewById(R.id.id_contact_iv);
		workerHeader = (ImageView)headerView.findViewById(R.id.id_worker_header);
		caseTitle = (TextView)headerView.findViewById(R.id.id_case_title);
		tagLayout = (TagFlowLayout)headerView.findViewById(R.id.id_tag_flow);
		caseTime = (TextView)headerView.findViewById(R.id.id_case_time);
		introduction = (TextView)headerView.findViewById(R.id.id_case_introduction);
		
		ViewUtil.applyStyle(workerName, caseTitle);
		
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(layoutManager);

		// mutate() stops this drawable from sharing state with other users of the same background,
		// so the alpha change stays local; 0 starts the bar fully transparent over the cover.
		parentLayout.getBackground().mutate().setAlpha(0);
		
		backIcon.setImageResource(R.drawable.ic_arrow_left_white);
		threeDIcon.setImageResource(R.drawable.ic_threed_white);
		starIcon.setImageResource(R.drawable.ic_star_gray);
		shareIcon.setImageResource(R.drawable.ic_transpond_white);
		
		// Stays hidden until bindDetail finds a non-empty 3D URL.
		threeDIcon.setVisibility(View.GONE);
	}

	@Override
	protected void initData()
	{
		caseId = getIntent().getIntExtra("caseId", -1);
		userId = getIntent().getIntExtra("userId", -1);
		
		caseAdapter = new CaseImageAdapter(context, imageList);
		// The header is set before setAdapter, so the adapter already has it when it is attached.
		caseAdapter.setHeaderView(headerView);
		caseAdapter.setOnImageClickListener(new CaseImageAdapter.OnImageClickListener() {
			
			@Override
			public void onImageClick(List<CaseImageBean.CaseImage.ImagesBean> imageList) {
				openPhotos(imageList);
			}
		});
		recyclerView.setAdapter(caseAdapter);
		
		// The two requests are independent and may finish in either order; neither binding step
		// reads the other's result.
		loadDetail();
		loadCaseImages();
		
	}
	
	@Override
	protected void initListener()
	{
		topLeftLayout.setOnClickListener(clickListener);
		starIcon.setOnClickListener(clickListener);
		shareIcon.setOnClickListener(clickListener);
		contactView.setOnClickListener(clickListener);
		threeDIcon.setOnClickListener(clickListener);
		
		recyclerView.addOnScrollListener(scrollListener);
	}

	/**
	 * 监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.id_layout_top_left :// 后退
					finish();
					break;
					
				case R.id.id_top_first_iv : // 查看效果图
					showThreeD();
					break;
					
				case R.id.id_top_second_iv : // 收藏或者取消收藏
					// The star is disabled before the request, and every success and failure
					// callback of both requests re-enables it first.
					starIcon.setEnabled(false);
					
					if(collected)
					{
						cancelCollect();
					}
					else
					{
						collect();
					}
					break;
					
				case R.id.id_top_right_iv :	// 分享
					share();
					break;
					
				case R.id.id_contact_iv : // 联系工长
					contactWorker();
					break;
				default :
					break;
			}
		}
	};
	
	/**
	 * 滑动监听
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			
			int firstItem = layoutManager.findFirstVisibleItemPosition();
			
			// A 160dp threshold converted to pixels: once the cover's top sits that far above the
			// window top, the bar counts as fully opaque.
			int dividingHeight = ViewUtil.dp2px(160);
			
			int[] location = new int[2];
			// getLocationInWindow fills [x, y]; y turns negative as the cover scrolls up past the
			// window top.
			titleImage.getLocationInWindow(location);
			int locationY = location[1];
			LogUtil.log("-=-yyy=-=-", locationY + "-=-=-=");
			
			// 顶部大图完成隐藏，背景不透明：一次滑过分界的快速滑动也按正好滑到分界处理，图标随之变色
			if(-locationY >= dividingHeight)
			{
				// Clamps the offset. Example: at 3x density dividingHeight is 480, so y = -600
				// becomes -480 and the alpha becomes 1.0.
				locationY = -dividingHeight;
			}
			
			// 大图开始上滑，背景开始变化，alpha值为滑动的percent
			scrollAlpha = (float)(-locationY) / dividingHeight;
			
			// If the cover reports y 0 while the first visible position is not 0, the bar is
			// forced fully opaque.
			if(locationY == 0 && firstItem != 0)
			{
				scrollAlpha = 1;
			}
			
			// 背景的alpha值
			int alpha = (int)(scrollAlpha * 0xff);
			parentLayout.getBackground().mutate().setAlpha(alpha);
			
			// Dark icons are used strictly above 0.5, or when position 1 is first; the return
			// skips the white set. Example: 0.5 alone still keeps the white icons. A collected
			// case shows the red star in both branches.
			if(scrollAlpha > 0.5 || firstItem == 1)
			{
				backIcon.setImageResource(R.drawable.ic_back);
				threeDIcon.setImageResource(R.drawable.ic_threed_black);
				shareIcon.setImageResource(R.drawable.ic_transpond_black);
				
				if(collected)
				{
					starIcon.setImageResource(R.drawable.ic_star_red);
				}
				else
				{
					starIcon.setImageResource(R.drawable.ic_star_black);
				}
				
				return;
			}
			
			backIcon.setImageResource(R.drawable.ic_arrow_left_white);
			threeDIcon.setImageResource(R.drawable.ic_threed_white);
			shareIcon.setImageResource(R.drawable.ic_transpond_white);
			
			if(collected)
			{
				starIcon.setImageResource(R.drawable.ic_star_red);
			}
			else
			{
				starIcon.setImageResource(R.drawable.ic_star_gray);
			}
		}
	};
	
	/**
	 * 绑定详情
	 */
	private void bindDetail(CaseDetailBean.CaseDetail detail)
	{
		// A null detail leaves every view and field unchanged.
		if(detail == null)
		{
			return;
		}
		
		String title = detail.getTitle();
		int price = detail.getPrice();
		String imageUrl = detail.getImageUrl();
		String designStyle = detail.getDesignStyle();
		String area = detail.getArea();
		String decorationType = detail.getDecorationType();
		String intro = detail.getIntroduction();
		threeDUrl = detail.getThreeDImageUrl();
		avatarUrl = detail.getAvatarImageUrl();
		phone = detail.getPhone();
		username = detail.getUsername();
		int collectionStatus = detail.getCollectionStatus();
		String addTime = DateUtil.format(detail.getAddTime(), "yyyy-MM-dd");
		
		caseTitle.setText(title);
		
		// Clearing first keeps a second bind from stacking duplicate tags.
		tagList.clear();
		tagList.add(area + "m²");
		tagList.add(designStyle);
		tagList.add(decorationType);
		tagList.add(price + "元/m²");
		
		if(!TextUtils.isEmpty(intro))
		{
			introduction.setVisibility(View.VISIBLE);
			introduction.setText(intro);
		}
		else
		{
			introduction.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(imageUrl))
		{
			ImageLoader.display(context, imageUrl, titleImage);
		}
		else
		{
			titleImage.setImageResource(R.drawable.bg_cover_default);
		}
		
		// Only status 1 counts as collected; any other value clears the flag. The star gets the
		// gray variant here whatever the scroll state is.
		if(collectionStatus == 1)
		{
			collected = true;
			starIcon.setImageResource(R.drawable.ic_star_red);
		}
		else
		{
			collected = false;
			starIcon.setImageResource(R.drawable.ic_star_gray);
		}

		workerName.setText(username);

		if(!TextUtils.isEmpty(avatarUrl))
		{
			ImageLoader.display(this, avatarUrl, workerHeader);
		}

		// The 3D icon shows only when showThreeD will have a non-empty link to pass on.
		if(TextUtils.isEmpty(threeDUrl))
		{
			threeDIcon.setVisibility(View.GONE);
		}
		else
		{
			threeDIcon.setVisibility(View.VISIBLE);
		}
		
		caseTime.setText(addTime);
		
		// Must run after tagList is filled, because updateTags hands that list to a new adapter.
		updateTags();
	}
	
	/**
	 * 分享
	 */
	private void share()
	{
		// The same timestamp goes into the URL and into the signature from App.getMd5ScurityNum,
		// so the two stay consistent.
		long currentTime = System.currentTimeMillis();
		String md5ScurityNum = App.getMd5ScurityNum(currentTime);
		
		final String shareUrl = "https://app.decor.example/?id=" + caseId + "&type=1&ts=" + currentTime + "&signa=" + md5ScurityNum;
		
		List<Map<String, Object>> list = ItemNameProvider.getItems();
		// The popup is anchored to the top-left layout; the chosen item's name and the captured
		// final shareUrl go to ShareManager.
		SharePopup.show(context, topLeftLayout, list, new SharePopup.OnMenuItemSelectListener()
		{
			@Override
			public void onItemSelected(String name)
			{
				ShareManager.getInstance().share(context, name, shareUrl);
			}
		});
	}
	
	/**
	 * 查看效果图
	 */
	private void showThreeD()
	{
		Intent intent = new Intent(context, ShowEffectActivity.class);
		// threeDUrl is passed as "link"; the icon that triggers this is visible only when it is
		// non-empty.
		intent.putExtra("link", threeDUrl);
		startActivity(intent);
	}
	
	/**
	 * 收藏案例
	 */
	private void collect()
	{
		// The body sends content = caseId and type = 1. On code 0 the star turns red whatever the
		// scroll state; an unparsable result returns without changing the state.
		Map params = new HashMap();
		params.put("content", caseId);
		params.put("type", 1);
		HttpClient.post("https://app.decor.example/userCollections", true, params, new HttpCallback()
		{
			@Override
			public void onFailure(Exception exception)
			{
				starIcon.setEnabled(true);
				showToast("网络异常，请稍后重试!");
			}

			@Override
			public void onSuccess(String result)
			{
				starIcon.setEnabled(true);
				
				LogUtil.log("-=-收藏案例=-=", result);

				SimpleBean simpleBean = JsonUtil.fromJson(result, SimpleBean.class);
				if (simpleBean == null)
				{
					return;
				}

				int code = simpleBean.getCode();
				String msg = simpleBean.getMessage();

				if (code == 0)
				{
					showToast("收藏成功!");
					collected = true;
					starIcon.setImageResource(R.drawable.ic_star_red);
				}
				else
				{
					showToast(msg);
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect()
	{
		// The path carries caseId and 1, the same type value that collect sends.
		String url = "https://app.decor.example/userCollections/" + caseId + "/1";
		HttpClient.delete(url, true, new HashMap(), new HttpClient.ResultCallback()
		{
			@Override
			public void onSuccess(String result)
			{
				starIcon.setEnabled(true);
				
				LogUtil.log("-=-取消收藏案例=-=", result);

				SimpleBean simpleBean = JsonUtil.fromJson(result, SimpleBean.class);

				if (simpleBean == null)
				{
					return;
				}

				int code = simpleBean.getCode();
				String msg = simpleBean.getMessage();

				if (code == 0)
				{
					collected = false;
					showTip("取消收藏成功!");
					// The dark or light star is chosen from scrollAlpha alone, against the same
					// 0.5 threshold the scroll listener uses.
					if(scrollAlpha > 0.5)
					{
						starIcon.setImageResource(R.drawable.ic_star_black);
					}
					else
					{
						starIcon.setImageResource(R.drawable.ic_star_gray);
					}
				}
				else
				{
					showTip(msg);
				}
			}

			@Override
			public void onFailure(String errorResult)
			{
				starIcon.setEnabled(true);
				showTip("网络异常，请稍后重试!");
			}
		});
	}
	
	/**
	 * 联系工长
	 */
	private void contactWorker()
	{
		// The user's own avatar URL comes from SpUtil under "header_imageurl" and is sent as
		// imageUrl; the worker's avatar goes in as oppsiteImageUrl.
		String headerImageUrl = SpUtil.get("header_imageurl");
		Intent intent = new Intent(context, ChatActivity.class);
		// The chat name is the phone with a "worker" prefix; the title is the worker's name.
		intent.putExtra("name", "worker" + phone);
		intent.putExtra("title", username);
		intent.putExtra("oppsiteImageUrl", avatarUrl);
		intent.putExtra("imageUrl",  headerImageUrl);
		intent.putExtra("type", 1);
		intent.putExtra("isGroup", false);
		startActivity(intent);
	}
	
	/**
	 * 获取案例图片
	 */
	private void loadCaseImages()
	{
		Map params = new HashMap();
		// Both ids go as query parameters; either may be -1 if the intent lacked it.
		params.put("caseId", caseId);
		params.put("userId", userId);
		
		HttpClient.get("https://app.decor.example/caseImages", false, params, new HttpCallback()
		{
			@Override
			public void onFailure(Exception exception)
			{
				showToast("网络异常，请稍后重试!");
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtil.log("-=-=-获取案例图片=-=-=", result);

				CaseImageBean imageBean = JsonUtil.fromJson(result, CaseImageBean.class);
				if(imageBean == null)
				{
					return;
				}

				int code = imageBean.getCode();
				String msg = imageBean.getMessage();

				if(code == 0)
				{
					List<CaseImageBean.CaseImage> data = imageBean.getData();
					
					// Clearing before adding means a reload replaces the images; null data leaves
					// an empty list, which is still pushed to the adapter.
					imageList.clear();
					if(data != null)
					{
						imageList.addAll(data);
					}
					
					updateImages();
				}
				else
				{
					showToast(msg);
				}
			}
		});
	}
	
	/**
	 * 获取详情
	 */
	private void loadDetail()
	{
		HttpClient.get("https://app.decor.example/cases/" + caseId, false, new HashMap(), new HttpCallback()
		{
			@Override
			public void onFailure(Exception exception)
			{
				showToast("网络异常，请稍后重试!");
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtil.log("-=-=获取案例详情-=-=", result);

				CaseDetailBean caseDetailBean = JsonUtil.fromJson(result, CaseDetailBean.class);
				if (caseDetailBean == null)
				{
					return;
				}

				int code = caseDetailBean.getCode();
				String msg = caseDetailBean.getMessage();

				if (code == 0)
				{
					CaseDetailBean.CaseDetail detail = caseDetailBean.getData();
					bindDetail(detail);
				}
				else
				{
					showToast(msg);
				}
			}
		});
	}
	
	/**
	 * 刷新案例图片
	 */
	private void updateImages()
	{
		// The null check guards against a response arriving while the adapter field is null.
		if(caseAdapter != null)
		{
			caseAdapter.setData(imageList);
		}
	}
	
	private void updateTags()
	{
		// A new adapter is built on each call, so the flow layout redraws from the current
		// tagList.
		CaseTagAdapter tagAdapter = new CaseTagAdapter(context, tagList);
		tagLayout.setAdapter(tagAdapter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Removes the scroll listener registered in initListener when the activity is destroyed.
		if(recyclerView != null)
		{
			recyclerView.removeOnScrollListener(scrollListener);
		}
	}
}
