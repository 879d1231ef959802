/*
 * Runs a timed, football-themed quiz. The player picks a game tier and answers multiple-choice or
 * drag-to-order questions, and each correct answer moves a ball 5 yards toward a touchdown while
 * the clock drops 0.1 s every 100 ms. State is split between this fragment's fields and the
 * DraftMockShared singleton, which supplies questions, tier data and leaderboards. One Handler
 * drives all timing: the clock, the pause between questions, and runnables that poll until shared
 * data has loaded. When time runs out the score is saved to Parse and the HTML transcript built up
 * in content can be published over XML-RPC and its link shared by SMS, email, Twitter or Facebook.
 */
package com.welrenix.android.draftmock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsConstants;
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
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Most fields here are read and written by the handler runnables and click listeners, so they act
 * as one shared game state rather than per-call data.
 */
public class TriviaFragment extends Fragment {

	/**
	 * The host activity implements this; postWithText calls it before every Facebook feed post.
	 */
	public interface RequestPermissionT {
		public void requestPermissionT();
	}
	
	/**
	 * The host activity implements this; the done and quit buttons call it to leave the quiz
	 * screen.
	 */
	public interface QuitGame
	{
		 public void quitGame();
	}

	
	/**
	 * Index into sharedInstance.dsmArcadeGames for the chosen tier (0, 1 or 2); any value above 0
	 * needs the quiz purchase before play.
	 */
	int highpos;
	/**
	 * Tier whose leaderboard ShowLeaders last drew; the tier buttons reload leaders when it equals
	 * their own index.
	 */
	int lasthighpos;
	/**
	 * True right after a possession restarts (game start, touchdown, turnover). While it is set,
	 * the answer handlers do not schedule nextQuestionRun, because the dialog's OK button moves on
	 * to the next question instead.
	 */
	boolean kickoff;

	QuitGame gamequitter;
	RequestPermissionT permissionRequester;
	
	/**
	 * Map keys shared by createItem, createItem2 and the SimpleAdapters; ITEM_TITLE2 and
	 * ITEM_CAPTION fill the name and score columns of the leaderboard rows.
	 */
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "score";
	public static final String ITEM_TITLE2 = "name";
	
	RelativeLayout rlblue,rlpublish,rlshare,rltrivia,rlgame, rlp4;
	
	/**
	 * Id of the published post; 0 until the XML-RPC reply arrives, and the share buttons use that
	 * 0 to decide whether they must publish first.
	 */
	Number postID;
	ParseUser currentUser;

	TextView lblquestion, lblscore, lbldowndistance, lbltime, btnpause, btnunpause,btnsubmit,
		btnpublish,btnallpro,btndone,btnstarter,btnhof,btnsack;
	TextView lblfb; 
	
	ImageView btnemail,btnmessage, btntwitter, btnfb;

	TextView lblshare,lblbest;
	
	/**
	 * Set while a publish is under way; publishFailed and the success callback clear it.
	 */
	boolean m_postingInProgress;
	
	/**
	 * Seconds left on the game clock, as a float so the 0.1 s ticks add up; a touchdown adds
	 * sharedInstance.bonusTime.
	 */
	float timerem;
	/**
	 * Drive start as yards from the nearer goal, shown in the turnover dialog; for example, a
	 * start of 65 shows as 35.
	 */
	int startingFP;
	/**
	 * Yardline where each new drive begins; adjustStart moves it back after every touchdown.
	 */
	int currentStartingFieldPosition;
	int questionCount, points;
	String content;
	/**
	 * yardline runs 0 to 100 from the player's own goal, so 100 or more is a touchdown. down goes
	 * 1 to 4, and reaching 5 means a turnover. sack1 and sack2 hold the indexes of struck-out
	 * answers, and selectedrow is the tapped answer.
	 */
	int down, qtype, yardline, distance, score,incorrect,grades,sackCount,selectedrow,sack1,sack2;
	/**
	 * correctOrderAnswer holds the HTML for the right order of the current order question.
	 * postString is the share text, rebuilt whenever postID changes.
	 */
	String correctOrderAnswer,postString,tweet,laststatus;
	
	private Handler handler = new Handler();
	/**
	 * While extendWait is true, answer, sack and submit taps are ignored; gameOver clears it.
	 */
	boolean  extendWait,showanswer;
	/**
	 * True while the current question's table row in content is still open, so an expiring clock
	 * knows it must close that row.
	 */
	boolean openquestion = false;

	/**
	 * Share action waiting on a publish: 1 SMS, 2 email, 3 Twitter, 4 Facebook, 0 none (just show
	 * the published alert).
	 */
	int waitNumber;
	int waitTag;
	
	TextView lblgamedescription,lblyeardescription;
	
	/**
	 * Posted after an answer with questionDelay or orderQuestionDelay; the pause button removes it
	 * and the unpause button posts it again.
	 */
	private final Runnable nextQuestionRun = new Runnable() {
		public void run() {
			nextQuestion();
		}
	};

	
	/**
	 * Polls every 200 ms until postID is positive, then runs the share action chosen by
	 * waitNumber.
	 */
	private final Runnable waitforPublish = new Runnable() {
		public void run() {
			if(postID.intValue()>0)
			{
				if (waitNumber==1)
					DoMessage();
				else if (waitNumber==2)
					DoEmail();
				else if (waitNumber==3)
					DoTwitter();
				else if (waitNumber==4)
					DoFacebook();
			}
			else
				handler.postDelayed(waitforPublish,200);
		}
	};

	
	/**
	 * Clock tick. Each run takes 0.1 s off and reposts itself after 100 ms until time runs out.
	 * The answer handlers remove it, and nextQuestion posts it again.
	 */
	private final Runnable timeCount = new Runnable() {
		public void run() {
			// When the leftGame flag is set, the tick starts a question instead of counting;
			// nextQuestion clears the flag and reuses the previous qtype.
			if (sharedInstance.leftGame)
			{
				nextQuestion();
			}
			else
			{
				timerem -= .1;
				setTime();
				// The clock stops by simply not reposting. Any half-written question row is closed
				// before gameOver builds the share screen.
				if (timerem<=0) 
				{
					if (openquestion)
					{
						content += "<br><br>Time Expired</td></tr>";
						openquestion=false;	
					}
					gameOver();
				}
				else
					handler.postDelayed(timeCount, 100);
			}		
		}
	};

	DraftMockShared sharedInstance;

	boolean nflon;
	

    /**
     * Lets the adapter apply the move, then builds a fresh adapter from triviaQuestion.answers and
     * wires the three listeners again, so the list redraws from that list's current contents.
     */
    private DropListener mDropListener = new DropListener() {
        public void onDrop(int from, int to) {
            ListAdapter adapter = lstorder.getAdapter();
            if (adapter instanceof DragNDropAdapter) {
                ((DragNDropAdapter)adapter).onDrop(from, to);
                lstorder.invalidateViews();
		        // The length of mListContent only sets the starting capacity; the rows come from
		        // triviaQuestion.answers.
		        ArrayList<String> content = new ArrayList<String>(mListContent.length);
		        for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
		        	content.add(sharedInstance.triviaQuestion.answers.get(i) .toString());
		        ListAdapter orderadapter = new DragNDropAdapter(getActivity(), new int[]{R.layout.dragitem},
		                new int[]{R.id.TextView01, R.id.TextView02}, content);
		        ((DragNDropListView) lstorder).setDropListener(mDropListener);
		        ((DragNDropListView) lstorder).setRemoveListener(mRemoveListener);
		        ((DragNDropListView) lstorder).setDragListener(mDragListener);
		        lstorder.setAdapter(orderadapter);
            }

        }
    };
    
    private RemoveListener mRemoveListener =
        new RemoveListener() {
            public void onRemove(int which) {
                ListAdapter adapter = lstorder.getAdapter();
                if (adapter instanceof DragNDropAdapter) {
                    ((DragNDropAdapter)adapter).onRemove(which);
                    lstorder.invalidateViews();
                }
            }
    };
    
