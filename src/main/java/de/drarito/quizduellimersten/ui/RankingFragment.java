/*
 * Shows the user's name, personal rank and score, and, when the device is online, the full ranking
 * list. When online, init starts two independent requests. The personal rank is first shown from a
 * JSON copy cached in AppSettings, then replaced by the REST result. App info from the REST
 * service supplies a ranking timestamp, 0 if that request fails, and loadRanking then fetches the
 * ranking from the blob URL in the session's stored AppInfo through LoadRankingTask, hiding the
 * list on failure or when it is empty.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.AllUserRanking;
import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.model.PersonalUserRank;
import de.drarito.quizduellimersten.task.LoadRankingTask;
import de.drarito.quizduellimersten.util.AppSettings;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.helper.DeviceHelper;
import de.drarito.quizduellimersten.util.helper.RestHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.view.PortraitView;
import de.drarito.quizduellimersten.view.adapter.RankingListAdapter;
import de.drarito.quizduellimersten.web.ItvService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RankingFragment extends BaseFragment
{
	private static final String TAG = RankingFragment.class.getSimpleName();
	
	private SessionManager		  mSessionManager;
	/**
	 * REST service from RestHelper, used for both the app info and the personal rank requests.
	 */
	private ItvService		      mItvService;
	private PortraitView	   	  mPortraitUser;
	private TextView		      mTxtUserRank;
	private TextView		      mTxtUsername;
	private TextView		      mTxtUserScore;
	private LinearLayout          mLayRanking;
	private ListView	 		  mListRanking;
	private RankingListAdapter 	  mRankingListAdapter;
	
	
	
	public static RankingFragment newInstance()
	{
		return new RankingFragment();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LEVEL = "LEVEL A";
		TrackingHelper.doTracking(mContext, LEVEL);
		
		mSessionManager = SessionManager.getInstance(mContext);
		mItvService = RestHelper.getItvService();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.fragment_ranking, container, false);

		mPortraitUser = (PortraitView) view.findViewById(R.id.ranking_portrait_user);
		mTxtUserRank = (TextView) view.findViewById(R.id.ranking_txt_user_rank);
		mTxtUsername = (TextView) view.findViewById(R.id.ranking_txt_username);
		mTxtUserScore = (TextView) view.findViewById(R.id.ranking_txt_user_score);
		mLayRanking = (LinearLayout) view.findViewById(R.id.ranking_lay_ranking);
		mListRanking = (ListView) view.findViewById(R.id.ranking_list_ranking);
		// A new list view gets its own adapter
		mRankingListAdapter = null;
		
		return view;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		init();
	}
	
	private void init()
	{
		mTxtUsername.setText(UserManager.getInstance(getActivity()).getUsername());
		
		getProgressDialog().setMessage(getString(R.string.dialog_progress_loading_ranking));
		
		boolean isOnline = DeviceHelper.isOnline(mContext);
		// Offline, the ranking list is hidden and no request is made; the rank and score views
		// keep their layout text because loadPersonalUserRank does not run.
		mLayRanking.setVisibility(isOnline ? View.VISIBLE : View.GONE);
		if (isOnline)
		{
			loadPersonalUserRank();
			getRankingTimeStamp();
		}
	}

	@Override
	protected boolean addToBackStack()
	{
		return true;
	}

	@Override
	protected int getActionBar() {
		return ACTION_BAR_BACK;
	}

	@Override
	protected void onCreateActionBar(View view) {
		
	}

	@Override
	protected Bundle getExtras() {
		return null;
	}

	
	private void loadRanking(long timeStamp)
	{
		String url = null;
		
		// The URL comes from the AppInfo held by SessionManager, not from the AppInfo fetched in
		// getRankingTimeStamp, which only supplies the timestamp. With no stored AppInfo or URL
		// nothing loads and the progress dialog is not shown.
		if (mSessionManager.getAppInfo() != null)
			url = mSessionManager.getAppInfo().getRankingBlobUrl();
		
		if (url != null)
		{
			getProgressDialog().show();
			LoadRankingTask loadRankingTask = new LoadRankingTask(mContext, url, timeStamp, new LoadRankingTask.OnLoadRankingListener()
			{
				
				@Override
				public void onLoadRankingSuccessful(AllUserRanking allUserRanking)
				{
					// Any exception thrown in this block is logged and not rethrown.
					try
					{
						getProgressDialog().dismiss();
						
						// Rankings are sorted and their image URLs checked before the array
						// reaches the adapter.
						allUserRanking.sort();
						allUserRanking.validateImageUrls();
						
						// The adapter is created on the first successful load of each view only.
						if (mRankingListAdapter == null)
						{
							mRankingListAdapter = new RankingListAdapter(getActivity(), allUserRanking.getRankings());
							mListRanking.setAdapter(mRankingListAdapter);
						}
						else
							mRankingListAdapter.notifyDataSetChanged();
						// An empty ranking array hides the whole ranking layout.
						mLayRanking.setVisibility(allUserRanking.getRankings().length == 0 ? View.GONE : View.VISIBLE);
					} catch (Exception e) {
						LOG.e(TAG, e);
					}
				}
				
				@Override
				public void onLoadRankingFailed()
				{
					try
					{
						getProgressDialog().dismiss();
						mLayRanking.setVisibility(View.GONE);
					} catch (Exception e) {
						LOG.e(TAG, e);
					}
				}
			});
			loadRankingTask.execute();
		}
	}

	private void getRankingTimeStamp()
	{
		mItvService.getAppInfo(new Callback<AppInfo>()
		{
			@Override
			public void success(AppInfo appInfo, Response response)
			{
				LOG.d("App Info loading success");
				loadRanking(appInfo.getRankingTimestamp());
			}
			
			@Override
			public void failure(RetrofitError error)
			{
				LOG.d("App Info loading error");
				// A failed app info request still loads the ranking, with timestamp 0.
				loadRanking(0);
			}
		});
	}


	private void loadPersonalUserRank()
	{
		int rank = 0;
		int score = 0;
		
		// With no cached JSON, rank and score stay 0, which displayUserRank shows as "-" and "0".
		String personalUserRankJson = AppSettings.getString(getActivity(), "last.personal.user.rank", null);
		if (personalUserRankJson != null)
		{
			PersonalUserRank personalUserRank = PersonalUserRank.fromJson(personalUserRankJson);
			rank = personalUserRank.getRank();
			score = personalUserRank.getScore();
		}
		displayUserRank(rank, score);
		
		UserManager userManager = UserManager.getInstance(getActivity());
		mItvService.getRanking(userManager.getUserToken(), new Callback<PersonalUserRank>()
		{
			@Override
			public void success(PersonalUserRank personalUserRank, Response response)
			{
				LOG.d("load personal rank success");
				
				// A successful response replaces the cache, and the display while the screen is
				// still open. On failure, the cached or default values stay shown.
				AppSettings.setString(mContext, "last.personal.user.rank", personalUserRank.toJson());
				if (isAdded()) {
					displayUserRank(personalUserRank.getRank(), personalUserRank.getScore());
				}
			}
			
			@Override
			public void failure(RetrofitError error)
			{
				LOG.d("load personal ank failure");
				
			}
		});
	}
	
	private void displayUserRank(int rank, int score)
	{
		// A rank of 0 or below shows "-" and a score of 0 or below shows "0"; for rank 12 and
		// score 340 the format strings receive "12" and "340".
		mTxtUserRank.setText(String.format(getString(R.string.ranking_user_rank), (rank > 0 ? "" + rank : "-")));
		mTxtUserScore.setText(String.format(getString(R.string.ranking_user_score), (score > 0 ? "" + score : "0")));
	}
}
