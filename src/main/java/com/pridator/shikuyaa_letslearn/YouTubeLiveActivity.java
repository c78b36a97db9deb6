/*
 * Plays one YouTube video in a chromeless player with its own play button, seek bar and
 * remaining-time label, next to a live comment chat for one session. The intent extras give the
 * session id, the source type, the starting counts, a chat-hide flag and the video key. Comments
 * are loaded in pages through the "get100Cmt" web call into the shared list. Live additions,
 * deletions, comment blocking, viewer counts, like counts and chat visibility arrive through a
 * broadcast receiver that is registered in onResume and unregistered in onPause. Like, dislike and
 * comment-block state is stored in a preferences file per session, and a once-a-second Timer
 * reports watched seconds every uploadTime seconds.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class YouTubeLiveActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    EditText etComment;
    ImageView ivSend,btnPlay;
    RecyclerView rv;
    ChatAppMsgAdapter chatAppMsgAdapter;
    String liveSessionId, isFrom;
    GifImageView ivLoading;
    LinearLayout llLike, llDislike, llBack, llChat;
    ImageView ivLike, ivDislike;
    TextView tvLike, tvDislike;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Action names added to mIntentFilter so the receiver gets these broadcasts. The receiver
     * never checks which action arrived; it reacts to whichever extras the intent carries.
     */
    public static final String mBroadcastStringAction = "CMT";
    public static final String mBroadcastStringAction1 = "USER_COUNT";
    public static final String mBroadcastStringAction2 = "LD_COUNT";
    public static final String mBroadcastStringAction3 = "CMT_BLOCK";
    public static final String mBroadcastStringAction4 = "CMT_REMOVE";
    public static final String mBroadcastStringAction5 = "HIDE_COMMENT";

    private IntentFilter mIntentFilter;
    TextView tvLiveUser;
    int type;
    /**
     * Video key used when the intent has no "key" extra.
     */
    String key = "gIvLzLknVWo";

    YouTubePlayerView youTubeView;
    private static final int RECOVERY_REQUEST = 1;
    private View mPlayButtonLayout;
    private TextView mPlayTimeTextView;
    private Handler mHandler = null;
    private SeekBar mSeekBar;
    private YouTubePlayer mPlayer;
    /**
     * Only ever true in this class; it gates both the seek handling and the time display.
     */
    public boolean isSmallScreen = true;
    /**
     * Comments shown in the chat, oldest first. After the first page loads, this refers to the
     * same object as dummylist, so later pages that getRecord inserts into dummylist also appear
     * here.
     */
    List<JSONObject> list = new ArrayList<>();
    List<JSONObject> dummylist = new ArrayList<>();
    /**
     * flag stays true until the first page of comments becomes the list; adpterFlag stays true
     * until the adapter has been created, so initRecycle runs once.
     */
    boolean flag = true, adpterFlag = true;
    Timer timer;
    TimerTask timerTask;

    ImageView ivBack;
    /**
     * second counts timer ticks; uploadTime is the reporting interval in seconds, 60 unless
     * getUploadTime gets a positive value from the server.
     */
    int second = 0, uploadTime = 60;
    UVModule uv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_new);

        // Goes full screen. On Lollipop and later the layout also extends under the system bars.
        // Any failure here is ignored so the screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){

        }

        ivBack = findViewById(R.id.ic_menu);
        uv = new UVModule(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvLiveUser = findViewById(R.id.tvLiveUser);

        // The learner id and name are read from YouTubeActivity's static fields, not from these
        // extras.
        liveSessionId = getIntent().getStringExtra("liveSessionId");
        isFrom = getIntent().getStringExtra("isFrom");
        String user = getIntent().getStringExtra("userCount");
        String like = getIntent().getStringExtra("likeCount");
        String dislike = getIntent().getStringExtra("DislikeCount");
        // Defaulting to "" lets the equals check below run when the extra is absent.
        String hide = getIntent().getStringExtra("isHide");
        if (hide == null){
            hide = "";
        }
        key = getIntent().getStringExtra("key");
        if (key == null){
            key = "gIvLzLknVWo";
        }
        // Concatenation shows a missing count as the text "null" instead of throwing.
        tvLiveUser.setText(""+user);
        rv = findViewById(R.id.rvComment);
        etComment = findViewById(R.id.et_comment);
        ivSend = findViewById(R.id.iv_send);
        ivLoading = findViewById(R.id.ivLoading);
        ivLike = findViewById(R.id.ivLike);
        ivDislike = findViewById(R.id.ivDislike);
        tvLike = findViewById(R.id.tvLike);
        tvDislike = findViewById(R.id.tvDislike);

        llLike = findViewById(R.id.llLike);
        llDislike = findViewById(R.id.llDislike);
        llBack = findViewById(R.id.llBack);
        llChat = findViewById(R.id.llChat);

        if (hide.equals("H")){
            llChat.setVisibility(View.GONE);
        }

        tvLike.setText(""+like);
        tvDislike.setText(""+dislike);

        // One preferences file per session, for example "LIKEDISLIKE-42" for session 42. Each
        // session therefore keeps its own isLiked, isDisliked and isCommentBlocked flags.
        pref = getSharedPreferences("LIKEDISLIKE-"+liveSessionId, MODE_PRIVATE);
        editor = pref.edit();

        // Runs asynchronously. It refreshes isCommentBlocked from the server, so the value read
        // when sending may still be the stored one until the reply arrives.
        updateUserAdded();

        // isLiked is checked first, so if both flags were somehow true the liked icons win.
        if(pref.getBoolean("isLiked", false) == true)
        {
            ivLike.setImageResource(R.drawable.liked);
            ivDislike.setImageResource(R.drawable.dislike);
        }
        else if(pref.getBoolean("isDisliked", false) == true)
        {
            ivDislike.setImageResource(R.drawable.disliked);
            ivLike.setImageResource(R.drawable.like);
        }

        // "0" requests the first page. Later pages pass the ID of the oldest loaded comment, as
        // set up in initRecycle.
        if (liveSessionId != null) {
            getRecord("0");
        }

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like. Liking also clears isDisliked so the two stored flags are
                // never both set by these handlers. Only updateLike is sent, never
                // updateDislike("N"). commit writes synchronously, so the next tap reads the new
                // state.
                if(pref.getBoolean("isLiked", false) == false) {
                    editor.putBoolean("isLiked", true);
                    editor.putBoolean("isDisliked", false);
                    editor.commit();
                    ivLike.setImageResource(R.drawable.liked);
                    ivDislike.setImageResource(R.drawable.dislike);
                    updateLike("Y");
                }
                else
                {
                    editor.putBoolean("isLiked", false);
                    editor.commit();
                    ivLike.setImageResource(R.drawable.like);
                    updateLike("N");
                }
            }
        });

        llDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the like toggle: disliking clears isLiked, and only updateDislike is
                // reported.
                if(pref.getBoolean("isDisliked", false) == false) {
                    editor.putBoolean("isDisliked", true);
                    editor.putBoolean("isLiked", false);
                    editor.commit();
                    ivDislike.setImageResource(R.drawable.disliked);
                    ivLike.setImageResource(R.drawable.like);
                    updateDislike("Y");
                }
                else
                {
                    editor.putBoolean("isDisliked", false);
                    editor.commit();
                    ivDislike.setImageResource(R.drawable.dislike);
                    updateDislike("N");
                }
            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty. The blocked flag comes from preferences,
                // which updateUserAdded and the CMT_BLOCK broadcast keep current.
                if(etComment.getText().toString().trim().equals(""))
                    uv.showToast("Enter text first");
                else if(pref.getBoolean("isCommentBlocked", false))
                    uv.showToastLong("You can not comment as blocked by Admin.");
                else{
                    // Disabled so a second tap cannot send the same text again. uploadComment
                    // re-enables the button as soon as the request is queued.
                    ivSend.setEnabled(false);
                    ivSend.setClickable(false);
                    uploadComment();
                }
            }
        });

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction5);
        mIntentFilter.addAction(mBroadcastStringAction4);
        mIntentFilter.addAction(mBroadcastStringAction3);
        mIntentFilter.addAction(mBroadcastStringAction2);
        mIntentFilter.addAction(mBroadcastStringAction1);
        mIntentFilter.addAction(mBroadcastStringAction);

        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization is asynchronous; the result comes back in onInitializationSuccess or
        // onInitializationFailure.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        youTubeView.setVisibility(View.GONE);
        mPlayButtonLayout = (View) findViewById(R.id.video_control);
        btnPlay = (ImageView) findViewById(R.id.play_video);
        mPlayTimeTextView = (TextView) findViewById(R.id.play_time);
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        mHandler = new Handler();
        mPlayButtonLayout.setVisibility(View.GONE);
        // fetch the interval (in seconds) for reporting watched time
        getUploadTime();
        youTubeView.setVisibility(View.VISIBLE);
        mPlayButtonLayout.setVisibility(View.VISIBLE);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. Pausing also cancels the timer so paused time is not counted.
                // second is not reset, so counting continues from where it stopped on the next
                // play.
                if (mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.play();
                    btnPlay.setImageResource(R.drawable.ic_pause_white);
                    startTimer();
                } else {
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    btnPlay.setImageResource(R.drawable.ic_play_white);
                    if (timer != null){
                        timer.cancel();
                        timer.purge();
                    }
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percentage of the video length. For example, a 200000 ms video at
                // progress 25 seeks to 200000*25/100 = 50000 ms. Changes that do not come from the
                // user only echo the value back into the bar.
                if (isSmallScreen) {
                    if (fromUser && mPlayer != null) {
                        int length = mPlayer.getDurationMillis() * progress / 100;
                        mPlayer.seekToMillis(length);
                    } else {
                        mSeekBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Cancels any running timer first so only one counter ticks at a time. The new Timer runs its
     * task on its own background thread, first after 1 s and then every 1 s, until onPause, a
     * pause tap or the next startTimer cancels it.
     */
    public void startTimer(){

        try {
            if (timer != null){
                timer.cancel();
                timer.purge();
            }
        }catch (Exception e){

        }

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                second++;
                // With uploadTime 60 a report fires at every 60th tick. For "O" the counter is
                // reset after each report, so every call sends 60. For other sources it keeps
                // growing, so the calls send 60, 120, 180 and so on, a running total.
                if (second%uploadTime==0){
                    if (isFrom.equals("O")){
                        updateTime(second);
                        // if upload time = 60 then send data after every 1 min
                        second = 0;
                    }else {
                        updateTime(second);
                    }
                }
            }
        };

        timer.schedule(timerTask, 1000, 1000);

    }

    /**
     * Sends the learner, session, source type and seconds. The reply is ignored.
     */
    public void updateTime(int seconds){
        WebService ws = new WebService(getBaseContext());
        ws.params = new String [][]{{"learnerId",YouTubeActivity.lid},{"liveId",liveSessionId},{"type",isFrom},{"second",""+seconds}};
        ws.getString("updateSecond", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * Expects a reply such as "OK-30", which sets uploadTime to 30. A zero, negative or unparsable
     * number, or any other reply, leaves the current interval in place.
     */
    public void getUploadTime(){
        WebService ws = new WebService(getBaseContext());
        ws.getString("getUploadTime", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if(response.startsWith("OK-")){
                    try {
                        int tm = Integer.parseInt(response.substring(3));
                        if (tm > 0){
                            uploadTime = tm;
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    /**
     * Reports "Y" when the learner likes the session and "N" when the like is withdrawn. The reply
     * is ignored.
     */
    public void updateLike(String status){
        WebService ws = new WebService(getBaseContext());
        ws.params = new String [][]{{"learnerId",YouTubeActivity.lid},{"liveId",liveSessionId},{"status",status}};
        ws.getString("updateLike", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * Same as updateLike but for dislikes, using the "updateDislike" call.
     */
    public void updateDislike(String status){
        WebService ws = new WebService(getBaseContext());
        ws.params = new String [][]{{"learnerId",YouTubeActivity.lid},{"liveId",liveSessionId},{"status",status}};
        ws.getString("updateDislike", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from registering is swallowed so resume continues.
            this.registerReceiver(mReceiver, mIntentFilter);
        }catch (Exception e){

        }
        // The counting timer restarts on every resume, whatever the player state is.
        startTimer();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume so no broadcasts reach this activity while it is
        // paused. The timer is cancelled for the same reason.
        unregisterReceiver(mReceiver);
        if (timer != null){
            timer.cancel();
            timer.purge();
        }
        super.onPause();
    }

    public void uploadComment(){
        WebService ws = new WebService(getBaseContext());
        // The comment text is captured into params here, before the field is cleared at the end of
        // this method.
        ws.params = new String [][]{{"cmt",etComment.getText().toString()},{"liveId",liveSessionId},{"lernerName",YouTubeActivity.lName},{"learnerId",YouTubeActivity.lid}};
        ws.getString("addComment", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A JSON array reply holds the saved comment or comments. They are appended to
                    // the end of the list and the chat scrolls to the last one. This is how the
                    // learner's own comments appear, because the receiver skips them. Any other
                    // reply text is shown as a toast.
                    if(response.startsWith("[{")) {
                        JSONArray arr = new JSONArray(response);
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                                JSONObject data = (JSONObject) arr.get(i);
                                list.add(data);
                            } catch (Exception e) {}
                        }
                        int pos = list.size() - 1;
                        chatAppMsgAdapter.notifyDataSetChanged();
                        rv.scrollToPosition(pos);
                        ivLoading.setVisibility(View.GONE);
                    }
                    else{
                        Toast.makeText(getBaseContext(), response, Toast.LENGTH_SHORT).show();
                        ivLoading.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    ivLoading.setVisibility(View.GONE);
                }
            }
        });
        // Runs right after the request is queued, not when the reply arrives. The field is emptied
        // and the send button is usable again at once.
        etComment.setText("");
        ivSend.setEnabled(true);
        ivSend.setClickable(true);
    }

    /**
     * Loads one page of comments before topId. Each item is inserted at index 0, which reverses
     * the server order. For example, [c3, c2, c1] becomes [c1, c2, c3], placed ahead of anything
     * already loaded.
     */
    public void getRecord(String topId){
        WebService ws = new WebService(this);
        ws.params = new String[][]{{"liveId",liveSessionId},{"topId",topId}};
        ws.getString("get100Cmt", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if(response.startsWith("[{")) {
                        JSONArray arr = new JSONArray(response);
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                                JSONObject data = (JSONObject) arr.get(i);
                                dummylist.add(0, data);
                            } catch (Exception e) {}
                        }

                        // On the first page the list becomes the same object as dummylist and the
                        // adapter is created. Later pages only need a refresh, because they were
                        // already inserted into that shared list.
                        if(flag) {
                            list = dummylist;
                            flag = false;
                            adpterFlag = false;
                            initRecycle();
                        }
                        else
                        {
                            chatAppMsgAdapter.notifyDataSetChanged();
                            rv.scrollToPosition(104);
                        }
                    }
                    else{

                        // A session with no comments still gets its adapter, with an empty list,
                        // so live broadcasts and the learner's own comments can be appended.
                        // adpterFlag keeps this from running twice.
                        if (response.startsWith("no record")) {
                            if(adpterFlag) {
                                list = dummylist;
                                flag = false;
                                adpterFlag = false;
                                initRecycle();
                            }
                        }

                        // Any reply other than a JSON array or "no record" is shown to the user as
                        // is.
                        if (!response.startsWith("no record"))
                            Toast.makeText(getBaseContext(), response, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets up the chat list. stackFromEnd keeps the newest comment at the bottom. Load-more
     * requests the page older than list.get(0), the oldest loaded comment. With an empty list,
     * get(0) throws, the exception is caught, and nothing is requested.
     */
    public void initRecycle(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setStackFromEnd(true);
        rv.setLayoutManager(mLayoutManager);

        chatAppMsgAdapter = new ChatAppMsgAdapter(this);
        rv.setAdapter(chatAppMsgAdapter);

        chatAppMsgAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    JSONObject data = list.get(0);
                    getRecord("" + data.getInt("ID"));
                }
                catch (Exception ee){
                }
            }
        });

        mLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Registers the learner as present in the session. A reply of "OK-B" stores that commenting is
     * blocked and "OK-A" that it is allowed. Any other reply leaves the stored flag unchanged.
     */
    public void updateUserAdded(){
        WebService ws = new WebService(getBaseContext());
        ws.params = new String[][]{{"liveId",liveSessionId},{"learnerId",YouTubeActivity.lid}};
        ws.getString("updateUserAdded", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                if(response.startsWith("OK-")){
                    response = response.substring(3);
                    if (response.equals("B")){                                  // B: Added Comment Blocked
                        editor.putBoolean("isCommentBlocked", true);
                        editor.commit();
                    }else if (response.equals("A")) {                           // A: Added Comment Allowed
                        editor.putBoolean("isCommentBlocked", false);
                        editor.commit();

                    }
                }
            }
        });
    }

    /**
     * One receiver for every action. Each block below checks its own extra, so one intent can
     * carry several updates.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // This local flag hides the field of the same name. It only records whether this
            // intent added any comment, which decides if the list is refreshed.
            boolean flag = false;

            String s = intent.getStringExtra("json");
            if(s == null)
                s = "";


            try{
                if(s.startsWith("[{")) {
                    JSONArray arr = new JSONArray(s);
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            JSONObject data = (JSONObject) arr.get(i);
                            // skip comments posted by the current learner
                            if(!((""+data.getInt("LEARNER_ID")).equals(YouTubeActivity.lid))) {
                                try {
                                    list.add(data);
                                }catch (Exception e){}
                                flag = true;
                            }
                        } catch (Exception e) {}
                    }

                    if(flag) {
                        // Scrolls to the newly appended comments at the bottom.
                        int pos = list.size() - 1;
                        chatAppMsgAdapter.notifyDataSetChanged();
                        rv.scrollToPosition(pos);
                    }

                }
            }
            catch (Exception ee){
                Toast.makeText(getBaseContext(),ee.toString(),Toast.LENGTH_SHORT).show();
            }

            String cmtIdToBeRemove = intent.getStringExtra("id");
            if(cmtIdToBeRemove == null)
                cmtIdToBeRemove = "";

            if(!cmtIdToBeRemove.equals(""))
            {
                // Removes the first comment whose ID matches. The break is needed: removing from
                // the list inside a for-each and then continuing the loop would throw
                // ConcurrentModificationException.
                for (JSONObject data:list) {
                    try {
                        String id = ""+data.getInt("ID");
                        if(id.trim().equals(cmtIdToBeRemove)) {
                            list.remove(data);
                            try { dummylist.remove(data); }catch (Exception e){}
                            chatAppMsgAdapter.notifyDataSetChanged();
                            break;
                        }
                    }catch (Exception e){}
                }
            }

            // The extra's key is the action name "CMT_BLOCK". "Y" or "N" updates the same flag
            // that the send button checks.
            String cmtBlock = intent.getStringExtra(mBroadcastStringAction3);
            if(cmtBlock == null)
                cmtBlock = "";

            try {
                if (cmtBlock.equals("Y")){                  // Y: for comment Block
                    editor.putBoolean("isCommentBlocked", true);
                    editor.commit();
                }else if (cmtBlock.equals("N")) {           // N: for comment Unblock
                    editor.putBoolean("isCommentBlocked", false);
                    editor.commit();
                }
            }catch (Exception e){}

            String count = intent.getStringExtra("Count");
            if(count != null)
                tvLiveUser.setText(count);

            // like and dislike counts arrive as "<likes>_<dislikes>"
            String ldCount = intent.getStringExtra("LDCount");
            if(ldCount != null){
                // For example, "12_3" shows 12 likes and 3 dislikes. The dislike text is
                // everything after the first underscore.
                tvLike.setText(ldCount.substring(0, ldCount.indexOf("_")));
                tvDislike.setText(ldCount.substring(ldCount.indexOf("_")+1));
            }

            String newects = intent.getStringExtra("status");
            if(newects == null)
                newects = "";
            // "H" hides the chat area and "P" shows it again. Any other value leaves it unchanged.
            if(newects.equals("H")){
                llChat.setVisibility(View.GONE);
            }
            else if(newects.equals("P")){
                llChat.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // llBack is shown when state is saved and hidden again when it is restored.
        llBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        llBack.setVisibility(View.GONE);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Runs before mPlayer is set, so on the first call it shows nothing unless the source is
        // "O".
        displayCurrentTime();
        mPlayer = player;
        // On a restored player, the listeners and the video stay as they were. Otherwise the
        // controls are hidden (CHROMELESS), this class's listeners are attached, and loadVideo
        // loads and starts the key.
        if (!wasRestored) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            player.setPlayerStateChangeListener(mPlayerStateChangeListener);
            player.setPlaybackEventListener(mPlaybackEventListener);
            mPlayer.loadVideo(key);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // A recoverable error shows the library's dialog, and its result returns to
        // onActivityResult with RECOVERY_REQUEST. Other errors are only shown as a toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String error = String.format("Error in youtube player: %s", result.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries initialization after the recovery dialog. Any exception from the retry is
        // discarded.
        if (requestCode == RECOVERY_REQUEST) {
            try {
                getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
            }catch (Exception e){

            }
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return null;
    }

    /**
     * Starts the 100 ms display refresh when playback starts or seeks, and removes every pending
     * refresh when playback pauses or stops.
     */
    YouTubePlayer.PlaybackEventListener mPlaybackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(boolean arg0) {
        }

        @Override
        public void onPaused() {
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onPlaying() {
            mHandler.postDelayed(runnable, 100);
            displayCurrentTime();
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            mHandler.postDelayed(runnable, 100);
        }

        @Override
        public void onStopped() {
            mHandler.removeCallbacks(runnable);
        }
    };



    YouTubePlayer.PlayerStateChangeListener mPlayerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
            displayCurrentTime();
        }

        @Override
        public void onVideoEnded() {
            // Only the button icon is reset. The counting timer is not cancelled here.
            btnPlay.setImageResource(R.drawable.ic_play_white);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    };


    /**
     * Refreshes the time display and schedules itself again 100 ms later. It keeps repeating on
     * the main thread until removeCallbacks runs in onPaused or onStopped.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            displayCurrentTime();
            mHandler.postDelayed(this, 100);
        }
    };

    private void displayCurrentTime() {
        // Sessions from "O" never update the label or seek bar.
        if (isFrom.equals("O")){}
        else{
            if (mPlayer == null) {
                return;
            }
            if (isSmallScreen) {
                // Shows the remaining time and the percentage played. For example, with a 300000
                // ms video at 60000 ms the label is "00:04:00" and the progress is
                // 60000*100/300000 = 20. The multiplication happens before the division so the
                // integer result is not truncated to 0.
                String formattedTime = formatTime(mPlayer.getDurationMillis() - mPlayer.getCurrentTimeMillis());
                mPlayTimeTextView.setText(formattedTime);
                int progress = mPlayer.getCurrentTimeMillis() * 100 / mPlayer.getDurationMillis();
                mSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * Formats time in milliseconds to hh:mm:ss string format.
     */
    private String formatTime(int millis) {
        // Integer division splits the value into units. For example, 3725000 ms gives 3725 s, 62
        // min and 1 h, shown as "1:02:05". Hours are not zero-padded; under one hour the prefix is
        // "00:".
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        return (hours == 0 ? "00:" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
    }
}