    private DragListener mDragListener =
        new DragListener() {

            // ARGB: 0xe0 alpha over a dark green, used as the dragged row's background.
            int backgroundColor = 0xe0103010;
            int defaultBackgroundColor;
            
            public void onDrag(int x, int y, ListView listView) {
            }

            // Hides the picked-up row and its icon while it is dragged, and saves the row's
            // background so onStopDrag can restore it.
            public void onStartDrag(View itemView) {
                itemView.setVisibility(View.INVISIBLE);
                defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
                itemView.setBackgroundColor(backgroundColor);
                ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
                if (iv != null) iv.setVisibility(View.INVISIBLE);
            }

            public void onStopDrag(View itemView) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(defaultBackgroundColor);
                ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
                if (iv != null) iv.setVisibility(View.VISIBLE);
            }
    };


   	ListView lstanswers;
   	ListView lstorder;
   	ListView lstbest;



	/**
	 * Only its length is read, to size the lists built for the order question.
	 */
	private static String[] mListContent = {
        "Item 1",
        "Item 2",
        "Item 3",
        "Item 4",
        "Item 5",
        "Item 6",
        "Item 7",
        };
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);



	}



	
	public Map<String,?> createItem(String title) {
		Map<String,String> item = new HashMap<String,String>();
		item.put(ITEM_TITLE, title);
		return item;
	}
	
	/**
	 * Resets score, clock, down and distance, and field position for a new game, then shows the
	 * quiz panel and asks the first question. It must only run once the shared draft data has
	 * loaded, which is why the play button waits on DraftLoaded.
	 */
	public void startGame()
	{
		
		rlpublish.setVisibility(View.GONE);
		rlgame.setVisibility(View.GONE);
		rltrivia.setVisibility(View.VISIBLE);
		score = 0;
		nflon = true;
        incorrect=0;
        questionCount = 0;
        kickoff = true;
		// Example: a gameTime of 120 starts the clock display at 2:00.
		timerem = sharedInstance.gameTime;
		points=5;
		postID=0;
		waitNumber=0;
		sharedInstance.leftGame=false;
		lbldowndistance.setText("");
		down = 1;
		distance = 10;
		content ="";
		yardline = sharedInstance.startingFieldPosition;
		currentStartingFieldPosition = sharedInstance.startingFieldPosition;
		// Stores the start as yards from the nearer goal: 65 becomes 35, and 30 stays 30.
		if (sharedInstance.startingFieldPosition >50)
			startingFP = 100-sharedInstance.startingFieldPosition;
		else
			startingFP = sharedInstance.startingFieldPosition;
		// Counter pattern used throughout the file: read the stored Number or 0 when absent, add
		// one, and queue the save with saveEventually. The same is done on sharedInstance.userlog
		// when it exists.
		int qc = 0;
		if (currentUser.get("quizRunCount")!=null) {qc = currentUser.getNumber("quizRunCount").intValue();}
		qc++;
		currentUser.put("quizRunCount",qc);
		currentUser.saveEventually();
		if (sharedInstance.userlog!=null)
		{
			qc =0;
			if ( sharedInstance.userlog.get("quizRunCount")!=null) {qc = sharedInstance.userlog.getNumber("quizRunCount").intValue();}
			qc++;
			sharedInstance.userlog.put("quizRunCount",qc);
			sharedInstance.userlog.saveEventually();
		}
		nextQuestion();

		
	}
	/**
	 * After a touchdown, moves the next drive's start back by yardsTD yards, but only while it is
	 * still above minYardline. For example, with yardsTD 5 and minYardline 10, a start of 30
	 * becomes 25; at a start of 10 nothing changes.
	 */
	public void adjustStart()
	{
		if (currentStartingFieldPosition>sharedInstance.minYardline)
		{
			currentStartingFieldPosition-= sharedInstance.yardsTD;
			if (currentStartingFieldPosition >50)
				startingFP = 100-currentStartingFieldPosition;
			else
				startingFP = currentStartingFieldPosition;
		}
	}
	/**
	 * Chooses a question type, has the shared instance build the question, fills the matching
	 * list, appends the question's opening row to content, and starts the clock. The previous
	 * question's answer handler must already have removed timeCount, or two ticks would run at
	 * once.
	 */
	public void nextQuestion(){

		btnpause.setVisibility(View.GONE);
		
		// The leftGame path skips the draw, so qtype keeps the previous question's type.
		if (sharedInstance.leftGame)
		{
			sharedInstance.leftGame=false;
		}
		else
		{
			Random rnd = new Random();
			// Draws from the current tier's questionArray and draws again while the type is above
			// 32.
			do 
			{
				int qarr = rnd.nextInt(sharedInstance.currentGame.questionArray.size());
				qtype = sharedInstance.currentGame.questionArray.get(qarr).intValue();
			} while (qtype >32);

		}
		
		Log.v("makequestion",qtype+" ");
		// Types 16 and QTYPE_DRAFTORDER are order questions, answered by dragging rows and
		// pressing submit; every other type is a tap on one answer.
		if (qtype==16 || qtype==DraftMockShared.QTYPE_DRAFTORDER)
		{
			btnsubmit.setVisibility(View.VISIBLE);
			btnsack.setVisibility(View.GONE);
			lstorder.setVisibility(View.VISIBLE);
			lstanswers.setVisibility(View.GONE);		
			sharedInstance.showanswer=false;
			// The pause and unpause buttons are anchored below whichever list is showing.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			p.addRule(RelativeLayout.BELOW,R.id.listorder);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			btnpause.setLayoutParams(p);
			btnunpause.setLayoutParams(p);
			
			// makeGameGame fills triviaQuestion with answers, answers2nd, answers3rd, correctOrder
			// and originalSpot, which the code below and the submit handler read.
			sharedInstance.makeGameGame(qtype);
			
		    ArrayList<String> content = new ArrayList<String>(mListContent.length);
		    for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
		    	content.add(sharedInstance.triviaQuestion.answers.get(i) .toString());
		    ListAdapter orderadapter = new DragNDropAdapter(getActivity(), new int[]{R.layout.dragitem},
		            new int[]{R.id.TextView01, R.id.TextView02}, content);
		    ((DragNDropListView) lstorder).setDropListener(mDropListener);
		    ((DragNDropListView) lstorder).setRemoveListener(mRemoveListener);
		    ((DragNDropListView) lstorder).setDragListener(mDragListener);
		    lstorder.setAdapter(orderadapter);
		}
		else
		{
			// Sacks are counted per question, so clear them before the new answers are shown.
			sackCount=0;
			btnsubmit.setVisibility(View.GONE);
			lstorder.setVisibility(View.GONE);
			lstanswers.setVisibility(View.VISIBLE);
			sharedInstance.makeQuestion(qtype);
			// Sack is offered only while at least three answers remain unstruck; with four
			// answers, that allows two sacks.
			if (sharedInstance.triviaQuestion.answers.size()-sackCount<3)
				btnsack.setVisibility(View.GONE);
			else
				btnsack.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			p.addRule(RelativeLayout.BELOW,R.id.listanswers);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			btnpause.setLayoutParams(p);
			btnunpause.setLayoutParams(p);
			List<Map<String,?>> best = new LinkedList<Map<String,?>>();
			for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
				best.add(createItem(sharedInstance.triviaQuestion.answers.get(i) .toString()));
			// getView inflates list_answer for every row and sets the text itself, so the
			// SimpleAdapter's list_item layout and mapping only supply the row count.
			ListAdapter bestadapter = new SimpleAdapter(getActivity(), best, R.layout.list_item, new String[] { ITEM_TITLE },
					new int[] { R.id.list_item_title }){

				    @Override
				    public View getView(int position, View convertView, ViewGroup parent) {

				        LayoutInflater vi;
				        vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View rowView = vi.inflate(R.layout.list_answer, parent, false);
				        TextView titleView = (TextView) rowView.findViewById(R.id.list_answer_title);
				        titleView.setText(sharedInstance.triviaQuestion.answers.get(position) .toString());
				        return rowView;
				    }

				};
			lstanswers.setAdapter(bestadapter);
		}
		
		Log.v("madequestion",qtype+" ");

		// Refreshes the clock label now so the transcript row below records the time at which the
		// question was asked.
		lblquestion.setText(sharedInstance.triviaQuestion.questionText);
		setTime();
		String downstr ="";
		if (down==1)
			downstr="1st";
		else if (down==2)
			downstr="2nd";
		else if (down==3)
			downstr="3rd";
		else if (down==4)
			downstr="4th";
		String own;
		String ylstr;
		// Field position is shown from the nearer goal: yardline 65 reads "opp 35", and 40 reads
		// "own 40".
		if (yardline<=50)
		{
			own="own";
			ylstr=Integer.toString(yardline);
		}
		else
		{
			own="opp";

			ylstr=Integer.toString(100-yardline);
		}
		
		// Marks the row as open: this line starts a table row in content, and either an answer
		// handler or timeCount closes it with "</td></tr>".
		openquestion=true;
		lbldowndistance.setText(downstr + " and " + Integer.toString(distance) + " " + own + " " + ylstr);
		content +="<tr><td><b>("+ lbltime.getText().toString()+")"+ lbldowndistance.getText().toString()+"</b><br>"+lblquestion.getText().toString()+"<br>";
		questionCount++;
		
		for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
		{
			content +="<br>"+sharedInstance.triviaQuestion.answers.get(i) .toString();
			// For order questions each transcript line also carries the item's answers2nd value.
			if (qtype==16 || qtype==DraftMockShared.QTYPE_DRAFTORDER)
				content +=" - "+sharedInstance.triviaQuestion.answers2nd.get(i).toString();
		}
		if (qtype==16 || qtype==DraftMockShared.QTYPE_DRAFTORDER)
		{
			
			// Builds the right order from correctOrder indexes into answers and answers3rd, for
			// the transcript after submit.
			correctOrderAnswer = "";
			for (int i=0;i<sharedInstance.triviaQuestion.correctOrder.size();i++)
				correctOrderAnswer += "<br>" + sharedInstance.triviaQuestion.answers.get(sharedInstance.triviaQuestion.correctOrder.get(i).intValue()) + " - " +sharedInstance.triviaQuestion.answers3rd.get(sharedInstance.triviaQuestion.correctOrder.get(i).intValue());
		}
		// Starts the clock ticking for this question.
		handler.postDelayed(timeCount, 100);
	}
	

	
	/**
	 * Above a minute the clock shows m:ss; below a minute it shows ss.t. For example, 75.3 shows
	 * as "1:15" and 42.37 as "42.3".
	 */
	public void setTime(){
		String formattedNumberString = new DecimalFormat("00").format(((int) timerem)%60);

		if (timerem<60)
		{
			// Tenths digit: 423.7 minus 420 is 3.7, which truncates to 3.
			int dec = (int)(timerem *10-((int)timerem *10));
			lbltime.setText(formattedNumberString+"." + dec);
		}
		else
			lbltime.setText(""+((int)timerem/60)+":"+formattedNumberString);
	}
	
	/**
	 * Builds the start screen. It selects tier 0, finds every view, hides the quiz and share
	 * panels, and wires all buttons. It then starts ShowLeaders polling so the leaderboard appears
	 * once the shared instance has loaded it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		
	  View v = inflater.inflate(R.layout.fragment_trivia, null);

		sharedInstance = DraftMockShared.getInstance();
		currentUser= ParseUser.getCurrentUser();
	  highpos = 0; 
		
		lblyeardescription= (TextView)v.findViewById(R.id.lblyear);
		lblgamedescription = (TextView)v.findViewById(R.id.lblgamedescription);
		// Tier 0 is the default until a tier button is pressed; dsmArcadeGames must already hold
		// at least three entries for the tier buttons.
		sharedInstance.currentGame = sharedInstance.dsmArcadeGames.get(highpos);
		lblyeardescription.setText(sharedInstance.currentGame.gameDescription);
		lblquestion=(TextView)v.findViewById(R.id.lblquestion);
		lbldowndistance = (TextView)v.findViewById(R.id.lblxxx);
		lbltime = (TextView)v.findViewById(R.id.lbltime);
		lblscore = (TextView)v.findViewById(R.id.lblscore);
		btnpause = (TextView)v.findViewById(R.id.btnpause);
		btnunpause = (TextView)v.findViewById(R.id.btnunpause);
		btnsubmit = (TextView)v.findViewById(R.id.btnsubmit);
		btnemail = (ImageView)v.findViewById(R.id.btnemailT);
		btnmessage = (ImageView)v.findViewById(R.id.btnmessageT);
		btntwitter = (ImageView)v.findViewById(R.id.btntwitterT);
		btnfb=(ImageView)v.findViewById(R.id.btnfbT);
		lblfb = (TextView)v.findViewById(R.id.lblfbT);
		btnsack = (TextView)v.findViewById(R.id.btnsack);
		btndone = (TextView)v.findViewById(R.id.btndonepubT);
		lstanswers = (ListView)v.findViewById(R.id.listanswers);
		lstorder = (ListView)v.findViewById(R.id.listorder);
		rlpublish = (RelativeLayout)v.findViewById(R.id.rlpublishT);
		rlshare = (RelativeLayout)v.findViewById(R.id.rlshare);
		rltrivia=(RelativeLayout)v.findViewById(R.id.rltrivia);
		rlgame = (RelativeLayout)v.findViewById(R.id.rlgame);
		rlp4 = (RelativeLayout)v.findViewById(R.id.rlp4T);
		
		// The segmented control only updates highpos; switching currentGame and leaders is done by
		// the three tier buttons.
		SegmentedRadioGroup seghigh = (SegmentedRadioGroup) v.findViewById(R.id.segment_high);
		
		 // Initial state: only the game-selection panel with its leaderboard is visible.
		 btnpause.setVisibility(View.GONE);
		 btnunpause.setVisibility(View.GONE);
		 rltrivia.setVisibility(View.GONE);
		 rlpublish.setVisibility(View.GONE);
		 rlshare.setVisibility(View.GONE);
		 lstorder.setVisibility(View.GONE);
		 btnsubmit.setVisibility(View.GONE);
		 btnsack.setVisibility(View.GONE);
			btnpublish = (TextView)v.findViewById(R.id.btnpublishT);
			btnemail = (ImageView)v.findViewById(R.id.btnemailT);
			btnmessage = (ImageView)v.findViewById(R.id.btnmessageT);
			btntwitter = (ImageView)v.findViewById(R.id.btntwitterT);
			btnfb = (ImageView)v.findViewById(R.id.btnfbT);
			lblfb=(TextView)v.findViewById(R.id.lblfbT);
			lblbest= (TextView)v.findViewById(R.id.lblbest);
			lblshare=(TextView)v.findViewById(R.id.lblshare);
			lstbest= (ListView)v.findViewById(R.id.listbest);
			rlblue = (RelativeLayout)v.findViewById(R.id.rlblueG);
			
			// Without facebookShare, the Facebook icon, its label and its row are all hidden.
			if (!sharedInstance.facebookShare)
			{
				btnfb.setVisibility(View.GONE);
				lblfb.setVisibility(View.GONE);
				rlp4.setVisibility(View.GONE);
			}
			// Both share icons are decoded from resources and drawn with rounded corners.
			ImageView image= (ImageView) v.findViewById(R.id.btnfbT);
			Bitmap bitImg= (BitmapFactory.decodeResource(getResources(), (R.drawable.fblogo72)));
			image.setImageBitmap(getRoundedCornerImage(bitImg));
			
			ImageView image1= (ImageView) v.findViewById(R.id.btntwitterT);
			image1.setImageBitmap(getRoundedCornerImage(BitmapFactory.decodeResource(getResources(), (R.drawable.twittersquare))));
			
			
			btnstarter= (TextView)v.findViewById(R.id.button_starter);
			btnallpro= (TextView)v.findViewById(R.id.button_allpro);
			btnhof= (TextView)v.findViewById(R.id.button_hof);
			
			// Each tier button switches currentGame, shows its description and polls ShowLeaders.
			// Leaders are reloaded when the tier was never loaded or when this same tier is
			// already shown, so a second tap refreshes it.
			btnstarter.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					highpos=0;
					sharedInstance.currentGame = sharedInstance.dsmArcadeGames.get(highpos);
					lblyeardescription.setText(sharedInstance.currentGame.gameDescription);
					if (!sharedInstance.currentGame.leadersLoaded || lasthighpos == 0)
						sharedInstance.loadGameLeaders();
					handler.postDelayed(ShowLeaders,200);
				}
			});
			
			btnallpro.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					highpos=1;
					sharedInstance.currentGame = sharedInstance.dsmArcadeGames.get(highpos);
					lblyeardescription.setText(sharedInstance.currentGame.gameDescription);
					if (!sharedInstance.currentGame.leadersLoaded || lasthighpos == 1)
						sharedInstance.loadGameLeaders();
					handler.postDelayed(ShowLeaders,200);
					// Paid tiers ask for the purchase as soon as they are picked; the play button
					// checks again before starting.
					if (!sharedInstance.quizPurchased)
					{
						askPurchase();
					}
				}
			});
			
			
			btnhof.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					highpos=2;
					sharedInstance.currentGame = sharedInstance.dsmArcadeGames.get(highpos);
					lblyeardescription.setText(sharedInstance.currentGame.gameDescription);
					if (!sharedInstance.currentGame.leadersLoaded || lasthighpos == 2)
						sharedInstance.loadGameLeaders();
					handler.postDelayed(ShowLeaders,200);
					if (!sharedInstance.quizPurchased)
					{
						askPurchase();
					}
				}
			});
			
			// Maps the checked radio button's label to a tier: "Starter" is 0, "All Pro" is 1, and
			// any other label is 2.
			seghigh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
                 
                    RadioButton rbutton = (RadioButton)v.findViewById(checkedId);
                    
                    Log.v("button",rbutton.getText().toString());
                    if (rbutton.getText().toString().equals("Starter"))
                    	highpos = 0;
                    else if (rbutton.getText().equals("All Pro"))
                    	highpos = 1;
                    else
                    	highpos =2;
                    
                }
            });

			// Strikes through one random wrong answer that is not already struck. Each sack lowers
			// the points a correct answer earns, from 10 to 5 to 0.
			btnsack.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (!extendWait){
						boolean oktouse;
						// Redraws until the index is neither the correct answer nor the first
						// sacked one.
						do
						{
							oktouse = true;
							Random rnd = new Random();
							int qnum = rnd.nextInt(sharedInstance.triviaQuestion.answers.size());
							if (qnum==sharedInstance.triviaQuestion.correctAnswer.intValue())
								oktouse = false;
							else if (sackCount==1 && qnum==sack1)
								oktouse = false;
							
							if (oktouse)
							{
								sackCount++;
								if (sackCount ==1 )
									sack1 = qnum;
								else
									sack2 = qnum;
							}
						} while (oktouse == false);
						// Same rule as in nextQuestion: hide Sack once fewer than three answers
						// remain unstruck.
						if (sharedInstance.triviaQuestion.answers.size()-sackCount<3)
							btnsack.setVisibility(View.GONE);
						else
							btnsack.setVisibility(View.VISIBLE);
						
						List<Map<String,?>> best = new LinkedList<Map<String,?>>();
						for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
							best.add(createItem(sharedInstance.triviaQuestion.answers.get(i) .toString()));
						ListAdapter bestadapter = new SimpleAdapter(getActivity(), best, R.layout.list_item, new String[] { ITEM_TITLE },
								new int[] { R.id.list_item_title }){

								    @Override
								    public View getView(int position, View convertView, ViewGroup parent) {

								        LayoutInflater vi;
								        vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								        View rowView = vi.inflate(R.layout.list_answer, parent, false);
								        
							            TextView titleView = (TextView) rowView.findViewById(R.id.list_answer_title);
							            titleView.setText(sharedInstance.triviaQuestion.answers.get(position) .toString());
							            // The struck-through rows are drawn from sack1 and sack2,
							            // so a rebuilt adapter keeps showing every sack so far.
							            if (sackCount>0)
							            {
								            if (position==sack1 || (sackCount >1 && position==sack2 ))
								            	titleView.setPaintFlags(titleView.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
							            }
								        return rowView;
								    }

								};
						lstanswers.setAdapter(bestadapter);
					}
				}
			});
			
			
			// Scores an order question. It stops the clock, writes the player's order and the
			// right order to the transcript, and awards 10 points and 5 yards for each item that
			// sits in its correct position.
			btnsubmit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (!extendWait){
					// Removing the tick first keeps the clock from running out while the result
					// dialogs are open.
					handler.removeCallbacks(timeCount);
					String specialresult= "";
					int ptsnow =0;
					// The player's name is HTML-escaped because content becomes the published post
					// body.
					content +=  "<br><br>" + TextUtils.htmlEncode(currentUser.getString("arcadeName")) + "'s Order: ";							
					sharedInstance.showanswer=true;
					lstorder.invalidateViews();
					String comma= "";
					for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
					{
						content += comma+sharedInstance.triviaQuestion.answers.get(i);
						comma= ",";
					}
					content += "<br><br>Correct Order: "+correctOrderAnswer;
					showanswer=true;
					// Example: 3 of 5 items in place gives +30 points, +15 yards and a distance of
					// -5, which triggers the first-down reset below.
					for (int i=0;i<sharedInstance.triviaQuestion.correctOrder.size();i++)
					{
						if (sharedInstance.triviaQuestion.originalSpot.get(i).intValue() == sharedInstance.triviaQuestion.correctOrder.get(i).intValue())
						{
							distance -=5;
							yardline += 5;
					        score += 10;
					        ptsnow += 10;
						}
					}	
					
			        // A submit uses one down no matter how many items were right.
			        down++;
			        kickoff=false;
			        lblscore.setText("Score: " + Integer.toString(score));
			        // Distance at zero or below is a first down: down 1 and 10 to go.
			        if (distance<=0)
			        {
			        	down = 1;
			        	distance=10;
			        }
			        // Touchdown: the next drive starts from the adjusted start, the clock gains
			        // bonusTime, and the dialog's OK button decides between the next question and
			        // the game's end.
			        if (yardline>=100)
			        {  

			      		adjustStart();
			        	yardline=currentStartingFieldPosition;
			        	down = 1;
			        	distance=10;
			        	kickoff = true;
			           	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
			    				getActivity());
			           	alertDialog.setTitle("TOUCHDOWN");
			    		alertDialog.setMessage("Congratulations! You earned "+Integer.toString(sharedInstance.bonusTime)+" extra seconds.");
			    		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int which) {
			    				// Ends the game if the clock was already at zero when OK is
			    				// pressed.
			    				if (timerem<=0)
			    					gameOver();
			    				else
			    					nextQuestion();
			    			}
			    		});
			    		alertDialog.show();
			    		specialresult = "<br><br><b>TOUCHDOWN!!!</b> ("+sharedInstance.bonusTime + " second bonus)";
			    		timerem+=sharedInstance.bonusTime;
			        }
					// A fifth down means the ball was turned over, and play restarts at the
					// drive's start.
					if (down==5)
					{
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
		    				getActivity());
		    				alertDialog.setTitle("Turned Over on Downs");
		    				alertDialog.setMessage("The ball goes back to the " + Integer.toString(startingFP)+".");
		    				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int which) {
			    				if (timerem<=0)
			    					gameOver();
			    				else
			    					nextQuestion();
			    			}
			    		});
		    				alertDialog.show();
		    			yardline = currentStartingFieldPosition;
		    			down = 1;
		    			distance=10;
		            	specialresult = "<br><br><b>Turned Over on Downs</b>";
		            	kickoff=true;
					}
					
					if (ptsnow>0)
						content += "<br><br>(+"+Integer.toString(ptsnow)+" pts";
					
					content+= "<br>"+specialresult+"</td></tr>";
	
					// After a touchdown or turnover the dialog advances play, so only ordinary
					// results schedule the next question.
					if (!kickoff)
						handler.postDelayed(nextQuestionRun, (long) (sharedInstance.orderQuestionDelay*1000));

			        btnsubmit.setVisibility(View.GONE);
					btnpause.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// Stops the pending move to the next question; timeCount is already stopped, so the
			// game holds.
			btnpause.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.removeCallbacks(nextQuestionRun);
					btnpause.setVisibility(View.GONE);
					btnunpause.setVisibility(View.VISIBLE);
					
				}
			});
			
			// Resumes with questionDelay, even when the paused question was an order question.
			btnunpause.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.postDelayed(nextQuestionRun, (long) (sharedInstance.questionDelay*1000));

					btnunpause.setVisibility(View.GONE);
					btnpause.setVisibility(View.VISIBLE);
					
				}
			});
            
	        btndone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

						gamequitter.quitGame();
				}
			});
	    	// Leaving mid-game stops the clock and any pending question and returns to game
	    	// selection. gameOver is not called, so no UserGame record is written.
	    	TextView btnquit2=(TextView)v.findViewById(R.id.btnquit2);

			btnquit2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
					    		alertDialog.setTitle("Exit");  
					    		alertDialog.setMessage("Are you sure want to quit your game? You score will be not saved.");  
					    		alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {  
					    				public void onClick(DialogInterface dialog,int which) {  
									          handler.removeCallbacks(timeCount);
									          handler.removeCallbacks(nextQuestionRun);
									          rlshare.setVisibility(View.GONE);
									          rlgame.setVisibility(View.VISIBLE);
									          lblgamedescription.setVisibility(View.VISIBLE);
									          rltrivia.setVisibility(View.GONE);
					    				}  
					    	 });  
					    		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
					    				public void onClick(DialogInterface dialog,int which) {  
					    				dialog.cancel();  
					    				}  
					    		});  
					    		alertDialog.show();  
				}
			});
	    	
	    	
	    	TextView btnquit=(TextView)v.findViewById(R.id.btnquit);
	    	
			btnquit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

						gamequitter.quitGame();
				}
			});
			
			// First leaderboard load for the default tier; ShowLeaders keeps polling until it is
			// ready.
			if (!sharedInstance.currentGame.leadersLoaded)
			{	
				sharedInstance.loadGameLeaders();
			}
			handler.postDelayed(ShowLeaders,200);
			
			// Scores a tap on a multiple-choice answer. It colours the rows, updates score, down,
			// distance and yardline, handles touchdown and turnover, closes the transcript row,
			// and schedules the next question.
			lstanswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					if (!extendWait){
					// The clock stops at the moment of the tap and stays stopped until
					// nextQuestion posts it again.
					handler.removeCallbacks(timeCount);
					btnsack.setVisibility(View.GONE);
					selectedrow=position;
					kickoff = false;
					String specialresult="";
					content +=  "<br><br>" + TextUtils.htmlEncode(currentUser.getString("arcadeName")) + "'s Answer: "
							+ sharedInstance.triviaQuestion.answers.get(position);
					List<Map<String,?>> best = new LinkedList<Map<String,?>>();
					for (int i=0;i<sharedInstance.triviaQuestion.answers.size();i++)
						best.add(createItem(sharedInstance.triviaQuestion.answers.get(i) .toString()));
					ListAdapter bestadapter = new SimpleAdapter(getActivity(), best, R.layout.list_item, new String[] { ITEM_TITLE },
							new int[] { R.id.list_item_title }){

							    @Override
							    public View getView(int position, View convertView, ViewGroup parent) {

							        LayoutInflater vi;
							        vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							        View rowView = vi.inflate(R.layout.list_answer, parent, false);
							        LinearLayout ll =  (LinearLayout) rowView.findViewById(R.id.llanswer);
					                // The correct row turns green and a wrong pick turns red; when
					                // the pick is correct, only green shows.
					                if  (position==sharedInstance.triviaQuestion.correctAnswer.intValue())
					                	ll.setBackgroundColor(Color.rgb(0, 255, 0));
					                else if (position==selectedrow)
					                	ll.setBackgroundColor(Color.rgb(255, 0, 0));
							            TextView titleView = (TextView) rowView.findViewById(R.id.list_answer_title);
							            titleView.setText(sharedInstance.triviaQuestion.answers.get(position) .toString());
							        return rowView;
							    }

							};
					lstanswers.setAdapter(bestadapter);
					// Points: 10 with no sacks, 5 after one, 0 after two. The 5 yards are gained
					// either way.
					if (position==sharedInstance.triviaQuestion.correctAnswer.intValue())
					{
						int pts;
						if (sackCount==0)
							pts=10;
						else if (sackCount==1)
							pts=5;
						else
							pts=0;
						lblquestion.setText("Correct! " + sharedInstance.triviaQuestion.correctDescription + " (+" + pts + " pts)");
				        // Two correct answers in a row make a first down: 10 to go, then 5, then
				        // 0, which resets to down 1.
				        down++;
				        distance-=5;
				        yardline+=5;
				        score +=pts;
				        if (distance<=0)
				        {
				        	down = 1;
				        	distance=10;
				        }
				        // From a start of 25, fifteen correct answers reach 100 and score a
				        // touchdown.
				        if (yardline>=100)
				        {  
				      		adjustStart();
				        	yardline=currentStartingFieldPosition;
				        	down = 1;
				        	distance=10;
				        	kickoff=true;
				        	specialresult = "<br><br><b>TOUCHDOWN!!!</b> ("+sharedInstance.bonusTime + " second bonus)";
				           	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				    				getActivity());
				           	alertDialog.setTitle("TOUCHDOWN");
				    		alertDialog.setMessage("Congratulations! You earned "+Integer.toString(sharedInstance.bonusTime)+" extra seconds.");
				    		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int which) {
				    				if (timerem<=0)
				    					gameOver();
				    				else
				    					nextQuestion();
				    			}
				    		});
				    		alertDialog.show();
				        	timerem+=sharedInstance.bonusTime;
				        }
						// A touchdown has already reset down to 1, so this only fires on a fourth
						// down that fails to convert.
						if (down==5)
			        	{
			        		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				    				getActivity());
				    				alertDialog.setTitle("Turned Over on Downs");
				    				alertDialog.setMessage("The ball goes back to the " + Integer.toString(startingFP)+".");
				    				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    			public void onClick(DialogInterface dialog, int which) {
					    				if (timerem<=0)
					    					gameOver();
					    				else
					    					nextQuestion();
					    			}
					    		});
				    				alertDialog.show();
				    			yardline = currentStartingFieldPosition;
				            	specialresult = "<br><br><b>Turned Over on Downs</b>";
				            	down = 1;
				    			distance=10;
				            	kickoff=true;
			        	}
						
						lblscore.setText("Score: "+ Integer.toString(score));
					
					}
					else
					{
						// A wrong answer costs a down but no yards and no points, and it is
						// counted in incorrect.
						lblquestion.setText("Incorrect. " + sharedInstance.triviaQuestion.correctDescription);
				        down++;
				        incorrect++;
						if (down==5)
			        	{
			        		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				    				getActivity());
				    				alertDialog.setTitle("Turned Over on Downs");
				    				alertDialog.setMessage("The ball goes back to the " + Integer.toString(startingFP)+".");
				    				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    			public void onClick(DialogInterface dialog, int which) {
					    				if (timerem<=0)
					    					gameOver();
					    				else
					    					nextQuestion();
					    			}
					    		});
				    				alertDialog.show();
				    			yardline = currentStartingFieldPosition;
				    			down = 1;
				    			distance=10;
				            	specialresult = "<br><br><b>Turned Over on Downs</b>";
				            	kickoff=true;
			        	}
			
					}
					// Closes the row opened by nextQuestion and adds the result text and any
					// touchdown or turnover note.
					content+= "<br>"+lblquestion.getText().toString()+specialresult+"</td></tr>";
					showanswer=true;
					openquestion=false;
					btnpause.setVisibility(View.VISIBLE);
					// Ordinary results move on after questionDelay seconds unless pause removes
					// the callback.
					if (!kickoff)
						handler.postDelayed(nextQuestionRun, (long) (sharedInstance.questionDelay*1000));
					
					}
					
				}

					
			});
			
			btnpublish.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DoPublish();
				}
				
			});
			

			// Share buttons publish first when there is no post yet; waitNumber tells
			// displayPublishAlert which share to run once the post id comes back.
			btnemail.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (postID.intValue()==0)
					{
						waitNumber=2;
						DoPublish();
					}
					else
						DoEmail();
				}
				
			});
			
			btnmessage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (postID.intValue()==0)
					{
						waitNumber=1;
						DoPublish();
					}
					else
						DoMessage();
				}
				
			});
			
			btntwitter.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (postID.intValue()==0)
					{
						waitNumber=3;
						DoPublish();
					}
					else
						DoTwitter();
				}
				
			});
			
			btnfb.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (postID.intValue()==0)
					{
						waitNumber=4;
						DoPublish();
					}
					else
						DoFacebook();
				}
				
			});

			
			TextView btnplay = (TextView) v.findViewById(R.id.btnplay);
			btnplay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Tiers above 0 need the purchase. Otherwise DraftLoaded polls every 200 ms
					// until the shared draft data is ready, then starts the game.
					if (highpos>0 && !sharedInstance.quizPurchased)
					{
						askPurchase();
					}
					else
					{
						handler.postDelayed(DraftLoaded,200);
					}

				}
			});

			
		    return v;
	}

	   /**
	    * The activity must implement both QuitGame and RequestPermissionT; if it does not, the
	    * casts throw ClassCastException on attach.
	    */
	   public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        gamequitter = (QuitGame) activity;
	        permissionRequester = (RequestPermissionT) activity;

	    }

	@Override
	public void onDestroy() {
		// the clock and the polling runnables stop with the screen
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Polls every 200 ms until sharedInstance.draftLoaded, then starts the game.
	 */
	private final Runnable DraftLoaded = new Runnable() {
		public void run() {

			if (sharedInstance.draftLoaded)
			{
				startGame();
			}
			else
			{
				handler.postDelayed(DraftLoaded,200);
			}

		}
	};
	
	/**
	 * Run one second after gameOver so the saved score can appear in the reloaded leaderboard.
	 */
	private final Runnable DelayLeader = new Runnable() {
		public void run() {
			sharedInstance.loadGameLeaders();
			handler.postDelayed(ShowLeaders,200);
		}
	};

	/**
	 * Polls every 200 ms until both the leaders and the player's best score for currentGame are
	 * loaded, then fills the leaderboard list.
	 */
	private final Runnable ShowLeaders = new Runnable() {
		public void run() {

			if (sharedInstance.currentGame.leadersLoaded && sharedInstance.currentGame.bestLoaded)
			{

				lasthighpos=highpos;
				// A bestScore of -1 or lower means there is no personal best to show.
				if (((Integer) sharedInstance.currentGame.bestScore)>-1)
					lblbest.setText("High Scores" + " (Your Best " + NumberFormat.getInstance().format(sharedInstance.currentGame.bestScore) + ")");
				else
					lblbest.setText("High Scores");	
				List<Map<String,?>> best = new LinkedList<Map<String,?>>();
				for (int i=0;i<sharedInstance.currentGame.dsmLeaders.size();i++)
					best.add(createItem2(sharedInstance.currentGame.dsmLeaders.get(i).arcadeName,NumberFormat.getInstance().format((sharedInstance.currentGame.dsmLeaders.get(i).score))));
				ListAdapter bestadapter = new SimpleAdapter(getActivity(), best, R.layout.list_score, new String[] { ITEM_TITLE2, ITEM_CAPTION },
						new int[] { R.id.list_score_name, R.id.list_score_score });
				lstbest.setAdapter(bestadapter);
		        // Sizes the list to end at the top of rlblue, so it fills the space above that
		        // layout.
		        ViewGroup.LayoutParams lstparams = lstbest.getLayoutParams();
		        lstparams.height=rlblue.getTop()-lstbest.getTop();
		        lstbest.setLayoutParams(lstparams);
			}
			else
			{
				handler.postDelayed(ShowLeaders,200);
			}

		}
	};
	

	/**
	 * Row map for list_score: arcade name and formatted score.
	 */
	public Map<String,?> createItem2(String title,String score) {
		Map<String,String> item = new HashMap<String,String>();
		item.put(ITEM_TITLE2, title);
		item.put(ITEM_CAPTION, score);
		return item;
	}
	
	/**
	 * Ends a game. It shows the share panel, saves a UserGame record with the score, schedules the
	 * leaderboard reload, and offers to publish. It is reached from the clock, from the touchdown
	 * and turnover dialogs, and from gameReset.
	 */
	public void gameOver(){
		
		extendWait=false;
		rlgame.setVisibility(View.VISIBLE);
		lblgamedescription.setVisibility(View.GONE);
		lblshare.setText("You scored "+score+" points! Share Your Quiz");
		rlshare.setVisibility(View.VISIBLE);
		rltrivia.setVisibility(View.GONE);
		// saveEventually queues the record, so the score is kept even while offline.
		ParseObject usergame= new ParseObject("UserGame");
		usergame.put("userId",currentUser.getObjectId());	
		usergame.put("arcadeName",currentUser.getString("arcadeName"));
		usergame.put("gameId",sharedInstance.currentGame.gameId);
		usergame.put("score",score);
		usergame.put("teamName",sharedInstance.teamName);
		usergame.saveEventually();
		
		
		handler.postDelayed(DelayLeader,1000);

    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
		alertDialog.setTitle("Quiz Completed");
		String closingMessage = "Congratulations you scored " + score + " points! Do you want to publish your results so you can share them with friends and fellow fans?";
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
	 * Draws an opaque rounded rectangle with a 20 px corner radius, then paints the bitmap with
	 * SRC_IN, which keeps only the pixels inside that shape and leaves the corners transparent.
	 */
	public static Bitmap getRoundedCornerImage(Bitmap bitmap) {
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
	            Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    RectF rectF = new RectF(rect);

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(0xff424242);
	    canvas.drawRoundRect(rectF, 20, 20, paint);
	    // SRC_IN keeps the source only where the destination is already opaque, so the rounded
	    // rectangle acts as the mask.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return output;
	}
	 
	
	  /**
	   * Publishes the score and the content transcript as a post through the XML-RPC wp.newPost
	   * call. The reply arrives in the listener below, which stores postID and hands off to
	   * displayPublishAlert.
	   */
	  public void DoPublish (){

		  // one post at a time: a share tapped while it is under way waits for its post id
		  if (m_postingInProgress) return;
		  m_postingInProgress = true;
		  btnpublish.setVisibility(View.GONE);
			URL url = null;
			try {
				 url = new URL("https://www.quizsite.example/xmlrpc.php");
			}
			catch (Exception e) {
				Log.v("publish","url error");
			}

			// This first call builds the text while postID is still 0; the success callback
			// rebuilds it with the real id.
			getPostString();
			XMLRPCClient client = new XMLRPCClient(url);
			// Terms: the shared quiz category plus the category mapped to the player's team name.
			List category = new ArrayList();
			category.add(sharedInstance.quizCategory);
			category.add(sharedInstance.quizTeamCategory.get(sharedInstance.teamName));
			Map<String, Object> termsdict = new HashMap<String, Object>();
			termsdict.put("category", category);
			Map<String, Object> contentdict = new HashMap<String, Object>();
			currentUser = ParseUser.getCurrentUser();
			contentdict.put("post_title", currentUser.get("arcadeName") + "'s NFL Draft Quiz");
			// The post body wraps the accumulated rows in a table element, so each question row
			// that was opened must also have been closed.
			contentdict.put("post_content", "<p style=\"font-size:20px\"><b>"+score+ " points</b><table>" + content  + " </table>");
			contentdict.put("post_excerpt", sharedInstance.teamName +" NFL Draft Quiz");
			contentdict.put("post_status", "publish");
			contentdict.put("comment_status","open");
			contentdict.put("terms", termsdict);
			
			// The reply can arrive off the main thread, so UI work is handed back to handler.
			XMLRPCCallback listener = new XMLRPCCallback() {
		    public void onResponse(long id, Object result) {
		        Log.v("response",result.toString());
		        String pstr= result.toString();
		        // The reply is the new post's id as text; it switches the share buttons from
		        // publish-first to sharing directly.
		        postID = Integer.parseInt(pstr);
		        m_postingInProgress = false;

		        getPostString();

         		handler.postDelayed(displayPublishAlert,100);
		    }
		    // Both kinds of failure go through publishFailed, which clears the in-progress flag
		    // and shows the publish button again for a retry.
		    public void onError(long id, XMLRPCException error) {
		        Log.v("error",error.toString());
		        handler.post(publishFailed);
		    }
		    public void onServerError(long id, XMLRPCServerException error) {
		        Log.v("server error",error.toString());
		        handler.post(publishFailed);
		    }
		};
		
		// wp.newPost parameters in order: blog id 1, user name, password, and the post fields.
		List params = new ArrayList();
		params.add(1);
		params.add(sharedInstance.wpUser);
		params.add(sharedInstance.wpPassword);
		params.add(contentdict);
		try
			{
			client.callAsync(listener,"wp.newPost",params.toArray());
			
			}
		    	catch (Exception ex) {
		    		Log.v("publish","newPost error"+ex.toString());

		    	}
		
	  }
	  

	  /**
	   * Share text with the score, team and post link; it must be rebuilt after postID changes.
	   */
	  public void getPostString (){

			postString = "I Just Scored " +  score + " points in the " + sharedInstance.teamName + " Draft Quiz in the Draft Mock app. Check it out! http://quizsite.example/?p=" + postID;
			
	  }

	/**
	 * Sets and then clears m_postingInProgress around fetching the Facebook session; it posts
	 * nothing itself.
	 */
	public void postToWall(Map<String, Object> params) {
		m_postingInProgress = true;
	    
	    Session session= ParseFacebookUtils.getSession();

		
	    m_postingInProgress = false;
	    
	}


	/**
	 * Asks the activity for permission, then posts the message with its picture, link, caption,
	 * name and description to the user's feed through the active session. Completion bumps
	 * facebookPostCount.
	 */
	public void postWithText(String message,String ImageName, String url, String caption, String name,String description) {
		permissionRequester.requestPermissionT();
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        parameters.putString("description", description);
        parameters.putString("picture", ImageName);
        parameters.putString("caption", caption);
        parameters.putString("name", name);
        parameters.putString("link", url);
        Log.v("facebook","try status update"   );
        Request request = new Request(Session.getActiveSession(), "me/feed", parameters, HttpMethod.POST, new Request.Callback() {
			
            public void onCompleted(Response response) {
                Log.v("facebook","complete "+response.toString());
    			int fc =0;
    			if ( currentUser.get("facebookPostCount")!=null) {fc = currentUser.getNumber("facebookPostCount").intValue();}
    			fc++;
    			currentUser.put("facebookPostCount",fc);
    			currentUser.saveEventually();
    			if (sharedInstance.userlog!=null)
    			{
    				
    				fc =0;
    				if ( sharedInstance.userlog.get("facebookPostCount")!=null) {fc = sharedInstance.userlog.getNumber("facebookPostCount").intValue();}
    				fc++;
    				sharedInstance.userlog.put("facebookPostCount",fc);
    				sharedInstance.userlog.saveEventually();
    			}
            }
        });
        request.executeAsync();
	}

	
	/**
	 * Runs on the handler's thread after an XML-RPC error so the button and the toast are touched
	 * from the UI thread.
	 */
	private final Runnable publishFailed = new Runnable() {
		public void run() {
			m_postingInProgress = false;
			btnpublish.setVisibility(View.VISIBLE);
			Toast.makeText(sharedInstance.context, "Publish failed, please try again later!", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * After a successful publish it counts the publish, then runs the share that triggered it. If
	 * no share triggered it (waitNumber 0), it shows the post's link in an alert.
	 */
	private final Runnable displayPublishAlert = new Runnable() {
		public void run() {
			int pc = 0;
			if (currentUser.get("publishCount")!=null) {pc = currentUser.getNumber("publishCount").intValue();}
			pc++;
			currentUser.put("publishCount",pc);
			currentUser.saveEventually();
			if (sharedInstance.userlog!=null)
			{
				pc =0;
				if (sharedInstance.userlog.get("publishCount")!=null) {pc = sharedInstance.userlog.getNumber("publishCount").intValue();}
				pc++;
				sharedInstance.userlog.put("publishCount",pc);
				sharedInstance.userlog.saveEventually();
			}

			if (waitNumber==1)
				DoMessage();
			else if (waitNumber==2)
				DoEmail();
			else if (waitNumber==3)
				DoTwitter();
			else if (waitNumber==4)
				DoFacebook();
			else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
				alertDialog.setTitle("Draft Published");
				alertDialog.setMessage("Your draft has been published! You can now share it with friends and fellow fans or access it directly at http://quizsite.example/?p="+postID);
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
	 * Opens the SMS app with postString prefilled; the textMessageCount counters go up only if
	 * startActivity did not throw.
	 */
	public void DoMessage(){
        String sms = postString; 
        try { 
          Uri uri = Uri.parse("smsto:"); 
          Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri); 
          sendIntent.putExtra("sms_body", sms); 
          startActivity(sendIntent); 
          int tc=0;
          if (currentUser.get("textMessageCount")!=null) {tc = currentUser.getNumber("textMessageCount").intValue();}
          tc++;
          currentUser.put("textMessageCount",tc);
          currentUser.saveEventually();
          if (sharedInstance.userlog!=null)
          {
        		
        		tc =0;
        		if (sharedInstance.userlog.get("textMessageCount")!=null) {tc = sharedInstance.userlog.getNumber("textMessageCount").intValue();}
        		tc++;
        		sharedInstance.userlog.put("textMessageCount",tc);
        		sharedInstance.userlog.saveEventually();
          }
        } catch (Exception e) { 
          Toast.makeText(sharedInstance.context, "SMS faild, please try again later!",     
                  Toast.LENGTH_LONG).show(); 
          e.printStackTrace(); 
     } 
        
	}
	
	/**
	 * Sends postString through an email chooser; a device with no mail app lands in the
	 * ActivityNotFoundException toast and is not counted.
	 */
	public void DoEmail (){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
		i.putExtra(Intent.EXTRA_SUBJECT, sharedInstance.teamName + " Draft Quiz ");
		i.putExtra(Intent.EXTRA_TEXT   , postString);
		
			try {
 				startActivity(Intent.createChooser(i, "Send mail..."));
	  			int ec=0;
	  			if (currentUser.get("emailCount")!=null) {ec = currentUser.getNumber("emailCount").intValue();}
	  			ec++;
	  			currentUser.put("emailCount",ec);
	  			currentUser.saveEventually();
	  			if (sharedInstance.userlog!=null)
	  			{
	  				
	  				ec =0;
	  				if (sharedInstance.userlog.get("emailCount")!=null) {ec = sharedInstance.userlog.getNumber("emailCount").intValue();}
	  				ec++;
	  				sharedInstance.userlog.put("emailCount",ec);
	  				sharedInstance.userlog.saveEventually();
	  			}
			} catch (ActivityNotFoundException ex) {
			    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		
	}
	
	/**
	 * Confirms the tweet text with the player, then on a new thread links Twitter to the Parse
	 * user if needed before posting. Linking also stores the Twitter user id and screen name on
	 * the user.
	 */
	public void DoTwitter (){
		tweet="android test";
		Log.v("tweet","tweet"+tweet);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
		alertDialog.setTitle("Twitter");
		alertDialog.setMessage("We will send a tweet from you saying, \"" + postString+ "\". OK?");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
		        // The network work in DoTwitter2 blocks, so it starts from this worker thread
		        // instead of the dialog's click handler.
		        new Thread(new Runnable() {
		            public void run() {
		            	// Gives the worker thread a Looper, which the Parse link flow and its
		            	// callbacks need on that thread.
		            	Looper.prepare();
		        		 if (!ParseTwitterUtils.isLinked(currentUser)) {
		        			 ParseTwitterUtils.link(currentUser, sharedInstance.context, new SaveCallback() {
		        			   @Override
		        			   public void done(ParseException err) {
		        			     if (err == null) {
		        			    	 ParseUser currentUser1 = ParseUser.getCurrentUser();
		 		        			currentUser1.put("twitterUserId",ParseTwitterUtils.getTwitter().getUserId());
		 		        			currentUser1.put("twitterScreenName", ParseTwitterUtils.getTwitter().getScreenName());
		 		        			currentUser1.saveEventually();
		        			    	 DoTwitter2();
		        			     } 
		        			   }
		        			 });
		        		 }
		        		 else
		        		 {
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
	 * Posts postString as the status through the statuses/update endpoint. The tweetCount counters
	 * go up whenever execute returns, whatever the HTTP status; only a thrown exception skips
	 * them.
	 */
	public void DoTwitter2 (){
 		tweet = postString;
		

		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
		List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>(1);
		namevaluepairs.add(new BasicNameValuePair("status",tweet));
		Log.v("twitter","twitter1");

		try {
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));
			Log.v("twitter","twitter2");
		} catch (UnsupportedEncodingException e1) {
			Log.v("twitter","twitter3");
			e1.printStackTrace();
		}
		Log.v("twitter","twitter4");

		// sign the request with the linked Twitter account
		ParseTwitterUtils.getTwitter().signRequest(httppost);
		Log.v("twitter","twitter5");
		try {
			Log.v("twitter","twitter5b");
			client.execute(httppost);
			int tc=0;
			if (currentUser.get("tweetCount")!=null) {tc = currentUser.getNumber("tweetCount").intValue();}
			tc++;
			currentUser.put("tweetCount",tc);
			currentUser.saveEventually();
			if (sharedInstance.userlog!=null)
			{
	    		
	    		tc =0;
	    		if (sharedInstance.userlog.get("tweetCount")!=null) {tc = sharedInstance.userlog.getNumber("tweetCount").intValue();}
	    		tc++;
	    		sharedInstance.userlog.put("tweetCount",tc);
	    		sharedInstance.userlog.saveEventually();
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
	   * Ends the game the way an expired clock does: closes any open question row, then runs
	   * gameOver.
	   */
	  public void gameReset (){
		  
		  if (openquestion)
			{
				content += "<br><br>Time Expired</td></tr>";
				openquestion=false;	
			}
			gameOver();
	  }
	  
	  /**
	   * When the user is not linked, links the Parse user to Facebook, stores the profile name,
	   * then opens the message prompt. Already-linked users go straight to the prompt.
	   */
	  public void DoFacebook (){
		  Log.v("facebook","try login");
		  if (!ParseFacebookUtils.isLinked(currentUser)) {
			  ParseFacebookUtils.link(currentUser, getActivity(), new SaveCallback() {
			    @Override
			    public void done(ParseException ex) {
			      if (ex == null) {
			    	  final Session session= ParseFacebookUtils.getSession();
			    	if (session != null && session.isOpened()) {
			    	        // Fetch the user's profile to store their name
			    	        Request request = Request.newMeRequest(
			    	        		ParseFacebookUtils.getSession(), 
			            new Request.GraphUserCallback() {
			            @Override
			            public void onCompleted(GraphUser user, Response response) {
	    	                if (user != null) {
				    			  ParseUser currentUser = ParseUser.getCurrentUser();
				    			  currentUser.put("facebookName",user.getName());
				    			  currentUser.saveEventually();
				    			  DoFacebook2();
	    	                }
	    	                else
	    	                {
	    	                	response.getError();
	    	                }
	    	            }
	    	        });
	    	        request.executeAsync();

			    	    }
			      }
			    }
			  });
			} else {
				DoFacebook2();
			}
	  }
	 
	  /**
	   * Starts the in-app purchase for quizSKU with this device's id as the payload;
	   * mPurchaseFinishedListener checks the same id when the flow returns.
	   */
	  public void askPurchase(){
		  AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
		  alertDialog.setTitle("Unlock Quizzes");  
		  alertDialog.setMessage(sharedInstance.buyQuizQuestion);  
		  alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {   
			  public void onClick(DialogInterface dialog,int which) {
				  String payload = getDeviceId(sharedInstance.context);
				  sharedInstance.mHelper.launchPurchaseFlow(getActivity(), sharedInstance.quizSKU, RC_REQUEST,
						  mPurchaseFinishedListener, payload);
			  }  
		  });  
		  
		  alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {  
			  public void onClick(DialogInterface dialog,int which) {  
				  dialog.cancel();  
			  }  
		  });  
		  alertDialog.show();      	
		  
	  }

	/**
	 * Prompts for a message and passes it to postWithText together with the post link and the
	 * share caption.
	 */
	public void DoFacebook2 (){

	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedInstance.context);
				alertDialog.setTitle("Facebook");
			    alertDialog.setMessage("Please enter the message you'd like to share.");

			    final EditText input = new EditText(sharedInstance.context); 
			    input.setInputType(InputType.TYPE_CLASS_TEXT);
			    alertDialog.setView(input);

			    alertDialog.setPositiveButton("Share",
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	postWithText(input.getText().toString(),"http://quizsite.example/wp-content/uploads/2014/08/dmf512.png","http://quizsite.example/?p="+postID,currentUser.get("arcadeName") + "'s " + sharedInstance.teamName +" NFL Draft Quiz","Draft Mock","Attention armchair GMs: Draft Mock is the ultimate NFL mock draft simulator!");
			            }
			        });

			    alertDialog.setNegativeButton("Cancel",
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			            }
			        });

			    alertDialog.show();
		
	}

	    
	     /**
	      * Request code that tags this purchase flow's result.
	      */
	     static final int RC_REQUEST = 10001; 
	     /**
	      * Handles the purchase result. Only a successful result whose payload matches this
	      * device's id and whose SKU is quizSKU unlocks the paid tiers, records a UserDataSet
	      * entry, and logs an app event at quizPrice.
	      */
	     IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
				new IabHelper.OnIabPurchaseFinishedListener() {
	     @Override
	     public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	         Log.v("purchase","Purchase finished: " + result + ", purchase: " + purchase);
	         // A null helper means the billing helper is gone, so there is nothing to act on.
	         if (sharedInstance.mHelper == null) return;

	         // 7: item already owned
	         if (result.mResponse==7)
	         {
	             Log.v("purchase", "purchase restore");
	         }
	         else if (result.isFailure()) {

	             return;
	         }
	         else if (!verifyDeveloperPayload(purchase)) {
	         }  
	         else
	         {
	   		    // A different SKU is only logged, and quizPurchased stays unchanged.
	   		    if (purchase.getSku().equals(sharedInstance.quizSKU))
	   		    {
	   		    	sharedInstance.quizPurchased=true;
	   				ParseObject udslog= new ParseObject("UserDataSet");
	   				udslog.put("deviceID",getDeviceId(sharedInstance.context));
	   				udslog.put("userId",currentUser.getObjectId());
	   				udslog.put("datasetName",sharedInstance.quizSKU);
	   				udslog.saveEventually();
	   				
	   		    	AppEventsLogger logger = AppEventsLogger.newLogger(sharedInstance.context);
	   		    	Bundle parameters = new Bundle();
		   		    parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");  
		   		    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "quiz");  
		   		    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sharedInstance.quizSKU);
		   		    parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1"); 	   		    	
	   		    	logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, sharedInstance.quizPrice, parameters);
	   		    }
	   		    else
	   		    {
	   		    	Log.d("purchase", "Purchase successful.");
	   		    }
	         }

	     }
	 };
	 	
	    /**
	     * Returns getUniqueID's result, or the ANDROID_ID setting when that result is null.
	     */
	    public static String getDeviceId(final Context context) {
	        String id = getUniqueID(context);

	        return id != null ? id : android.provider.Settings.Secure.getString(
	                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        }

	    // Builds an id from the hashes of the Android id and the telephony device id
	    private static String getUniqueID(final Context context) {
	    // Either source falls back to a fixed placeholder when it is missing or throws, so
	    // hashCode below always has a string to work on.
	    String telephonyDeviceId;
	    String androidDeviceId;
		try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        telephonyDeviceId = tm.getDeviceId();
	        if (telephonyDeviceId == null) {

	        		telephonyDeviceId = "NoTelephonyId";
	        }
		}
		catch (Exception ex)
		{
			telephonyDeviceId="NoTelephonyId";
		}
		
		try {
	        androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        if (androidDeviceId == null) {

	        		androidDeviceId = "NoAndroidId";
	        }
		}
		catch (Exception ex)
		{
			androidDeviceId="NoAndroidId";
		}
		String realUniqueID="0000-0000-1111-1111";
		try{
			// Each hash becomes two four-digit hex groups, so the id has the form
			// xxxx-xxxx-xxxx-xxxx.
			realUniqueID =  getStringIntegerHexBlocks(androidDeviceId.hashCode()) + "-" + getStringIntegerHexBlocks(telephonyDeviceId.hashCode());
		}
		catch (Exception ex)
		{
			realUniqueID =  "0000-0000-1111-1111";
		}
		return (realUniqueID);
	    }
	    


	  // Formats the value as eight zero-padded hex digits in dash-separated groups of four
	  public static String getStringIntegerHexBlocks(int number){
	  
	        String result = "";
	        String string = Integer.toHexString(number);
	        // Negative ints already give eight hex digits, so remain is 0 for them; for example,
	        // -1 gives "ffff-ffff".
	        int remain = 8-string.length();       
	        char[] chars = new char[remain];
	        Arrays.fill(chars, '0');    
	        string = new String(chars)+string;
	        int count = 0;
	        // Walks from the right, putting a dash before every fourth character. For example,
	        // 0x1a2b becomes "00001a2b", which becomes "-0000-1a2b", and the dash at the front is
	        // removed below.
	        for(int i = (string.length()-1);i >= 0;i--){
	            count++;
	            result = string.substring(i,i+1)+result;
	            if(count == 4){
	                result = "-"+result;
	                count = 0;
	            }
	        }   
	        if(result.startsWith("-")){
	            result = result.substring(1,result.length());
	        }
	        
	  return result;
	}
	  /**
	   * The payload matches only on the device that launched the purchase, because getDeviceId is
	   * computed on the same device.
	   */
	  boolean verifyDeveloperPayload(Purchase p) {
	      String payload = p.getDeveloperPayload();

	      return (payload.equals(getDeviceId(sharedInstance.context)));
	  }


}
