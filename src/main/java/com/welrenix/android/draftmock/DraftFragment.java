/*
 * Runs a mock draft on one screen. It loads a Settings row, then team, pick and player tables from
 * Parse. The user picks a data set, buying it through in-app billing when it has a price, and each
 * team's pick is simulated by scoring the available players for that team. Rows flow from the
 * Parse queries into the *All lists, are narrowed to the chosen set by SetPlayers, SetPicks and
 * SetTeams, and are shaped into list rows by LoadTableData, which every control change calls. A
 * Handler-driven poll waits until the tables and the set data are ready, then StartDraft resets
 * the draft; showpickprogress and blinkplayerpicked then move CurrentPick forward and turn the
 * controls back on. ComputeTrade and sum_up build trade offers from later picks, a finished draft
 * is published over XML-RPC and shared by text, email, Twitter or Facebook, and usage counters go
 * to the Parse user and a UserLog object.
 */
package com.welrenix.android.draftmock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.sbstrm.appirater.Appirater;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DraftFragment extends Fragment {
	
	/**
	 * Callback interfaces the host activity implements; onAttach stores the activity under each of
	 * them, and the buttons and postWithText call back through these fields.
	 */
	public interface RequestPermission {
		public void requestPermission();
	}
	RequestPermission permissionRequester;
	
	public interface DoQuiz {
		public void quizdo();
	}
	DoQuiz quizdoer;
	
	public interface SignOut {
		public void signOut();
	}
	SignOut signedout;
	
	public interface LoadWebView {
		public void loadWebView();
	}
	LoadWebView webloader;
	
	/**
	 * Singleton shared with other screens; this fragment writes the settings row, team name, quiz
	 * and game values and the per-row postData list into it.
	 */
	DraftMockShared sharedInstance;
	
	private TextView mlblcurrentpick;
	private TextView mlblplayerpicked;
	private TextView mlblontheclock;
	private TextView mlbldataset;
	/**
	 * Every Player2 row for the settings year; SetPlayers copies the ones the chosen data set
	 * grades into dsmPlayers, sorted best grade first.
	 */
	List<DsmPlayer> dsmPlayersAll;
	List<DsmTeam> dsmTeams;
	/**
	 * Every Pick2 row in overall order; SetPicks keeps in dsmPicks those at or below the set's
	 * totalPick.
	 */
	List<DsmPick> dsmPicksAll;
	List<DsmPlayer> dsmPlayers;
	List<DsmPick> dsmPicks;
	/**
	 * Rebuilt by each full ComputeTrade run and sorted by offer value, highest first; in the trade
	 * view, tableIndex maps list rows to indexes in this list.
	 */
	List<DsmTrade> dsmTrades;
	/**
	 * 0 shows the draft board (available players or trades) and 1 shows results; the segbord
	 * listener sets it from the button label.
	 */
	int bordposition;
	/**
	 * Index of the checked filter button in bpa_array: LoadTableData treats 1, 2 and 3 as the
	 * offense, defense and special-teams filters and 4 as the trade view; any other value lists
	 * every available player.
	 */
	int bpaPosition;
	/**
	 * 0 lists the picks of one round and 1 lists one team's picks; roundsposition is that round
	 * number minus one.
	 */
	int resultPosition;
	int roundsposition;
	/**
	 * Index into dsmPicks of the pick on the clock; it equals dsmPicks.size() once the last pick
	 * is made, which is the test for the end of the draft.
	 */
	int CurrentPick;
	String myteam;
	String tweet;
	String datasetID;
	String loadedSetID;
	String datasetName;
	String content;
	TextView lblfb;
	/**
	 * Id returned by wp.newPost. 0 means the current draft is not published yet, so the share
	 * buttons publish first.
	 */
	Number postID;
	/**
	 * True while a publish call is pending; cleared by the response callback or by publishFailed,
	 * so a failed publish can be tried again.
	 */
	boolean m_postingInProgress;
	/**
	 * Counts blinkplayerpicked runs and goes back to 0 after the ninth.
	 */
	int blinkcount;
	/**
	 * True once the user refused an offer from their own team for the pick on the clock; MakePick
	 * then skips that team's offers. showpickprogress also stops reposting itself while it is
	 * true, which pauses the auto loop under a trade dialog.
	 */
	boolean traderejected;
	String playerpicked;
	String postString;
	/**
	 * Set by MakePick: false when it stopped to show a trade offer instead of choosing a player,
	 * so callers must not move CurrentPick on.
	 */
	boolean pickmade;
	/**
	 * While true, LoadTableData and ComputeTrade return at once, so the check() calls made during
	 * the reset don't rebuild the list through the listeners.
	 */
	boolean doingreset;
	Map<String,Object> teamGrades;
	Map<String,Object> teamIndex;
	Map<String,Object> datasetTeams;
	Map<String,Object> datasetPlayers;
	Number datasetPicks;
	boolean doingalert;
	/**
	 * 1 when picks come from the showpickprogress loop, 2 when they come from the autopick button;
	 * the answer buttons of MakePick's trade dialog use it to resume the same way.
	 */
	int pickhandler;
	/**
	 * Set once SetTeams has run for the chosen set; the polling runnable waits for it before
	 * starting a draft.
	 */
	boolean dataforset=false;
	List<String> teams;
	/**
	 * tableData, tableIndex and playerData are filled in step: row n's text, the index of the
	 * player, pick or trade it stands for, and its display item. In the set picker, tableDetail
	 * and tableID hold each set's price and billing SKU instead.
	 */
	List<String> tableData;
	List<Number> tableIndex;
	List<Number> tableDetail;
	List<String> tableID;
	/**
	 * Names of the sets this user or device owns, from UserDataSet rows and from completed
	 * purchases; a set in this list, or with price 0, loads without billing.
	 */
	List<String> purchasedsets;
	boolean setquery;
	boolean onlyOneSet;
	/**
	 * True while the list shows data sets instead of players; row taps then load or buy a set.
	 */
	boolean pickingset;
	View thisView;
	ArrayList<DataSetItem> datasetData;
	ArrayList<PlayerItem> playerData;
	int trademode; //0=no trade, 1=trades not unlocked, 2=trade mode on
	boolean tradespurchased;
	boolean tradeTrial;//free trial via Twitter before payment
	boolean tradeTrialActive;
	/**
	 * True while the trade view shows the threshold choices instead of offers.
	 */
	boolean tradesettings;
	String tradeMessage;
	String openingMessage;
	String openingMessageTrial;
	String openingMessageNoTrade;
	String restartMessage;
	String restartMessageTrial;
	String restartMessageNoTrade;
	String closingMessage;
	String closingMessageTrial;
	String closingMessageNoTrade;
	Number yearCategory;
	Map<String,Number> teamCategory;
	/**
	 * tradethreshold times the current pick's value caps offers from the user's own team;
	 * tradethreshold1 and tradethreshold2 cap other teams' offers in round 1 and in later rounds.
	 */
	double tradeprice;
	double tradethreshold;
	double tradethreshold1;
	double tradethreshold2;
	boolean tradeson;
	/**
	 * Billing SKU for trades; a UserDataSet row with this name marks trades as bought.
	 */
	String tradeSKU;
	/**
	 * When true, the Player2, Team2 and Pick2 queries read the local cache first and the set
	 * lookup falls back to it.
	 */
	boolean UseCache;
	/**
	 * Boolean column on DataSet2 rows that marks a set as offered on this platform.
	 */
	String activestr;
	RelativeLayout rlblack;
	RelativeLayout rlpublish;
	RelativeLayout rlblue;
	RelativeLayout rlp4;
	ImageView btnmessage;
	ImageView btnemail;
	ImageView btntwitter;
	ImageView btnfb;
	TextView btnsignout;
	TextView btnquiz;
	/**
	 * Above 0, counters are also kept on the UserLog object; above 1, a UserMockLog row is also
	 * written for each draft started. onCreateView sets it to 2.
	 */
	int logLevel;
	
	/**
	 * Share to run after a publish finishes: 1 text, 2 email, 3 Twitter, 4 Facebook; any other
	 * value shows the plain published alert.
	 */
	int waitNumber;
	boolean logged;
	/**
	 * Set by the background loads when their query returns; both the polling runnable and
	 * LoadTableData wait for all three.
	 */
	boolean picksloaded=false;
	boolean playersloaded=false;
	boolean teamsloaded=false;
	/**
	 * Created once by the polling runnable; counters elsewhere are only bumped while it exists and
	 * logLevel is above 0.
	 */
	ParseObject userlog=null; 
	
	boolean showedOpeningMessage=false;
	/**
	 * Read when the fragment object is built; DoPublish reads the current user again before it
	 * builds the post title.
	 */
	ParseUser currentUser = ParseUser.getCurrentUser();
	boolean settingsLoaded=false;
	/**
	 * Set when a Set* method runs before its table has loaded, so the polling runnable repeats all
	 * three Set* calls once everything is in.
	 */
	boolean stillneedtoload=false;
	/**
	 * Set by FinishDraft and cleared by StartDraft; it lets the home button skip its warning after
	 * a finished draft.
	 */
	boolean draftDone=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  Bundle args = getArguments();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		// Inflates and wires the screen. Data loading starts from two asynchronous paths: the
		// Settings query below and LoadDataSets.
		sharedInstance = DraftMockShared.getInstance();
		  
		View v = inflater.inflate(R.layout.main, null);
		thisView=v;
		
		// trademode starts at 0 so the trade button stays hidden until a set with trades is
		// chosen.
		trademode=0;
		tradeSKU="trades";
		sharedInstance.quizSKU="quiz2015";
		logLevel=2;
		tradeTrialActive=false;
		tradeprice=1.99;
		tradeson=true;
		tradesettings=false;
		// Defaults that stay in force until the Settings row arrives; StartDraft later replaces
		// tradethreshold with the stored user choice.
		tradethreshold=1.25;
		tradethreshold1=1.3;
		tradethreshold2=1.15;
		
		activestr="activeAndroid";
		
		
		mlbldataset = (TextView)v.findViewById(R.id.lbldataset);
		
		RadioButton btntrade=(RadioButton)v.findViewById(R.id.button_trade);
		if (trademode==0) btntrade.setVisibility(v.GONE);		
		
		ListView listbpa = (ListView)v.findViewById(R.id.listbpa);
		ViewGroup.LayoutParams list = listbpa.getLayoutParams();
		
		TextView btnautopick = (TextView)v.findViewById(R.id.btnautopick);
		
		TextView lbltouch = (TextView)v.findViewById(R.id.lbltouch);
		lbltouch.setVisibility(View.GONE);
		
		LinearLayout llwait = (LinearLayout) v.findViewById(R.id.llid2);
	      llwait.setVisibility(View.VISIBLE);
		
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.llid1);
		SegmentedRadioGroup segbord = (SegmentedRadioGroup) v.findViewById(R.id.segment_bord);
	  	segbord.setVisibility(View.GONE);
				  	
	  	ll.setBackgroundColor(Color.WHITE);
	  	
	  	// The list takes half the screen height (1920 pixels gives 960) until fixlistheight
	  	// measures the real space after a draft starts.
	  	Display display = getActivity().getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int height = size.y; 
	    list.height = (int)(height*.5);

	  	Log.v("screen height","height"+size.y);
		
	  	UseCache=true;
	  	
	  	sharedInstance.facebookShare=true;
	  	
	  	logged=false;
	  	
	    rlp4 = (RelativeLayout)v.findViewById(R.id.rlp4T);
	    
	    rlblack = (RelativeLayout)v.findViewById(R.id.rlblack);
		rlblue = (RelativeLayout)v.findViewById(R.id.rlblue2);
	    rlpublish = (RelativeLayout)v.findViewById(R.id.rlpublish);
	    
	    btnemail = (ImageView)v.findViewById(R.id.btnemailT);
	    btnmessage = (ImageView)v.findViewById(R.id.btnmessageT);
	    btntwitter = (ImageView)v.findViewById(R.id.btntwitterT);
	    btnfb =  (ImageView)v.findViewById(R.id.btnfbT);
	    btnsignout = (TextView)v.findViewById(R.id.btnsignout);
	    btnquiz = (TextView)v.findViewById(R.id.btnquiz);
	    
	    // The quiz button has the shared instance load the draft, then hands over to the host
	    // activity.
	    btnquiz.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	sharedInstance.loadDraft();
				quizdoer.quizdo();
	        }
	    });
	    
	    // Signs out of Parse, then lets the host activity react through the SignOut callback.
	    btnsignout.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	ParseUser.logOut();
	        	ParseUser currentUser = ParseUser.getCurrentUser();
	        	signedout.signOut();
	        }
	    });

	    lblfb = (TextView)v.findViewById(R.id.lblfbT);
      
      if (!(sharedInstance.facebookShare)) {
	    	btnfb.setVisibility(View.GONE);
	    	lblfb.setVisibility(View.GONE);
	    	rlp4.setVisibility(View.GONE);
	    }
	    
	    // Settings come from the row whose Configuration is Standard, read from the network when
	    // it can be reached and otherwise from the cache.
	    ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
	    query.whereEqualTo("Configuration", "Standard");
	    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
			// Without a settings row, only the trade message gets a value. Team, pick and player
			// loads are only started in the success branch.
			if (object == null) {
			  Log.d("score", "The getFirst request failed.");
			  tradeMessage="Add trade functionality for just $1.99";
			} else {
				//settings loaded
				Log.v("settings", "The getFirst request succeed.");
				sharedInstance.settings=object;
				// getNumber returns a Number, so these Double casts need decimal values in the
				// row.
				tradeprice= (Double)object.getNumber("tradePrice");
				tradethreshold1= (Double)object.getNumber("tradethreshold1");
				tradethreshold2= (Double)object.getNumber("tradethreshold2");
				tradeMessage=object.getString("TradeMessage");
				openingMessage=object.getString("OpeningMessage");
				openingMessageTrial=object.getString("OpeningMessageTrial");
				openingMessageNoTrade=object.getString("OpeningMessageNoTrade");
				restartMessage=object.getString("RestartMessage");
				restartMessageTrial=object.getString("RestartMessageTrial");
				restartMessageNoTrade=object.getString("RestartMessageNoTrade");
				closingMessage=object.getString("ClosingMessage");
				closingMessageTrial=object.getString("ClosingMessageTrial");
				closingMessageNoTrade=object.getString("ClosingMessageNoTrade");
				sharedInstance.wpUser=object.getString("wpUser");
				sharedInstance.wpPassword=object.getString("wpPassword");
				// The stored password goes through ExtractString before DoPublish sends it with
				// each post.
				sharedInstance.wpPassword=ExtractString(sharedInstance.wpPassword);
				yearCategory=object.getNumber("yearCategory");
				// teamCategory maps team names to the category id that DoPublish attaches to a
				// post, next to yearCategory.
				teamCategory=object.getMap("teamCategory");
				sharedInstance.facebookShare=object.getBoolean("facebookShare");
				sharedInstance.buyQuizQuestion=object.getString("buyQuizQuestion");
				sharedInstance.quizPrice=(Double) object.getNumber("quizPrice");
				sharedInstance.quizCategory=object.getNumber("quizCategory");
				sharedInstance.quizTeamCategory=object.getMap("quizTeamCategory");
				sharedInstance.questionDelay=object.getNumber("questionDelay").floatValue();
				sharedInstance.year = object.getNumber("year");
				sharedInstance.orderQuestionDelay=object.getNumber("orderQuestionDelay").floatValue();
				sharedInstance.leaderCount=object.getNumber("leaderCount");
				sharedInstance.startingFieldPosition=object.getNumber("startingFieldPosition").intValue();
				sharedInstance.yardsTD=object.getNumber("yardsTD").intValue();
				sharedInstance.minYardline=object.getNumber("minYardline").intValue();
				sharedInstance.highScoreStartDate=object.getDate("highScoreStartDate");
				sharedInstance.bonusTime=object.getNumber("bonusTime").intValue();
				sharedInstance.gameTime=object.getNumber("gameTime").intValue();
			    // These loads compare their cache counters with sharedInstance.settings, so they
			    // can only start after it is assigned above.
			    LoadTeams();
				LoadPicks();
				LoadPlayers();
			    settingsLoaded=true;
			    Log.v("settings", "The getFirst request read.");
			    
			}}
		});
		
		// Runs alongside the settings query. If a set is applied before the tables have loaded,
		// SetPlayers, SetPicks and SetTeams defer their work through stillneedtoload.
		LoadDataSets();
		
		sharedInstance.loadArcadeGames();
		
		SegmentedRadioGroup segbpa = (SegmentedRadioGroup) v.findViewById(R.id.segment_bpa);
		
		SegmentedRadioGroup segresults = (SegmentedRadioGroup) v.findViewById(R.id.segment_results);

		SegmentedRadioGroup segoffense = (SegmentedRadioGroup) v.findViewById(R.id.segment_offense);

		SegmentedRadioGroup segdefense = (SegmentedRadioGroup) v.findViewById(R.id.segment_defense);

		SegmentedRadioGroup segst = (SegmentedRadioGroup) v.findViewById(R.id.segment_st);

		SegmentedRadioGroup segrounds = (SegmentedRadioGroup) v.findViewById(R.id.segment_rounds);
		
		// Starts with one blank name so the spinner has an item before LoadTeams fills the list;
		// the spinner listener ignores the blank entry.
		teams = new ArrayList<String>();
		teams.add("");
		
			Spinner spinnerteams = (Spinner) v.findViewById(R.id.spinnerteams);
			ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(sharedInstance.context,
					R.layout.spinner_item , teams );
					adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerteams.setAdapter(adapter8);
					adapter8.notifyDataSetChanged();	
		
	// Each share button publishes first while postID is still 0, noting which share it was in
	// waitNumber; displayPublishAlert runs that share once the post id arrives.
	btnemail.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) { 
			if (postID.intValue()==0) {
				waitNumber=2;
				DoPublish();
			} else {
				DoEmail();
			}
		}
	});
	
	btnmessage.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) { 
			if (postID.intValue()==0) {
				waitNumber=1;
				DoPublish();
			} else {
				DoMessage();
			}
		}
	});
	
	btntwitter.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) { 
			if (postID.intValue()==0) {
				waitNumber=3;
				DoPublish();
			} else {
				DoTwitter();
			}
		}
	});
	
	btnfb.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) { 
			if (postID.intValue()==0) {
				waitNumber=4;
				DoPublish();
			} else {
				DoFacebook();
			}
		}
	});
	
	// Switches between the draft board and the results, shows only the sub-controls that belong to
	// the current filter, and then rebuilds the list.
	segbord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId) {

        	 TextView lbltouch = (TextView)thisView.findViewById(R.id.lbltouch);
        	 SegmentedRadioGroup segbpa = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_bpa);
        	 SegmentedRadioGroup segresults = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_results);
        	 SegmentedRadioGroup segrounds = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_rounds);
        	 Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
        	 SegmentedRadioGroup segoffense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_offense);
        	 SegmentedRadioGroup segdefense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_defense);
        	 SegmentedRadioGroup segst = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_st);
        	 
        	 RadioButton rbutton = (RadioButton) thisView.findViewById(checkedId);
        	 
        	 // Only a button labelled exactly Best Available selects the board; any other label
        	 // selects the results.
        	 if ((rbutton.getText()).equals("Best Available")) {
         		bordposition=0;
         	 }
        	 else {
         		bordposition=1;
         	 }
        	 
        	 if (bordposition==0) {
        		 segbpa.setVisibility(View.VISIBLE);
        		 segrounds.setVisibility(View.GONE);
        		 segresults.setVisibility(View.GONE);
        		 spinnerteams.setVisibility(View.GONE);
        		 segdefense.setVisibility(View.GONE);
        		 segoffense.setVisibility(View.GONE);
       		 	 segst.setVisibility(View.GONE);
        		 if (bpaPosition==0) {
        			 segoffense.setVisibility(View.GONE);
            		 segdefense.setVisibility(View.GONE);
            		 segst.setVisibility(View.GONE);
            		 lbltouch.setVisibility(View.VISIBLE);
        		 }
        		 else if (bpaPosition==1) {
        			 segoffense.setVisibility(View.VISIBLE);
            		 segdefense.setVisibility(View.GONE);
            		 segst.setVisibility(View.GONE);
            		 lbltouch.setVisibility(View.GONE);
        		 } 
        		 else if (bpaPosition==2) {
        			 segoffense.setVisibility(View.GONE);
            		 segst.setVisibility(View.GONE);
            		 segdefense.setVisibility(View.VISIBLE);
            		 lbltouch.setVisibility(View.GONE);
        		 }
        		 else if (bpaPosition==3) {
        			 segoffense.setVisibility(View.GONE);
            		 segdefense.setVisibility(View.GONE);
            		 segst.setVisibility(View.VISIBLE);
            		 lbltouch.setVisibility(View.GONE);
        		 }
        		 else if (bpaPosition==4) {
        			 segoffense.setVisibility(View.GONE);
            		 segdefense.setVisibility(View.GONE);
            		 segst.setVisibility(View.GONE);
            		 lbltouch.setVisibility(View.GONE);
        			 // Opening the trade view works out offers for the pick on the clock from the
        			 // user's side (autopick false).
        			 ComputeTrade(false);//false user side
        		 }
        	 }
        	 else {
        		 lbltouch.setVisibility(View.GONE);
        		 segbpa.setVisibility(View.GONE);
        		 segresults.setVisibility(View.VISIBLE);
        		 segdefense.setVisibility(View.GONE);
        		 segoffense.setVisibility(View.GONE);
        		 segst.setVisibility(View.GONE);
        		 segrounds.setVisibility(View.GONE);
        		 spinnerteams.setVisibility(View.GONE);
        		 if (resultPosition==0) {
        			 segrounds.setVisibility(View.VISIBLE);
        			 spinnerteams.setVisibility(View.GONE);
        		 }
        		 else if (resultPosition==1) {
    				 segrounds.setVisibility(View.GONE);
    				 spinnerteams.setVisibility(View.VISIBLE);
        		 } 
        	 }
        	 
        	 LoadTableData();
         }
    });
	
	segbpa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
       	 TextView lbltouch = (TextView)thisView.findViewById(R.id.lbltouch);
        	 SegmentedRadioGroup segoffense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_offense);
        	 SegmentedRadioGroup segdefense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_defense);
        	 SegmentedRadioGroup segst = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_st);
        	 SegmentedRadioGroup segresults = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_results);
        	 SegmentedRadioGroup segrounds = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_rounds);
        	 Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
        	 segrounds.setVisibility(View.GONE);
	   		 segresults.setVisibility(View.GONE);
	   		 spinnerteams.setVisibility(View.GONE);

        	 RadioButton rbutton = (RadioButton) thisView.findViewById(checkedId);
	    	 
	    	 // bpaPosition is the position of the checked button's label in bpa_array. A label not
	    	 // found there gives -1, which matches no branch here and makes LoadTableData list
	    	 // every available player.
	    	 final String[] mTestArray = getResources().getStringArray(R.array.bpa_array);
	    	 bpaPosition = Arrays.asList(mTestArray).indexOf(rbutton.getText());
       		 if (bpaPosition==0) {
       			 segoffense.setVisibility(View.GONE);
           		 segdefense.setVisibility(View.GONE);
           		 segst.setVisibility(View.GONE);
           		lbltouch.setVisibility(View.VISIBLE);
       		 }
       		 else if (bpaPosition==1) {
       			 segoffense.setVisibility(View.VISIBLE);
           		 segdefense.setVisibility(View.GONE);
           		 segst.setVisibility(View.GONE);
           		 lbltouch.setVisibility(View.GONE);
       		 } 
       		 else if (bpaPosition==2) {
       			 segoffense.setVisibility(View.GONE);
           		 segst.setVisibility(View.GONE);
           		 segdefense.setVisibility(View.VISIBLE);
           		lbltouch.setVisibility(View.GONE);
       		 }
       		 else if (bpaPosition==3) {
       			 segoffense.setVisibility(View.GONE);
           		 segdefense.setVisibility(View.GONE);
           		 segst.setVisibility(View.VISIBLE);
           		lbltouch.setVisibility(View.GONE);
       		 }
       		 else if (bpaPosition==4) {
       			 segoffense.setVisibility(View.GONE);
           		 segdefense.setVisibility(View.GONE);
           		 segst.setVisibility(View.GONE);
           		 lbltouch.setVisibility(View.GONE);
       			 ComputeTrade(false);//false user side
       		 }
       	 LoadTableData();
        }
   });
	
	segresults.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	// The result sub-mode only changes while results are showing, but the list is rebuilt
        	// either way.
        	if (bordposition==1) {
        		Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
        		SegmentedRadioGroup segrounds = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_rounds);
           	 	RadioButton rbutton = (RadioButton) thisView.findViewById(checkedId);
           	 	if ((rbutton.getText()).equals("Rounds")) {
       	   	 		resultPosition=0;
           	 	}
           	 	else {
       	   	 		resultPosition=1;
           	 	}
        		 if (resultPosition==0) {
        			 segrounds.setVisibility(View.VISIBLE);
        			 spinnerteams.setVisibility(View.GONE);
        		 }
        		 else if (resultPosition==1) {
        			 segrounds.setVisibility(View.GONE);
           			 spinnerteams.setVisibility(View.VISIBLE);
        		 }
        		 
        	 }
        	LoadTableData();
        }
   });
	
	segrounds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
       	 	RadioButton rbutton = (RadioButton) thisView.findViewById(checkedId);
       	 	// Round buttons are labelled with the round number, so label 3 gives roundsposition 2
       	 	// and LoadTableData lists the picks whose round is 3.
       	 	roundsposition=Integer.parseInt(rbutton.getText().toString())-1;
       	 	LoadTableData();
        }
   });
		
		// Choosing a team stores it in preferences, in sharedInstance and on the Parse user,
		// flagged newUser, and then rebuilds the list. The blank placeholder stores nothing.
		spinnerteams.setOnItemSelectedListener(new OnItemSelectedListener() {
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sharedInstance.context);
			SharedPreferences.Editor editor = preferences.edit();
			Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
			if (!(spinnerteams.getSelectedItem().toString()).equalsIgnoreCase("")) {
				editor.putString("myteam", spinnerteams.getSelectedItem().toString() );
				myteam = spinnerteams.getSelectedItem().toString();
				sharedInstance.teamName=myteam;
				editor.commit();
				currentUser.put("teamName",spinnerteams.getSelectedItem().toString());
				currentUser.put("newUser",true);
				currentUser.saveEventually();
			}
	    	LoadTableData();
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	     
	    }

	  });

        segoffense.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	LoadTableData();
            }
        });
		        
        segdefense.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	LoadTableData();
            }
        });
		        
        segst.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	LoadTableData();
            }
        });
		        
        
        // Makes the pick on the clock with the team-need score, whichever team owns it, and starts
        // the blink that turns the controls back on.
        btnautopick.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
        	   if (CurrentPick<dsmPicks.size()) {
        		   // pickhandler 2 tells MakePick's trade dialog to answer NO by clicking this
        		   // button again instead of resuming the auto loop.
        		   pickhandler=2;
	        	   MakePick();
	        	   if (pickmade) handler.postDelayed(blinkplayerpicked, 300);
        	   }	
        	   // CurrentPick moves on only when a player was chosen; when MakePick stopped for a
        	   // trade offer, the same pick stays on the clock.
        	   if (pickmade) CurrentPick++;
	        	   
	           if (bpaPosition==4 && trademode==2 && bordposition==0) {//trade
	           	 ComputeTrade(false);//false user side
	       		 LoadTableData();
	           } else if (!pickmade) {
	        	   LoadTableData();
	           }
           }
       });
        
        // Turns off every control and lets other teams pick through showpickprogress until the
        // user's team is on the clock; that runnable turns the controls back on.
        TextView btnskip = (TextView)v.findViewById(R.id.btnskip);
        btnskip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
         	   if (CurrentPick<dsmPicks.size()) {
	         	   
	        	    TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
	       	    	btnrestart.setEnabled(false);
	       	    	TextView btnautopick  = (TextView)thisView.findViewById(R.id.btnautopick);
	       	    	btnautopick.setEnabled(false);
	       	    	TextView btnskip  = (TextView)thisView.findViewById(R.id.btnskip);
	       	    	btnskip.setEnabled(false);
	       	    	ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
	       	    	listbpa.setEnabled(false);
	        	   		   	   // Cleared so an earlier refusal does not hide the user's team's
	        	   		   	   // offers during this run.
	        	   		   	   traderejected=false;
	        	   		   	   handler.postDelayed(showpickprogress, 200);
         	   }
            }
        });
        
       
        
        TextView btnrestore = (TextView)v.findViewById(R.id.btnrestore);
        btnrestore.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
           		// query the inventory - async
           		sharedInstance.mHelper.queryInventoryAsync(mGotInventoryListener);
           	}
        });
        
        // What a row tap does depends on the mode: on the board with a player filter it drafts
        // that player for the pick on the clock; in the trade view it buys trades, accepts an
        // offer or sets the threshold; in results it tweets a made pick; in the set picker it
        // loads or buys a set.
        listbpa.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                int position, long id) {
        		ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
        		// Turned off here and on again at the end of this handler. The dialogs shown below
        		// do not block, so the YES handler turns the list off again itself.
        		listbpa.setEnabled(false);
        		if (!(pickingset) && bordposition==0 && bpaPosition<4 && CurrentPick<dsmPicks.size()) {
        			// tableIndex maps the tapped row to the player's index in dsmPlayers, since
        			// filtered lists leave players out.
        			final DsmPlayer Player = dsmPlayers.get((Integer)tableIndex.get(position));
        			final DsmPick Pick = dsmPicks.get(CurrentPick);
        			final int CurrentPickCheck=CurrentPick;
		        	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);

		        	 alertDialog.setTitle("Confirm Pick...");
		        	 doingalert=false;
		        	 
		        	 alertDialog.setMessage(Player.getPlayerName()+" to the " + Pick.getTeamName());
		        	 alertDialog.setPositiveButton("YES",
		        	          new DialogInterface.OnClickListener() {
		        	              public void onClick(DialogInterface dialog, int which) {
		        	            	  if (CurrentPick==CurrentPickCheck) {//ignore a stale confirmation
		        	            		  ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
		        	            		  listbpa.setEnabled(false);
		        	            		  
		        	            		  TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
					       	    		  btnrestart.setEnabled(false);
					       	    		  TextView btnautopick  = (TextView)thisView.findViewById(R.id.btnautopick);
					       	    		  btnautopick.setEnabled(false);
					       	    		  TextView btnskip  = (TextView)thisView.findViewById(R.id.btnskip);
					       	    		  btnskip.setEnabled(false);
		        	            		  
		        	                		// Player.picked holds the overall pick number; every
		        	                		// available-player list filters on picked == 0, so
		        	                		// this removes the player from all of them.
		        	                		Player.setPicked(Pick.getTotalPick());
		        	                		Pick.setPlayerName(Player.getPlayerName());
		        	                		Pick.setPosition(Player.getPosition());
		        	                		Pick.setCollege(Player.getCollege());
		        	                		Pick.postId=Player.postId;
		        	                		mlblplayerpicked.setText("*** "+Player.getPlayerName()+" ("+Player.getPosition()+") "+Player.getCollege()+"***");
		        	                		playerpicked = (String) mlblplayerpicked.getText();
		        	            		  
		        	            		  // CurrentPick moves on before the blink, so
		        	            		  // blinkplayerpicked shows the next pick's labels and
		        	            		  // runs FinishDraft if this was the last pick.
		        	            		  CurrentPick++;
		        	            		  LoadTableData();
		        	            		  handler.postDelayed(blinkplayerpicked, 300);
		        	            	  }
		        	                    }
		        	   });
		        	    
		        	   alertDialog.setNegativeButton("NO",
		        	          new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
		        	                  dialog.cancel();
		        	              }
		        	   });
		        	    
		        		   doingalert=false;
		        		   alertDialog.show();
        		} else if (!(pickingset) && bordposition==0 && bpaPosition==4 && CurrentPick<dsmPicks.size()) {
        			// With trades locked, row 0 is the purchase message. The device id goes along
        			// as developer payload, which verifyDeveloperPayload checks when the purchase
        			// returns.
        			if (trademode==1 && position==0) {
		        		Log.v("purchase","purchase trade");
		        		String payload = getDeviceId(sharedInstance.context);
		        		sharedInstance.mHelper.launchPurchaseFlow(getActivity(), tradeSKU, RC_REQUEST, mPurchaseFinishedListener, payload);
		        		
		        	}
		        	else if (trademode==2) {//trade
		        		if (!(tradesettings)) {
		        			// Every row but the last is an offer; the last row is Trade Settings
		        			// and switches the view to the threshold choices.
		        			if (position<(tableData.size()-1)) {
		        				AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);

		        		        alertDialog.setTitle("Confirm Trade of Current Pick...");
		        		        Log.v("alert","show alert1");
		        		        
		        		        alertDialog.setMessage(tableData.get(position));
		        		            
		        		        Log.v("alert","show alert2");
				        			
		        		        // finpos is the offer's index in dsmTrades, read now because
		        		        // tableIndex can be rebuilt before the dialog is answered.
		        		        final int finpos=(Integer)tableIndex.get(position);
		        		        Log.v("alert","show alert3"+" "+finpos);
		        		        alertDialog.setPositiveButton("YES",
		        		                new DialogInterface.OnClickListener() {
		        		                    public void onClick(DialogInterface dialog, int which) {
		        		        				// Accepting hands the current pick to the offering
		        		        				// team; offers and the list are then rebuilt for the
		        		        				// new owner.
		        		        				ExecuteTrade(finpos);
		        		        				ComputeTrade(false);
		        		        				LoadTableData();
		        		                    }
		        		        });
		        		            
		        		        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		        		                public void onClick(DialogInterface dialog, int which) {
		        		                    dialog.cancel();
		        		                }
		        		        });
		        		        	Log.v("alert","show alert");
		        		       	    alertDialog.show();
		        		        	doingalert=false;
		        		        
		        			} else {
		        				tradesettings=true;
		        				LoadTableData();
		        			}
		        					        			
		        		} else { //trade settings
		        			tradesettings=false;
		        			// Rows map to thresholds: row 0 turns trades off, row 1 is 1.0 and
		        			// each later row adds 0.25, so row 3 gives 1.0 + 0.25 * 2 = 1.5, shown
		        			// as 50% over chart value. The value is stored in preferences, and
		        			// StartDraft reads it back.
		        			if (position==1) {
		        				tradeson=true;
		        				tradethreshold=1.0;
		        			} else if (position>1) {
		        				tradeson=true;
		        				tradethreshold=1.0+0.25*(position-1);
		        			} else {
		        				tradethreshold=0.0;
		        				tradeson=false;
		        			}
		        			ComputeTrade(false);
	        				LoadTableData();
	        				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sharedInstance.context);
	        				SharedPreferences.Editor editor = preferences.edit();
	        				editor.putFloat("tradethreshold",(float)tradethreshold );
	        				editor.commit();
		        		}
		        	}
        		} else if (!(pickingset) && bordposition==1) {
        			Log.v("tweet","tweet:"+playerData.get(position).getDescription());
        			// A result row only has a description once its pick is made, so taps on open
        			// picks do nothing.
        			if (!playerData.get(position).getDescription().equals("")) {
                		Log.v("tweet","begin tweet"+String.valueOf(tableIndex.get(position)));
                		
                		// In the results view, tableIndex holds the pick's index in dsmPicks.
                		DsmPick Pick = dsmPicks.get((Integer)tableIndex.get(position));
            		
            			tweet = ""+Pick.getPlayerName()+" went to the "+Pick.getTeamName()+" in Rd. "+Pick.getRound()+" of my mock draft via publisher.example";
            			Log.v("tweet","tweet"+tweet);
            			// The Twitter login and the HTTP post run on a new thread because Android
            			// does not allow network calls on the main thread.
            			new Thread(new Runnable() {
						    public void run() {
						    	Looper.prepare();
						    	ParseTwitterUtils.logIn(sharedInstance.context, new LogInCallback() {
						    		@Override
						    		public void done(ParseUser user, ParseException err) {
						    			if (user == null) {
						    				Log.d("MyApp", "Uh oh. The user cancelled the Twitter login.");
						    			} else {
						    				if (user.isNew()) {
						    					Log.d("MyApp", "User signed up and logged in through Twitter!");
						    				} else {
						    					Log.d("MyApp", "User logged in through Twitter!");
						    				}
						    				HttpClient client = new DefaultHttpClient();
						    				HttpPost httppost = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
						    				List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(1);
						    				nameValuePairs.add(new BasicNameValuePair("status", tweet));
						    				Log.v("twitter","twitter1");
						    				try {
						    					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						    					Log.v("twitter","twitter2");
						    				} catch (UnsupportedEncodingException e1) {
						    					Log.v("twitter","twitter3");
						    					e1.printStackTrace();
						    				}
						    				Log.v("twitter","twitter4");
						    				// signRequest adds the linked Twitter account's signed
						    				// authorization header to the POST before it is sent.
						    				ParseTwitterUtils.getTwitter().signRequest(httppost);
						    				Log.v("twitter","twitter5");
						    				try {
						    					Log.v("twitter","twitter5b");
						    					client.execute(httppost);
						    					//a successful tweet unlocks the trade trial
						    					if (tradeTrial && trademode==1) {
						    						// trademode 2 shows trades at once, and
						    						// tradeTrialActive makes the next set chosen start
						    						// with trades as well.
						    						tradeTrialActive=true;
						    						trademode=2;
						    						AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
						    						alertDialog.setTitle("Trades Unlocked");
						    						alertDialog.setMessage("You can now use trades for this draft and the next one. Closing the app will end the trial but you may redeem again.");
						    						alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    							public void onClick(DialogInterface dialog, int which) {
						    							}
						    						});
						    						alertDialog.show();
						    					}
						    					Log.v("twitter","twitter6");
						    				} catch (ClientProtocolException e) {
						    					e.printStackTrace();
						    					Log.v("twitter","twitter7");
						    				} catch (IOException e) {
						    					e.printStackTrace();
						    					Log.v("twitter","twitter8");
						    				}
						    			}
						    		}
						    	});
						    }
					  }).start();
		        	}
        		} else if (pickingset) {
        			// A set loads for free when its price is 0 or its name is already in
        			// purchasedsets; otherwise the tap starts the billing flow for its SKU.
        			boolean purchased=false;
        			Log.v("price","price1");
        			Number price=tableDetail.get(position);
        			Log.v("price",""+price+" ");
        			if (price.intValue()== 0) purchased=true;
        			else {
	        			for (int i=0; i<purchasedsets.size(); i++) {
	        				if (purchasedsets.get(i).equals(tableData.get(position))) {
	        					purchased=true;
	        				}
	        			}
        			}
        			if(purchased) {
        				LinearLayout llwait = (LinearLayout) thisView.findViewById(R.id.llid2);
        	      llwait.setVisibility(View.VISIBLE);
        				pickingset=false;
                		mlbldataset.setText(tableData.get(position));
                		
                		// The set is looked up again by name among the active sets so its id and
                		// its teams, players and totalPick values can be read.
                		ParseQuery<ParseObject> query = ParseQuery.getQuery("DataSet2");
                		query.whereEqualTo(activestr, true);
                		query.whereEqualTo("datasetName", tableData.get(position));
                		datasetName=tableData.get(position);
                		if (UseCache) query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
                		query.findInBackground(new FindCallback<ParseObject>() {
                			public void done(List<ParseObject> datasetList, ParseException e) {
                			    if (e == null) {
                			    	
                			    	         ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
                			    	         listbpa.setVisibility(View.GONE);
                			    	         
                			    	    	// Only the first matching row is used; its maps feed
                			    	    	// SetTeams and SetPlayers, and totalPick feeds
                			    	    	// SetPicks.
                			    	    	datasetID=datasetList.get(0).getObjectId();
                			    	    	Log.v("dataset",datasetID);
                			    	    	boolean hastrades= datasetList.get(0).getBoolean("tradesActiveAndroid");
                			    	    	boolean includetrades= datasetList.get(0).getBoolean("IncludeTrades");
                			    	    	datasetTeams=datasetList.get(0).getMap("teams");
                							datasetPlayers=datasetList.get(0).getMap("players");
                							datasetPicks=datasetList.get(0).getNumber("totalPick");
                							// trademode is 0 when the set has no trades, 2 when
                							// trades were bought, come with the set or a trial is
                							// active, and 1 otherwise. tradeTrialActive is cleared
                							// once it has been applied here.
                							if (hastrades) { 
                								if (!(tradespurchased) && !(includetrades) && !(tradeTrialActive)) {
                									trademode=1;
                								} else {
                									trademode=2;
                								}
                							} else {
                								trademode=0;
                							}
                							tradeTrialActive=false;
                							
                							RadioButton btntrade=(RadioButton)thisView.findViewById(R.id.button_trade);
                							if (trademode==0) {
                						     	btntrade.setVisibility(View.GONE);	
                							} else {
                								btntrade.setVisibility(View.VISIBLE);
                							}
                			    	    	
                			    	    	if (datasetID==loadedSetID) {
                								playersloaded=true;
                								teamsloaded=true;
                								picksloaded=true;
                								dataforset=true;
                							} else {
                								// SetTeams sets dataforset, which lets the polling
                								// runnable start the draft for this set.
                								SetPlayers();
                								SetPicks();
                								SetTeams();
                							}
                			     }
                			    }
                			});
        			}
        			else
        			{
        			//load in app purchase dialog
        				String AndroidSKU = tableID.get(position);
        				
        				// The device id goes along as developer payload; mPurchaseFinishedListener
        				// refuses a purchase whose payload does not match it.
        				String payload = getDeviceId(sharedInstance.context);
        				sharedInstance.mHelper.launchPurchaseFlow(getActivity(), AndroidSKU, RC_REQUEST, mPurchaseFinishedListener, payload);
        				
        			}
        		}
        		listbpa.setEnabled(true);
        		}
        	});

        TextView btnrestart = (TextView)v.findViewById(R.id.btnrestart);
        btnrestart.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
        	   // The warning only shows mid-draft; before the first pick, or after the draft is
        	   // done, home goes straight back to the set list.
        	   if (CurrentPick>0 && !(draftDone)) {
	        	   AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
	        	    
	        	   alertDialog.setTitle("Home");
	        	    
	        	   alertDialog.setMessage("You will lose your draft progress if you go Home. Are you sure you want to go Home?");
	        	   alertDialog.setPositiveButton("YES",
	        	          new DialogInterface.OnClickListener() {
	        	              public void onClick(DialogInterface dialog, int which) {
	            				// LoadDataSets posts the polling runnable again, which starts a
	            				// fresh draft once a set is ready.
	            				LoadDataSets();
	        	              }
	        	   });
	        	    
	        	   alertDialog.setNegativeButton("NO",
	        	          new DialogInterface.OnClickListener() {
	        	              public void onClick(DialogInterface dialog, int which) {
	        	                  dialog.cancel();
	        	              }
	        	   });
	        	    
	        		   alertDialog.show();
        	   } else {
        		   LoadDataSets();
       	   }
            }
        });
		        
		 
		return v;
    }
	
	
	static final int RC_REQUEST = 10001; // request code for in-app purchases
	
	/**
	 * Resets every pick and player for a new draft, draws new random team grades, shows the draft
	 * board and logs the run. Only the polling runnable calls it, once all data is in place.
	 */
	private void StartDraft() {
		
		SegmentedRadioGroup segbord = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_bord);
		
		traderejected=false;
		segbord.setVisibility(SegmentedRadioGroup.VISIBLE);
		rlblack.setVisibility(View.VISIBLE);
		rlpublish.setVisibility(View.GONE);
		btnsignout.setVisibility(View.GONE);
		btnquiz.setVisibility(View.GONE);
		waitNumber=0;
		postID=0;
		draftDone=false;
		
		SegmentedRadioGroup segbpa = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_bpa);
		 segbpa.setVisibility(SegmentedRadioGroup.VISIBLE);
		ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
		listbpa.setVisibility(View.VISIBLE);
		TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
		btnrestart.setVisibility(View.VISIBLE);
		btnrestart.setEnabled(true);
		TextView btnrestore = (TextView)thisView.findViewById(R.id.btnrestore);
		btnrestore.setVisibility(View.GONE);
		TextView btnautopick = (TextView)thisView.findViewById(R.id.btnautopick);
		btnautopick.setVisibility(View.VISIBLE);
		btnautopick.setEnabled(true);
		TextView btnskip = (TextView)thisView.findViewById(R.id.btnskip);
		btnskip.setVisibility(View.VISIBLE);
		btnskip.setEnabled(true);
		
		
		Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
		// The spinner gets a fresh adapter over teams, which LoadTeams filled with trimmed names
		// in name order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(sharedInstance.context, android.R.layout.simple_list_item_1 , teams );
		spinnerteams.setAdapter(adapter);
		adapter.notifyDataSetChanged();	
		
		boolean noteam=false;
		myteam="";
		SharedPreferences preferences;
		if (currentUser.get("teamName") != null) myteam = currentUser.getString("teamName"); //current user info takes precedent over settings
		preferences = PreferenceManager.getDefaultSharedPreferences(sharedInstance.context);
		if (myteam.equals("")) {
			myteam  = preferences.getString("myteam", "");
		}
		sharedInstance.teamName=myteam;
		// A stored threshold of 0 means the user turned trades off; with nothing stored, the
		// default 1.25 applies.
		tradethreshold=preferences.getFloat("tradethreshold",(float)1.25);
		if (tradethreshold==0) tradeson=false;
		
		if (!(myteam.equalsIgnoreCase(""))) {
			for (int i=0; i<teams.size(); i++) {
				if (teams.get(i).equals(myteam)) {
					spinnerteams.setSelection(i);
					break;
				}
			}
		} else {
			noteam=true;
		}
		
		// Each player's grade for a team is their base grade plus that team's dictionary value
		// plus a random offset. With grade 90, a dictionary value of 0 and variability 2,
		// Math.random()*5 gives 0 to 4 after the cast, so the grade ends between 88 and 92.
		for (int i=0; i<dsmPlayers.size(); i++) {
			DsmPlayer Player =  dsmPlayers.get(i);
			Player.setPicked(0);
			Map<String,Object> tdict = Player.getTeamDictionary();
			Map<String, Object> iDict = new HashMap<String, Object>(32);
			for (Map.Entry<String, Object> entry : tdict.entrySet()) {
				String key=entry.getKey();
				// teamIndex is keyed by the untrimmed Team2 names, the same names SetPlayers used
				// as the dictionary keys.
				int nv=(Integer) teamIndex.get(key);
				int variability = (Integer) dsmTeams.get(nv).getVariability();
				//random offset in [-variability, variability]
				int varran = -variability + (int) (Math.random()*(variability*2+1));
				iDict.put(key, varran+(Integer)entry.getValue()+(Integer)Player.getGrade());
			}
			Player.setTeamGrades(iDict);
		}
		
		//for positions
		for (int i=0; i<dsmTeams.size(); i++) {
			DsmTeam Team =  dsmTeams.get(i);
			Map<String,Object> pdict = Team.getPositionDictionary();
			Map<String,Object> iDict = new HashMap<String,Object>(18);
			for (Map.Entry<String, Object> entry : pdict.entrySet()) {
		    		iDict.put(entry.getKey().trim(), entry.getValue());
		    	}
			Team.setPositionUseDictionary(iDict);
		}
		
		// Picks go back to their original owners, which undoes trades from the previous draft.
		for (int i=0; i<dsmPicks.size(); i++) {
			DsmPick Pick =  dsmPicks.get(i);
			Pick.setPlayerName("");
			Pick.setTeamName(Pick.getOriginalTeam());
			Pick.postId=0;
		}
		
		CurrentPick=0;
		DsmPick Pick =  dsmPicks.get(CurrentPick);
		mlblcurrentpick = (TextView)thisView.findViewById(R.id.lblcurrentpick);
	  	mlblplayerpicked = (TextView)thisView.findViewById(R.id.lblplayerpicked);
	  	mlblontheclock = (TextView)thisView.findViewById(R.id.lblontheclock);
	  	mlblcurrentpick.setText("Round "+Pick.getRound()+" Pick "+Pick.getPickNumber()+"(#"+Pick.getTotalPick()+")");
	  	mlblplayerpicked.setText("");
	  	mlblontheclock.setText(Pick.getTeamName()+" on the clock");
	  	
    	LoadTableData();
    	
    	// mockRunCount on the Parse user goes up by one per draft started, starting from 0 when it
    	// is missing; saveEventually queues the save until a connection is available.
    	int mrc = 0;
    	if (currentUser.get("mockRunCount") != null) mrc = currentUser.getNumber("mockRunCount").intValue();
    	mrc++;
    	currentUser.put("mockRunCount", mrc);
		currentUser.saveEventually();
		
		// The UserLog object created by the polling runnable keeps its own run count and the
		// latest team.
		if (logLevel>0 && userlog!=null) {
			mrc = 0;
			if (userlog.get("mockRunCount") != null) mrc = userlog.getNumber("mockRunCount").intValue();
			mrc++;
			userlog.put("team",myteam);
			userlog.put("mockRunCount",mrc);
			userlog.saveEventually();
		}
		
		
		// At logLevel 2, each draft also gets its own UserMockLog row with device, date, team, set
		// and user id.
		if (logLevel>1) {
			ParseObject usermocklog = new ParseObject("UserMockLog");
			usermocklog.put("deviceID",getDeviceId(sharedInstance.context));
			usermocklog.put("deviceName","Android");
			Date now = new Date();
			usermocklog.put("date",now);
			usermocklog.put("team",myteam);
			usermocklog.put("dataset",mlbldataset.getText().toString());
			usermocklog.put("userId", currentUser.getObjectId());
			
			if (currentUser.get("testUser") != null) usermocklog.put("testUser",currentUser.getBoolean("testUser"));
			
			usermocklog.saveEventually();
		}
		
		// With no saved team, the results view switches to the team list and the spinner opens,
		// because the auto loop compares each pick's team with the spinner's selection.
		if (noteam) {
			
			segbord.check(R.id.button_results);
			SegmentedRadioGroup segresults = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_results);
			segresults.check(R.id.button_myteam);
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
            alertDialog.setTitle("Pick Your Team");        
       	    alertDialog.setMessage("Pick The Team You Want to Make Picks For");  
       	 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
     	          public void onClick(DialogInterface dialog, int which) {
     	        	Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
     	        	spinnerteams.performClick();  	                 
     	          }
     	   });

       	alertDialog.show();
			}
		
	}
	
	/**
	 * Returns getUniqueID's value, or the ANDROID_ID setting if that value is null. The same id is
	 * the billing payload and a UserDataSet key, so it must stay the same on a device.
	 */
	public static String getDeviceId(Context context) {
	    String deviceId = getUniqueID(context);
	    if (deviceId == null) {
	        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    }
	    return deviceId;
	}
	
	/**
	 * Hashes the ANDROID_ID setting and the telephony device id and prints each hash as two
	 * 4-digit hex blocks, four blocks in all. A source that is missing or can't be read is
	 * replaced by a fixed placeholder name before hashing, and a failure while formatting leaves
	 * the fixed default.
	 */
	private static String getUniqueID(Context context) {
		String m_szDevIDShort = "NoTelephonyId";
		String m_szAndroidID = "NoAndroidId";
		try {
		    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		    m_szDevIDShort = tm.getDeviceId();
		    if (m_szDevIDShort == null) m_szDevIDShort = "NoTelephonyId";
		} catch (Exception e) {
		}
		try {
		    m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    if (m_szAndroidID == null) m_szAndroidID = "NoAndroidId";
		} catch (Exception e) {
		}
		String uniqueDeviceIDSmall="0000-0000-1111-1111";
		try {
			// The ANDROID_ID hash comes first and the telephony hash second; hashes 255 and -1
			// give 0000-00ff-ffff-ffff.
			uniqueDeviceIDSmall=getStringIntegerHexBlocks(m_szAndroidID.hashCode())+"-"+getStringIntegerHexBlocks(m_szDevIDShort.hashCode());
		} catch (Exception e) {}
		return uniqueDeviceIDSmall;
	}
	
	// formats an int as 8 hex digits in dash-separated blocks of 4
	public static String getStringIntegerHexBlocks(int intVal) {
		String getStringIntegerHexBlocks="";
		String tempgetStringIntegerHexBlocks=Integer.toHexString(intVal);

		// Integer.toHexString prints a negative int in two's complement with 8 digits, so
		// leadingZeros runs from 0 to 7 and is never negative. 255 gives ff plus six zeros,
		// 000000ff.
		int leadingZeros=8-tempgetStringIntegerHexBlocks.length();

		char[] leadingZerosCharA = new char[leadingZeros];

		Arrays.fill(leadingZerosCharA,'0');

		tempgetStringIntegerHexBlocks=new String(leadingZerosCharA) + tempgetStringIntegerHexBlocks;

		int countIntegerHexBlocks = 0;
		// Walks from right to left and puts a dash before every fourth digit, so 000000ff becomes
		// -0000-00ff, and the leading dash is removed below.
		for (int i = tempgetStringIntegerHexBlocks.length()-1; i >= 0; i--) {
			countIntegerHexBlocks++;
			getStringIntegerHexBlocks = tempgetStringIntegerHexBlocks.substring(i,i+1) + getStringIntegerHexBlocks;
			if (countIntegerHexBlocks==4) {
				getStringIntegerHexBlocks = "-" + getStringIntegerHexBlocks;
				countIntegerHexBlocks = 0;
			}
		}

		if (getStringIntegerHexBlocks.startsWith("-")) {
			getStringIntegerHexBlocks = getStringIntegerHexBlocks.substring(1,getStringIntegerHexBlocks.length());
		}

		return getStringIntegerHexBlocks;

	}
	
	/**
	 * Shows the publish panel, switches to the user's team results and offers to publish. It runs
	 * when CurrentPick reaches the end, from the auto loop or from the blink runnable.
	 */
	private void FinishDraft() {
		rlpublish.setVisibility(View.VISIBLE);
		rlblack.setVisibility(View.GONE);
		rlblue.setVisibility(View.GONE);
		draftDone=true;
		ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
		listbpa.setEnabled(true);
		TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
		btnrestart.setEnabled(true);
		SegmentedRadioGroup segbpa = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_bord);
	  	// These check() calls fire the segment listeners, which rebuild the list as the team's
	  	// picks.
	  	segbpa.check(R.id.button_results);
	  	SegmentedRadioGroup segresults = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_results);
	  	segresults.check(R.id.button_myteam);
		Appirater.significantEvent(sharedInstance.context);			
	
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
    		alertDialog.setTitle("Draft Completed");
    	        
    		 // The closing text set here replaces any value read from the settings row.
    		 closingMessage="Congratulations on a successful draft! Do you want to publish your results so you can share them with friends and fellow fans?"; 
    	     alertDialog.setMessage(closingMessage);
        	    
        	 alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	          public void onClick(DialogInterface dialog, int which) {
        	        	DoPublish();
        	              }
        	         
       	   });
       	   alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
       	          public void onClick(DialogInterface dialog, int which) {
       	               dialog.cancel();
       	              }
       	   });
       	   alertDialog.show();

		
	}
	
	/**
	 * Swaps ownership: the pick on the clock goes to the trade's team, and each pick that team
	 * offered goes to the team that held the current pick. Only the labels change here; callers
	 * rebuild the offers and the list.
	 */
	private void ExecuteTrade(int tradenum) {
		
		String CurrentTeam = dsmPicks.get(CurrentPick).getTeamName();
		dsmPicks.get(CurrentPick).setTeamName(dsmTrades.get(tradenum).getTeamName());
		for (int j=0; j<dsmTrades.get(tradenum).getPicks().size(); j++) {
			dsmPicks.get((Integer)dsmTrades.get(tradenum).getPicks().get(j)).setTeamName(CurrentTeam);	
		}
		mlblontheclock.setText("*** TRADE *** "+dsmTrades.get(tradenum).getTeamName()+" on the clock");
	}
	
	/**
	 * Chooses a player for the pick on the clock. In trade mode it first looks for the best offer:
	 * an offer from the user's team opens a dialog and returns without a pick, and any other offer
	 * is carried out unless the user's team owns the pick. The player chosen is the one with the
	 * highest team grade plus position bonus, ties going to the larger bonus.
	 */
	private void MakePick() {
	int hiplayer=0;
	pickmade=false;
	
	DsmPick Pick =  dsmPicks.get(CurrentPick);
	int nv=(Integer) teamIndex.get(Pick.getTeamName());
	mlblcurrentpick.setText("Round "+Pick.getRound()+" Pick "+Pick.getPickNumber()+" (#"+Pick.getTotalPick()+")");
  	mlblontheclock.setText(Pick.getTeamName()+" on the clock");
  	if (trademode==2) { //trade
		// autopick true raises the lower bound, so offers must beat the value of the on-clock
		// team's own best available player.
		ComputeTrade(true);
		int hitrade=-1;
		
		if (dsmTrades.size()>0) {
			float hivalue=0;
			for (int i=0; i<dsmTrades.size(); i++) {
				if (dsmTrades.get(i).getOfferValue()>hivalue) {
					// Offers from the user's team are skipped only after the user has refused one
					// for this pick.
					if (!(dsmTrades.get(i).getTeamName().equals(myteam)) || !(traderejected)) {
						hitrade=i;
						hivalue=dsmTrades.get(i).getOfferValue();
					}
				}
			}
			if (hitrade>-1) {
	
			if ((dsmTrades.get(hitrade).getTeamName()).equals(myteam)) {//is my team
				mlblplayerpicked.setText("");
				final int hitr2=hitrade;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
				alertDialog.setTitle("Trade Offered...");
				String pstr = "";
				for (int j=0; j<dsmTrades.get(hitrade).getPicks().size(); j++) {
					DsmPick Pick2 = dsmPicks.get((Integer)dsmTrades.get(hitrade).getPicks().get(j));
					if (!pstr.equals("")) pstr+=","; 
					pstr+=" Rd. "+Pick2.getRound()+" #"+Pick2.getPickNumber();
				}
	        	alertDialog.setMessage("To "+myteam+" for "+pstr  );					 
	        	alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
	        	          public void onClick(DialogInterface dialog, int which) {
	        	  				traderejected=false;
	        	  				ExecuteTrade(hitr2);	
	        	  				if (pickhandler==1) handler.postDelayed(showpickprogress, 200);
	        	              }
	        	          
	        	   });
	        	   alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	        	          public void onClick(DialogInterface dialog, int which) {
	        	               dialog.cancel();
	        	            	   traderejected=true;
	        	            	   if (pickhandler==1) handler.postDelayed(showpickprogress, 200);
	        	            	   else {
							    	    	TextView btnautopick = (TextView) thisView.findViewById(R.id.btnautopick);
								    		btnautopick.performClick();
	        	            	   }
	        	              }
	        	   });
	        		// Set before the dialog shows, so showpickprogress stops reposting while it
	        		// waits. YES clears it; NO keeps it, so the next MakePick call skips the
	        		// user's offers.
	        		traderejected=true;
	        	   alertDialog.show();	      	
	        	   return;			
			}
			
		   	// Offers to other teams are taken automatically unless the user's team owns the pick.
		   	// After ExecuteTrade, Pick is the same object with a new team name, so nv is looked up
		   	// again for the new owner.
		   	if (!((dsmPicks.get(CurrentPick).getTeamName()).equals(myteam))) {
	        	  
				ExecuteTrade(hitrade);
				nv=(Integer) teamIndex.get(Pick.getTeamName());
	        }
		
			
		}}
  	} //trademode2
		
		// Scoring: a player with team grade 92 and a position bonus of 5 scores 97 and beats one
		// with grade 95 and bonus 0. Picked players are skipped.
		int higrade=0;
		int hipos=0;
		for (int j=0; j<dsmPlayers.size(); j++) {
			 DsmPlayer Player =  dsmPlayers.get(j);
			 if ((Integer)Player.getPicked()==0) {
				 int teamgrade=(Integer)Player.getTeamGrades().get(Pick.getTeamName());
				 int posadj=((Integer) dsmTeams.get(nv).getPositionUseDictionary().get(Player.getPosition()));
				 teamgrade=teamgrade+posadj;
					 if (teamgrade>higrade ||(teamgrade==higrade && posadj>hipos)) {
	    	  				higrade=teamgrade;
	    	  				hiplayer=j;
	    	  				hipos=posadj;
					 }
			 }
	   }
		DsmPlayer Player =  dsmPlayers.get(hiplayer);
		Player.setPicked(Pick.getTotalPick());
	  	Pick.setPlayerName(Player.getPlayerName());
	  	Pick.setPosition(Player.getPosition());
	  	Pick.setCollege(Player.getCollege());
	  	Pick.postId=Player.postId;
	  	// The team's bonus for this position drops to 0, so this team's later picks no longer
	  	// favour the same position.
	  	dsmTeams.get(nv).getPositionUseDictionary().put(Player.getPosition(),0);
	  	mlblplayerpicked.setText("*** "+Player.getPlayerName()+" ("+Player.getPosition()+") "+Player.getCollege()+"***");
	  	playerpicked = (String) mlblplayerpicked.getText();
	  	
	  	pickmade=true;
	  	traderejected=false;
	  	
	  	LoadTableData();

	}
	
	/**
	 * Returns the current owner, with the original owner added in parentheses when the pick was
	 * traded.
	 */
	private String SetPickTeamName(DsmPick pick) {
		
		String returnstr="";
		
		if (pick.getTeamName().equals(pick.getOriginalTeam())) returnstr=pick.getTeamName(); 
		else {
			returnstr=pick.getTeamName()+"(From "+pick.getOriginalTeam()+")";
		}
		
		
		return returnstr;
	}
	
	/**
	 * Rebuilds the list rows for the current mode from scratch and installs a new PlayerAdapter.
	 * Each row also gets an entry in sharedInstance.postData: the player's or pick's postId, or 0
	 * for rows without one.
	 */
	private void LoadTableData() {
		tableData = new ArrayList<String>();
		tableIndex = new ArrayList<Number>();
		sharedInstance.postData = new ArrayList<Number>();
		playerData = new ArrayList<PlayerItem>();
		
		tableData.clear();
        tableIndex.clear();
        playerData.clear();
        
        // Nothing is listed during a reset or before all three tables have loaded, but the lists
        // are still replaced with empty ones first.
        if (doingreset || !(playersloaded && picksloaded && teamsloaded)) return;
        
        if (bordposition==0) { //draft layout, not results
        	// With trades locked, the rows are the purchase message and, when a trial is offered,
        	// a hint row. They add no tableIndex entries, and only row 0 reacts to taps.
        	if (bpaPosition==4) {
        			if (trademode==1) {
        				tableData.add(tradeMessage);
        				playerData.add(new PlayerItem(tradeMessage,""));
            			sharedInstance.postData.add(0);
            			if (tradeTrial) {
            				tableData.add("Or get a free trial using Twitter button");
            				playerData.add(new PlayerItem("Or get a free trial using Twitter button","Touch Icon In Draft Results Next To A Player Pick"));
            				sharedInstance.postData.add(0);
            			}
        			} else if (trademode==2) {
        	        	if (!(tradesettings)) {
		        			// Shows the five best offers, plus the first offer from the user's
		        			// team when it ranks below them, since dsmTrades is sorted highest
		        			// first. Each offer row's tableIndex entry is its index in dsmTrades.
		        			int hii=dsmTrades.size();
		        			if (hii>5) hii=5;//top 5
		        			String pstr;
		        			boolean didmyteam=false;
		        			for (int i=0; i<dsmTrades.size(); i++) {
		        				if (i<hii || (!(didmyteam) && (dsmTrades.get(i).getTeamName()).equals(myteam))) {
		        					if ((dsmTrades.get(i).getTeamName()).equals(myteam)) didmyteam=true;
		        					pstr="";
		        					for (int j=0; j<dsmTrades.get(i).getPicks().size(); j++) {
		        						DsmPick Pick = dsmPicks.get((Integer)dsmTrades.get(i).getPicks().get(j));
		        						if (!pstr.equals("")) pstr+=",";
		        						pstr+=" Rd. "+Pick.getRound()+" #"+Pick.getPickNumber();
		        					}
		            	   			tableData.add("For Picks:"+pstr+" \nFrom the "+dsmTrades.get(i).getTeamName());
		            	   			playerData.add(new PlayerItem("For Picks:"+pstr,"From the "+dsmTrades.get(i).getTeamName()));
		            	   			tableIndex.add(i);
		            	   			sharedInstance.postData.add(0);
		        				}       	   		       	      
		        			}
		        			// The settings row always comes last and has no tableIndex entry; the
		        			// click handler finds it by that position.
		        			tableData.add("Trade Settings");
		        			String ds;
		        			if (tradeson) {
		        				if (tradethreshold==1) {
		        					ds="Current Offers Never Go Over Chart Value";
		        				} else {
		        					// A threshold of 1.5 prints 50%; 1.0 uses the never-over
		        					// wording above.
		        					ds="Current Offer Threshold "+(int)((tradethreshold-1)*100)+"% Over Chart Value";
		        				}
		        			} else {
		        				ds="Trades Currently Off"; 
		        			}
		        			playerData.add(new PlayerItem("Trade Settings",ds));  
		        			sharedInstance.postData.add(0);
		        	   } else { //trade settings
		        		   tableData.add("Turn Trades Off");
		        		   playerData.add(new PlayerItem("Turn Trades Off",""));
	       	   				sharedInstance.postData.add(0);
	       	   				
	       	   				tableData.add("Never Go Over Trade Chart Value");
	       	   				playerData.add(new PlayerItem("Never Go Over Trade Chart Value","For My Trade Offers"));
		        			sharedInstance.postData.add(0);
		        				
		        			tableData.add("Show Up To 25% Over Chart Value");
		        			playerData.add(new PlayerItem("Show Up To 25% Over Chart Value","For My Trade Offers"));
		        			sharedInstance.postData.add(0);
		        				
		        			tableData.add("Show Up To 50% Over Chart Value");
		        			playerData.add(new PlayerItem("Show Up To 50% Over Chart Value","For My Trade Offers"));
		        			sharedInstance.postData.add(0);
		        				
		        			tableData.add("Show Up To 75% Over Chart Value");
		        			playerData.add(new PlayerItem("Show Up To 75% Over Chart Value","For My Trade Offers"));
			        		sharedInstance.postData.add(0);
			        				
			        		tableData.add("Show Up To 100% Over Chart Value");
			        		playerData.add(new PlayerItem("Show Up To 100% Over Chart Value","For My Trade Offers"));
			        		sharedInstance.postData.add(0);
		        		   
		        	   }
	        		}
        		} else for (int i=0; i<dsmPlayers.size(); i++) {
        			 DsmPlayer Player =  dsmPlayers.get(i);
        			 Boolean doadd=false;
        		 if ((Integer)Player.getPicked()==0) {
        			 if (bpaPosition==1) {
        				 if (Player.getPosition().equals("QB") || Player.getPosition().equals("OT") || Player.getPosition().equals("OG") 
							|| Player.getPosition().equals("RB") || Player.getPosition().equals("TE") || Player.getPosition().equals("WR") 
							|| Player.getPosition().equals("C") || Player.getPosition().equals("FB")) {
				        		SegmentedRadioGroup segoffense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_offense);
				        		int selectedId = segoffense.getCheckedRadioButtonId(); 
				        		RadioButton rbutton = (RadioButton) thisView.findViewById(selectedId); 
				        		String bpaOffense=(String) rbutton.getText();
				        		if (bpaOffense.equals("All")) doadd=true;
				        		else doadd = Player.getPosition().equals(bpaOffense);
        				 }
        			 } else if (bpaPosition==2) {
        				 if (Player.getPosition().equals("CB") || Player.getPosition().equals("DE") || Player.getPosition().equals("DT")
        						 || Player.getPosition().equals("SS") || Player.getPosition().equals("FS") || Player.getPosition().equals("OLB")
        						 || Player.getPosition().equals("ILB")) {
        						SegmentedRadioGroup segdefense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_defense);
        						int selectedId = segdefense.getCheckedRadioButtonId(); 
        						RadioButton rbutton = (RadioButton) thisView.findViewById(selectedId); 
        						String bpaDefense=(String) rbutton.getText();
        						if (bpaDefense.equals("All")) doadd=true;
        						else doadd = Player.getPosition().equals(bpaDefense);
        				 }
        			 } else if (bpaPosition==3) {
        				 if (Player.getPosition().equals("K") || Player.getPosition().equals("P") || Player.getPosition().equals("LS")) {
						        	SegmentedRadioGroup segst = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_st);
						        	int selectedId = segst.getCheckedRadioButtonId(); 
						        	RadioButton rbutton = (RadioButton) thisView.findViewById(selectedId); 
						        	String bpaST=(String) rbutton.getText();
						        	if (bpaST.equals("All")) doadd=true;
						        	else doadd = Player.getPosition().equals(bpaST);
        			 	  }
        			 } else doadd=true;
        			if (doadd) {
	        			   tableData.add(Player.getPlayerName()+" ("+Player.getPosition()+") "+Player.getCollege());
	        			   tableIndex.add(i);
	        			   playerData.add(new PlayerItem(Player.getPlayerName()+" ("+Player.getPosition()+") "+Player.getCollege(),Player.height+" "+String.valueOf(Character.toChars(183))+" "+Player.weight+"lbs "+String.valueOf(Character.toChars(183))+" "+Player.experience));
	        			   sharedInstance.postData.add(Player.postId);
        			}
        		 }
        		}
        	
        } else {
        	// Round view: picks already made show the player, later picks only their owner.
        	if (resultPosition==0) {//round
    			for (int i=0; i<dsmPicks.size(); i++) {
    				DsmPick Pick =  dsmPicks.get(i);
    				Boolean doadd=(Integer)Pick.getRound()==(roundsposition+1);
    				if (doadd) {
    					tableIndex.add(i);
            			if (i<CurrentPick) {
            				tableData.add(Pick.getPickNumber()+". (#"+Pick.getTotalPick()+") "+SetPickTeamName(Pick)+"\n "+Pick.getPlayerName());
            				playerData.add(new PlayerItem(Pick.getPickNumber()+". (#"+Pick.getTotalPick()+") "+SetPickTeamName(Pick),Pick.getPlayerName()+" ("+Pick.getPosition()+") "+Pick.getCollege()));
            				sharedInstance.postData.add(Pick.postId);
            			} else {
            				tableData.add(Pick.getPickNumber()+". (#"+Pick.getTotalPick()+") "+SetPickTeamName(Pick));
            				playerData.add(new PlayerItem(Pick.getPickNumber()+". (#"+Pick.getTotalPick()+") "+SetPickTeamName(Pick),""));
            				sharedInstance.postData.add(0);
            			}
    				}
    			}
    		} else {
    			Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
    			for (int i=0; i<dsmPicks.size(); i++) {
    				DsmPick Pick =  dsmPicks.get(i);
    				// Team view: the picks now owned by the spinner's team, so traded picks follow
    				// their new owner.
    				Boolean doadd=(Pick.getTeamName()).equals(spinnerteams.getSelectedItem().toString());
    				if (doadd) {
    					tableIndex.add(i);
            			if (i<CurrentPick) {
            				tableData.add("Rd. "+Pick.getRound()+" #"+Pick.getPickNumber()+" "+Pick.getPlayerName());
            				playerData.add(new PlayerItem("Rd. "+Pick.getRound()+" #"+Pick.getPickNumber()+" "+Pick.getPlayerName(),"  ("+Pick.getPosition()+") "+Pick.getCollege()));
            				sharedInstance.postData.add(Pick.postId);
            			} else {
            				tableData.add("Rd. "+Pick.getRound()+" #"+Pick.getPickNumber());
            				playerData.add(new PlayerItem("Rd. "+Pick.getRound()+" #"+Pick.getPickNumber(),""));
            				sharedInstance.postData.add(0);
            			}
    				}
    			}
    		}
        }
        
        
        ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
        
        PlayerAdapter adapter = new PlayerAdapter(sharedInstance.context, playerData);
        listbpa.setAdapter(adapter);
        adapter.notifyDataSetChanged();
		
		
	}
	
	/**
	 * Returns to the set picker. It posts the polling runnable, then loads the active DataSet2
	 * rows in displayOrder. A single set is applied at once; otherwise the list shows each set
	 * with its price, the UserDataSet query marks what this user owns, and an opening or restart
	 * message may show.
	 */
	private void LoadDataSets() {
		// The runnable checks every 200 ms and starts the draft once the tables and the chosen
		// set's data are ready.
		handler.postDelayed(runnable, 200);
		
		Log.v("LoadDataSets","enter");
		
		dataforset=false;
		rlblue.setVisibility(View.VISIBLE);
		rlblack.setVisibility(View.GONE);
		rlpublish.setVisibility(View.GONE);
		mlbldataset.setText("Pick From The List Below");
		tableData=null;
		tableDetail=null;
		tableData = new ArrayList<String>();
		tableID = new ArrayList<String>();
		tableDetail = new ArrayList<Number>();
		purchasedsets = new ArrayList<String>();
		datasetData = new ArrayList<DataSetItem>();
		datasetData.clear();
		tableID.clear();
		tableData.clear();
		tableDetail.clear();
		purchasedsets.clear();
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("DataSet2");
	    query.whereEqualTo(activestr, true);
	    query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.orderByAscending("displayOrder");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> datasetList, ParseException e) {
			    if (e == null) {
			    	onlyOneSet=false;
			    	// With exactly one active set no picker is shown; its data is applied inside
			    	// the loop.
			    	if (datasetList.size()==1) onlyOneSet=true;
			    	 for (int i = 0; i < datasetList.size(); i++) {
			    		 if (onlyOneSet) {
			    			datasetID=datasetList.get(i).getObjectId();
			    			mlbldataset.setText(datasetList.get(i).getString("datasetName"));
			    			datasetTeams=datasetList.get(i).getMap("teams");
			    			datasetPlayers=datasetList.get(i).getMap("players");
			    			datasetPicks=datasetList.get(i).getNumber("totalPick");
			    			// Same rule as when a set is tapped: 0 without trades, 2 when trades
			    			// are bought, included or on trial, 1 otherwise.
			    			trademode=!datasetList.get(i).getBoolean("tradesActiveAndroid") ? 0 : (tradespurchased || datasetList.get(i).getBoolean("IncludeTrades") || tradeTrialActive) ? 2 : 1;
			    			thisView.findViewById(R.id.button_trade).setVisibility(trademode==0 ? View.GONE : View.VISIBLE);
			    			if (datasetID==loadedSetID) {
			    				playersloaded=true;
								teamsloaded=true;
								picksloaded=true;
								dataforset=true;
			    			} else {
			    				SetPlayers();
								SetPicks();
								SetTeams();
			    			}
			    		} else {
			    			tableData.add(datasetList.get(i).getString("datasetName"));
			    			tableDetail.add(datasetList.get(i).getNumber("price"));
			    			tableID.add(datasetList.get(i).getString("androidSKU"));
			    				// A price of 0 prints as Included, any other price as a dollar
			    				// amount.
			    				String price =""+datasetList.get(i).getNumber("price");
			    				if (price.equals("0")) price="Included";
			    				else price="$"+price;
			    				datasetData.add(new DataSetItem(datasetList.get(i).getString("datasetName"),price+"   "));
			    			 
			    	 }
			    	 } 
			         Log.d("score", "Retrieved " + datasetList.size() + " datasets");
			         if (onlyOneSet) {
			        	datasetName=(String)mlbldataset.getText();
			        	LinearLayout llwait = (LinearLayout) thisView.findViewById(R.id.llid2);
		          	      llwait.setVisibility(View.GONE);
			        	pickingset=false;
			         } else {
			        	 pickingset=true;
			        	 
			        	 SegmentedRadioGroup segbord = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_bord);
			        	 segbord.setVisibility(SegmentedRadioGroup.GONE);
			        	 SegmentedRadioGroup segbpa = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_bpa);
			        	 segbpa.setVisibility(SegmentedRadioGroup.GONE);
			        	 SegmentedRadioGroup segoffense = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_offense);
			  	    	 SegmentedRadioGroup segdefense = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_defense);
			  	    	 SegmentedRadioGroup segst = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_st);
			  	    	 SegmentedRadioGroup segresults = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_results);
			  	    	 SegmentedRadioGroup segrounds = (SegmentedRadioGroup)thisView.findViewById(R.id.segment_rounds);
			  	    	 Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);
			  	    	 segrounds.setVisibility(View.GONE);
			  	 	  	 segresults.setVisibility(View.GONE);
			  	 	  	spinnerteams.setVisibility(View.GONE);
				        	 TextView lbltouch = (TextView)thisView.findViewById(R.id.lbltouch);
			       		lbltouch.setVisibility(View.GONE);
			       		TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
				       	    		  btnrestart.setVisibility(View.GONE);
				       	    		  TextView btnautopick  = (TextView)thisView.findViewById(R.id.btnautopick);
				       	    		 btnautopick.setVisibility(View.GONE);
				       	    		  TextView btnrestore  = (TextView)thisView.findViewById(R.id.btnrestore);
				       	    		 btnrestore.setVisibility(View.VISIBLE);
				       	    		btnsignout.setVisibility(View.VISIBLE);
				       	    		
				       	    		// The team saved on the Parse user wins over the one in
				       	    		// preferences, and the quiz button only shows once a team is
				       	    		// known.
				       	    		myteam="";

				    				if (currentUser.get("teamName") != null) myteam = currentUser.getString("teamName");

				    				if (myteam.equals("")) {
				    					SharedPreferences preferences;
				    					preferences = PreferenceManager.getDefaultSharedPreferences(sharedInstance.context);
				    					myteam = preferences.getString("myteam", "");
				    				}
				    				sharedInstance.teamName=myteam;
				    				if (sharedInstance.teamName.equals("")) {
				    					btnquiz.setVisibility(View.GONE);
				    				} else {
				    					btnquiz.setVisibility(View.VISIBLE);
				    				}
				    				
				    				btnquiz.setText("Show off your "+sharedInstance.teamName+" draft knowledge");
				    				
				    				TextView btnskip  = (TextView)thisView.findViewById(R.id.btnskip);
				       	    		 btnskip.setVisibility(View.GONE);
				       	 segoffense.setVisibility(View.GONE);
			        	 segdefense.setVisibility(View.GONE);
			        	 segst.setVisibility(View.GONE);
			        	 mlblcurrentpick = (TextView)thisView.findViewById(R.id.lblcurrentpick);
				  	  	 mlblplayerpicked = (TextView)thisView.findViewById(R.id.lblplayerpicked);
				  	  	 mlblontheclock = (TextView)thisView.findViewById(R.id.lblontheclock);
				  	  	mlblcurrentpick.setText("");
					  	mlblplayerpicked.setText("");
					  	mlblontheclock.setText("");
					  	ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
					  	
					  	DataSetAdapter adapter = new DataSetAdapter(sharedInstance.context, datasetData);
				        listbpa.setAdapter(adapter);
				        adapter.notifyDataSetChanged();
					  	
					  	LinearLayout llwait = (LinearLayout) thisView.findViewById(R.id.llid2);
		          	      llwait.setVisibility(View.GONE);
		          	    
		          	    // Purchases are matched by userId once the user is marked converted, and
		          	    // by device id before that. After a device query succeeds the user is
		          	    // marked converted, so later lookups use the id.
		          	    ParseQuery<ParseObject> udsquery = ParseQuery.getQuery("UserDataSet");
		          	    udsquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		          	setquery=false;
		          	    if (currentUser.get("converted") != null) {
		          	    	if (currentUser.getBoolean("converted")) {
			          	    	udsquery.whereEqualTo("userId", currentUser.getObjectId());
			          	    	setquery=true;
		          	    	}
		          	    }
		          	  if (!(setquery)) {
		          		udsquery.whereEqualTo("deviceID",getDeviceId(sharedInstance.context));
		          	  }
		          		
		          		udsquery.findInBackground(new FindCallback<ParseObject>() {
		        			public void done(List<ParseObject> datasetList, ParseException e) {
		        			    if (e == null) {
		        			    	tradespurchased=false;
		        			    	sharedInstance.quizPurchased=false;
		        			    	int j=0;
		        			    	for (int i = 0; i < datasetList.size(); i++) {
		        			    		// Rows without a userId get the current user's id added,
		        			    		// so the userId query finds them later.
		        			    		if (datasetList.get(i).get("userId")==null) {
		        			    			datasetList.get(i).put("userId",currentUser.getObjectId());
		        			    			datasetList.get(i).saveEventually();
		        			    		}
		        			    		// A name equal to the trade or quiz SKU sets that flag;
		        			    		// any other name is a data set.
		        			    		if (datasetList.get(i).getString("datasetName").equals(tradeSKU)) {
		        			    			tradespurchased=true;
		        			    		} else if (datasetList.get(i).getString("datasetName").equals(sharedInstance.quizSKU)) {
		        			    			sharedInstance.quizPurchased=true;
		        			    		} else {
			        			    		purchasedsets.add(datasetList.get(i).getString("datasetName"));
			 	        			    	for (int k=0; k<tableData.size(); k++) {
			 	        			    		Log.v("trades","trades loop3");
			 	        			    		// j counts the set rows added so far, so
			 	        			    		// purchasedsets.get(j) is the name just added, and
			 	        			    		// its picker row is relabelled Purchased.
			 	        			    		if (purchasedsets.get(j).equals(tableData.get(k))) {
			 	        			    			String price = "Purchased";
			 	        			    			Log.v("trades","trades loop4");
			 	        			    			datasetData.set(k,new DataSetItem(datasetList.get(i).getString("datasetName"),price+"   "));
			 		        	    	         } 
			 	        			    	}
			 	        			    	j++;
		        			    		}
		        			    		
		        			    	}
		        			    	 
		        			    	 Log.v("trades","trades loop1");
		        			    	 ListView listbpa2 = (ListView)thisView.findViewById(R.id.listbpa);
		        			    	  	
			        			     DataSetAdapter adapter = new DataSetAdapter(sharedInstance.context, datasetData);
			        			     listbpa2.setAdapter(adapter);
			        			     adapter.notifyDataSetChanged();
		        			    	 
		        			    	 Log.v("trades","trades loop2");
		        			    	 if (!(setquery)) {
		        			    		 currentUser.put("converted",true); 
			        			    	 currentUser.saveEventually();
		        			    	 }
		        			    	 
		        			    	 String messageToUse;
	        			    		 // With no sets bought, the trial texts are used; otherwise
	        			    		 // the texts with or without trades. The opening text shows
	        			    		 // once per fragment and the restart texts after that.
	        			    		 if (purchasedsets.size()==0) { //no sets purchased
	        			    			 if (showedOpeningMessage) {
	        			    				 messageToUse = restartMessageTrial;
	        			    			 } else {
	        			    				 messageToUse = openingMessageTrial;
	        			    				 showedOpeningMessage=true;
	        			    				 
	        			    			 }
	        			    		 } else {
	        			    			 if (showedOpeningMessage) {
		        			    			 if (tradespurchased) {
		        			    				 messageToUse = restartMessage;
		        			    			 } else {
		        			    				 messageToUse = restartMessageNoTrade;
		        			    			 }
	        			    			 } else {
		        			    			 if (tradespurchased) {
		        			    				 messageToUse = openingMessage;
		        			    			 } else {
		        			    				 messageToUse = openingMessageNoTrade;
		        			    			 }
		        			    			 showedOpeningMessage=true;
	        			    			 }
	        			    		 }
		        			    		 
		        			    	 // A text missing from the settings becomes empty, which shows
		        			    	 // no dialog.
		        			    	 if (messageToUse == null) messageToUse = "";
	        			    
	        			    	 // A non-empty message stored on the user replaces the chosen text
	        			    	 // and is then cleared, so it shows only once.
	        			    	 if (currentUser.get("message") != null) {
	        			    		 String wmessage = currentUser.getString("message");
	        			    		 if (!wmessage.equals("")) {
	        			    			 messageToUse = wmessage;
	        			    			 currentUser.put("message","");
	        			    			 currentUser.saveEventually();
	        			    		 }
	        			    	 }
	        			    	 
	        			    	 if (!(messageToUse.equals("")) ) {
	        			    		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
	        			    		 alertDialog.setTitle("Draft Mock");
	        			    	        
	        			    	     alertDialog.setMessage(messageToUse);
	        			        	    
	        			        	 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        			        	          public void onClick(DialogInterface dialog, int which) {
	        			        	              }
	        			        	         
	        			       	   });
	        			       	  alertDialog.show();
	        			    	 }
		        			    	
		        			     
				              }
		        			}
		        			});
			    	}
			    } else {
			    	 Log.d("score", "Error: " + e.getMessage());
			    }
			}
		});
	    
	    Log.v("LoadDataSets","exit");
	    
	}
	
	/**
	 * Loads up to 1000 Player2 rows for the settings year into dsmPlayersAll and sets
	 * playersloaded when the query returns, even after an error.
	 */
	private void LoadPlayers() {
			Log.v("load","loadplayers");
			dsmPlayersAll = new ArrayList<DsmPlayer>();
    		dsmPlayersAll.clear();
    		
	    	ParseQuery<ParseObject> query = ParseQuery.getQuery("Player2");
	    	query.whereEqualTo("year",sharedInstance.year);
    		if (UseCache) {
	    		Log.v("cache","using cache");
	    		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
	    	}
    		query.setLimit(1000);
    		int cl=0;
    		if (currentUser.get("playerCache") != null) cl = currentUser.getNumber("playerCache").intValue();
    		// playerCache on the settings row works as a version number. When it differs from the
    		// number saved on the user (5 against 4), the cached result is dropped, the network is
    		// tried first and 5 is saved on the user.
    		if (sharedInstance.settings.getNumber("playerCache").intValue()!=cl) {
    			query.clearCachedResult();
    			currentUser.put("playerCache",sharedInstance.settings.getNumber("playerCache")); 
    			currentUser.saveEventually();
    			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
    		}
    		query.findInBackground(new FindCallback<ParseObject>() {
    			public void done(final List<ParseObject> PlayerList, ParseException e) {
    			    if (e == null) {
    			    	 for (int i = 0; i < PlayerList.size(); i++) {
    			    		  DsmPlayer newPlayer = new DsmPlayer();
    			    		 	newPlayer.setPlayerName(PlayerList.get(i).getString("playerName").trim());
    			    		 	newPlayer.setPosition(PlayerList.get(i).getString("position").trim());
    			    		 	newPlayer.setCollege(PlayerList.get(i).getString("college").trim());
    			    		 	newPlayer.playerId=PlayerList.get(i).getObjectId();
    			    		 	
    			    		 	newPlayer.height=PlayerList.get(i).getString("height");
    			    		 	newPlayer.weight=PlayerList.get(i).getString("weight");
    			    		 	newPlayer.experience=PlayerList.get(i).getString("experience");
    			    		 	// The classes rSr, rJr and rSo print as Sr, Jr and So.
    			    		 	if (newPlayer.experience.equals("rSr")) newPlayer.experience="Sr";
    			    		 	if (newPlayer.experience.equals("rJr")) newPlayer.experience="Jr";
    			    		 	if (newPlayer.experience.equals("rSo")) newPlayer.experience="So";
    			    		 	
    			    		 	newPlayer.postId=PlayerList.get(i).getNumber("postId");
    			    		 	// A missing postId becomes 0, the value LoadTableData uses for
    			    		 	// rows without a post.
    			    		 	if (newPlayer.postId==null) newPlayer.postId=0;
    			    		 	
    			    		 	dsmPlayersAll.add(newPlayer);
    			    	 	}
    			    }
    			Log.v("load","doneloadplayers");
    		    playersloaded = true;
    		    }
			
    		});
    		
	    	
	}
	
	/**
	 * Loads Team2 rows in name order into dsmTeams and teams, and maps each untrimmed name to its
	 * index in teamIndex; StartDraft, MakePick and ComputeTrade use teamIndex to find a team.
	 * teamCache works like playerCache.
	 */
	private void LoadTeams() {
		Log.v("load","loadteams");
		dsmTeams = new ArrayList<DsmTeam>();
    	dsmTeams.clear();

    	teams = new ArrayList<String>();
		teams.clear();
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Team2");
	    	if (UseCache) query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
    		query.orderByAscending("teamName");
    		int cl=0;
    		if (currentUser.get("teamCache") != null) cl = currentUser.getNumber("teamCache").intValue();
    		if (sharedInstance.settings.getNumber("teamCache").intValue()!=cl) {
    			query.clearCachedResult();
    			currentUser.put("teamCache",sharedInstance.settings.getNumber("teamCache")); 
    			currentUser.saveEventually();
    			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
    		}
    		query.findInBackground(new FindCallback<ParseObject>() {
    			public void done(final List<ParseObject> TeamList, ParseException e) {
    			 Map<String,Object> teamDict = new HashMap<String,Object>(32);
    			    if (e == null) {
    			    	 for (int i = 0; i < TeamList.size(); i++) {
    			    		DsmTeam newTeam = new DsmTeam();
    			    		newTeam.setTeamName(TeamList.get(i).getString("teamName"));
    			    		newTeam.abbreviation=TeamList.get(i).getString("abbreviation");
    			    		newTeam.nickname=TeamList.get(i).getString("nickname");
    			    		teams.add(TeamList.get(i).getString("teamName").trim());
    			    		teamDict.put(TeamList.get(i).getString("teamName"), i);
    			    		dsmTeams.add(newTeam);
    			    	 }
    			    }
    		    teamsloaded = true;
    		    teamIndex=teamDict;
    			Log.v("load","doneloadteams");
    		    }
			
    		});
    		
	    	
	}
	
	/**
	 * Fills dsmTrades with offers for the pick on the clock: for each other team, combinations of
	 * two or three of its later non-compensatory picks whose summed trade value lies between a low
	 * and a high target, sorted highest first. With trades off or the draft over, the list is left
	 * empty; during a reset or while a set is being picked, the previous list stays.
	 */
	private void ComputeTrade(Boolean autopick) {
		if (pickingset || doingreset) return;
		dsmTrades = new ArrayList<DsmTrade>();		
		dsmTrades.clear();
		if (CurrentPick>=dsmPicks.size()) return;
		if (!tradeson) return;
		Number currentvalue=dsmPicks.get(CurrentPick).getTradeValue();
		ComputeHighValues();
		// Offers must reach 90% of the pick's value, 900 for a pick worth 1000.
		float lowtarget= (float)(currentvalue.floatValue()*0.9);
		float maxcurtarget= 0;
		if (dsmPicks.get(CurrentPick).getRound().intValue()==1) {
			 maxcurtarget= (float)(currentvalue.floatValue()*1.3);
			
		} else {
			 maxcurtarget= (float)(currentvalue.floatValue()*1.15);
		}
		
		int nv=(Integer)teamIndex.get(dsmPicks.get(CurrentPick).getTeamName());
		// For automatic picks, the floor becomes one more than the on-clock team's own high value.
		if (autopick) lowtarget=dsmTeams.get(nv).getHighValue().floatValue()+1;
		
		//enumerate other teams picks
		
		String PickTeam=dsmPicks.get(CurrentPick).getTeamName();
		for (int i=0; i<dsmTeams.size(); i++) {
			DsmTeam Team =  dsmTeams.get(i);
			if (!(Team.getTeamName().equals(PickTeam))) {
				float maxhightarget2;
				boolean myteamup=false;
				
				// Caps: the user's team may offer up to tradethreshold times the value (1.25 gives
				// 1250 for 1000); other teams may offer up to tradethreshold1 times it in round 1
				// or tradethreshold2 times it later (1300 or 1150 with 1.3 and 1.15).
				if (Team.getTeamName().equals(myteam)) {
					maxhightarget2=(float)(currentvalue.floatValue()*tradethreshold);
					myteamup=true;
				} else {
					maxhightarget2= currentvalue.floatValue();
					if (dsmPicks.get(CurrentPick).getRound().intValue()==1) {
						maxhightarget2= (float)(currentvalue.floatValue()*tradethreshold1);
					} else {
						maxhightarget2= (float)(currentvalue.floatValue()*tradethreshold2);
					}
				}
				
				//create data array and list of other teams picks
				ArrayList<Float> teampicks = new ArrayList<Float>();
				List<Number> teampicknumbers = new ArrayList<Number>();
				for (int j=CurrentPick+1; j<dsmPicks.size(); j++) {
					if (!(dsmPicks.get(j).getCompensatory()) && (dsmPicks.get(j).getTeamName()).equals(Team.getTeamName())) {
						Number pickvalue=dsmPicks.get(j).getTradeValue();
						teampicks.add(pickvalue.floatValue());
						teampicknumbers.add(j);
					}
				}
				// A team never offers its own high value: the cap is the lower of that value minus
				// 1 and the threshold cap.
				float hightarget3=Team.getHighValue().floatValue()-1;
				if (hightarget3>maxhightarget2) hightarget3=maxhightarget2;
				sum_up(teampicks, lowtarget, hightarget3,Team.getTeamName(),teampicknumbers,myteamup);
			}
		}
		// Compares s2 to s1, so the largest offer comes first and MakePick and LoadTableData see
		// the best offers at the front.
		Collections.sort(dsmTrades, new Comparator<DsmTrade>(){ 
	        @Override
	        public int compare(DsmTrade s1, DsmTrade s2) {
	            return s2.getOfferValue().compareTo(s1.getOfferValue());
	        }
	    });
		
	}
	
	/**
	 * For each team, finds the best team grade plus position bonus among the available players and
	 * turns it into a trade value: the non-compensatory pick at position 1000 minus that score,
	 * counted from 0, gives the team's high value.
	 */
	private void ComputeHighValues() {
		for (int nv=0; nv<dsmTeams.size(); nv++) {
	   	int higrade=0;
    	int hipos=0;
    	for (int j=0; j<dsmPlayers.size(); j++) {
    			 DsmPlayer Player =  dsmPlayers.get(j);
    			 if ((Integer)Player.getPicked()==0) {
    				 int teamgrade=(Integer)Player.getTeamGrades().get(dsmTeams.get(nv).getTeamName());
    				 int posadj=((Integer) dsmTeams.get(nv).getPositionUseDictionary().get(Player.getPosition()));
    				 teamgrade=teamgrade+posadj;
    				 if ((teamgrade>higrade) ||(teamgrade==higrade && posadj>hipos)) {
    	  				higrade=teamgrade;
    	   			 	hipos=posadj;
    				 }
    			 }
    	   }
    	//pick slot (non-compensatory) matching the team's best available grade
    	int j2=0;
    	// A best score of 990 gives chk 10, the eleventh non-compensatory pick; scores of 1000 or
    	// more use the first. When there are not enough such picks, the high value is 0.
    	int chk=1000-higrade;
    	if (chk<0) chk=0;
    	int i=0;
    	for (; i<dsmPicks.size(); i++) {
    		if (!dsmPicks.get(i).getCompensatory()) {
    			if (chk==j2) break;
    			else j2++;
    		}
    	}
    	if (i>=dsmPicks.size()) dsmTeams.get(nv).setHighValue(0);
    	else dsmTeams.get(nv).setHighValue(dsmPicks.get(i).getTradeValue());
	}
		
	}
	
	/**
	 * Depth-first search over subsets of one team's pick values, in list order. A DsmTrade is
	 * added whenever the running sum lies within [lowtarget, hightarget] and the subset holds two
	 * or three picks.
	 */
	private void sum_up_recursive(ArrayList<Float> numbers, float lowtarget, float hightarget, ArrayList<Float> partial, String teamName, List<Number> tpnumbers, List<Number> tppartial, boolean myteamup) {

	    float s = 0;
	    for (Float x: partial) s += x;
	    // Single-pick subsets are never offered.
	    if (!(s < lowtarget) && !(s>hightarget) && partial.size() < 4) {//at most 3 picks
	    	boolean doadd=true; //data quality checks
	    	if (partial.size()==1) doadd=false;
	    	else for (int i=0; i<dsmTrades.size(); i++) {
	    		if (dsmTrades.get(i).getPicks().size()==tppartial.size() ) {
	    			if (tppartial.size()==2) {
	    				if (dsmTrades.get(i).getPicks().get(0)==tppartial.get(0)) doadd=false;
	    			} else if (tppartial.size()==3) {
	    				if (dsmTrades.get(i).getPicks().get(0)==tppartial.get(0)) {
	    					if (dsmTrades.get(i).getPicks().get(1)==tppartial.get(1)) doadd=false;
	    				}
	    			}
	    		} else if (dsmTrades.get(i).getPicks().size()==2 && tppartial.size()==3) {
	    			if (dsmTrades.get(i).getPicks().get(0)==tppartial.get(0) && dsmTrades.get(i).getPicks().get(1)==tppartial.get(1)) doadd=true;
	    		}
	    	}
	    	if (doadd) {
	    		DsmTrade newTrade = new DsmTrade();
		    	newTrade.setOfferValue(s);
		    	newTrade.setTeamName(teamName);
		    	newTrade.setPicks(tppartial);
		    	dsmTrades.add(newTrade);
	    	}
	    }
	    // Growth stops once the sum reaches the high target. For teams other than the user's it
	    // also stops at the low target, so those teams only offer the first sums that qualify,
	    // while the user's team keeps adding picks up to the cap.
	    if ((s >= hightarget) || (!(myteamup) && (s >= lowtarget))) { 
	        return;
	    }
	    // Each branch adds pick i and recurses on the picks after it, so each combination is built
	    // once in pick order. With values 500, 400, 300 and targets 800 to 950: 500+400 = 900 is
	    // recorded; 500+300 = 800 is in range but dropped by the check above; 400+300 = 700 falls
	    // short.
	    for (int i = 0; i < numbers.size(); i++) {
	        ArrayList<Float> remaining = new ArrayList<Float>();
	        List<Number> remainingtp = new ArrayList<Number>();
	        float n = numbers.get(i);
	        Number n2 = tpnumbers.get(i);
	        for (int j = i + 1; j < numbers.size(); j++) {
	        	remaining.add(numbers.get(j));
	        	remainingtp.add(tpnumbers.get(j));
	        }
	        ArrayList<Float> partial_rec = new ArrayList<Float>(partial);
	        List<Number> partial_tp = new ArrayList<Number>(tppartial);
	        partial_rec.add(n);
	        partial_tp.add(n2);
	        sum_up_recursive(remaining, lowtarget, hightarget, partial_rec, teamName,remainingtp,partial_tp,myteamup);
	    }
	}
	
	/**
	 * Starts the search with empty value and pick-index lists.
	 */
	private void sum_up(ArrayList<Float> numbers, float lowtarget, float hightarget, String teamname, List<Number> tpnumbers, boolean myteamup) {
	    sum_up_recursive(numbers, lowtarget, hightarget, new ArrayList<Float>(),teamname,tpnumbers,new ArrayList<Number>(),myteamup);
	}
	
	/**
	 * Loads up to 400 Pick2 rows for the settings year, in overall order, into dsmPicksAll. Each
	 * pick's owner is also saved as its original team so StartDraft can undo trades; pickCache
	 * works like playerCache.
	 */
	private void LoadPicks() {
		Log.v("load","loadpicks");
		dsmPicksAll = new ArrayList<DsmPick>();
    	dsmPicksAll.clear();
    			
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Pick2");
		query.whereEqualTo("year", sharedInstance.year);
	    	if (UseCache) query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
	    	query.orderByAscending("totalPick");
	    	query.setLimit(400);
	    	int cl=0;
    		if (currentUser.get("pickCache") != null) cl = currentUser.getNumber("pickCache").intValue();
    		if (sharedInstance.settings.getNumber("pickCache").intValue()!=cl) {
    			query.clearCachedResult();
    			currentUser.put("pickCache",sharedInstance.settings.getNumber("pickCache")); 
    			currentUser.saveEventually();
    			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
    		}
    		query.findInBackground(new FindCallback<ParseObject>() {
    			public void done(final List<ParseObject> PickList, ParseException e) {
    			    if (e == null) {
    			    	for (int i = 0; i < PickList.size(); i++) {
    			    		 DsmPick newPick = new DsmPick();
    			    		 newPick.setRound(PickList.get(i).getNumber("round"));
    			    		 newPick.setPickNumber(PickList.get(i).getNumber("pickNumber"));
    			    		 newPick.setTotalPick(PickList.get(i).getNumber("totalPick"));
    			    		 newPick.setCompensatory((PickList.get(i).getBoolean("compensatory")));
    			    		 newPick.setTeamName(PickList.get(i).getString("teamName").trim());
    			    		 newPick.setOriginalTeam(PickList.get(i).getString("teamName").trim());
    			    		 newPick.setTradeValue(PickList.get(i).getNumber("tradevalue"));
    			    		 dsmPicksAll.add(newPick);
    			    	}
    			    }
    			picksloaded = true;
    			Log.v("load","doneloadpicks");
    		    }
    			
    	});
    		
	}
	
	/**
	 * Keeps the players the chosen set grades, gives each one dictionary with every team at 0 (the
	 * same map for all players), and sorts them best grade first, so grades 88, 95, 90 become 95,
	 * 90, 88. Before players have loaded, it only sets stillneedtoload.
	 */
	private void SetPlayers() {
		Log.v("set","setplayers");
		if (!playersloaded) stillneedtoload=true;
		else {
		Map<String,Object> blankdict = new HashMap<String,Object>(32);
		dsmPlayers = new ArrayList<DsmPlayer>();
    	dsmPlayers.clear();
    	for (int i=0; i<dsmTeams.size(); i++) {
    		DsmTeam team = dsmTeams.get(i);
    		blankdict.put(team.getTeamName(), 0);
    	}
    	for (int i=0; i<dsmPlayersAll.size(); i++) {
    	 DsmPlayer player = dsmPlayersAll.get(i);
    	 player.setTeamDictionary(blankdict);
    	 player.setGrade((Number) datasetPlayers.get(player.playerId));
    	 if (player.getGrade()!=null) dsmPlayers.add(player);
    	}
    	Collections.sort(dsmPlayers, new Comparator<DsmPlayer>() {
	        public int compare(DsmPlayer s1, DsmPlayer s2) {
	            return s2.getGrade().intValue() - s1.getGrade().intValue();
	        }
	    });
		}
	}
	
	private void SetPicks() {
		Log.v("set","setpicks");
		Number tp;
		if (!picksloaded) stillneedtoload=true;
		else {
		dsmPicks = new ArrayList<DsmPick>();
    	dsmPicks.clear();
    	DsmPick pick;
    	tp=datasetPicks;
    	for (int i=0; i<dsmPicksAll.size(); i++) {
    		pick = dsmPicksAll.get(i);
    		// A set totalPick of 0 keeps every pick; 64 keeps overall picks 1 to 64.
    		if (tp.intValue()==0 || pick.getTotalPick().intValue()<=tp.intValue()) dsmPicks.add(pick);
    	}
		}
	}
	/**
	 * Copies each team's variability and position dictionary from the set's teams map, keyed by
	 * abbreviation. dataforset is set in both branches; when teams were not loaded yet,
	 * stillneedtoload makes the runnable call this again.
	 */
	private void SetTeams() {
		Map<String,Object> teamDict;
		Log.v("set","setteams");
		if (!teamsloaded) {
			stillneedtoload=true;
			dataforset=true;
		} else {
			for (int i=0; i<dsmTeams.size(); i++) {
				DsmTeam team = dsmTeams.get(i);
				teamDict = (Map<String,Object>)datasetTeams.get(team.abbreviation);
				
				team.setVariability((Number)teamDict.get("variability"));
				team.setPositionDictionary(teamDict);
			}
			dataforset=true;
			}
	}
	
	 /**
	  * Created on the thread that builds the fragment; every runnable below and the publish
	  * callbacks post through it.
	  */
	 private Handler handler = new Handler();
     /**
      * Checks every 200 ms until players, picks and teams have loaded and a set's data has been
      * applied. It then runs any deferred Set* calls, resets every filter to its first choice,
      * hides the wait panel, starts the draft, creates the UserLog once and schedules
      * fixlistheight.
      */
     private Runnable runnable = new Runnable() {
          public void run() {    
        	  
       	   if ((playersloaded) && (picksloaded) && (teamsloaded) && dataforset) {
	       		  // With doingreset on, the listeners fired by the check() calls below skip their
	       		  // list rebuilds; StartDraft builds the list once afterwards.
	       		  doingreset=true;
	       		  // Set* calls deferred from a set chosen before the tables loaded run now that
	       		  // everything has arrived.
	       		  if (stillneedtoload) {
		       		SetPlayers();
		       		SetPicks();
		       		SetTeams();
		       		stillneedtoload=false;
	       		  }
	       		  
	       	  SegmentedRadioGroup segbord = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_bord);
	       	  segbord.check(R.id.button_bpa);
	       	  SegmentedRadioGroup segoffense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_offense);
       		  segoffense.check(R.id.button_off_all);
       		  SegmentedRadioGroup segdefense = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_defense);
       		  segdefense.check(R.id.button_def_all);
       		  SegmentedRadioGroup segst = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_st);
       		  segst.check(R.id.button_st_all);
       		  SegmentedRadioGroup segbpa = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_bpa);
       		  segbpa.check(R.id.button_bpaall);
       		SegmentedRadioGroup segresults = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_results);
     		  segresults.check(R.id.button_rounds);
     		SegmentedRadioGroup segrounds = (SegmentedRadioGroup) thisView.findViewById(R.id.segment_rounds);
    		  segrounds.check(R.id.button_rd1);
           	  TextView lbltouch = (TextView)thisView.findViewById(R.id.lbltouch);
           	  lbltouch.setVisibility(View.VISIBLE);
           	  
           	doingreset=false;
           	
           	LinearLayout llwait = (LinearLayout) thisView.findViewById(R.id.llid2);
    	      llwait.setVisibility(View.GONE);
    	      
             StartDraft();
             
             // Only this fragment's first draft creates the UserLog; later drafts update it from
             // StartDraft.
             if (logLevel>0 && !(logged)) {
     			logged=true;
     			userlog = new ParseObject("UserLog");
     			userlog.put("deviceID",getDeviceId(sharedInstance.context));
     			userlog.put("deviceName","Android");
     			Date now = new Date();
     			userlog.put("date",now);
     			myteam="";
     			if (currentUser.get("teamName") != null) myteam = currentUser.getString("teamName");
     			if (myteam.equals("")) {
     				SharedPreferences preferences;
     				preferences = PreferenceManager.getDefaultSharedPreferences(sharedInstance.context);
     				myteam = preferences.getString("myteam", "");
     			}
     			sharedInstance.teamName=myteam;
     			userlog.put("team",myteam);
     			userlog.put("userId", currentUser.getObjectId()); 
     			userlog.put("mockRunCount",1);
     			userlog.put("userOS", "android");
     			if (currentUser.get("testUser") != null) userlog.put("testUser",currentUser.getBoolean("testUser"));

     			userlog.put("dataset",mlbldataset.getText().toString());
     			String appName="";
     			try {
     			    appName = sharedInstance.context.getPackageManager().getPackageInfo(sharedInstance.context.getPackageName(), 0).versionName;
     			} catch (PackageManager.NameNotFoundException e) {
     			    e.printStackTrace();
     			}
     			
     			userlog.put("version",appName);
     			
     			userlog.saveEventually();
     			sharedInstance.userlog=userlog;
     		}
        	// Posted 100 ms later so the new board is laid out before positions are measured.
        	handler.postDelayed(fixlistheight, 100);
	      } else {
      	  // Not ready yet: check again in 200 ms.
      	  handler.postDelayed(this, 200);
        }}
       };
       
       /**
        * Sizes the list to 90% of the gap between its top and the autopick button's top in window
        * coordinates; a list at 300 and a button at 1500 give (1500 - 300) * 0.9 = 1080. When both
        * tops are equal, the height stays as it is.
        */
       private final Runnable fixlistheight = new Runnable() {
           public void run() {
        	   	ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
	  		  	ViewGroup.LayoutParams list = listbpa.getLayoutParams();
	  		  	
	  		  	int[] buttonLocation=new int[2];
	  		  	TextView btnautopick = (TextView)thisView.findViewById(R.id.btnautopick);
	  		  	btnautopick.getLocationInWindow(buttonLocation);
	  		  	int[] listLocation=new int[2];
	  		  	listbpa.getLocationInWindow(listLocation);
	  		  	
	  		  	if (buttonLocation[1]!=listLocation[1]) {
		  		  	list.height=buttonLocation[1]-listLocation[1];
		  		  	list.height=(int)(list.height*.9);
	  		  	}
	  		  	
	  		  	// Hiding and showing the list makes it lay out again with the new height.
	  		  	listbpa.setVisibility(View.GONE);
	  		  	listbpa.setVisibility(View.VISIBLE);
        	   
           }
       };
       
       /**
        * Posted by the XML-RPC error callbacks; clears the in-progress flag so publishing can be
        * tried again.
        */
       private final Runnable publishFailed = new Runnable() {
           public void run() {
        	   m_postingInProgress = false;
        	   Toast.makeText(sharedInstance.context, "Publish failed, please try again later!", Toast.LENGTH_LONG).show();
           }
       };

       /**
        * Runs on the handler after a successful publish: raises publishCount on the user and on
        * the UserLog, then runs the share chosen through waitNumber, or shows the published alert
        * when none was chosen.
        */
       private final Runnable displayPublishAlert = new Runnable() {
           public void run() {
        	   int pc = 0;
	        	if (currentUser.get("publishCount") != null) pc = currentUser.getNumber("publishCount").intValue();
	        	pc++;
	        	currentUser.put("publishCount", pc);
	    		currentUser.saveEventually();
	    		
	    		if (logLevel>0 && userlog!=null) {
	    			pc = 0;
		        	if (userlog.get("publishCount") != null) pc = userlog.getNumber("publishCount").intValue();
		        	pc++;
		        	userlog.put("publishCount",pc);
		    		userlog.saveEventually();
	    		}
	    		
	    		// waitNumber is not cleared here, but postID is now non-zero, so later share taps
	    		// skip publishing.
	    		if (waitNumber==1) DoMessage();
	    		else if (waitNumber==2) DoEmail();
	    		else if (waitNumber==3) DoTwitter();
	    		else if (waitNumber==4) DoFacebook();
	    		else {
           	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
	        		alertDialog.setTitle("Draft Published");
	        	        
	        	    alertDialog.setMessage("Your draft has been published! You can now share it with friends and fellow fans or access it directly at http://publisher.example/?p="+postID+"");

	        	    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        	          public void onClick(DialogInterface dialog, int which) {
	        	               dialog.cancel();
	        	              }
	        	          
	        	   });
	        	    
	        	    alertDialog.show();
	    		}
       
           }
       };
       
       /**
        * Logs in through Twitter and posts the tweet field as a status; both login branches send
        * the same signed request and differ only in the log line.
        */
       private final Runnable PostStatus = new Runnable() {
           public void run() {
        	   
			     ParseTwitterUtils.logIn(sharedInstance.context, new LogInCallback() {
			    	  @Override
			    	  public void done(ParseUser user, ParseException err) {
			    	    if (user == null) {
			    	      Log.d("MyApp", "Uh oh. The user cancelled the Twitter login.");
			    	    } else if (user.isNew()) {
			    	      Log.d("MyApp", "User signed up and logged in through Twitter!");
			    	      HttpClient client = new DefaultHttpClient();
							 HttpPost httppost = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
							 List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(1);
							 nameValuePairs.add(new BasicNameValuePair("status", tweet));
							 try {
								httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							 ParseTwitterUtils.getTwitter().signRequest(httppost);
							 try {
								client.execute(httppost);
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
			    	    } else {
			    	      Log.d("MyApp", "User logged in through Twitter!");
			    	      HttpClient client = new DefaultHttpClient();
							 HttpPost httppost = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
							 List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(1);
							 nameValuePairs.add(new BasicNameValuePair("status", tweet));
							 try {
								httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							 ParseTwitterUtils.getTwitter().signRequest(httppost);
							 try {
								client.execute(httppost);
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
			    	    }
			    	  }
        	 	});	   
           }
       };
	
       /**
        * Auto loop: each run handles one pick and reposts itself after 200 ms. It stops when the
        * user's team is on the clock (turning the controls back on), when the draft ends
        * (FinishDraft), or when a trade dialog has set traderejected.
        */
       private Runnable showpickprogress = new Runnable() {
	          public void run() {
	        	  Spinner spinnerteams = (Spinner) thisView.findViewById(R.id.spinnerteams);

	        	  DsmPick Pick = dsmPicks.get(CurrentPick);
	        	  pickhandler=1;
	        	  //other teams pick automatically until the user's team is on the clock
		        	  if(!(Pick.getTeamName()).equals(spinnerteams.getSelectedItem().toString())) {
		        	   MakePick();
		        	   if (pickmade) CurrentPick++;
		        	   // CurrentPick equals the size only after the last pick was made, which ends
		        	   // the draft.
		        	   if (CurrentPick==dsmPicks.size()) FinishDraft();
		        	   else { //continue picking
		        		   if (bpaPosition==4 && trademode==2 && bordposition==0) {//trade
		        			   	ComputeTrade(false);
		        	       		LoadTableData();
		        		   }  else if (!(pickmade)) {
		        			   	LoadTableData();
		        		   }
		        		   // A trade dialog shown by MakePick leaves traderejected true, so the
		        		   // loop waits here; the dialog's buttons post it again.
		        		   if (!(traderejected)) {
			        		 handler.postDelayed(this, 200);
		        		   }
		        	   }
					      
		        	  } else {
		        		 // The user's team is on the clock: labels show this pick and the controls
		        		 // come back so the user can choose.
		        		 mlblcurrentpick.setText("Round "+Pick.getRound()+" Pick "+Pick.getPickNumber()+" (#"+Pick.getTotalPick()+")");
		        		  mlblplayerpicked.setText("");
		        		  mlblontheclock.setText(Pick.getTeamName()+" on the clock");
		        		 
		        		  
		        		  TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
		      	    	  btnrestart.setEnabled(true);
		      	    	  TextView btnautopick  = (TextView)thisView.findViewById(R.id.btnautopick);
		      	    	  btnautopick.setEnabled(true);
		      	    	  TextView btnskip  = (TextView)thisView.findViewById(R.id.btnskip);
		      	    	  btnskip.setEnabled(true);
		      	    	  ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
		      	    	  listbpa.setEnabled(true);
		        		  
		        	  }
	          }
	       };
	       
	       /**
	        * Toggles the picked-player label every 300 ms. After nine runs, about 2.7 s from the
	        * first post, it restores the on-clock labels, turns the controls back on and ends the
	        * draft if no picks remain.
	        */
	       private Runnable blinkplayerpicked = new Runnable() {
		          public void run() {
		        	 if (mlblplayerpicked.getText() == "") mlblplayerpicked.setText(playerpicked);
		        	 else mlblplayerpicked.setText("");
		        	 blinkcount++;
		        	 // The ninth increment takes blinkcount to 9, which passes the check.
		        	 if (blinkcount>8) {
		        		 blinkcount=0;
		        		 traderejected=false;
		        		 if (CurrentPick<dsmPicks.size()) {
		        		 DsmPick Pick =  dsmPicks.get(CurrentPick);
		        		 	mlblcurrentpick.setText("Round "+Pick.getRound()+" Pick "+Pick.getPickNumber()+" (#"+Pick.getTotalPick()+")");
		        		 	mlblontheclock.setText(Pick.getTeamName()+" on the clock");
		        		 }
		        		 	mlblplayerpicked.setText("");
		        		 	ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
		      	    	 	listbpa.setEnabled(true);
		      	    	  TextView btnrestart = (TextView)thisView.findViewById(R.id.btnrestart);
		      	    	  btnrestart.setEnabled(true);
		      	    	  TextView btnautopick  = (TextView)thisView.findViewById(R.id.btnautopick);
		      	    	  btnautopick.setEnabled(true);
		      	    	  TextView btnskip  = (TextView)thisView.findViewById(R.id.btnskip);
		      	    	  btnskip.setEnabled(true);
		      	    	  // This is the only place the manual and autopick paths reach FinishDraft
		      	    	  // after the last pick.
		      	    	  if (CurrentPick==dsmPicks.size()) FinishDraft();
		        	 } else handler.postDelayed(this, 300);
		        	  
		        	  
		          }
		       };
	
	/**
	 * Handles the result of a billing flow started for trades or for a set.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.v("purchase", "Purchase finished: " + result + ", purchase: " + purchase);
			if (sharedInstance.mHelper == null) return;
			if (result.mResponse == 7) { //item already owned
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
				alertDialog.setTitle("Restore Purchase");
				alertDialog.setMessage("You already purchased this item. Your purchases will be restored.");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sharedInstance.mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
				alertDialog.show();
				Log.v("purchase", "purchase restore");
			}
			// Everything below needs a successful purchase whose payload matches this device's id.
			if (result.isFailure() || !verifyDeveloperPayload(purchase)) return;
			
			// A set purchase is matched to its picker row by SKU. A UserDataSet row is saved and,
			// while the picker is shown, the row is relabelled Purchased and an add-to-cart event
			// with the set's price is logged.
			if (!purchase.getSku().equals(tradeSKU)) {
				for (int i=0; i<tableData.size(); i++) {
					Log.v("purchase", "purchase " + purchase.getSku() + " " + tableID.get(i));
					if (purchase.getSku().equals(tableID.get(i))) {
						ParseObject udslog = new ParseObject("UserDataSet");
						udslog.put("deviceID", getDeviceId(sharedInstance.context));
						udslog.put("datasetName", tableData.get(i));
						udslog.put("userId", currentUser.getObjectId());
						udslog.saveEventually();
						if (pickingset) {
							purchasedsets.add(tableData.get(i));
							String price = "Purchased";
							datasetData.set(i, new DataSetItem(tableData.get(i), price+"   "));
							ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
							DataSetAdapter adapter = new DataSetAdapter(sharedInstance.context, datasetData);
							listbpa.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							AppEventsLogger logger = AppEventsLogger.newLogger(sharedInstance.context);
							Bundle parameters = new Bundle();
							parameters.putString("fb_currency", "USD");
							parameters.putString("fb_content_type", "dataset");
							parameters.putString("fb_content_id", tableID.get(i));
							parameters.putString("fb_num_items", "1");
							logger.logEvent("fb_mobile_add_to_cart", ((Double) tableDetail.get(i)).doubleValue(), parameters);
						}
					}
				}
				Log.d("purchase", "Purchase successful.");
				return;
			}
			
			// Trade purchase: it is recorded under the trade SKU, trades are switched on for the
			// current set, the list is rebuilt and an event with tradeprice is logged.
			ParseObject udslog = new ParseObject("UserDataSet");
			udslog.put("deviceID", getDeviceId(sharedInstance.context));
			udslog.put("userId", currentUser.getObjectId());
			udslog.put("datasetName", tradeSKU);
			udslog.saveEventually();
			trademode=2;
			tradespurchased=true;
			LoadTableData();
			AppEventsLogger logger = AppEventsLogger.newLogger(sharedInstance.context);
			Bundle parameters = new Bundle();
			parameters.putString("fb_currency", "USD");
			parameters.putString("fb_content_type", "trades");
			parameters.putString("fb_content_id", tradeSKU);
			parameters.putString("fb_num_items", "1");
			logger.logEvent("fb_mobile_add_to_cart", tradeprice, parameters);
		}
	};
	
	/**
	 * Restores owned items that are not recorded yet. If trades are owned but not marked bought,
	 * only that is recorded; otherwise each set in the picker list that is owned but missing from
	 * purchasedsets gets a UserDataSet row and, in the picker, a Purchased label.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				Log.v("restore", "restore failure");
				return;
			}
			Log.v("restore", "restore success");
			if (inventory.hasPurchase(tradeSKU) && !tradespurchased) {
				ParseObject udslog = new ParseObject("UserDataSet");
				udslog.put("deviceID", getDeviceId(sharedInstance.context));
				udslog.put("datasetName", tradeSKU);
				udslog.put("userId", currentUser.getObjectId());
				udslog.saveEventually();
				tradespurchased=true;
			} else {
				for (int i=0; i<tableData.size(); i++) {
					if (inventory.hasPurchase(tableID.get(i))) {
						boolean purchased=false;
						for (int j=0; j<purchasedsets.size(); j++) {
							if (purchasedsets.get(j).equals(tableData.get(i))) purchased=true;
						}
						if (!purchased) {
							ParseObject udslog = new ParseObject("UserDataSet");
							udslog.put("deviceID", getDeviceId(sharedInstance.context));
							udslog.put("datasetName", tableData.get(i));
							udslog.put("userId", currentUser.getObjectId());
							udslog.saveEventually();
							if (pickingset) {
								purchasedsets.add(tableData.get(i));
								String price = "Purchased";
								datasetData.set(i, new DataSetItem(tableData.get(i), price+"   "));
								ListView listbpa = (ListView)thisView.findViewById(R.id.listbpa);
								DataSetAdapter adapter = new DataSetAdapter(sharedInstance.context, datasetData);
								listbpa.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * A purchase counts only when its payload equals this device's id, the value sent when the
	 * flow was launched.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return payload.equals(getDeviceId(sharedInstance.context));
	}

	/**
	 * Builds an HTML summary of the draft and sends it as a new post through the XML-RPC
	 * wp.newPost call without waiting for the answer.
	 */
	public void DoPublish() {
		// one post at a time: a share tapped while it is under way waits for its post id
		if (m_postingInProgress) return;
		m_postingInProgress = true;
		URL url = null;
		try {
			url = new URL("https://www.publisher.example/xmlrpc.php");
		} catch (Exception e) {Log.v("publish","url error"); };
		
		content="";
		// The post starts with the user's team block, then lists every pick under a heading
		// whenever the round changes. Round 1 lines leave out the overall number, while a later
		// line reads like 3. (#35).
		String teamcontent="<b>"+myteam+"</b>";
      int x=0;
		for (int i=0; i<dsmPicks.size(); i++) {
			DsmPick pick = dsmPicks.get(i);
      		if ((pick.getTeamName()).equals(myteam)) {
			   teamcontent+="<br>Rd. "+pick.getRound()+" #"+pick.getPickNumber()+": "+pick.getPlayerName()+", "+pick.getPosition()+", "+pick.getCollege();
			}
			if (pick.getRound().intValue()!=x) {
				content+="<br><br><b>Round "+pick.getRound()+"</b>";
				x=pick.getRound().intValue();
			}
			if (pick.getRound().intValue()==1) content+="<br>"+pick.getPickNumber()+". <b>"+SetPickTeamName(pick)+"</b>: "+pick.getPlayerName()+", "+pick.getPosition()+", "+pick.getCollege();
			else content+="<br>"+pick.getPickNumber()+". (#"+pick.getTotalPick()+") <b>"+SetPickTeamName(pick)+"</b>: "+pick.getPlayerName()+", "+pick.getPosition()+", "+pick.getCollege();
			
		}
		
		content=teamcontent+content;
		Log.v("publish","pub1");
		
		getPostString();
		XMLRPCClient client = new XMLRPCClient(url);
		List category = new ArrayList();
		Log.v("publish","pub2");
		// The post gets two categories: yearCategory and the user's team's entry from
		// teamCategory.
		category.add(yearCategory);
		category.add(teamCategory.get(myteam));//team category
		 Map<String,Object> termsdict = new HashMap<String,Object>();
		 termsdict.put("category",category);
		 Log.v("publish","pub3");
		 Map<String,Object> contentdict = new HashMap<String,Object>();
		 currentUser = ParseUser.getCurrentUser();
		 // The title is built from the user's arcadeName.
		 contentdict.put("post_title",currentUser.get("arcadeName")  +"'s Mock Draft");
		 contentdict.put("post_content",content);
	        contentdict.put("post_excerpt",myteam+" Mock Draft");
	        contentdict.put("post_status","publish");
	        contentdict.put("comment_status","open");
	        contentdict.put("terms", termsdict);
	        XMLRPCCallback listener = new XMLRPCCallback() {
	         
	        @Override
			public void onResponse(long id, Object result) {
	        	Log.v("response", result.toString());
	
	        	String pstr = result.toString();
	        	postID = Integer.parseInt(pstr);
	        	m_postingInProgress = false;
	        	getPostString();
	        	handler.postDelayed(displayPublishAlert, 100);
			}
	         
			@Override
			public void onError(long id, XMLRPCException error) {
				Log.v("error", error.toString());
				handler.post(publishFailed);
			}
	         
			@Override
			public void onServerError(long id, XMLRPCServerException error) {
				Log.v("server error", error.toString());
				handler.post(publishFailed);
			}
	        };
	        
	        List <Object> parameters = new ArrayList <Object> ();
	        // wp.newPost takes its arguments in this order: blog id, user name, password, post
	        // fields.
	        Number n=1;
	        parameters.add(n);//blog id
	        parameters.add(sharedInstance.wpUser);
	        parameters.add(sharedInstance.wpPassword);
	        parameters.add(contentdict);
	   
	         try {
	        	 client.callAsync(listener, "wp.newPost", parameters.toArray());
	         }catch(final Exception ex) {
	         Log.v("publish", "newPost error"+ex.toString());
	         }
		
	}
	
	/**
	 * Share text for text, email and Twitter. It uses the current postID, so it is rebuilt once
	 * the post id arrives.
	 */
	public void getPostString() {
		postString = "I just did a mock 2015 NFL Draft for the "+myteam+" in the Draft Mock app. Check it out! http://publisher.example/?p="+postID;
	}
	
	// drops the first 11 and last 4 characters and reverses the rest
	public String ExtractString(String strdo) {
		// The input needs at least 15 characters; a 20-character input keeps its characters 11 to
		// 15 and returns them in reverse order.
		String strdo2="";
		int l=0;
		strdo2=strdo.substring(11,strdo.length()-4);
		String news="";
		l=strdo2.length();
		
		for (int i=l-1; i>=0; i--) {
		    news+=strdo2.substring(i,i+1);
		}

		return news;
	}

	/**
	 * Opens the messaging app with postString as the body through an smsto: view intent, then
	 * raises textMessageCount on the user and on the UserLog. Any exception, including no app for
	 * the intent, shows a toast and skips the counters.
	 */
	public void DoMessage() {
		String sms=postString;
	        try {
	        	Uri smsUri = Uri.parse("smsto:");              
	            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
	            sendIntent.putExtra("sms_body", sms); 
	            startActivity(sendIntent);
	            int mes = 0;
	            if (currentUser.get("textMessageCount") != null) mes = currentUser.getNumber("textMessageCount").intValue();
	        	mes++;
	        	currentUser.put("textMessageCount", mes);
	    		currentUser.saveEventually();
	    		
	    		if (logLevel>0 && userlog!=null) {
	    			mes = 0;
		        	if (userlog.get("textMessageCount") != null) mes = userlog.getNumber("textMessageCount").intValue();
		        	mes++;
		        	userlog.put("textMessageCount",mes);
		    		userlog.saveEventually();
	    		}
	        } catch (Exception e) {
	            Toast.makeText(sharedInstance.context, 
	                "SMS faild, please try again later!",
	                Toast.LENGTH_LONG).show();
	            e.printStackTrace();
	        }
		
	}
	
	/**
	 * Opens a chooser for email apps with the team's subject and postString as the text. The
	 * counters go up once the chooser starts; with no email app, a toast shows instead.
	 */
	public void DoEmail() {
    	Intent i = new Intent(android.content.Intent.ACTION_SEND);
    	i.setType("message/rfc822");
    	i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
    	i.putExtra(android.content.Intent.EXTRA_SUBJECT, myteam+" 2015 Mock Draft");
    	i.putExtra(android.content.Intent.EXTRA_TEXT   , postString);
    	try {
    	    startActivity(Intent.createChooser(i, "Send mail..."));
    	    int email = 0;
            if (currentUser.get("emailCount") != null) email = currentUser.getNumber("emailCount").intValue();
        	email++;
        	currentUser.put("emailCount", email);
    		currentUser.saveEventually();
    		if (logLevel>0 && userlog!=null) {
    			email = 0;
	        	if (userlog.get("emailCount") != null) email = userlog.getNumber("emailCount").intValue();
	        	email++;
	        	userlog.put("emailCount",email);
	    		userlog.saveEventually();
    		}
    	} catch (android.content.ActivityNotFoundException ex) {
    	    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    	}
	}
	
	public void DoTwitter() { //show alert with auto tweet content
		// tweet is set again from postString in DoTwitter2 before anything is sent.
		tweet = "android test";
		
		Log.v("tweet","tweet"+tweet);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
 	   alertDialog.setTitle("Twitter");
 	    
 	   alertDialog.setMessage("We will send a tweet from you saying, \""+postString+"\". OK?"); 
 	    
 	   alertDialog.setPositiveButton("YES",
 	          new DialogInterface.OnClickListener() {
 	              public void onClick(DialogInterface dialog, int which) {
 	            	  new Thread(new Runnable() {
						    public void run() {
						    	Looper.prepare();
 	            	  // An unlinked user is linked to Twitter first and has their Twitter id and
 	            	  // screen name saved; the post is only sent after linking succeeds.
 	            	  if (!ParseTwitterUtils.isLinked(currentUser)) {
							ParseTwitterUtils.link(currentUser,  sharedInstance.context,  new SaveCallback() {
						    @Override
						    public void done(ParseException err) {
						       if (err == null) {
							        ParseUser currentUser = ParseUser.getCurrentUser();
							        currentUser.put("twitterUserId", ParseTwitterUtils.getTwitter().getUserId());
							        currentUser.put("twitterScreenName", ParseTwitterUtils.getTwitter().getScreenName());
                		            currentUser.saveEventually();
							        DoTwitter2();
						       }
						    }
						});
				   }
				   else { //already linked
					   DoTwitter2();
				   }
						    }
					  }).start();
 	          }
         
        });
 	    
 	   alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
 	           public void onClick(DialogInterface dialog, int which) {
 	    	   dialog.cancel();
 	           }
 	   });
 	    
      	    		alertDialog.show();
	}
	
	/**
	 * Posts postString as a status through the Twitter API, signed for the linked account, and
	 * raises tweetCount on the user and the UserLog only when execute returns without an
	 * exception. It runs on the worker thread started in DoTwitter.
	 */
	public void DoTwitter2() {
		tweet=postString;
		HttpClient client = new DefaultHttpClient();
		 HttpPost httppost = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
		 List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(1);
		 nameValuePairs.add(new BasicNameValuePair("status", tweet));
		 Log.v("twitter","twitter1");
		 try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.v("twitter","twitter2");
		} catch (UnsupportedEncodingException e1) {
			Log.v("twitter","twitter3");
			e1.printStackTrace();
		}
		 Log.v("twitter","twitter4");
		 ParseTwitterUtils.getTwitter().signRequest(httppost);
		 Log.v("twitter","twitter5");
		 try {
			 Log.v("twitter","twitter5b");
			client.execute(httppost);
			int tc = 0;
        	if (currentUser.get("tweetCount") != null) tc = currentUser.getNumber("tweetCount").intValue();
        	tc++;
        	currentUser.put("tweetCount", tc);
    		currentUser.saveEventually();
    		
    		if (logLevel>0 && userlog!=null) {
    			tc = 0;
	        	if (userlog.get("tweetCount") != null) tc = userlog.getNumber("tweetCount").intValue();
	        	tc++;
	        	userlog.put("tweetCount",tc);
	    		userlog.saveEventually();
    		}
    		
    		Log.v("twitter","twitter6");
		 } catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.v("twitter","twitter7");
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("twitter","twitter8");
		}
	}
	
	/**
	 * Links the Parse user to Facebook when needed and saves the profile name from a /me request,
	 * then opens the share dialog; a user who is already linked goes straight to it. If linking
	 * fails or the session is not open, nothing more happens.
	 */
	public void DoFacebook() {
		
		Log.v("facebook","try login");
		if (!ParseFacebookUtils.isLinked(currentUser)) {
			ParseFacebookUtils.link(currentUser, getActivity(), new SaveCallback() {
		    @Override
		    public void done(ParseException err) {
		       if (err == null) {
		            Session session = ParseFacebookUtils.getSession();
		            if (session != null && session.isOpened()) {
		            	// make request to the /me API
		            	Request request = Request.newMeRequest(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {
		            	  @Override
		            	  public void onCompleted(GraphUser user, Response response) {
		            	    if (user != null) {
		            	        ParseUser currentUser = ParseUser.getCurrentUser();
		            	        currentUser.put("facebookName", user.getName());
		            	        currentUser.saveEventually();
		            	        DoFacebook2();
		            	    } else {
		            	    	response.getError();
		            	    }
		            	  }
		            	});
		            	request.executeAsync();
		            	
		            }
		       }
		    }
		});
	   }
	   else { //already linked
	      DoFacebook2();
	   }
	}

	/**
	 * Asks for the user's message, then hands it to postWithText with the post link, image and
	 * captions.
	 */
	public void DoFacebook2() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
		alertDialog.setTitle("Facebook");
	        
		alertDialog.setMessage("Please enter the message you'd like to share."); 
	         
		// Set an EditText view to get user input 
		final EditText input = new EditText(sharedInstance.context);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alertDialog.setView(input);

	 	   alertDialog.setPositiveButton("Share", new DialogInterface.OnClickListener() {
	 	          public void onClick(DialogInterface dialog, int which) {
	 	        	postWithText(input.getText().toString()
	  						,"http://publisher.example/wp-content/uploads/2014/08/dmf512.png"
			  			  		,"http://publisher.example/?p="+postID, currentUser.get("arcadeName")+"'s "+myteam+" Mock NFL Draft", "Draft Mock", "Attention armchair GMs: Draft Mock is the ultimate NFL mock draft simulator!");
	 	          }
	 	          
	 	   });
	 	    
	 	   alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	 	           public void onClick(DialogInterface dialog, int which) {
	 	    	   dialog.cancel();
	 	           }
	 	   });
	 	   
 	   alertDialog.show();
	}
	
	/**
	 * Asks the host activity for publish permission, then posts the message, link, picture, name,
	 * caption and description to the user's feed using the active session. The feed count goes up
	 * whenever the request completes; the response is only logged.
	 */
	public void postWithText(String message, String ImageName, String url, String caption, String name, String description) {
		permissionRequester.requestPermission();
			Bundle parameters = new Bundle();
						
			parameters.putString("message", message );
			parameters.putString("description", description);

			parameters.putString("picture",ImageName);
			
			parameters.putString("caption", caption);
			parameters.putString("name", name);
			
			parameters.putString("link",url);

			Log.v("facebook", "try status update");

			Request request = new Request(Session.getActiveSession(),
	                    "me/feed", parameters, HttpMethod.POST,
	                    new Request.Callback() {
	                        @Override
	                      
	            public void onCompleted(Response response) {
	                            Log.v("facebook", "complete "+response.toString());
	                            int fp = 0;
	                        	if (currentUser.get("facebookPostCount") != null) fp = currentUser.getNumber("facebookPostCount").intValue();
	                        	fp++;
	                        	currentUser.put("facebookPostCount", fp);
	                    		currentUser.saveEventually();
	                    		
	                    		if (logLevel>0 && userlog!=null) {
	                    			fp = 0;
	        	                	if (userlog.get("facebookPostCount") != null) fp = userlog.getNumber("facebookPostCount").intValue();
	        	                	fp++;
	        	                	userlog.put("facebookPostCount",fp);
	        	            		userlog.saveEventually();
	    	                	}
	        	            		
	                        }
	                    });
	            request.executeAsync();
	}
	
	/**
	 * Stores the host activity once under each callback interface; the host must implement all
	 * four, or attaching throws ClassCastException.
	 */
	@Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        permissionRequester = (RequestPermission) activity;
        signedout = (SignOut) activity;
        quizdoer = (DoQuiz) activity;
        webloader = (LoadWebView) activity;
    }

}
