/*
 * Runs a tuner screen with two alternate views: a Pure Data metronome and a fingering-chart folk
 * view. Some features sit behind a one-time in-app purchase. onCreate measures the screen and
 * derives scaleX, scaleY and textScale from a 720×1118 design canvas, builds every widget in code
 * on one RelativeLayout, then asks for microphone permission and starts billing. Once PdService
 * binds, initPd routes Pd's "pitch" floats through PitchDetector into onPitchChanged, and
 * "heavy_a" ticks into onMetronomeTick. Mode switches mostly toggle visibility of three widget
 * sets, with shared state held in the static settings object and the four config objects. Purchase
 * and rate-us state persist as small private files, and tuning choices persist in
 * SharedPreferences.
 */
package renviza.tuner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.kme.renviza.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.stick.PitchDetector;
import app.stick.StickLayout;

import org.puredata.android.io.AudioParameters;
import org.puredata.android.io.PdAudio;
import org.puredata.android.service.PdService;
import org.puredata.android.utils.PdUiDispatcher;
import org.puredata.core.PdBase;
import org.puredata.core.PdListener;
import org.puredata.core.utils.IoUtils;
import org.puredata.core.utils.PdDispatcher;

import w0.f_2;
import w0.i_2;
import w0.j_2;
import w0.k_2;
import w0.l_2;
import w0.m_2;

/**
 * Acts as its own click, touch, media-player and number-picker listener, so every button built in
 * code reports to the same onClick and is told apart only by its view id. The id ranges must not
 * overlap: 0..columnCount for tune buttons, 99 for play, 2000s for metronome controls, 3000s for
 * tempo marks, 4000s for tuning selectors and 5000s for note buttons.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, NumberPicker.OnValueChangeListener {

    /**
     * Set in onCreate from the application context and used later to build the store link in the
     * share text.
     */
    public static String packageName;

    // data calculated based on size and density
    public static float screenWidth, screenHeight, densityDpi, referenceDpi = 320.0F, designWidth = 720.0F, designHeight = 1118.0F;
    /**
     * Pixel heights read in onCreate from the platform dimension resources. actionBarHeight and
     * statusBarHeight are subtracted from the usable height in computeScales, and statusBarHeight
     * is zeroed when the measured heights show it shouldn't be.
     */
    public static float statusBarHeight, actionBarHeight, navigationBarHeight;

    /**
     * Static and shared, so its columnCount and minIndex are already set when the view arrays
     * below are allocated; changing them later doesn't resize those arrays.
     */
    public static Instrument settings = new Instrument();

    /**
     * In-memory purchase flag. Its persisted copy is the "mIsPremium" file, and buyFullFunction,
     * cancelPurchase and onResume check that file rather than this field.
     */
    public boolean premium = false;
    /**
     * When true, reportComplaint also shows its message in an alert dialog instead of only logging
     * it.
     */
    public boolean debugEnabled = false;
    /**
     * When true, buyFullFunction grants premium without the store, queryPurchases2 leaves premium
     * state alone, and taps on buttons 0 and 1 feed currentPitch into onPitchChanged to simulate
     * detection.
     */
    public boolean testBuyOffline = false;

    /**
     * Read only by the testBuyOffline simulation in onClick, which is skipped while this is 0.0.
     */
    public double currentPitch = 0.0;

    public String storeKeyHead = "<STORE_KEY_HEAD>";
    public String storeKeyTail = "<STORE_KEY_TAIL>";

    // sound resources indexed by MIDI note number minus zeroIndexedMidiOffset
    public final int zeroIndexedMidiOffset = 25;

    /**
     * 72 entries; index k holds the clip for MIDI note k + 25. Indexes 0 to 22 (MIDI 25 to 47) all
     * fall back to p0, index 23 is p48 and index 70 is p95. The last entry, index 71, is the
     * violin_start clip that resetToTuneMode plays. For example, MIDI 69 maps to index 44, which
     * is p69.
     */
    public final int[] noteSoundIds = new int[]{
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p0,
            R.raw.p0, R.raw.p0, R.raw.p48,
            R.raw.p49, R.raw.p50, R.raw.p51,
            R.raw.p52, R.raw.p53, R.raw.p54,
            R.raw.p55, R.raw.p56, R.raw.p57,
            R.raw.p58, R.raw.p59, R.raw.p60,
            R.raw.p61, R.raw.p62, R.raw.p63,
            R.raw.p64, R.raw.p65, R.raw.p66,
            R.raw.p67, R.raw.p68, R.raw.p69,
            R.raw.p70, R.raw.p71, R.raw.p72,
            R.raw.p73, R.raw.p74, R.raw.p75,
            R.raw.p76, R.raw.p77, R.raw.p78,
            R.raw.p79, R.raw.p80, R.raw.p81,
            R.raw.p82, R.raw.p83, R.raw.p84,
            R.raw.p85, R.raw.p86, R.raw.p87,
            R.raw.p88, R.raw.p89, R.raw.p90,
            R.raw.p91, R.raw.p92, R.raw.p93,
            R.raw.p94, R.raw.p95, R.raw.violin_start};

    /**
     * Multipliers from design units to pixels, recomputed by computeScales. Every position and
     * size in this class is written in design units and multiplied by one of these.
     */
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    /**
     * Used for setTextSize, which takes scaled pixels, so it divides out density: scaleY 2.0 on a
     * 640 dpi screen gives 2.0 × 320 / 640 = 1.0.
     */
    public float textScale = 1.0F;

    /**
     * Set only when the service binding completes. initPd, initAudio and startAudioIfStopped
     * dereference it, which is why they run from onServiceConnected.
     */
    public PdService pdService = null;
    /**
     * Smooths the raw Pd pitch stream. initPd reads its verdict back through the static state,
     * midi and lastMidi fields.
     */
    public PitchDetector pitchDetector = new PitchDetector();
    /**
     * Holds the A4 reference and the note-name mode used for labels. After updatePitch it also
     * holds the midi value and display texts that onPitchChanged shows.
     */
    public TunerView tuneConfig = new TunerView();
    /**
     * Metronome geometry and state. bpm, beats, subdivisions and beatNote live in its metronome
     * member, alongside the rectangles for every metronome control and the 18 tempo ranges
     * lowFreqs/highFreqs.
     */
    public Layout layoutConfig = new Layout();
    /**
     * Geometry of the per-string gauge in the tuner view. pitchToScale fills its needleOffsets,
     * arrows and centDisplay, and its referenceFreq is copied from tuneConfig whenever A4 changes
     * here.
     */
    public ScaleMeter displayConfig = new ScaleMeter();

    /**
     * One element per string, indexed like the radio buttons and the columns of
     * tuneModel.midiValues.
     */
    public ImageButton[] goldenStrings = new ImageButton[settings.columnCount];
    public Button[] tuneButtons = new Button[settings.columnCount];
    /**
     * One extra slot at index columnCount holds the Auto radio button.
     */
    public RadioButton[] tuneModeButtons = new RadioButton[settings.columnCount + 1];
    public TextView[] pitchIndicatorTexts = new TextView[settings.columnCount];
    public TextView[] noteHzTexts = new TextView[settings.columnCount];
    /**
     * Only slots 0 (instrument line list) and 1 (tuning list) are used; each list is gaugeWidth
     * divided by minIndex wide.
     */
    public ListView[] tuneLists = new ListView[settings.minIndex];
    public ArrayAdapter[] tuneAdapters = new ArrayAdapter[settings.minIndex];

    // Button Ids for the metronome
    public int metronomeButtonId = 2000;
    public int beatCountUpId = 2001;
    public int beatCountDownId = 2002;
    public int beatNoteUpId = 2003;
    public int beatNoteDownId = 2004;
    public int bpmUpId = 2005;
    public int bpmDownId = 2006;
    public int subdivisionDownId = 2007;
    public int subdivisionUpId = 2008;

    /**
     * 18 tempo-mark hit areas with ids 3000 to 3017; onClick maps id minus 3000 to the same index
     * in layoutConfig.lowFreqs.
     */
    public ImageButton[] pitchHitButtons = new ImageButton[18];
    public int pitchButtonBaseId = 3000;

    /**
     * ledButtons[i] and tempoMarkButtons[i] share the tempo-range index i with
     * layoutConfig.lowFreqs and highFreqs. Fresh views are made each time the metronome screen
     * opens.
     */
    public ImageButton[] ledButtons = new ImageButton[18];
    public ImageButton[] tempoMarkButtons = new ImageButton[18];
    /**
     * Digit image slots, most significant first: three for bpm, two for beat note and two for beat
     * count. Leading zeros are blanked with num_empty.
     */
    public ImageButton[] bpmDigitButtons = new ImageButton[3];
    public ImageButton[] noteDigitButtons = new ImageButton[2];
    public ImageButton[] countDigitButtons = new ImageButton[2];

    /**
     * Indexed [beat][subdivision]. The 16×4 size bounds what createBeatGrid can build, so
     * layoutConfig.maxStrokes and barCount must stay within it.
     */
    public ImageButton[][] beatGridButtons = new ImageButton[16][4];

    /**
     * Gate for tickTask: no seconds are counted unless this is true. Showing help tips sets it,
     * and so does starting the metronome, so it doubles as the metronome timer's run flag.
     */
    public boolean helpVisible = false;
    /**
     * elapsedSeconds is incremented on the Timer thread and reset on the UI thread;
     * updateTimerText derives the minute and second parts from it.
     */
    public int elapsedSeconds = 0, secondsPart = 0, minutesPart = 0;

    public String[] noteLabels = {"428", "429", "430", "431", "432", "433", "434", "435", "436", "437", "438", "439", "440",
            "441", "442", "443", "444", "445", "446", "447", "448", "449", "450", "451", "452"};

    public final int modeTune = 1;
    /**
     * 0 until the microphone permission is resolved, modeTune (1) once granted and -1 once denied.
     * onResume, maybeShowRateUs and onDestroy branch on it.
     */
    public int audioPermissionState = 0;
    public final int modeMetronome = 2;
    /**
     * Set from request code 2 in onRequestPermissionsResult: 1 when granted, -1 when denied.
     */
    public int notificationPermissionState = 0;

    /**
     * metronomeActive selects the metronome screen, and metronomeRunning means Pd is ticking.
     * metronomeInfoMode swaps the metronome background for its info image, metronomeTickHigh flips
     * the pendulum image on each main beat, and folkMode selects the fingering-chart view.
     */
    public boolean metronomeActive = false;
    public boolean metronomeRunning = false;
    public boolean metronomeInfoMode = false;
    public boolean metronomeTickHigh = false;
    public boolean folkMode = false;

    /**
     * Kept outside 0..columnCount so onClick's tune-button range test doesn't match it.
     */
    public int playButtonId = 99;
    /**
     * Geometry and tables for the fingering chart. selectedIndex picks one of 24 tunings,
     * fingeringTable[selectedIndex] gives each of the 76 note buttons its image number, and
     * updatePitch fills offsets and arrows for updateFolkDisplay.
     */
    public StickLayout stringConfig = new StickLayout();
    /**
     * 24 tuning selectors with ids 4000 to 4023; only the first is free.
     */
    public ImageButton[] tuneSelectButtons = new ImageButton[24];
    public int tuneSelectBaseId = 4000;
    /**
     * 76 note buttons in 4 columns of 19, with ids 5000 to 5075 and index = column × 19 + row.
     */
    public ImageButton[] noteButtons = new ImageButton[76];
    public int noteBaseId = 5000;

    /**
     * Clip for each folk note button, in the same column-major order: column c, row r plays p(54 +
     * 7c + r). For example, index 19 (column 1, row 0) is p61 and index 75 (column 3, row 18) is
     * p93.
     */
    public final int[] noteResIds = new int[]{
            R.raw.p54, R.raw.p55, R.raw.p56, R.raw.p57, R.raw.p58, R.raw.p59,
            R.raw.p60, R.raw.p61, R.raw.p62, R.raw.p63, R.raw.p64, R.raw.p65,
            R.raw.p66, R.raw.p67, R.raw.p68, R.raw.p69, R.raw.p70, R.raw.p71,
            R.raw.p72,
            R.raw.p61, R.raw.p62, R.raw.p63, R.raw.p64, R.raw.p65, R.raw.p66,
            R.raw.p67, R.raw.p68, R.raw.p69, R.raw.p70, R.raw.p71, R.raw.p72,
            R.raw.p73, R.raw.p74, R.raw.p75, R.raw.p76, R.raw.p77, R.raw.p78,
            R.raw.p79,
            R.raw.p68, R.raw.p69, R.raw.p70, R.raw.p71, R.raw.p72, R.raw.p73,
            R.raw.p74, R.raw.p75, R.raw.p76, R.raw.p77, R.raw.p78, R.raw.p79,
            R.raw.p80, R.raw.p81, R.raw.p82, R.raw.p83, R.raw.p84, R.raw.p85,
            R.raw.p86,
            R.raw.p75, R.raw.p76, R.raw.p77, R.raw.p78, R.raw.p79, R.raw.p80,
            R.raw.p81, R.raw.p82, R.raw.p83, R.raw.p84, R.raw.p85, R.raw.p86,
            R.raw.p87, R.raw.p88, R.raw.p89, R.raw.p90, R.raw.p91, R.raw.p92,
            R.raw.p93
    };

    /**
     * Showing the help tips sets this, which lets tickTask count down. After helpTipSeconds ticks
     * of about one second each, the tips are hidden.
     */
    public boolean helpTipVisible = false;
    public int helpTipSeconds = 6;
    /**
     * Filled by queryProductDetails; launchPurchaseFlow can't start a purchase until an entry
     * exists here.
     */
    public Map<String, w0.h_2> productDetails = new HashMap<>();

    /**
     * showRateUs turns off for the session once the dialog opens or is declined. rateUsCounter is
     * persisted in the "rateus" file, which may also hold "never".
     */
    public boolean showRateUs = false;
    public boolean rateUsPending = false;
    /**
     * maybeShowRateUs opens the dialog when the counter reaches this value.
     */
    public int rateUsThreshold = 23;
    /**
     * freeUseTime is stored back-dated by freeUseOffsetHours, and isFreeUseActive adds
     * freeUseHours forward, so only their difference remains as a window.
     */
    public double freeUseHours = 24.0;
    public double freeUseOffsetHours = freeUseHours - 0.02;
    public int rateUsAlertCount = 13;
    /**
     * Set, together with its file copy, when cancelPurchase revokes a stored premium flag.
     */
    public boolean paymentDeclined = false;

    public ReviewManager reviewManager;
    public ImageButton subdivisionUpButton;
    public int rateUsCounter;
    public String buyTitle;
    public ImageButton beatNoteButton;
    /**
     * Non-null only while a bpm button is held; stopRepeat shuts it down and clears it.
     */
    public ScheduledExecutorService repeatExecutor;
    public ImageButton subdivisionDigit;
    public PdDispatcher pdDispatcher;
    /**
     * Index of the next main-beat column in the grid. Reset to 0 whenever the metronome starts or
     * the grid is rebuilt.
     */
    public int beatCounter;
    public TextView timerText;
    /**
     * Pixel size of each pitch arrow box, set in createTuneUi. The redraw methods subtract half of
     * it to centre an arrow on its point.
     */
    public int textHeight;
    /**
     * Mutable copy of the current tuning's labels backing tuneAdapters[1]; callers clear it before
     * createNoteList replaces it.
     */
    public List<String> tuneNames;
    public ImageButton greenLightIndicator;
    public TextView leftPickerText;
    public ImageButton playButton;
    public TextView rightPickerText;
    /**
     * Set in onCreateOptionsMenu. queryProductDetails and the metronome menu toggle use it, so
     * both need the menu to exist first.
     */
    public Menu optionsMenu;
    public TextView hintText;
    public MediaPlayer mediaPlayer;
    public TextView hzText;
    public TextView centsText;
    public RadioGroup tuneModeGroup;
    public ImageButton noBigButton;
    public ActionBar supportActionBar;
    public ImageButton noSmallLeftButton;
    /**
     * Loaded in onCreate before any view is built, because most views attach it when created.
     */
    public Animation blinkAnimation;
    public ImageButton noSmallRightButton;
    public Toast toast;
    public TextView noteDisplay;
    public TextView tunePickerBackgroundSmall;
    public ImageButton metronomeButton;
    public ImageButton tuneSymbolView;
    public ImageButton beatCountUpButton;
    public ImageButton beatCountDownButton;
    public ImageButton beatNoteUpButton;
    public ImageButton beatNoteDownButton;
    public ImageButton bpmUpButton;
    public ImageButton bpmDownButton;
    public ImageButton subdivisionDownButton;
    /**
     * Built in startBilling; buyFullFunction builds it again when it is null.
     */
    public w0.d_2 billingClient;
    public ShareActionProvider shareProvider;
    public ReviewInfo reviewInfo;

    /**
     * Runs on the main looper so the repeat executor's thread can change bpm and the digit views.
     * A message whose what is bpmUpId or bpmDownId steps bpm by one, clamped to minDial..maxDial,
     * and re-sends the effective tempo to Pd.
     */
    public Handler repeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Messages that arrive after the metronome screen is left are ignored.
            if (metronomeActive) {
                if (what == bpmUpId) {
                    if (layoutConfig.metronome.bpm < layoutConfig.maxDial) layoutConfig.metronome.bpm++;
                } else if (what == bpmDownId && layoutConfig.metronome.bpm > layoutConfig.minDial) {
                    layoutConfig.metronome.bpm--;
                }
                updateBpmDisplay();
                // Pd receives bpm scaled by beatNote/4, so 120 bpm with beatNote 8 is sent as 240.
                PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
            }
        }
    };

    /**
     * Moves tickTask's results onto the main thread: what 1 redraws the mm:ss timer, and what 2
     * hides the help tips when their countdown ends.
     */
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateTimerText();
            } else if (msg.what == 2) {
                hideHelpTips();
            }
        }
    };

    /**
     * Scheduled once a second from onCreate on a java.util.Timer thread. That thread can't touch
     * views, so it only counts and posts to timerHandler. While the metronome runs, every tick
     * advances the timer. Otherwise, with help tips shown, it counts up to helpTipSeconds and then
     * posts the hide message each second until hideHelpTips clears the flags.
     */
    public TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            // A new Message each tick, since a sent Message belongs to the queue until it is
            // handled.
            Message message = new Message();
            if (helpVisible) {
                if (metronomeRunning) {
                    elapsedSeconds++;
                    message.what = 1;
                    timerHandler.sendMessage(message);
                } else if (helpTipVisible) {
                    elapsedSeconds++;
                    if (elapsedSeconds >= helpTipSeconds) {
                        message.what = 2;
                        timerHandler.sendMessage(message);
                    }
                }
            }
        }
    };

    /**
     * The Pd engine is usable only after this callback. initPd sets up audio and the listeners,
     * then openMetronomePatch loads the patch that the sends elsewhere in this class target. If
     * extracting or opening the patch throws, the activity finishes.
     */
    public final ServiceConnection pdServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pdService = ((PdService.PdBinder) service).getService();
            try {
                initPd();
                openMetronomePatch();
            } catch (IOException e) {
                Log.d("PdTag:", e.toString());
                finish();
            }
            Log.d("PdTag:", "InitPD-OK");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // called when a purchase flow completes
    public final k_2 purchasesListener = new k_2() {
        @Override
        public void a(BillingResult billingResult, List<Purchase> purchases) {
            Log.d("IAB", "onPurchasesUpdated");
            // Branches on the result value; the log texts name each case. Only three cases change
            // state: 0 with a purchase list acknowledges each purchase, 7 grants premium directly,
            // and 8 runs cancelPurchase. Every other value is only logged.
            int response = billingResult.b();
            if (response == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    // acknowledgePurchase sends the acknowledgement only for purchases whose f()
                    // is false, and handlePurchase grants premium from its result.
                    acknowledgePurchase(purchase);
                }
                Log.d("IAB", "OK : success");
            } else if (response == 3) {
                Log.d("IAB", "onPurchasesUpdated() : BILLING_UNAVAILABLE");
            } else if (response == 5) {
                Log.d("IAB", "onPurchasesUpdated() : BILLING_UNAVAILABLE");
            } else if (response == -2) {
                Log.d("IAB", "onPurchasesUpdated() : FEATURE_NOT_SUPPORTED");
            } else if (response == 7) {
                Log.d("IAB", "onPurchasesUpdated() : ITEM_ALREADY_OWNED");
                activatePremium();
            } else if (response == 8) {
                Log.d("IAB", "onPurchasesUpdated() : ITEM_NOT_OWNED");
                cancelPurchase();
            } else if (response == 4) {
                Log.d("IAB", "onPurchasesUpdated() : ITEM_UNAVAILABLE");
            } else if (response == -1) {
                Log.d("IAB", "onPurchasesUpdated() : SERVICE_DISCONNECTED");
            } else if (response == 2) {
                Log.d("IAB", "SERVICE_UNAVAILABLE");
            } else if (response == 1) {
                Log.d("IAB", "onPurchasesUpdated() : USER_CANCELED");
            } else {
                Log.d("IAB", "onPurchaseUpdated other errors");
            }
        }
    };

    /**
     * Static so it can fill the shared screen fields. The values are pixels in the current
     * orientation, and onCreate calls it before computeScales.
     */
    public static void readDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
    }

    /**
     * Runs as the acknowledgement callback. Premium is granted only when the result value is 0 and
     * one of the purchase's strings matches the full-function product id, ignoring case.
     */
    private void handlePurchase(Purchase purchase, BillingResult billingResult) {
        if (billingResult.b() == 0) {
            for (String sku : purchase.b()) {
                if (sku.equalsIgnoreCase("com.kme.renviza.allfunction")) {
                    Log.d("IAB", "Purchase is successful" + sku);
                    activatePremium();
                }
            }
        }
    }

    /**
     * Called from the Pd "heavy_a" listener with the subdivision index of each tick: 0 is a main
     * beat, and 1 up to subdivisions−1 fall between beats. A main beat plays the higher note 81,
     * flips the pendulum image, restores the previous column's colours and lights the current
     * column. A subdivision tick plays note 69 and colours cell subVal of the column lit last.
     */
    public final void onMetronomeTick(float subDiv) {
        int subVal = (int) subDiv;
        int sub = layoutConfig.metronome.subdivisions;

        if (subVal == 0) {
            PdBase.sendFloat("midinote", 81.0F);
            PdBase.sendBang("trigger");
            if (metronomeTickHigh) {
                metronomeTickHigh = false;
                metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_left));
            } else {
                metronomeTickHigh = true;
                metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_right));
            }
            // With beats = 4, counters 0 to 3 light columns 0 to 3. When the counter reaches 4, 4
            // % 4 is 0, so the counter wraps to 0, column 3 (the last one lit) is restored and
            // column 0 lights again.
            int counter = beatCounter;
            int beats = layoutConfig.metronome.beats;
            if (counter % beats == 0) {
                beatCounter = 0;
                beatGridButtons[beats - 1][0].setBackgroundColor(Color.rgb(50, 55, 65));
                for (int i = 1; i < sub; i++) {
                    beatGridButtons[layoutConfig.metronome.beats - 1][i].setBackgroundColor(Color.rgb(103, 112, 134));
                }
                beatGridButtons[beatCounter][0].setBackgroundColor(Color.rgb(0, 73, 255));
            } else {
                // Restores column counter−1, lit on the previous main beat: its main cell goes
                // back to the dark base and its subdivision cells to the lighter base.
                beatGridButtons[counter - 1][0].setBackgroundColor(Color.rgb(50, 55, 65));
                for (int i = 1; i < sub; i++) {
                    beatGridButtons[beatCounter - 1][i].setBackgroundColor(Color.rgb(103, 112, 134));
                }
                beatGridButtons[beatCounter][0].setBackgroundColor(Color.rgb(0, 73, 255));
            }
            // Advanced after lighting, so until the next main beat beatCounter−1 is the lit column
            // that subdivision ticks colour.
            beatCounter++;
        } else {
            beatGridButtons[beatCounter - 1][subVal].setBackgroundColor(Color.rgb(133, 206, 255));
            PdBase.sendFloat("midinote", 69.0F);
            PdBase.sendBang("trigger");
        }
    }

    /**
     * Shows the beat note as a note image plus up to two digits: 16 shows "1" "6", and 8 shows a
     * blank tens slot and "8". Values other than 2, 4, 8 or 16 keep the previous note image.
     */
    public void updateBeatNoteDisplay() {
        int beatNoteGlobalCounter = layoutConfig.metronome.beatNote;
        int beatNoteUnit = beatNoteGlobalCounter % 10;
        int beatNoteTen = beatNoteGlobalCounter / 10;
        switch (beatNoteGlobalCounter) {
            case 2:  beatNoteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.beat_note_2)); break;
            case 4:  beatNoteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.beat_note_4)); break;
            case 8:  beatNoteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.beat_note_8)); break;
            case 16: beatNoteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.beat_note_16)); break;
            default: break;
        }
        setDigitImage(noteDigitButtons[1], beatNoteUnit);
        if (beatNoteTen == 0) {
            noteDigitButtons[0].setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
        } else {
            setDigitImage(noteDigitButtons[0], beatNoteTen);
        }
    }

    /**
     * pickerType 1 edits A4 in whole hertz between settings.minPitch and maxPitch. pickerType 2
     * picks a note-name style, shown by name but returned as 1..tuningNames.length. Nothing
     * changes unless the positive button is pressed.
     */
    public void showPickerDialog(final int pickerType) {
        final AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        if (inflater == null) return;

        View dialogView = inflater.inflate(R.layout.number_picker_dialog, null);
        if (pickerType == 1) {
            dialog1.setTitle("A4 = ? Hz");
        } else if (pickerType == 2) {
            dialog1.setTitle(getString(R.string.note_name_style));
        }
        dialog1.setView(dialogView);

        final NumberPicker picker = (NumberPicker) dialogView.findViewById(R.id.dialog_number_picker);
        if (picker == null) return;
        // With saving off, the freshly inflated picker isn't filled from saved view state.
        picker.setSaveFromParentEnabled(false);
        picker.setSaveEnabled(false);
        if (pickerType == 1) {
            picker.setMinValue(settings.minPitch);
            picker.setMaxValue(settings.maxPitch);
            picker.setWrapSelectorWheel(false);
            // The A4 picker always opens at settings.defaultPitch, not at the current reference.
            picker.setValue(settings.defaultPitch);
        } else if (pickerType == 2) {
            picker.setMinValue(1);
            picker.setMaxValue(tuneConfig.tuningNames.length);
            picker.setWrapSelectorWheel(false);
            picker.setDisplayedValues(tuneConfig.tuningNames);
            picker.setValue(1);
        }

        // Blocking focus to descendants keeps the picker's inner text field from taking focus, so
        // values change only by scrolling the wheel.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dialog1.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pickerType == 1) {
                    // Whole-hertz value from the wheel; choosing 443 sets the title to "A4=443".
                    tuneConfig.referenceFreq = picker.getValue();
                    Log.d("TUNER", "A4=" + tuneConfig.referenceFreq);
                    displayConfig.referenceFreq = tuneConfig.referenceFreq;
                    supportActionBar.setTitle("A4=" + (int) tuneConfig.referenceFreq);
                } else if (pickerType == 2) {
                    tuneConfig.setMode(picker.getValue());
                    // Style 5 needs the big note image shifted right by styleOffsetX. Other styles
                    // use the base x, so switching away from 5 undoes the shift.
                    if (picker.getValue() == 5) {
                        noBigButton.setX((tuneConfig.dialBounds.x + tuneConfig.styleOffsetX) * scaleX);
                    } else {
                        noBigButton.setX(tuneConfig.dialBounds.x * scaleX);
                    }
                    // Relabels the tune buttons with the current tuning in the new style.
                    updateNoteNames(settings.tuneSub);
                }
            }
        });
        dialog1.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog1.create().show();
    }

    /**
     * Plays one raw clip by resource id. The current player is stopped and released and a new one
     * is created for the clip, so only one clip sounds at a time. Setup exceptions are printed and
     * execution goes on to the play step. When it starts playback it also copies
     * tuneConfig.referenceFreq into displayConfig and the title, which resetToTuneMode relies on.
     * Always returns true.
     */
    public boolean playSound(int index) {
        try {
            // initMediaPlayer must have run first, because the old player is stopped and released
            // without a check.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), index);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.reset();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes the platform call the completion listener after an
                    // error, which resets the player.
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A freshly created player isn't playing, so this normally takes the start branch.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            displayConfig.referenceFreq = tuneConfig.referenceFreq;
            if (supportActionBar != null)
                supportActionBar.setTitle("A4=" + (int) tuneConfig.referenceFreq);
            mediaPlayer.start();
        }
        return true;
    }

    /**
     * Asks the billing client for details of the single in-app full-function product. On a 0
     * result, each returned detail renames the buy menu item to the buy label plus the name from
     * details.a().a() and keeps that text in buyTitle for BuyDialog. It also caches the details in
     * productDetails under details.b(), where launchPurchaseFlow looks them up.
     */
    public void queryProductDetails() {
        ArrayList<l_2.b_2> productList = new ArrayList<>();
        productList.add(l_2.b_2.a().b("com.kme.renviza.allfunction").c("inapp").a());
        l_2 params = l_2.a().b(productList).a();

        billingClient.e(params, new i_2() {
            @Override
            public void a(BillingResult billingResult, List<w0.h_2> productDetailsList) {
                if (billingResult.b() == 0 && productDetailsList != null) {
                    for (w0.h_2 details : productDetailsList) {
                        Log.d("IAB", "queryProductDetailsAsync :\u3000onProductDetailsResponse " + details.toString());
                        String name = details.a().a();
                        // optionsMenu must already be set by onCreateOptionsMenu when this
                        // callback runs.
                        MenuItem buyMenuItem = optionsMenu.findItem(R.id.action_buy_full_function);
                        buyTitle = getString(R.string.buy_full_function) + ":" + name;
                        buyMenuItem.setTitle(buyTitle);
                        productDetails.put(details.b(), details);
                    }
                } else {
                    Log.d("IAB", "No Product found from query");
                }
            }
        });
    }

    /**
     * Queries owned in-app purchases and reconciles the premium flag with them. For each purchase
     * whose c() is 1, a product list containing the full-function id grants premium and any other
     * list runs cancelPurchase. With testBuyOffline set the loop changes nothing, and a non-0
     * result or a null list is only logged.
     */
    public final void queryPurchases2() {
        j_2 purchasesResponseListener = new j_2() {
            @Override
            public void a(BillingResult billingResult, List<Purchase> list) {
                Log.d("IAB", "queryPurchases():ResponseCode=>" + billingResult.b());
                if (billingResult.b() == 0 && list != null) {
                    for (Purchase purchase : list) {
                        if (purchase != null && purchase.c() == 1) {
                            Log.d("IAB", "queryPurchases() Existing Purchases");
                            if (!testBuyOffline) {
                                if (purchase.b().contains("com.kme.renviza.allfunction")) {
                                    Log.d("IAB", "queryPurchases()[\u5df2\u7ecf\u652f\u4ed8]:com.kme.renviza.allfunction");
                                    activatePremium();
                                    // continue skips the cancelPurchase call below for the
                                    // matching purchase.
                                    continue;
                                }
                                Log.d("IAB", "queryPurchases()[\u672a\u652f\u4ed8]:com.kme.renviza.allfunction");
                                cancelPurchase();
                            }
                        }
                    }
                    return;
                }
                Log.d("IAB", "queryPurchases() no Purchases RETURN");
            }
        };
        billingClient.f(m_2.a().b("inapp").a(), purchasesResponseListener);
    }

    /**
     * Uses the in-app review API in its two steps: request a ReviewInfo, then launch the flow with
     * it. Failures at either step and completion are only logged; no state changes here.
     */
    public final void requestReview() {
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    reviewManager.launchReviewFlow(MainActivity.this, reviewInfo).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("TUNER", "Rating Failed");
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> complete) {
                            Log.d("TUNER", "Rete us Completed");
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("TUNER", "In-App Request Failed");
            }
        });
    }

    /**
     * Called from onResume for non-premium users once audio is granted. Each call bumps the
     * counter and persists it, so the dialog appears on the rateUsThreshold-th qualifying resume.
     * For example, a stored 22 becomes 23 here, meets the threshold, the file is reset to "0" and
     * the dialog opens.
     */
    public final void maybeShowRateUs() {
        if (audioPermissionState != modeTune || !showRateUs) return;
        writeStoredValue(String.valueOf(++rateUsCounter), "rateus");
        int counter = rateUsCounter;
        if (counter >= rateUsThreshold) {
            writeStoredValue(String.valueOf(counter), "rateus");
            Log.d("TUNER", "Showing rate us alert dialog:");
            // Written before the dialog shows, so a "later" or "never" answer overwrites it. If
            // the dialog is just dismissed, counting restarts from 0 on the next launch.
            writeStoredValue("0", "rateus");
            showRateUsDialog();
        }
    }

    /**
     * Returns the whole content of a private file in getFilesDir with line breaks dropped, or "0"
     * when the file doesn't exist. That default lets the numeric files parse on first launch and
     * makes the "true" checks read a missing file as unset.
     */
    public String readStoredValue(String name) {
        File targetFile = new File(getFilesDir(), name);
        if (!targetFile.exists()) {
            return "0";
        }
        StringBuilder file = new StringBuilder();
        BufferedReader br = null;
        try {
            String str;
            FileInputStream fileIn = openFileInput(name);
            br = new BufferedReader(new InputStreamReader(fileIn));

            while ((str = br.readLine()) != null) {
                file.append(str);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.toString();
    }

    /**
     * Reads the five string entries that savePreferences writes to "UserInfo". An empty or missing
     * entry falls back to a default: settings.defaultPitch for A4, style 1, settings.lineWidth for
     * the line and tuning 1. A missing instrument entry leaves settings.groupIndex unchanged.
     */
    public void loadPreferences() {
        SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        String pitch = pref.getString("A4", "").toString();
        if (pitch.equals("")) tuneConfig.referenceFreq = settings.defaultPitch;
        else tuneConfig.referenceFreq = Double.parseDouble(pitch);

        // A4 is mirrored into displayConfig here; createTuneUi copies it on to stringConfig.
        displayConfig.referenceFreq = tuneConfig.referenceFreq;
        String instrument = pref.getString("Instrument", "").toString();
        if (!instrument.equals("")) {
            settings.groupIndex = Integer.parseInt(instrument);
        }
        String noteNamePref = pref.getString("NoteStyle", "").toString();
        if (noteNamePref.equals("")) tuneConfig.mode = 1;
        else tuneConfig.mode = Integer.parseInt(noteNamePref);
        String modePref = pref.getString("ModeNum", "").toString();
        if (modePref.equals("")) settings.tuneMode = settings.lineWidth;
        else settings.tuneMode = Integer.parseInt(modePref);
        String tuneNumPref = pref.getString("TuneNum", "").toString();
        if (tuneNumPref.equals("")) settings.tuneSub = 1;
        else settings.tuneSub = Integer.parseInt(tuneNumPref);
    }

    /**
     * Detaches grid cells using the current beats and subdivisions, so it must run before those
     * counts change; onClick and the reset menu follow that order. Cells without a parent are
     * skipped.
     */
    public final void removeBeatGridViews() {
        int rows = layoutConfig.metronome.beats;
        int columns = layoutConfig.metronome.subdivisions;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                ViewGroup vg = (ViewGroup) beatGridButtons[i][j].getParent();
                if (vg != null) {
                    vg.removeView(beatGridButtons[i][j]);
                }
            }
        }
    }

    /**
     * Detaches all 18 LEDs and tempo marks. createLedButtons makes new ones each time the
     * metronome screen opens, so removing them here keeps old views from piling up in the layout.
     */
    public final void removeLedViews() {
        for (int i = 0; i < 18; i++) {
            ViewGroup vg = (ViewGroup) ledButtons[i].getParent();
            if (vg != null) {
                vg.removeView(ledButtons[i]);
            }
            ViewGroup vg2 = (ViewGroup) tempoMarkButtons[i].getParent();
            if (vg2 != null) {
                vg2.removeView(tempoMarkButtons[i]);
            }
        }
    }

    /**
     * Requests RECORD_AUDIO with request code 1 when it isn't granted, and the answer arrives in
     * onRequestPermissionsResult. It returns false only when the platform suggests showing a
     * rationale, and onCreate ignores the return value. When permission is already granted, it
     * marks the state as granted and binds the Pd service at once.
     */
    public final boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                return false;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            audioPermissionState = modeTune;
            bindPdService();
        }
        return true;
    }

    /**
     * Returns the tuner view to its defaults: default line and tuning, the Auto radio button and
     * A4 = settings.altPitch. The reference is set before playSound because playSound copies it
     * into displayConfig and the title. The clip played is the last noteSoundIds entry.
     */
    public final void resetToTuneMode() {
        restoreSelections();
        tuneModeButtons[settings.columnCount].setChecked(true);
        tuneConfig.referenceFreq = settings.altPitch;
        playSound(noteSoundIds[noteSoundIds.length - 1]);
    }

    /**
     * Scrolls both lists to their defaults. tuneNames is cleared before createNoteList builds a
     * new list for line lineWidth, and updateNoteNames relabels the buttons with tuning
     * defaultTuneSub. Positions are 1-based, so setSelection gets the value minus one.
     */
    public final void restoreSelections() {
        tuneLists[0].setSelection(settings.lineWidth - 1);
        tuneLists[0].setSelected(true);
        tuneNames.clear();
        createNoteList(settings.lineWidth);
        settings.tuneModel.index = settings.lineWidth;
        tuneLists[1].setSelection(settings.defaultTuneSub - 1);
        tuneLists[1].setSelected(true);
        updateNoteNames(settings.defaultTuneSub);
    }

    /**
     * Opens a separate billing client only to query owned in-app purchases once; its purchase
     * listener, ignoreProducts, discards updates. g is called with a callback whose a runs the
     * query on a 0 result. In the answer, a 0 result with a non-empty list grants premium when any
     * purchase lists the full-function id, and an empty list runs cancelPurchase.
     */
    public void restorePurchases() {
        final w0.d_2 client = w0.d_2.d(this)
                .b()
                .c((billingResult, purchases) -> ignoreProducts(billingResult, purchases))
                .a();
        client.g(new f_2() {

            private void handleRestoreResult(BillingResult result, List list) {
                if (result.b() == 0) {
                    if (list.size() > 0) {
                        Log.d("IAB", "IN APP SUCCESS RESTORE: " + list.size());

                        for (int i = 0; i < list.size(); i++) {
                            if (((Purchase) list.get(i)).b().contains("com.kme.renviza.allfunction")) {
                                Log.d("IAB", "Product id com.kme.renviza.allfunction will restore here");
                                activatePremium();
                            }
                        }
                    } else {
                        Log.d("IAB", "In APP Not Found To Restore");
                        cancelPurchase();
                    }
                }
            }

            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    client.f(m_2.a().b("inapp").a(),
                            (result, list) -> handleRestoreResult(result, list));
                }
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Maps the 720×1118 design canvas onto the screen. Width fills the full screen width, and
     * height fills what remains below the action bar and status bar. Example: a 1440×2960 screen
     * with a 168 px action bar and a 96 px status bar gives scaleX 2.0 and scaleY 2696/1118 ≈
     * 2.41. At 640 dpi, textScale is 2.41 × 320/640 ≈ 1.21.
     */
    public final void computeScales() {
        scaleX = screenWidth / designWidth;
        scaleY = (screenHeight - actionBarHeight - statusBarHeight) / designHeight;
        textScale = scaleY * referenceDpi / densityDpi;
    }

    public void showAlertDialog(final String message) {
        final AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
        dialog1.setMessage(message);
        // The OK button has no listener, so tapping it only dismisses the dialog.
        dialog1.setNeutralButton(getString(R.string.ok), null);
        Log.d("TUNER", "Showing alert dialog: " + message);
        dialog1.create().show();
    }

    /**
     * Builds the left list of instrument lines from settings.groupLabels inside the gauge area.
     * Each row is gaugeHeight divided by maxIndex, so maxIndex rows fill the list's height. The
     * adapter restyles every row as it is bound, which leaves leftPickerText pointing at the most
     * recently bound row.
     */
    public void createTuneLists() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        tuneLists[0] = new ListView(this);
        float listWidth = settings.gaugeWidth * scaleX / settings.minIndex;
        layout.addView(tuneLists[0], (int) listWidth, (int) (settings.gaugeHeight * scaleY));
        tuneLists[0].setX(settings.padding * scaleX);
        tuneLists[0].setY(settings.spacing * scaleY);
        final int color = ContextCompat.getColor(this, R.color.left_tune_picker_font);

        tuneAdapters[0] = new ArrayAdapter<String>(this, R.layout.list_row, settings.groupLabels) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                view = super.getView(position, view, parent);
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                leftPickerText = ((TextView) view.findViewById(android.R.id.text1));
                leftPickerText.setGravity(Gravity.CENTER);
                leftPickerText.setTextColor(color);
                leftPickerText.setTextSize(settings.lineGap * textScale);
                params.height = (int) (settings.gaugeHeight * scaleY / settings.maxIndex);
                view.setLayoutParams(params);
                return view;
            }
        };
        tuneLists[0].setAdapter(tuneAdapters[0]);
        tuneAdapters[0].notifyDataSetChanged();
        // A choice is applied only when a scroll settles, through TuneScrollListener.
        tuneLists[0].setOnScrollListener(new TuneScrollListener());
        // Starts on the default line; selectTune later moves it to the saved one.
        tuneLists[0].setSelection(settings.lineWidth - 1);
        tuneLists[0].setSelected(true);
    }

    /**
     * Shows layoutConfig.metronome.beats as two digit images with a blank tens slot below 10: 12
     * shows "1" "2", and 7 shows blank and "7".
     */
    public void updateSubdivisionDisplay() {
        int beatCount = layoutConfig.metronome.beats;
        int units = beatCount % 10;
        int tens = beatCount / 10;
        setDigitImage(countDigitButtons[1], units);
        if (tens == 0) {
            countDigitButtons[0].setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
        } else {
            setDigitImage(countDigitButtons[0], tens);
        }
    }

    /**
     * Restores a saved line and tuning, both 1-based. The line applies to everyone, but a
     * non-premium user gets defaultTuneSub instead of the saved tuning.
     */
    public final void selectTune(int lineSelection, int tuneSelection) {
        tuneLists[0].setSelection(lineSelection - 1);
        tuneLists[0].setSelected(true);
        tuneNames.clear();
        createNoteList(lineSelection);
        isFreeUseActive();
        settings.tuneModel.index = lineSelection;
        if (premium) {
            tuneLists[1].setSelection(tuneSelection - 1);
            tuneLists[1].setSelected(true);
            updateNoteNames(tuneSelection);
        } else {
            tuneLists[1].setSelection(settings.defaultTuneSub - 1);
            tuneLists[1].setSelected(true);
            updateNoteNames(settings.defaultTuneSub);
        }
    }

    /**
     * Shows in-tune feedback for string index. In Auto mode any string can trigger it; otherwise
     * only the chosen string can. It lights the green indicator, paints the tune button green,
     * shows the golden string and switches the three note images to their highlighted variants.
     * resetTuneDisplay reverts most of this before the next pitch is drawn.
     */
    public final void highlightMatch(int index) {
        int group = settings.tuneGroup;
        if (group == settings.columnCount || group == index) {
            greenLightIndicator.setVisibility(View.VISIBLE);
            greenLightIndicator.startAnimation(blinkAnimation);
            tuneButtons[index].setTextColor(0xFF00FF00);
            tuneButtons[index].startAnimation(blinkAnimation);
            goldenStrings[index].setVisibility(View.VISIBLE);
            goldenStrings[index].startAnimation(blinkAnimation);
            noBigButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getNoteImage(true)));
            noSmallLeftButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getPoundImage(true)));
            noSmallRightButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getStringImage(true)));
        }
    }

    /**
     * Replaces the right list for instrument line listIndex. It loads the tuning model, removes
     * the old ListView and adds a new one just right of the left list, at padding·scaleX +
     * listWidth. The labels are copied into an ArrayList because callers clear tuneNames, which a
     * fixed-size Arrays.asList view would reject.
     */
    public void createNoteList(int listIndex) {
        settings.loadTuneModel(listIndex);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        layout.removeView(tuneLists[1]);
        tuneLists[1] = new ListView(this);
        float listWidth = settings.gaugeWidth * scaleX / settings.minIndex;
        layout.addView(tuneLists[1], (int) listWidth, (int) (settings.gaugeHeight * scaleY));
        tuneLists[1].setX(settings.padding * scaleX + listWidth);
        tuneLists[1].setY(settings.spacing * scaleY);
        tuneNames = new ArrayList<>(Arrays.asList(settings.noteLabels[listIndex]));
        final int clr = ContextCompat.getColor(this, R.color.right_tune_picker_font);
        tuneAdapters[1] = new ArrayAdapter<String>(this, R.layout.list_row, tuneNames) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                view = super.getView(position, view, parent);
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                rightPickerText = ((TextView) view.findViewById(android.R.id.text1));
                rightPickerText.setGravity(Gravity.CENTER);
                rightPickerText.setTextColor(clr);
                rightPickerText.setTextSize((int) (settings.lineGap * textScale));
                params.height = (int) (settings.gaugeHeight * scaleY / settings.maxIndex);
                view.setLayoutParams(params);
                return view;
            }
        };
        tuneLists[1].setAdapter(tuneAdapters[1]);
        tuneAdapters[0].notifyDataSetChanged();
        tuneLists[1].setOnScrollListener(new TuneScrollListener());
    }

    /**
     * Splits bpm into three digit images with a blank hundreds slot: 96 shows blank, 9, 6, and 120
     * shows 1, 2, 0. Among the 18 tempo ranges, an LED shows only where bpm equals the range's low
     * bound. A tempo name shows wherever bpm lies in [low, high] inclusive, so overlapping ranges
     * can show more than one name.
     */
    public void updateBpmDisplay() {
        int bpm = layoutConfig.metronome.bpm;
        int units = bpm % 10;
        int tens = bpm % 100 / 10;
        int hundreds = bpm / 100;
        setDigitImage(bpmDigitButtons[2], units);
        setDigitImage(bpmDigitButtons[1], tens);
        if (hundreds == 0) {
            bpmDigitButtons[0].setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
        } else {
            setDigitImage(bpmDigitButtons[0], hundreds);
        }
        for (int i = 0; i < 18; i++) {
            // Everything is hidden first, so only the matches for this bpm stay visible.
            ledButtons[i].setVisibility(View.GONE);
            tempoMarkButtons[i].setVisibility(View.GONE);
            float value = bpm;
            if (value == layoutConfig.lowFreqs[i]) {
                ledButtons[i].setVisibility(View.VISIBLE);
            }
            if (value >= layoutConfig.lowFreqs[i] && value <= layoutConfig.highFreqs[i]) {
                tempoMarkButtons[i].setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showBuyDialog() {
        new BuyDialog(this).show();
    }

    /**
     * Needs the cached product details. When they aren't cached yet, it starts queryProductDetails
     * and returns without a purchase, so the user has to try again after the details arrive.
     * Otherwise it builds flow parameters for that one product and calls billingClient.c with this
     * activity, and the outcome comes back through purchasesListener.
     */
    public void launchPurchaseFlow() {
        w0.h_2 details = productDetails.get("com.kme.renviza.allfunction");
        if (details == null) {
            queryProductDetails();
            Log.d("IAB", "LaunchPurchaseFlow: NO productDetails");
        } else {
            ArrayList<w0.g_2.b_2> paramsList = new ArrayList<>();
            paramsList.add(w0.g_2.b_2.a().b(details).a());
            w0.g_2 flowParams = w0.g_2.a().b(paramsList).a();
            billingClient.c(this, flowParams);
        }
    }

    /**
     * Grants premium in memory and in the "mIsPremium" file, and writes "false" to "freeUseFlag".
     * It touches views through updateBackground and resetTuneDisplay, so it must run only after
     * createTuneUi has built them.
     */
    public final void activatePremium() {
        Log.d("IAB", "buiedProcess()");
        premium = true;
        writeStoredValue("true", "mIsPremium");
        writeStoredValue("false", "freeUseFlag");
        updateBackground();
        resetTuneDisplay();
    }

    /**
     * Replaces toast on each call and places it horizontally centred. Its top offset is the
     * vertical middle of the picker gauge, (spacing + gaugeHeight/2)·scaleY.
     */
    public final void showToast(final String message) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) ((settings.spacing + settings.gaugeHeight / 2) * scaleY));
        toast.setText(message);
        toast.show();
    }

    /**
     * Checks in order: a stored premium flag (re-applies it and shows the item-owned toast), the
     * offline test switch, a missing billing client, then the normal flow. With no client,
     * productDetails can't have been filled yet, so the launchPurchaseFlow call after startBilling
     * only starts a product query.
     */
    public void buyFullFunction() {
        Log.d("IAB", "buyFullFunctions: launching purchase flow for upgrade.");
        if (readStoredValue("mIsPremium").equals("true")) {
            Log.d("IAB", "buyFullFunctions() : item owned.");
            Toast.makeText(this, getString(R.string.item_owned), Toast.LENGTH_SHORT).show();
            activatePremium();
            return;
        }
        if (testBuyOffline) {
            Log.d("IAB", "buyFullFunctions() : TEST_BUY_OFFLINE.");
            activatePremium();
            return;
        }
        if (billingClient == null) {
            Log.d("IAB", "buyFullFunctions() : skuDetails=null.");
            startBilling();
            launchPurchaseFlow();
            return;
        }
        // Opening the buy flow takes one step off the rate-us counter in memory only;
        // maybeShowRateUs persists it on its next increment.
        if (rateUsCounter > 0) rateUsCounter--;
        launchPurchaseFlow();
    }

    /**
     * Toggles the help overlays: a visible tip is hidden and a hidden one shown, so two calls
     * restore the screen. Mode 1 (tuner) uses help_2 and help_4 and toggles tip 5; any other mode
     * uses help_5 and help_6 and forces tip 5 hidden. Tip 2 also drives the auto-hide: showing it
     * sets helpVisible and helpTipVisible, so tickTask hides all tips after helpTipSeconds.
     */
    public final void showHelpTips(int mode) {
        getString(R.string.help_1);
        String tip3 = getString(R.string.help_3);
        String tip2;
        String tip4;
        if (mode == 1) {
            tip2 = getString(R.string.help_2);
            tip4 = getString(R.string.help_4);
        } else {
            tip2 = getString(R.string.help_5);
            tip4 = getString(R.string.help_6);
        }
        String tip5 = getString(R.string.help_7);
        String version = "(Ver# 3.7.55 )";

        TextView helpTip1 = (TextView) findViewById(R.id.helpTip1);
        // Tip 1 shows only a version label.
        helpTip1.setText(version);
        if (helpTip1.getVisibility() == View.VISIBLE) {
            helpTip1.setVisibility(View.INVISIBLE);
        } else {
            helpTip1.setVisibility(View.VISIBLE);
        }

        TextView helpTip2 = (TextView) findViewById(R.id.helpTip2);
        helpTip2.setText(tip2);
        helpTip2.setX((float) (displayConfig.groupX * scaleX));
        helpTip2.setY((float) ((displayConfig.trackGap + displayConfig.lineGap * 3.0) * scaleY));
        helpTip2.setWidth((int) (screenWidth / 2.0F));
        if (helpTip2.getVisibility() == View.VISIBLE) {
            helpTip2.setVisibility(View.INVISIBLE);
            helpVisible = false;
            // Hiding by toggle clears the countdown, so it starts from 0 next time.
            elapsedSeconds = 0;
            helpTipVisible = false;
        } else {
            helpTip2.setVisibility(View.VISIBLE);
            helpVisible = true;
            helpTipVisible = true;
        }

        // Tip 3 is toggled only when noteSoundIds has more than one entry, the same guard onClick
        // uses before playing a tune button.
        if (noteSoundIds.length > 1) {
            TextView helpTip3 = (TextView) findViewById(R.id.helpTip3);
            helpTip3.setText(tip3);
            helpTip3.setX((float) ((displayConfig.upperLimit - displayConfig.buttonWidth) * scaleX));
            helpTip3.setY((float) ((displayConfig.lowerLimit - displayConfig.buttonHeight) * scaleY));
            helpTip3.setWidth((int) (settings.gaugeWidth * scaleX));
            if (helpTip3.getVisibility() == View.VISIBLE) {
                helpTip3.setVisibility(View.INVISIBLE);
            } else {
                helpTip3.setVisibility(View.VISIBLE);
            }
        }

        TextView helpTip4 = (TextView) findViewById(R.id.helpTip4);
        helpTip4.setText(tip4);
        helpTip4.setX((float) ((displayConfig.upperLimit - displayConfig.buttonWidth) * scaleX));
        helpTip4.setY((settings.spacing + settings.gaugeHeight / 2) * scaleY);
        helpTip4.setWidth((int) (settings.gaugeWidth * scaleX));
        if (helpTip4.getVisibility() == View.VISIBLE) {
            helpTip4.setVisibility(View.INVISIBLE);
        } else {
            helpTip4.setVisibility(View.VISIBLE);
        }

        TextView helpTip5 = (TextView) findViewById(R.id.helpTip5);
        helpTip5.setText(tip5);
        helpTip5.setX((stringConfig.rightControl.x - 150.0F) * scaleX);
        helpTip5.setY((stringConfig.rightControl.y + stringConfig.rightControl.height / 2.0F) * scaleY);
        helpTip5.setWidth((int) (settings.gaugeWidth * scaleX));
        if (mode == 1) {
            if (helpTip5.getVisibility() == View.VISIBLE) {
                helpTip5.setVisibility(View.INVISIBLE);
            } else {
                helpTip5.setVisibility(View.VISIBLE);
            }
        } else {
            helpTip5.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Revokes premium only when the stored flag reads "true", and records paymentDeclined with it.
     * When nothing was stored, the in-memory flag is left alone. The view refresh runs either way.
     */
    public final void cancelPurchase() {
        Log.d("IAB", "cancelBuiedProcess()");
        if (readStoredValue("mIsPremium").equals("true")) {
            premium = false;
            writeStoredValue("false", "mIsPremium");
            paymentDeclined = true;
            writeStoredValue("true", "paymentDeclined");
        }
        updateBackground();
        resetTuneDisplay();
    }

    /**
     * Values outside 0..9 leave the image unchanged, so callers split numbers into single digits
     * first.
     */
    public void setDigitImage(ImageButton button, int digit) {
        switch (digit) {
            case 0: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_0)); break;
            case 1: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_1)); break;
            case 2: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_2)); break;
            case 3: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_3)); break;
            case 4: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_4)); break;
            case 5: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_5)); break;
            case 6: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_6)); break;
            case 7: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_7)); break;
            case 8: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_8)); break;
            case 9: button.setBackground(ContextCompat.getDrawable(this, R.drawable.num_9)); break;
            default: break;
        }
    }

    /**
     * Selects tuning tuneIndex of the current line and relabels each tune button from row
     * tuneIndex of tuneModel.midiValues, formatted in the current note-name style. It also stores
     * the choice in settings.tuneSub, which savePreferences persists.
     */
    public void updateNoteNames(final int tuneIndex) {
        settings.tuneModel.kind = tuneIndex;
        settings.tuneSub = tuneIndex;
        for (int i = 0; i < settings.columnCount; i++) {
            tuneButtons[i].setText(tuneConfig.formatNote(settings.tuneModel.midiValues[settings.tuneModel.kind][i]));
        }
    }

    public final void showRateUsDialog() {
        // Clearing showRateUs first keeps maybeShowRateUs from opening another dialog in the same
        // session.
        showRateUs = false;
        new RateUsDialog(this).show();
    }

    /**
     * True only while "freeUseFlag" reads "true" and now is within freeUseHours, in milliseconds,
     * of the stored "freeUseTime". A missing time file reads as "0", which is the epoch.
     */
    public final boolean isFreeUseActive() {
        long now = System.currentTimeMillis();
        long freeUseStart = Long.parseLong(readStoredValue("freeUseTime"));
        return readStoredValue("freeUseFlag").equals("true") && now < freeUseStart + freeUseHours * 60.0 * 60.0 * 1000.0;
    }

    public final void startAudioIfStopped() {
        if (!pdService.isRunning()) {
            pdService.startAudio();
        }
    }

    /**
     * Each beat's cell 0 gets the dark base colour and subdivision cells the lighter one, matching
     * createBeatGrid, so a stopped metronome shows no lit cells.
     */
    public final void resetBeatGridColors() {
        int rows = layoutConfig.metronome.beats;
        int columns = layoutConfig.metronome.subdivisions;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (j == 0) {
                    beatGridButtons[i][j].setBackgroundColor(Color.rgb(50, 55, 65));
                } else {
                    beatGridButtons[i][j].setBackgroundColor(Color.rgb(103, 112, 134));
                }
            }
        }
    }

    /**
     * Clears each button first: setNoteImage sets nothing for a fingering value outside 1..89, so
     * such a button stays blank instead of keeping the previous tuning's image.
     */
    public void updateNoteButtons() {
        for (int i = 0; i < 76; i++) {
            noteButtons[i].setBackgroundResource(0);
            setNoteImage(i, stringConfig.fingeringTable[stringConfig.selectedIndex][i]);
        }
    }

    public void reportComplaint(final String message) {
        Log.d("TUNER", "COMPLAIN: " + message);
        if (debugEnabled) {
            showAlertDialog("COMPLAIN: " + message);
        }
    }

    /**
     * shutdownNow interrupts the scheduler, but messages it already posted can still reach
     * repeatHandler. Clearing the field makes later calls, such as a cancel after an up, do
     * nothing.
     */
    public final void stopRepeat() {
        ExecutorService service = repeatExecutor;
        if (service != null) {
            service.shutdownNow();
            repeatExecutor = null;
        }
    }

    /**
     * Builds the pendulum button at mainRect, hidden and disabled. It runs from
     * createControlButtons and again each time the metronome screen opens, and each run points
     * metronomeButton at the new view.
     */
    public final void createMetronomeButton() {
        metronomeButton = new ImageButton(this);
        metronomeButton.setAnimation(blinkAnimation);
        metronomeButton.setId(metronomeButtonId);
        metronomeButton.setOnClickListener(this);
        metronomeButton.setX(layoutConfig.mainRect.x * scaleX);
        metronomeButton.setY(layoutConfig.mainRect.y * scaleY);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int) (layoutConfig.mainRect.width * scaleX), (int) (layoutConfig.mainRect.height * scaleY));

        metronomeButton.setBackgroundColor(0);
        metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        layout.addView(metronomeButton, param3);
        metronomeButton.setVisibility(View.GONE);
        metronomeButton.setEnabled(false);
    }

    /**
     * Only one digit slot exists, so only the units digit of subdivisions is shown.
     */
    public void updateSubdivisionDigit() {
        int units = layoutConfig.metronome.subdivisions % 10;
        setDigitImage(subdivisionDigit, units);
    }

    /**
     * Lays out 76 transparent square buttons on a 4×19 grid in column-major order to match
     * noteResIds. Each is cellSize wide and centred on (originX + column·columnSpacing, originY +
     * row·rowSpacing). They start hidden; toggleFolkMode shows them and updateNoteButtons gives
     * them images.
     */
    public final void createNoteButtons() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        int index = 0;
        for (int column = 0; column < 4; column++) {
            float x = (float) ((stringConfig.originX + column * stringConfig.columnSpacing - stringConfig.cellSize / 2.0) * scaleX);
            for (int row = 0; row < 19; row++) {
                noteButtons[index] = new ImageButton(this);
                noteButtons[index].setId(noteBaseId + index);
                noteButtons[index].setOnClickListener(this);
                noteButtons[index].setX(x);
                float y = (float) ((stringConfig.originY + row * stringConfig.rowSpacing - stringConfig.cellSize / 2.0) * scaleY);
                noteButtons[index].setY(y);
                double size = stringConfig.cellSize;
                RelativeLayout.LayoutParams param20 = new RelativeLayout.LayoutParams((int) (scaleX * size), (int) (size * scaleY));
                noteButtons[index].setBackgroundColor(0);
                layout.addView(noteButtons[index], param20);
                noteButtons[index].setVisibility(View.GONE);
                noteButtons[index].setEnabled(true);
                index++;
            }
        }
    }

    public void updateTuneSelection() {
        // Shows the tuning symbol and highlights selector selectedIndex. Symbols repeat every 12
        // selectors (0 and 12 share tune_symbol_c), while each selector has its own highlight
        // image. onClick clears the old selector's highlight before selectedIndex changes.
        switch (stringConfig.selectedIndex) {
            case 0:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_c));
                tuneSelectButtons[0].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_0));
                break;
            case 1:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_bd));
                tuneSelectButtons[1].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_1));
                break;
            case 2:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_d));
                tuneSelectButtons[2].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_2));
                break;
            case 3:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_be));
                tuneSelectButtons[3].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_3));
                break;
            case 4:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_e));
                tuneSelectButtons[4].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_4));
                break;
            case 5:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_f));
                tuneSelectButtons[5].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_5));
                break;
            case 6:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_bg));
                tuneSelectButtons[6].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_6));
                break;
            case 7:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_g));
                tuneSelectButtons[7].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_7));
                break;
            case 8:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_ba));
                tuneSelectButtons[8].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_8));
                break;
            case 9:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_a));
                tuneSelectButtons[9].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_9));
                break;
            case 10:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_bb));
                tuneSelectButtons[10].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_10));
                break;
            case 11:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_b));
                tuneSelectButtons[11].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_11));
                break;
            case 12:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_c));
                tuneSelectButtons[12].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_12));
                break;
            case 13:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_bd));
                tuneSelectButtons[13].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_13));
                break;
            case 14:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_d));
                tuneSelectButtons[14].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_14));
                break;
            case 15:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_be));
                tuneSelectButtons[15].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_15));
                break;
            case 16:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_e));
                tuneSelectButtons[16].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_16));
                break;
            case 17:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_f));
                tuneSelectButtons[17].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_17));
                break;
            case 18:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_bg));
                tuneSelectButtons[18].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_18));
                break;
            case 19:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_g));
                tuneSelectButtons[19].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_19));
                break;
            case 20:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_ba));
                tuneSelectButtons[20].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_20));
                break;
            case 21:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_a));
                tuneSelectButtons[21].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_21));
                break;
            case 22:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_bb));
                tuneSelectButtons[22].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_22));
                break;
            case 23:  tuneSymbolView.setBackground(ContextCompat.getDrawable(this, R.drawable.tune_symbol_b));
                tuneSelectButtons[23].setBackground(ContextCompat.getDrawable(this, R.drawable.tune_select_23));
                break;
            default: break;
        }
    }

    /**
     * Builds beats columns by subdivisions rows of cells inside gridRect, with a 2-unit gap. Each
     * cell is width/beats − 2 wide and height/subdivisions − 2 tall; a 400-wide rect with 4 beats
     * gives 98-unit cells at x offsets 0, 100, 200 and 300. The cells are display-only and are new
     * views each call, so the old grid must be removed first using the same counts.
     */
    public final void createBeatGrid(int mode) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        int rows = layoutConfig.metronome.beats;
        int columns = layoutConfig.metronome.subdivisions;
        float cellWidth = layoutConfig.gridRect.width / rows - 2.0F;
        float cellHeight = layoutConfig.gridRect.height / columns - 2.0F;
        for (int i = 0; i < rows; i++) {
            float x = (layoutConfig.gridRect.x + i * (cellWidth + 2.0F)) * scaleX;
            for (int j = 0; j < columns; j++) {
                float y = (layoutConfig.gridRect.y + j * (cellHeight + 2.0F)) * scaleY;
                beatGridButtons[i][j] = new ImageButton(this);
                beatGridButtons[i][j].setAnimation(blinkAnimation);
                beatGridButtons[i][j].setX(x);
                beatGridButtons[i][j].setY(y);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (scaleX * cellWidth), (int) (scaleY * cellHeight));

                if (j == 0) {
                    beatGridButtons[i][j].setBackgroundColor(Color.rgb(50, 55, 65));
                } else {
                    beatGridButtons[i][j].setBackgroundColor(Color.rgb(103, 112, 134));
                }
                layout.addView(beatGridButtons[i][j], param);
                beatGridButtons[i][j].setVisibility(mode);
                beatGridButtons[i][j].setEnabled(false);
            }
        }
    }

    /**
     * Applies mode to every tuner-view widget. Golden strings are always hidden here because
     * onPitchChanged and the radio listener decide when to show them. The lists are disabled while
     * gone and enabled otherwise.
     */
    public final void setTuneUiVisibility(int mode) {
        playButton.setVisibility(mode);
        hintText.setVisibility(mode);
        for (int i = 0; i < settings.columnCount; i++) {
            goldenStrings[i].setVisibility(View.GONE);
            pitchIndicatorTexts[i].setVisibility(mode);
            noteHzTexts[i].setVisibility(mode);
            tuneButtons[i].setVisibility(mode);
        }
        hzText.setVisibility(mode);
        centsText.setVisibility(mode);
        noBigButton.setVisibility(mode);
        noSmallLeftButton.setVisibility(mode);
        noSmallRightButton.setVisibility(mode);
        noteDisplay.setVisibility(mode);
        greenLightIndicator.setVisibility(mode);
        tuneModeGroup.setVisibility(mode);
        tunePickerBackgroundSmall.setVisibility(mode);
        tuneLists[0].setVisibility(mode);
        tuneLists[1].setVisibility(mode);
        if (mode == View.GONE) {
            tuneLists[0].setEnabled(false);
            tuneLists[1].setEnabled(false);
        } else {
            tuneLists[0].setEnabled(true);
            tuneLists[1].setEnabled(true);
        }
    }

    /**
     * Creates the 18 LED and tempo-name views from noteRects and labelRects. Index i is the same
     * tempo range as lowFreqs[i] and highFreqs[i] in updateBpmDisplay, named from grave (0) to
     * prestissimo (17).
     */
    public final void createLedButtons(int mode) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        for (int i = 0; i < 18; i++) {
            ledButtons[i] = new ImageButton(this);
            ledButtons[i].setAnimation(blinkAnimation);
            ledButtons[i].setX((float) layoutConfig.noteRects[i][0] * scaleX);
            ledButtons[i].setY((float) layoutConfig.noteRects[i][1] * scaleY);
            RelativeLayout.LayoutParams param17 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRects[i][2] * scaleX), (int) (layoutConfig.noteRects[i][3] * scaleY));
            ledButtons[i].setBackgroundColor(0);
            ledButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.led_light_green));
            layout.addView(ledButtons[i], param17);
            ledButtons[i].setVisibility(mode);
            ledButtons[i].setEnabled(false);

            tempoMarkButtons[i] = new ImageButton(this);
            tempoMarkButtons[i].setX((float) layoutConfig.labelRects[i][0] * scaleX);
            tempoMarkButtons[i].setY((float) layoutConfig.labelRects[i][1] * scaleY);
            RelativeLayout.LayoutParams param18 = new RelativeLayout.LayoutParams((int) (layoutConfig.labelRects[i][2] * scaleX), (int) (layoutConfig.labelRects[i][3] * scaleY));
            tempoMarkButtons[i].setBackgroundColor(0);
            switch (i) {
                case 0: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.grave)); break;
                case 1: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.largo)); break;
                case 2: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.lento)); break;
                case 3: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.larghetto)); break;
                case 4: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.adagio)); break;
                case 5: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.adagietto)); break;
                case 6: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.andante)); break;
                case 7: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.marcia_moderato)); break;
                case 8: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.andantino)); break;
                case 9: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.andante_moderato)); break;
                case 10: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.moderato)); break;
                case 11: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.allegretto)); break;
                case 12: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.allegro_moderato)); break;
                case 13: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.allegro)); break;
                case 14: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.vivace)); break;
                case 15: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.presto)); break;
                case 16: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.vivacissimo)); break;
                case 17: tempoMarkButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.prestissimo)); break;
                default: break;
            }

            layout.addView(tempoMarkButtons[i], param18);
            tempoMarkButtons[i].setVisibility(mode);
            tempoMarkButtons[i].setEnabled(false);
        }
    }

    /**
     * Tuner widgets take mode and metronome controls take its opposite, so GONE means the
     * metronome screen and VISIBLE means the tuner.
     */
    public final void setAllVisibility(int mode) {
        setTuneUiVisibility(mode);
        setControlsVisibility(mode);
    }

    /**
     * Folk-view counterpart of onPitchChanged. stringConfig.updatePitch works out an offset along
     * the chart and an arrow for each string, and each arrow is drawn at its offset. A "▼" arrow
     * takes x from the offset and y from the string index. A "▶" arrow sits left of its string
     * line, shifted by its own width, and any other arrow sits 8 units to the right.
     */
    public final void updateFolkDisplay(double pitch) {
        stringConfig.updatePitch(pitch);
        for (int i = 0; i < settings.columnCount; i++) {
            String arrow = stringConfig.arrows[i];
            if (arrow == "▼") {
                double originY = stringConfig.originY;
                double offsetY = stringConfig.offsets[i] + originY;
                float x = (float) (offsetY * scaleY - textHeight / 2);
                float y = (float) (originY + i * stringConfig.columnSpacing) * scaleY;
                pitchIndicatorTexts[i].setX(x);
                pitchIndicatorTexts[i].setY(y);
            } else {
                if (arrow == "▶") {
                    float x = (float) ((stringConfig.originX + i * stringConfig.columnSpacing - 8.0) * scaleX) - textHeight;
                    pitchIndicatorTexts[i].setX(x);
                } else {
                    float x = (float) (stringConfig.originX + i * stringConfig.columnSpacing + 8.0) * scaleX;
                    pitchIndicatorTexts[i].setX(x);
                }
                float y = (float) ((stringConfig.originY + stringConfig.offsets[i]) * scaleY - textHeight / 2);
                pitchIndicatorTexts[i].setY(y);
            }
            double offset = stringConfig.offsets[i];
            // In range means 0 ≤ offset ≤ rowSpacing·rowCount, the height of the chart.
            if (!(offset < 0.0) && !(offset > stringConfig.rowSpacing * stringConfig.rowCount)) {
                pitchIndicatorTexts[i].setText(stringConfig.arrows[i]);
                // cents above the nearest lower semitone
                int cents = (int) ((Math.log(stringConfig.frequency / stringConfig.referenceFrequency) / Math.log(2.0) * 12.0 + 69.0) * 100.0) % 100;
                // Example: 445 Hz against 440 Hz gives log2(445/440)·12 + 69 ≈ 69.196, then ×100 →
                // 6919 and % 100 → 19 cents. With a tolerance of 10 that lies inside [10, 90], so
                // the arrow stays white; 5 or 95 cents are within tolerance of a semitone and turn
                // green.
                int tolerance = stringConfig.tolerance;
                if (cents >= tolerance && cents <= 100 - tolerance) {
                    pitchIndicatorTexts[i].setTextColor(0xFFFFFFFF);
                } else {
                    pitchIndicatorTexts[i].setTextColor(0xFF00FF00);
                }
            } else {
                double edge;
                int halfHeight;
                // Out-of-range arrows are pinned to lowY or highY, drawn grey with the
                // out-of-range symbol, and blink.
                if (offset < 0.0) {
                    edge = stringConfig.lowY * scaleY;
                    halfHeight = textHeight / 2;
                } else {
                    edge = stringConfig.highY * scaleY;
                    halfHeight = textHeight / 2;
                }
                float y = (float) (edge - halfHeight);
                pitchIndicatorTexts[i].setY(y);
                pitchIndicatorTexts[i].setText(stringConfig.outOfRangeArrows[i]);
                pitchIndicatorTexts[i].setTextColor(0xFFCCCCCC);
                pitchIndicatorTexts[i].startAnimation(blinkAnimation);
            }
        }
    }

    /**
     * Switches between the tuner and the fingering chart. Entering rebuilds the note buttons,
     * shows the selectors and chart for the current tuning and hides the tuner widgets; leaving
     * hides the chart and brings the tuner back. Either way the play button and the pitch arrows
     * stay visible, reset to blank and white, because both views use them.
     */
    public void toggleFolkMode() {
        int mode = View.GONE;
        if (folkMode) {
            folkMode = false;
            tuneSymbolView.setVisibility(View.GONE);
            playButton.setBackground(ContextCompat.getDrawable(this, R.drawable.play_violin));
            for (int i = 0; i < 24; i++) {
                tuneSelectButtons[i].setVisibility(View.GONE);
            }
            for (int i = 0; i < 76; i++) {
                noteButtons[i].setVisibility(View.GONE);
            }
            mode = View.VISIBLE;
        } else {
            createNoteButtons();
            folkMode = true;
            tuneSymbolView.setVisibility(View.VISIBLE);
            updateTuneSelection();
            playButton.setBackground(ContextCompat.getDrawable(this, R.drawable.folk));
            for (int i = 0; i < 24; i++) {
                tuneSelectButtons[i].setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < 76; i++) {
                noteButtons[i].setVisibility(View.VISIBLE);
            }
            updateNoteButtons();
            showToast(getString(R.string.help_6));
        }
        setTuneUiVisibility(mode);
        playButton.setVisibility(View.VISIBLE);
        for (int i = 0; i < settings.columnCount; i++) {
            pitchIndicatorTexts[i].setVisibility(View.VISIBLE);
            pitchIndicatorTexts[i].setText("");
            pitchIndicatorTexts[i].setTextColor(0xFFFFFFFF);
        }
        updateBackground();
    }

    /**
     * Formats elapsedSeconds as two-digit minutes and seconds, so 75 becomes "01:15". Past 99
     * minutes the minutes field simply grows to three digits.
     */
    public void updateTimerText() {
        String secondsValue, minuteValue;
        secondsPart = elapsedSeconds % 60;
        minutesPart = elapsedSeconds / 60;
        if (minutesPart < 10) {
            minuteValue = "0" + minutesPart;
        } else {
            minuteValue = "" + minutesPart;
        }
        if (secondsPart < 10) {
            secondsValue = "0" + secondsPart;
        } else {
            secondsValue = "" + secondsPart;
        }
        String timeValue = minuteValue + ":" + secondsValue;
        timerText.setText(timeValue);
    }

    /**
     * Clears all per-pitch feedback before onPitchChanged draws the new state. It also refreshes
     * settings.tuneGroup from the checked radio button, whose id equals its string index, or
     * columnCount for Auto. Golden strings are hidden only in Auto or with nothing checked, so a
     * chosen string keeps its marker.
     */
    public final void resetTuneDisplay() {
        greenLightIndicator.setVisibility(View.GONE);
        for (int i = 0; i < settings.columnCount; i++) {
            tuneButtons[i].setTextColor(0xFFFFFFFF);
            noteHzTexts[i].setText(" ");
            pitchIndicatorTexts[i].setText("");
        }
        noteDisplay.setBackgroundColor(0);
        hzText.setText("");
        centsText.setText("");
        noBigButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getNoteImage(false)));
        noSmallLeftButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getPoundImage(false)));
        noSmallRightButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getStringImage(false)));
        settings.tuneGroup = tuneModeGroup.getCheckedRadioButtonId();
        if (settings.tuneGroup == -1 || settings.tuneGroup == settings.columnCount) {
            for (int i = 0; i < settings.columnCount; i++) {
                goldenStrings[i].setVisibility(View.GONE);
            }
        }
        hintText.setText("");
        hintText.setBackgroundColor(0);
    }

    /**
     * Main tuner redraw for one pitch value from PitchDetector. tuneConfig turns it into note
     * images and the frequency and cents texts, and displayConfig.pitchToScale turns it into one
     * needle offset per string. Each string then gets an arrow placed at its offset and coloured
     * by how close it is.
     */
    public final void onPitchChanged(final double pitch) {
        if (folkMode) {
            updateFolkDisplay(pitch);
            return;
        }
        settings.tuneGroup = tuneModeGroup.getCheckedRadioButtonId();
        int checkedGroup = settings.tuneGroup;
        // No radio button checked is treated as Auto (columnCount).
        if (checkedGroup == -1) {
            tuneModeGroup.check(checkedGroup);
            settings.tuneGroup = settings.columnCount;
        }

        tuneConfig.updatePitch(pitch);
        double midi = tuneConfig.midi;

        resetTuneDisplay();
        noteDisplay.setX(tuneConfig.display.indicatorBounds.x * scaleX);
        // The coloured note background is for premium users; others see it transparent.
        if (!premium) {
            noteDisplay.setBackgroundColor(0);
        } else {
            noteDisplay.setBackgroundColor(tuneConfig.display.colorValue);
        }
        hzText.setText(tuneConfig.display.frequencyText + " Hz");
        centsText.setText(tuneConfig.display.centsText);

        noBigButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getNoteImage(false)));
        noSmallLeftButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getPoundImage(false)));
        noSmallRightButton.setBackground(ContextCompat.getDrawable(this, tuneConfig.getStringImage(false)));

        displayConfig.pitchToScale(midi);
        for (int i = 0; i < settings.columnCount; i++) {
            // Cent texts show for every string in Auto and only for the chosen string otherwise.
            if (settings.tuneGroup == settings.columnCount) {
                noteHzTexts[i].setText(displayConfig.centDisplay[i]);
            } else if (settings.tuneGroup == i) {
                noteHzTexts[i].setText(displayConfig.centDisplay[i]);
            } else {
                noteHzTexts[i].setText(" ");
            }
        }

        float hintTextX = 0;
        float hintTextY = 0;
        for (int i = 0; i < settings.columnCount; i++) {
            String arrow = displayConfig.leftArrows[i];
            // A "▼" arrow is placed with the offset along x and the string index along y. The
            // other arrows sit left or right of the string and also set where the high/low hint
            // goes.
            if (arrow == "▼") {
                double lowerLimit = displayConfig.lowerLimit;
                float x = (float) ((displayConfig.needleOffsets[i] + lowerLimit) * scaleY - textHeight / 2);
                float y = (float) (lowerLimit + i * displayConfig.stepSize) * scaleY;
                pitchIndicatorTexts[i].setX(x);
                pitchIndicatorTexts[i].setY(y);
            } else {
                double hintBase;
                if (arrow == "▶") {
                    float x = (float) ((displayConfig.upperLimit + displayConfig.stepSize * i) * scaleX) - textHeight;
                    pitchIndicatorTexts[i].setX(x);
                    hintBase = displayConfig.upperLimit + i * displayConfig.stepSize;
                } else {
                    float x = (float) (displayConfig.upperLimit + displayConfig.stepSize * i) * scaleX;
                    pitchIndicatorTexts[i].setX(x);
                    hintBase = displayConfig.upperLimit + i * displayConfig.stepSize - displayConfig.markerWidth;
                }
                hintTextX = (float) (hintBase * scaleX);
                float y = (float) ((displayConfig.lowerLimit + displayConfig.needleOffsets[i]) * scaleY - textHeight / 2);
                pitchIndicatorTexts[i].setY(y);
                hintTextY = (float) ((displayConfig.lowerLimit + displayConfig.pixelsPerCent) * scaleY);
            }

            double offset = displayConfig.needleOffsets[i];
            // The window runs from 0 to 2·pixelsPerCent, with the target at pixelsPerCent. With
            // pixelsPerCent 50 and fadeSpeed 5, offset 53 is within 5 and counts as in tune
            // (green, highlightMatch). Offset 60 turns red with a "high" hint, and 120 falls
            // outside the window.
            if (!(offset < 0.0) && !(offset > displayConfig.pixelsPerCent * 2.0)) {
                if (settings.tuneGroup == settings.columnCount) {
                    pitchIndicatorTexts[i].setText(displayConfig.leftArrows[i]);
                    goldenStrings[i].setVisibility(View.VISIBLE);
                } else if (settings.tuneGroup == i) {
                    pitchIndicatorTexts[i].setText(displayConfig.leftArrows[i]);
                } else {
                    pitchIndicatorTexts[i].setText(displayConfig.rightArrows[i]);
                }
                if (Math.abs(displayConfig.needleOffsets[i] - displayConfig.pixelsPerCent) > displayConfig.fadeSpeed) {
                    pitchIndicatorTexts[i].setTextColor(0xFFFF0000);
                    if (settings.tuneGroup == settings.columnCount || i == settings.tuneGroup) {
                        hintText.setX(hintTextX);
                        hintText.setY(hintTextY);
                        hintText.setBackgroundColor(ContextCompat.getColor(this, R.color.hi_lo_hint_background));
                        if (displayConfig.needleOffsets[i] > displayConfig.pixelsPerCent) {
                            hintText.setText(getString(R.string.high));
                        } else {
                            hintText.setText(getString(R.string.low));
                        }
                        hintText.startAnimation(blinkAnimation);
                    }
                } else {
                    pitchIndicatorTexts[i].setTextColor(0xFF00FF00);
                    pitchIndicatorTexts[i].startAnimation(blinkAnimation);
                    highlightMatch(i);
                }
            } else {
                // Outside the window the arrow turns grey and blinks. The too low/too high hint
                // appears only for a manually chosen string, not in Auto.
                pitchIndicatorTexts[i].setText(displayConfig.rightArrows[i]);
                pitchIndicatorTexts[i].setTextColor(0xFFCCCCCC);
                pitchIndicatorTexts[i].startAnimation(blinkAnimation);
                if (settings.tuneGroup == i) {
                    hintText.setX(hintTextX);
                    hintText.setY(hintTextY);
                    hintText.setBackgroundColor(ContextCompat.getColor(this, R.color.hi_lo_hint_background));
                    if (displayConfig.needleOffsets[i] < 0.0) hintText.setText(getString(R.string.too_low));
                    else hintText.setText(getString(R.string.too_high));
                    hintText.startAnimation(blinkAnimation);
                }
            }
        }
    }

    /**
     * Posts id to repeatHandler at once and then 100 ms after each run finishes, until stopRepeat.
     * A press held for about one second moves bpm by roughly 11.
     */
    public final void startRepeat(final int id) {
        repeatExecutor = Executors.newSingleThreadScheduledExecutor();
        repeatExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = id;
                repeatHandler.sendMessage(message);
            }
        }, 0L, 100L, TimeUnit.MILLISECONDS);
    }

    /**
     * Picks the background in priority order: metronome (info or plain), folk chart, premium
     * tuner, free tuner. The tuner branches also set the vertical positions of the note
     * indicators, which sit pitchBarY lower on the free background, so this must run after every
     * change of premium.
     */
    public void updateBackground() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        Drawable bg;
        if (metronomeActive) {
            if (metronomeInfoMode) {
                bg = ContextCompat.getDrawable(this, R.drawable.bg_metronome_info);
            } else {
                bg = ContextCompat.getDrawable(this, R.drawable.bg_metronome);
            }
        } else if (folkMode) {
            bg = ContextCompat.getDrawable(this, R.drawable.bg_stick);
        } else if (premium) {
            bg = ContextCompat.getDrawable(this, R.drawable.bg);
            greenLightIndicator.setY(tuneConfig.knobBounds.y * scaleY);
            noBigButton.setY(tuneConfig.dialBounds.y * scaleY);
            noSmallLeftButton.setY(tuneConfig.smallLeftBounds.y * scaleY);
            noSmallRightButton.setY(tuneConfig.smallRightBounds.y * scaleY);
            hzText.setY(tuneConfig.leftButtonBounds.y * scaleY);
            centsText.setY(tuneConfig.rightButtonBounds.y * scaleY);
        } else {
            bg = ContextCompat.getDrawable(this, R.drawable.bg_no_buy);
            greenLightIndicator.setY((tuneConfig.knobBounds.y + tuneConfig.pitchBarY) * scaleY);
            noBigButton.setY((tuneConfig.dialBounds.y + tuneConfig.pitchBarY) * scaleY);
            noSmallLeftButton.setY((tuneConfig.smallLeftBounds.y + tuneConfig.pitchBarY) * scaleY);
            noSmallRightButton.setY((tuneConfig.smallRightBounds.y + tuneConfig.pitchBarY) * scaleY);
            hzText.setY((tuneConfig.leftButtonBounds.y + tuneConfig.pitchBarY) * scaleY);
            centsText.setY((tuneConfig.rightButtonBounds.y + tuneConfig.pitchBarY) * scaleY);
        }
        layout.setBackground(bg);
    }

    /**
     * Opens whatever app handles the URI in feed_back_email_address, with subject and body extras.
     * When no app can handle it, a toast shows the feed_back_email_setting_check text.
     */
    public final void sendFeedbackEmail() {
        final String emailId = getString(R.string.feed_back_email_address);
        final String subject = getString(R.string.feed_back_email_subject);
        final String body = getString(R.string.feed_back_email_body);
        final String settingCheck = getString(R.string.feed_back_email_setting_check);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse(emailId));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, settingCheck, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Arguments are value first, then file name. The private file is overwritten with exactly
     * value and no newline, which readStoredValue returns unchanged; errors are only printed.
     */
    public void writeStoredValue(final String value, final String name) {
        BufferedWriter bw = null;
        try {
            FileOutputStream fos = openFileOutput(name, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(value);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a fingering value 1..89 to note_1..note_89; any other value leaves the background as it
     * was.
     */
    public void setNoteImage(final int noteProgressive, final int bitSourceIndex) {
        switch (bitSourceIndex) {
            case 1:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_1)); break;
            case 2:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_2)); break;
            case 3:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_3)); break;
            case 4:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_4)); break;
            case 5:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_5)); break;
            case 6:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_6)); break;
            case 7:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_7)); break;
            case 8:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_8)); break;
            case 9:   noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_9)); break;
            case 10:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_10)); break;
            case 11:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_11)); break;
            case 12:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_12)); break;
            case 13:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_13)); break;
            case 14:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_14)); break;
            case 15:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_15)); break;
            case 16:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_16)); break;
            case 17:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_17)); break;
            case 18:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_18)); break;
            case 19:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_19)); break;
            case 20:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_20)); break;
            case 21:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_21)); break;
            case 22:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_22)); break;
            case 23:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_23)); break;
            case 24:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_24)); break;
            case 25:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_25)); break;
            case 26:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_26)); break;
            case 27:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_27)); break;
            case 28:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_28)); break;
            case 29:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_29)); break;
            case 30:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_30)); break;
            case 31:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_31)); break;
            case 32:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_32)); break;
            case 33:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_33)); break;
            case 34:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_34)); break;
            case 35:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_35)); break;
            case 36:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_36)); break;
            case 37:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_37)); break;
            case 38:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_38)); break;
            case 39:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_39)); break;
            case 40:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_40)); break;
            case 41:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_41)); break;
            case 42:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_42)); break;
            case 43:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_43)); break;
            case 44:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_44)); break;
            case 45:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_45)); break;
            case 46:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_46)); break;
            case 47:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_47)); break;
            case 48:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_48)); break;
            case 49:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_49)); break;
            case 50:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_50)); break;
            case 51:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_51)); break;
            case 52:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_52)); break;
            case 53:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_53)); break;
            case 54:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_54)); break;
            case 55:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_55)); break;
            case 56:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_56)); break;
            case 57:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_57)); break;
            case 58:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_58)); break;
            case 59:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_59)); break;
            case 60:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_60)); break;
            case 61:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_61)); break;
            case 62:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_62)); break;
            case 63:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_63)); break;
            case 64:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_64)); break;
            case 65:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_65)); break;
            case 66:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_66)); break;
            case 67:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_67)); break;
            case 68:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_68)); break;
            case 69:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_69)); break;
            case 70:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_70)); break;
            case 71:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_71)); break;
            case 72:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_72)); break;
            case 73:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_73)); break;
            case 74:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_74)); break;
            case 75:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_75)); break;
            case 76:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_76)); break;
            case 77:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_77)); break;
            case 78:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_78)); break;
            case 79:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_79)); break;
            case 80:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_80)); break;
            case 81:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_81)); break;
            case 82:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_82)); break;
            case 83:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_83)); break;
            case 84:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_84)); break;
            case 85:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_85)); break;
            case 86:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_86)); break;
            case 87:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_87)); break;
            case 88:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_88)); break;
            case 89:  noteButtons[noteProgressive].setBackground(ContextCompat.getDrawable(this, R.drawable.note_89)); break;
            default:  break;
        }
    }

    /**
     * Writes all five settings as strings under the keys loadPreferences reads. commit writes
     * before returning, and onDestroy calls this method.
     */
    public void savePreferences() {
        SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("A4", String.valueOf(tuneConfig.referenceFreq));
        editor.putString("Instrument", String.valueOf(settings.groupIndex));
        editor.putString("NoteStyle", String.valueOf(tuneConfig.mode));
        editor.putString("ModeNum", String.valueOf(settings.tuneMode));
        editor.putString("TuneNum", String.valueOf(settings.tuneSub));
        editor.commit();
    }

    /**
     * Purchases whose f() is true are skipped, so they don't reach handlePurchase from here. For
     * the others, billingClient.a is called with parameters built from purchase.d(), and
     * handlePurchase checks the result.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        if (!purchase.f()) {
            billingClient.a(w0.a_2.b().b(purchase.d()).a(), billingResult -> handlePurchase(purchase, billingResult));
        }
    }

    /**
     * Hides all five tips. It runs on every tap and menu action and on the countdown message from
     * tickTask.
     */
    public final void hideHelpTips() {
        TextView helpTip1 = (TextView) findViewById(R.id.helpTip1);
        TextView helpTip2 = (TextView) findViewById(R.id.helpTip2);
        TextView helpTip3 = (TextView) findViewById(R.id.helpTip3);
        TextView helpTip4 = (TextView) findViewById(R.id.helpTip4);
        TextView helpTip5 = (TextView) findViewById(R.id.helpTip5);
        helpTip1.setVisibility(View.INVISIBLE);
        helpTip2.setVisibility(View.INVISIBLE);
        helpTip3.setVisibility(View.INVISIBLE);
        helpTip4.setVisibility(View.INVISIBLE);
        helpTip5.setVisibility(View.INVISIBLE);
        // the running metronome's timer counts on
        if (metronomeRunning) return;
        helpVisible = false;
        elapsedSeconds = 0;
        helpTipVisible = false;
    }

    /**
     * Single dispatcher for every button, told apart by view id, and any tap first hides the help
     * tips. On the metronome screen each control id is handled and the method returns. In folk
     * mode, selector and note ids are handled, and the play button then toggles folk mode. Ids
     * 0..columnCount left over are tune buttons, which play their string's clip.
     */
    @Override
    public void onClick(View view) {
        int buttonIndex = view.getId();

        hideHelpTips();

        if (metronomeActive) {
            if (buttonIndex == metronomeButtonId) {
                // Stopping resets the grid colours and the timer. Starting resets beatCounter and
                // sends tempo, subdivisions and the on switch to Pd, and sets helpVisible so
                // tickTask counts seconds.
                if (metronomeRunning) {
                    metronomeRunning = false;
                    PdBase.sendFloat("onOff_a", 0.0F);
                    metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                    resetBeatGridColors();
                    helpVisible = false;
                    elapsedSeconds = 0;
                    timerText.setText("00:00");
                } else {
                    metronomeRunning = true;
                    beatCounter = 0;
                    PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
                    PdBase.sendFloat("sub_a", layoutConfig.metronome.subdivisions);
                    PdBase.sendFloat("onOff_a", 1.0F);
                    helpVisible = true;
                }
                return;
            }
            if (buttonIndex == bpmUpId) {
                // Same step and clamp as repeatHandler, followed by the same tempo send.
                if (layoutConfig.metronome.bpm < layoutConfig.maxDial) layoutConfig.metronome.bpm++;
                PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
                updateBpmDisplay();
                return;
            }

            if (buttonIndex == bpmDownId) {
                if (layoutConfig.metronome.bpm > layoutConfig.minDial) layoutConfig.metronome.bpm--;
                PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
                updateBpmDisplay();
                return;
            }

            // Changing beats or subdivisions first stops a running metronome. It removes the old
            // grid using the old counts, changes the count and rebuilds. beatCounter restarts at 0
            // so onMetronomeTick never indexes a column that no longer exists.
            if (buttonIndex == beatCountUpId) {
                if (layoutConfig.metronome.beats < layoutConfig.maxStrokes) {
                    if (metronomeRunning) {
                        metronomeRunning = false;
                        PdBase.sendFloat("onOff_a", 0.0F);
                        metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                    }
                    removeBeatGridViews();
                    layoutConfig.metronome.beats++;
                    createBeatGrid(View.VISIBLE);
                    beatCounter = 0;
                }
                updateSubdivisionDisplay();
                return;
            }

            if (buttonIndex == beatCountDownId) {
                if (layoutConfig.metronome.beats > layoutConfig.minStrokes) {
                    if (metronomeRunning) {
                        metronomeRunning = false;
                        PdBase.sendFloat("onOff_a", 0.0F);
                        metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                    }
                    removeBeatGridViews();
                    layoutConfig.metronome.beats--;
                    createBeatGrid(View.VISIBLE);
                    beatCounter = 0;
                }
                updateSubdivisionDisplay();
                return;
            }

            if (buttonIndex == subdivisionDownId) {
                if (layoutConfig.metronome.subdivisions > layoutConfig.barStep) {
                    if (metronomeRunning) {
                        metronomeRunning = false;
                        PdBase.sendFloat("onOff_a", 0.0F);
                        metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                    }
                    removeBeatGridViews();
                    layoutConfig.metronome.subdivisions--;
                    createBeatGrid(View.VISIBLE);
                    beatCounter = 0;
                }
                updateSubdivisionDigit();
                return;
            }

            if (buttonIndex == subdivisionUpId) {
                if (layoutConfig.metronome.subdivisions < layoutConfig.barCount) {
                    if (metronomeRunning) {
                        metronomeRunning = false;
                        PdBase.sendFloat("onOff_a", 0.0F);
                        metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                    }
                    removeBeatGridViews();
                    layoutConfig.metronome.subdivisions++;
                    createBeatGrid(View.VISIBLE);
                    beatCounter = 0;
                }
                updateSubdivisionDigit();
                return;
            }

            if (buttonIndex == beatNoteUpId) {
                int beatNote = layoutConfig.metronome.beatNote;
                // beatNote doubles (4 → 8) while below maxBars, and the down button halves it
                // while above minBars. The Pd tempo is re-sent because it depends on beatNote.
                if (beatNote < layoutConfig.maxBars) layoutConfig.metronome.beatNote = beatNote * 2;
                PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
                updateBeatNoteDisplay();
                return;
            }

            if (buttonIndex == beatNoteDownId) {
                int beatNote = layoutConfig.metronome.beatNote;
                if (beatNote > layoutConfig.minBars) layoutConfig.metronome.beatNote = beatNote / 2;
                PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
                updateBeatNoteDisplay();
                return;
            }

            // This >= test also matches the folk ids from 4000 and 5000 up, so it relies on those
            // buttons being hidden while the metronome screen is shown. A tempo mark sets bpm to
            // its range's low bound.
            if (buttonIndex >= pitchButtonBaseId) {
                layoutConfig.metronome.bpm = (int) layoutConfig.lowFreqs[buttonIndex - pitchButtonBaseId];
                updateBpmDisplay();
                PdBase.sendFloat("bpm_a", layoutConfig.metronome.bpm * (layoutConfig.metronome.beatNote / 4.0F));
            }
            // Every metronome-screen tap ends here, so nothing below runs while the metronome is
            // active.
            return;
        }

        if (folkMode) {
            if (buttonIndex >= tuneSelectBaseId && buttonIndex < tuneSelectBaseId + 24) {
                // Only the first tuning (id 4000) is free; other selectors open the buy dialog for
                // non-premium users.
                if (buttonIndex > tuneSelectBaseId && !premium) {
                    showBuyDialog();
                } else {
                    // Clears the old selector's highlight before selectedIndex moves.
                    tuneSelectButtons[stringConfig.selectedIndex].setBackgroundResource(0);
                    stringConfig.selectedIndex = buttonIndex - tuneSelectBaseId;
                    updateTuneSelection();
                    updateNoteButtons();
                }
            } else if (buttonIndex >= noteBaseId && buttonIndex < noteBaseId + 78) {
                // id − 5000 indexes noteResIds in the column-major order the buttons were created
                // in.
                playSound(noteResIds[buttonIndex - noteBaseId]);
            }
        }
        // Reached in both tuner and folk modes, so the play button toggles from either.
        if (buttonIndex == playButtonId) {
            toggleFolkMode();
            return;
        }
        if (testBuyOffline && currentPitch != 0.0) {
            if (buttonIndex == 0) {
                onPitchChanged(currentPitch);
            } else if (buttonIndex == 1) {
                onPitchChanged(currentPitch + 0.35);
            }
        }

        // Tune buttons only play when there are real clips to index.
        if (noteSoundIds.length <= 1) {
            return;
        }

        if (buttonIndex >= 0 && buttonIndex <= settings.columnCount) {
            // Tune button i plays the clip for its string's MIDI note in the current tuning,
            // offset by 25: MIDI 55 → index 30 → p55.
            playSound(noteSoundIds[(int) settings.tuneModel.midiValues[settings.tuneModel.kind][buttonIndex] - zeroIndexedMidiOffset]);
        }
    }

    /**
     * Order matters here. Display metrics and bar heights feed computeScales, which every view
     * builder needs. blinkAnimation and the stored premium flag are read before createTuneUi,
     * because views attach the animation and noteDisplay's background depends on premium.
     * initMediaPlayer comes before the first playSound, and permission and billing come last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        packageName = getApplicationContext().getPackageName();
        readDisplayMetrics(this);
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // Action bar height from the theme attribute, in pixels.
        actionBarHeight = (int) styledAttributes.getDimension(0, 0.0F);
        styledAttributes.recycle();
        int sbHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (sbHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(sbHeightId);
        }
        int resourceID = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceID > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(resourceID);
        }
        // contentTop is the height DisplayMetrics reported. usefulHeight is the full window height
        // on API 30 and up, or the real display height before that.
        int contentTop = (int) screenHeight;
        int usefulHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
            usefulHeight = wm.getCurrentWindowMetrics().getBounds().height();
        } else {
            Display outsize = getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            outsize.getRealSize(realSize);
            usefulHeight = realSize.y;
        }

        // When the metrics height equals neither the full height nor the full height minus the
        // navigation bar, statusBarHeight is zeroed so computeScales doesn't subtract it. Example:
        // with a full height of 2400 px and a 48 px nav bar, metrics of 2352 or 2400 keep the
        // status bar height, while 2300 zeroes it.
        if (usefulHeight - navigationBarHeight != contentTop && usefulHeight != contentTop) {
            statusBarHeight = 0.0F;
        } else {
            Log.d("onCreate", "onCreate: includes the status bar size");
        }

        // Keeps the display on while this window is visible, so the screen timeout doesn't
        // interrupt tuning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.milkshake);
        computeScales();

        if (readStoredValue("mIsPremium").equals("true")) {
            premium = true;
            reportComplaint("onCreate() : mIsPremium = true");
        }

        createTuneUi();
        createControlButtons();
        // Runs tickTask every second from now on; it does nothing until helpVisible is set.
        new Timer().schedule(tickTask, 0L, 1000L);
        initMediaPlayer();
        // Plays the first string of the saved tuning, looked up in the static midiTable by saved
        // line and tuning.
        int midiValue = (int) Instrument.midiTable[settings.tuneMode][settings.tuneSub][0];
        playSound(noteSoundIds[midiValue - zeroIndexedMidiOffset]);

        updateBackground();
        // "never" disables the rate-us prompt; any other content is the persisted counter.
        if (readStoredValue("rateus").equals("never")) {
            showRateUs = false;
            reportComplaint("onCreate() : showRateUs = false");
        } else {
            rateUsCounter = Integer.valueOf(readStoredValue("rateus"));
            showRateUs = true;
        }
        reviewManager = ReviewManagerFactory.create(this);
        // Reset before asking, so onResume waits while the permission dialog is open.
        audioPermissionState = 0;
        checkRecordPermission();
        startBilling();
    }

    /**
     * Keeps the menu for later changes: the metronome toggle swaps item 0's icon, and
     * queryProductDetails renames the buy item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_tell_friends));
        return true;
    }

    /**
     * Persists settings, releases Pd, stops the one-second task and the media player, and calls
     * b() on the billing client. The service is unbound only when audio permission was granted,
     * because bindPdService is called only after that state is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        savePreferences();
        PdAudio.release();
        PdBase.release();
        tickTask.cancel();
        if (audioPermissionState == modeTune) unbindService(pdServiceConnection);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        billingClient.b();
    }

    /**
     * Dispatches the action-bar menu. Several actions take one step off rateUsCounter in memory
     * and hide the help tips.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_metronome) {
            // Leaving the metronome switches Pd off, resets to the plain tuner and clears the
            // timer. metronomeActive is cleared before setAllVisibility, so setControlsVisibility
            // removes the grid and LEDs instead of rebuilding them.
            if (metronomeActive) {
                optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_metronome));
                metronomeActive = false;
                folkMode = false;
                metronomeRunning = false;
                resetBeatGridColors();
                setAllVisibility(View.VISIBLE);
                PdBase.sendFloat("onOff_a", 0.0F);
                metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                tuneSymbolView.setVisibility(View.GONE);
                tuneSelectButtons[stringConfig.selectedIndex].setVisibility(View.GONE);
                playButton.setBackground(ContextCompat.getDrawable(this, R.drawable.play_violin));
                helpVisible = false;
                elapsedSeconds = 0;
                timerText.setText("00:00");
                metronomeInfoMode = false;
                folkMode = false;
                metronomeButton.setEnabled(false);
            } else {
                // Entering builds a new pendulum button, then sets metronomeActive before
                // setAllVisibility(GONE) so setControlsVisibility builds the grid and LEDs. The
                // digit and LED displays are then refreshed from the stored metronome values.
                createMetronomeButton();
                optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_tuning_fork));
                metronomeActive = true;
                setAllVisibility(View.GONE);
                updateSubdivisionDisplay();
                updateBeatNoteDisplay();
                updateBpmDisplay();
                updateSubdivisionDigit();
                metronomeButton.setEnabled(true);
                tuneSymbolView.setVisibility(View.GONE);
                tuneSelectButtons[stringConfig.selectedIndex].setVisibility(View.GONE);
                if (folkMode) {
                    for (int i = 0; i < 24; i++) {
                        tuneSelectButtons[i].setVisibility(View.GONE);
                    }
                    for (int i = 0; i < 76; i++) {
                        noteButtons[i].setVisibility(View.GONE);
                    }
                    for (int i = 0; i < settings.columnCount; i++) {
                        pitchIndicatorTexts[i].setVisibility(View.VISIBLE);
                        pitchIndicatorTexts[i].setText("");
                        pitchIndicatorTexts[i].setTextColor(0xFFFFFFFF);
                    }
                }
                folkMode = false;
            }
            // Note buttons are hidden in both directions; neither the tuner nor the metronome uses
            // them.
            for (int i = 0; i < 76; i++) {
                noteButtons[i].setVisibility(View.GONE);
            }
            hideHelpTips();
            updateBackground();
            return true;
        }
        if (id == R.id.action_a4_setting) {
            showPickerDialog(1);
            hideHelpTips();
        } else if (id == R.id.action_reset) {
            // Reset on the metronome screen stops Pd and rebuilds the grid with layoutConfig's
            // defaults, removing the old grid before the counts change.
            if (metronomeActive) {
                PdBase.sendFloat("onOff_a", 0.0F);
                metronomeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.metronome_center));
                helpVisible = false;
                elapsedSeconds = 0;
                timerText.setText("00:00");
                metronomeRunning = false;
                removeBeatGridViews();
                layoutConfig.metronome.bpm = layoutConfig.defaultBpm;
                layoutConfig.metronome.subdivisions = layoutConfig.defaultSubdivisions;
                layoutConfig.metronome.beats = layoutConfig.defaultBeats;
                layoutConfig.metronome.beatNote = layoutConfig.defaultBeatNote;
                createBeatGrid(View.VISIBLE);
                updateSubdivisionDisplay();
                updateBeatNoteDisplay();
                updateBpmDisplay();
                updateSubdivisionDigit();
                return true;
            }
            // Reset in folk mode only sets A4 back to settings.altPitch in all three configs and
            // keeps the chart as is.
            if (folkMode) {
                double referenceFreq = settings.altPitch;
                tuneConfig.referenceFreq = referenceFreq;
                displayConfig.referenceFreq = referenceFreq;
                stringConfig.referenceFrequency = referenceFreq;
                if (supportActionBar != null)
                    supportActionBar.setTitle("A4=" + (int) tuneConfig.referenceFreq);
                return true;
            }
            resetToTuneMode();
            hideHelpTips();
            return true;
        } else if (id == R.id.action_help_info) {
            // On the metronome screen, help swaps between the plain and info backgrounds instead
            // of showing tips.
            if (metronomeActive) {
                if (metronomeInfoMode) {
                    metronomeInfoMode = false;
                } else {
                    metronomeInfoMode = true;
                }
                updateBackground();
                if (rateUsCounter > 0) rateUsCounter--;
                return true;
            }
            if (folkMode) {
                showHelpTips(2);
            } else {
                showHelpTips(1);
            }
            return true;
        } else if (id == R.id.action_buy_full_function) {
            buyFullFunction();
            if (rateUsCounter > 0) rateUsCounter--;
            hideHelpTips();
            return true;
        } else if (id == R.id.action_tell_friends) {
            // Shares plain text containing the app label, or "(Share APP)" if it can't be read,
            // plus store links built from packageName and the apple_app_link string.
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException ignored) {
            }
            String appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(Share APP)");
            String APK_GOOGLE_PLAY = "GOOGLE PLAY:" + appName + "\nhttps://play.google.com/store/apps/details?id=" + packageName;
            String apple_app_link = getString(R.string.apple_app_link);
            apple_app_link += "\n";
            String APK_APPLE_STORE = "APPLE STORE:\n" + apple_app_link;
            String str = APK_GOOGLE_PLAY + "\n" + APK_APPLE_STORE;
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_TEXT, str);
            i.setType("text/plain");

            startActivity(Intent.createChooser(i, getString(R.string.share_options)));
            if (rateUsCounter > 0) rateUsCounter--;
            hideHelpTips();
            return true;
        } else if (id == R.id.action_contact_us) {
            sendFeedbackEmail();
            if (rateUsCounter > 0) rateUsCounter--;
            return true;
        } else if (id == R.id.action_rate_us) {
            // Choosing rate us resets the counter in memory and launches the review flow directly,
            // without the dialog.
            rateUsCounter = 0;
            requestReview();
            hideHelpTips();
            return true;
        } else if (id == R.id.note_name_style) {
            showPickerDialog(2);
            hideHelpTips();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops Pd audio whenever the activity leaves the foreground; onResume restarts it when
     * permission is granted.
     */
    @Override
    public void onPause() {
        super.onPause();
        PdAudio.stopAudio();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        // Request code 1 is the microphone request from checkRecordPermission; code 2 only records
        // the notification answer.
        switch (permsRequestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    audioPermissionState = modeTune;
                    bindPdService();
                    // Back-dates the free-use start by 23.98 h in milliseconds, so after
                    // isFreeUseActive adds 24 h back only 0.02 h, that is 72 seconds, is left.
                    writeStoredValue(Long.toString(System.currentTimeMillis() - (long) (freeUseOffsetHours * 60.0 * 60.0 * 1000.0)), "freeUseTime");
                } else {
                    audioPermissionState = -1;
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    notificationPermissionState = 1;
                } else {
                    notificationPermissionState = -1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumes here after the audio permission request
        if (audioPermissionState == 0) {
            return;
        }
        // With permission, binds Pd and restarts the audio that onPause stopped. Premium users
        // skip the rate-us count.
        if (audioPermissionState == modeTune) {
            bindPdService();
            PdAudio.startAudio(this);
            if (readStoredValue("mIsPremium").equals("true")) {
                Log.d("TUNER", "onResume() : mIsPremium record is true");
                return;
            }
            maybeShowRateUs();
            return;
        }
        // Denied: three long toasts are queued one after another, keeping the permission message
        // on screen longer.
        for (int i = 3; i > 0; i--) {
            Toast.makeText(this, getString(R.string.audio_permission) + "\n" + getString(R.string.set_microphone_permission), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only bpmUpButton and bpmDownButton register this listener. A press starts repeating with the
     * view's id, and release or cancel stops it. Returning true consumes every event, so these
     * buttons' own click handling doesn't run and the repeat path is what changes bpm.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRepeat(v.getId());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("TUNER", "onWindowFocusChanged");
    }

    /**
     * Builds the main billing client with purchasesListener and connects it. restorePurchases then
     * runs its own query through a second client.
     */
    public void startBilling() {
        Log.d("IAB", "Start IAB setup");
        billingClient = w0.d_2.d(this)
                .c(purchasesListener)
                .b()
                .a();
        connectBilling();
        restorePurchases();
    }

    /**
     * Creates the placeholder player that the first playSound stops and releases; its listeners
     * are this activity's empty callbacks.
     */
    public final void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Builds every metronome widget up front, all hidden: the pendulum, up/down arrows for beats,
     * beat note and bpm, the digit displays, subdivision minus/plus, 18 tempo hit areas and the
     * timer text. setControlsVisibility shows them together when the metronome screen opens.
     */
    public final void createControlButtons() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);
        createMetronomeButton();
        beatCountUpButton = new ImageButton(this);
        beatCountUpButton.setAnimation(blinkAnimation);
        beatCountUpButton.setId(beatCountUpId);
        beatCountUpButton.setOnClickListener(this);
        beatCountUpButton.setX(layoutConfig.noteRange2.x * scaleX);
        beatCountUpButton.setY(layoutConfig.noteRange2.y * scaleY);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange2.width * scaleX), (int) (layoutConfig.noteRange2.height * scaleY));
        beatCountUpButton.setBackgroundColor(0);
        beatCountUpButton.setBackground(ContextCompat.getDrawable(this, R.drawable.up));
        layout.addView(beatCountUpButton, param4);
        beatCountUpButton.setVisibility(View.GONE);
        beatCountUpButton.setEnabled(true);
        beatCountDownButton = new ImageButton(this);
        beatCountDownButton.setAnimation(blinkAnimation);
        beatCountDownButton.setId(beatCountDownId);
        beatCountDownButton.setOnClickListener(this);
        beatCountDownButton.setX(layoutConfig.noteRange3.x * scaleX);
        beatCountDownButton.setY(layoutConfig.noteRange3.y * scaleY);
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange3.width * scaleX), (int) (layoutConfig.noteRange3.height * scaleY));
        beatCountDownButton.setBackgroundColor(0);
        beatCountDownButton.setBackground(ContextCompat.getDrawable(this, R.drawable.down));
        layout.addView(beatCountDownButton, param5);
        beatCountDownButton.setVisibility(View.GONE);
        beatCountDownButton.setEnabled(true);
        beatNoteUpButton = new ImageButton(this);
        beatNoteUpButton.setAnimation(blinkAnimation);
        beatNoteUpButton.setId(beatNoteUpId);
        beatNoteUpButton.setOnClickListener(this);
        beatNoteUpButton.setX(layoutConfig.noteRange4.x * scaleX);
        beatNoteUpButton.setY(layoutConfig.noteRange4.y * scaleY);
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange4.width * scaleX), (int) (layoutConfig.noteRange4.height * scaleY));
        beatNoteUpButton.setBackgroundColor(0);
        beatNoteUpButton.setBackground(ContextCompat.getDrawable(this, R.drawable.up));
        layout.addView(beatNoteUpButton, param6);
        beatNoteUpButton.setVisibility(View.GONE);
        beatNoteUpButton.setEnabled(true);
        beatNoteDownButton = new ImageButton(this);
        beatNoteDownButton.setAnimation(blinkAnimation);
        beatNoteDownButton.setId(beatNoteDownId);
        beatNoteDownButton.setOnClickListener(this);
        beatNoteDownButton.setX(layoutConfig.noteRange5.x * scaleX);
        beatNoteDownButton.setY(layoutConfig.noteRange5.y * scaleY);
        RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange5.width * scaleX), (int) (layoutConfig.noteRange5.height * scaleY));
        beatNoteDownButton.setBackgroundColor(0);
        beatNoteDownButton.setBackground(ContextCompat.getDrawable(this, R.drawable.down));
        layout.addView(beatNoteDownButton, param7);
        beatNoteDownButton.setVisibility(View.GONE);
        beatNoteDownButton.setEnabled(true);

        beatNoteButton = new ImageButton(this);
        beatNoteButton.setX(layoutConfig.noteRange6.x * scaleX);
        beatNoteButton.setY(layoutConfig.noteRange6.y * scaleY);
        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange6.width * scaleX), (int) (layoutConfig.noteRange6.height * scaleY));
        beatNoteButton.setBackgroundColor(0);
        layout.addView(beatNoteButton, param8);
        beatNoteButton.setVisibility(View.GONE);
        beatNoteButton.setEnabled(false);
        bpmUpButton = new ImageButton(this);
        bpmUpButton.setAnimation(blinkAnimation);
        bpmUpButton.setId(bpmUpId);
        bpmUpButton.setOnClickListener(this);
        // Only the two bpm arrows get the touch listener, for press-and-hold repeat.
        bpmUpButton.setOnTouchListener(this);
        bpmUpButton.setX(layoutConfig.noteRange7.x * scaleX);
        bpmUpButton.setY(layoutConfig.noteRange7.y * scaleY);
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange7.width * scaleX), (int) (layoutConfig.noteRange7.height * scaleY));
        bpmUpButton.setBackgroundColor(0);
        bpmUpButton.setBackground(ContextCompat.getDrawable(this, R.drawable.up));
        layout.addView(bpmUpButton, param9);
        bpmUpButton.setVisibility(View.GONE);
        bpmUpButton.setEnabled(true);
        bpmDownButton = new ImageButton(this);
        bpmDownButton.setAnimation(blinkAnimation);
        bpmDownButton.setId(bpmDownId);
        bpmDownButton.setOnClickListener(this);
        bpmDownButton.setOnTouchListener(this);
        bpmDownButton.setX(layoutConfig.noteRange8.x * scaleX);
        bpmDownButton.setY(layoutConfig.noteRange8.y * scaleY);
        RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams((int) (layoutConfig.noteRange8.width * scaleX), (int) (layoutConfig.noteRange8.height * scaleY));
        bpmDownButton.setBackgroundColor(0);
        bpmDownButton.setBackground(ContextCompat.getDrawable(this, R.drawable.down));
        layout.addView(bpmDownButton, param10);
        bpmDownButton.setVisibility(View.GONE);
        bpmDownButton.setEnabled(true);

        for (int i = 0; i < 3; i++) {
            bpmDigitButtons[i] = new ImageButton(this);
            // bpm digits are spaced dialStart apart starting at dialEnd, most significant first,
            // to match bpmDigitButtons' order.
            bpmDigitButtons[i].setX((float) (layoutConfig.dialEnd + i * layoutConfig.dialStart) * scaleX);
            bpmDigitButtons[i].setY((float) layoutConfig.needleStart * scaleY);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (layoutConfig.needleEnd * scaleX), (int) (layoutConfig.needleLength * scaleY));
            bpmDigitButtons[i].setBackgroundColor(0);
            bpmDigitButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
            layout.addView(bpmDigitButtons[i], param);
            bpmDigitButtons[i].setVisibility(View.GONE);
            bpmDigitButtons[i].setEnabled(false);
        }

        for (int i = 0; i < 2; i++) {
            noteDigitButtons[i] = new ImageButton(this);
            noteDigitButtons[i].setX((float) (layoutConfig.labelMax + i * layoutConfig.labelWidth) * scaleX);
            noteDigitButtons[i].setY((float) layoutConfig.labelMid * scaleY);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (layoutConfig.labelMin * scaleX), (int) (layoutConfig.labelStep * scaleY));
            noteDigitButtons[i].setBackgroundColor(0);
            noteDigitButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
            layout.addView(noteDigitButtons[i], param);
            noteDigitButtons[i].setVisibility(View.GONE);
            noteDigitButtons[i].setEnabled(false);
        }

        for (int i = 0; i < 2; i++) {
            countDigitButtons[i] = new ImageButton(this);
            countDigitButtons[i].setX((float) (layoutConfig.meterMax + i * layoutConfig.needleWidth) * scaleX);
            countDigitButtons[i].setY((float) layoutConfig.meterMid * scaleY);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (layoutConfig.meterMin * scaleX), (int) (layoutConfig.meterStep * scaleY));
            countDigitButtons[i].setBackgroundColor(0);
            countDigitButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
            layout.addView(countDigitButtons[i], param);
            countDigitButtons[i].setVisibility(View.GONE);
            countDigitButtons[i].setEnabled(false);
        }

        subdivisionDigit = new ImageButton(this);
        subdivisionDigit.setAnimation(blinkAnimation);
        subdivisionDigit.setX(layoutConfig.pitchHitRect.x * scaleX);
        subdivisionDigit.setY(layoutConfig.pitchHitRect.y * scaleY);
        RelativeLayout.LayoutParams param13 = new RelativeLayout.LayoutParams((int) (layoutConfig.pitchHitRect.width * scaleX), (int) (layoutConfig.pitchHitRect.height * scaleY));
        subdivisionDigit.setBackgroundColor(0);
        subdivisionDigit.setBackground(ContextCompat.getDrawable(this, R.drawable.num_empty));
        layout.addView(subdivisionDigit, param13);
        subdivisionDigit.setVisibility(View.GONE);
        subdivisionDigit.setEnabled(false);

        subdivisionDownButton = new ImageButton(this);
        subdivisionDownButton.setAnimation(blinkAnimation);
        subdivisionDownButton.setId(subdivisionDownId);
        subdivisionDownButton.setOnClickListener(this);
        subdivisionDownButton.setX(layoutConfig.subdivisionRect.x * scaleX);
        subdivisionDownButton.setY(layoutConfig.subdivisionRect.y * scaleY);
        RelativeLayout.LayoutParams param14 = new RelativeLayout.LayoutParams((int) (layoutConfig.subdivisionRect.width * scaleX), (int) (layoutConfig.subdivisionRect.height * scaleY));
        subdivisionDownButton.setBackgroundColor(0);
        subdivisionDownButton.setBackground(ContextCompat.getDrawable(this, R.drawable.minus));
        layout.addView(subdivisionDownButton, param14);
        subdivisionDownButton.setVisibility(View.GONE);
        subdivisionDownButton.setEnabled(true);
        subdivisionUpButton = new ImageButton(this);
        subdivisionUpButton.setAnimation(blinkAnimation);
        subdivisionUpButton.setId(subdivisionUpId);
        subdivisionUpButton.setOnClickListener(this);
        subdivisionUpButton.setX(layoutConfig.subdivisionRect2.x * scaleX);
        subdivisionUpButton.setY(layoutConfig.subdivisionRect2.y * scaleY);
        RelativeLayout.LayoutParams param15 = new RelativeLayout.LayoutParams((int) (layoutConfig.subdivisionRect2.width * scaleX), (int) (layoutConfig.subdivisionRect2.height * scaleY));
        subdivisionUpButton.setBackgroundColor(0);
        subdivisionUpButton.setBackground(ContextCompat.getDrawable(this, R.drawable.plus));
        layout.addView(subdivisionUpButton, param15);
        subdivisionUpButton.setVisibility(View.GONE);
        subdivisionUpButton.setEnabled(true);

        for (int i = 0; i < 18; i++) {
            pitchHitButtons[i] = new ImageButton(this);
            pitchHitButtons[i].setAnimation(blinkAnimation);
            pitchHitButtons[i].setId(pitchButtonBaseId + i);
            pitchHitButtons[i].setOnClickListener(this);
            pitchHitButtons[i].setX((float) layoutConfig.pitchHitRects[i][0] * scaleX);
            pitchHitButtons[i].setY((float) layoutConfig.pitchHitRects[i][1] * scaleY);
            RelativeLayout.LayoutParams param16 = new RelativeLayout.LayoutParams((int) (layoutConfig.pitchHitRects[i][2] * scaleX), (int) (layoutConfig.pitchHitRects[i][3] * scaleY));
            pitchHitButtons[i].setBackgroundColor(0);
            layout.addView(pitchHitButtons[i], param16);
            pitchHitButtons[i].setVisibility(View.GONE);
            pitchHitButtons[i].setEnabled(true);
        }

        timerText = new TextView(this);
        timerText.setX(layoutConfig.timerRect.x * scaleX);
        timerText.setY(layoutConfig.timerRect.y * scaleY);
        timerText.setWidth((int) (layoutConfig.timerRect.width * scaleX));
        timerText.setHeight((int) (layoutConfig.timerRect.height * scaleY));
        timerText.setGravity(Gravity.CENTER);
        timerText.setTextColor(0xFFFF0000);

        // Timer font scaled by textScale like the other texts, so it keeps its design size across
        // densities.
        final int timerSize = (int) (layoutConfig.timerRect.fontSize * textScale);

        timerText.setTextSize(timerSize);
        timerText.setBackgroundColor(0);
        layout.addView(timerText);
        timerText.setVisibility(View.GONE);
    }

    /**
     * Runs from the service connection. With no audio input, or if audio setup fails, the activity
     * finishes. Otherwise it starts audio and registers a PdUiDispatcher, which delivers Pd
     * messages on the UI thread so both listeners can update views directly.
     */
    public final void initPd() {
        int numberOfInputChannels = AudioParameters.suggestInputChannels();

        if (numberOfInputChannels == 0) {
            Log.d("PdTag", "No audio input available");
            finish();
            return;
        }
        if (!initAudio(numberOfInputChannels, 2)) {
            Log.d("PdTag", "Unable to initialize audio interface");
            finish();
            return;
        }
        startAudioIfStopped();
        pdDispatcher = new PdUiDispatcher();
        PdBase.setReceiver(pdDispatcher);
        pdDispatcher.addListener("pitch", new PdListener.Adapter() {
            @Override
            public void receiveFloat(String source, float PD_midi) {
                Log.d("TUNER", "PD_midi : " + PD_midi);
                // Pitch input is ignored while the metronome screen is active.
                if (metronomeActive) {
                    return;
                }
                pitchDetector.receivePitch(PD_midi);
                // PitchDetector decides for each input. State 1 redraws with midi, state 2 redraws
                // first with lastMidi and then with midi, and any other state draws nothing.
                if (PitchDetector.state == 1) {
                    Log.d("TUNER", "Pitch_midi : " + PitchDetector.midi);
                    onPitchChanged(PitchDetector.midi);
                } else if (PitchDetector.state == 2) {
                    Log.d("TUNER", "Pitch_last_midi : " + PitchDetector.lastMidi);
                    onPitchChanged(PitchDetector.lastMidi);
                    Log.d("TUNER", "Pitch_midi : " + PitchDetector.midi);
                    onPitchChanged(PitchDetector.midi);
                } else {
                    Log.d("TUNER", "PASS Pitch");
                }
            }
        });
        pdDispatcher.addListener("heavy_a", new PdListener.Adapter() {
            @Override
            public void receiveFloat(String source, float metroNote) {
                Log.d("TUNER", "Metro heavy_a :  " + metroNote);
                onMetronomeTick(metroNote);
            }
        });
    }

    /**
     * Asks for nOut output channels at the device's suggested sample rate, after
     * AudioParameters.init has read the device values. A setup IOException is logged and reported
     * as false, so initPd can finish the activity.
     */
    public final boolean initAudio(int nIn, int nOut) {
        AudioParameters.init(this);
        int sampleRate = AudioParameters.suggestSampleRate();
        try {
            pdService.initAudio(sampleRate, nIn, nOut, -1.0f);
            return true;
        } catch (IOException e) {
            Log.d("PdTag", e.toString());
            return false;
        }
    }

    /**
     * Binds from a short-lived thread; the connection callbacks still arrive on the main thread,
     * where initPd and openMetronomePatch run.
     */
    public final void bindPdService() {
        new Thread() {
            @Override
            public void run() {
                bindService(new Intent(MainActivity.this, PdService.class), pdServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }.start();
    }

    /**
     * Builds the whole tuner screen once, in layering order. Saved preferences are loaded first,
     * because the note-name style and A4 decide labels and positions.
     */
    public final void createTuneUi() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutID);

        loadPreferences();
        // Applies the saved note-name style before any note label is formatted.
        tuneConfig.setMode(tuneConfig.mode);
        buyTitle = getString(R.string.buy_full_function);

        // clone reference frequency
        displayConfig.referenceFreq = tuneConfig.referenceFreq;
        stringConfig.referenceFrequency = displayConfig.referenceFreq;

        hintText = new TextView(this);
        hintText.setX((float) (displayConfig.upperLimit * scaleX));
        hintText.setY((float) (displayConfig.lowerLimit * scaleY));
        hintText.setWidth((int) (displayConfig.markerWidth * scaleX));
        hintText.setHeight((int) (displayConfig.markerHeight * scaleY));
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(0xFFFF0000);
        final int hintTextSize = (int) (displayConfig.labelSize * textScale);
        hintText.setTextSize(hintTextSize);
        hintText.setBackgroundColor(0);
        layout.addView(hintText);

        for (int i = 0; i < settings.columnCount; i++) {
            goldenStrings[i] = new ImageButton(this);
            goldenStrings[i].setAnimation(blinkAnimation);
            goldenStrings[i].setX((float) (displayConfig.leftEdge + i * displayConfig.stepSize) * scaleX);
            goldenStrings[i].setY((float) displayConfig.rightEdge * scaleY);

            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int) (displayConfig.scaleWidth * scaleX), (int) (displayConfig.trackWidth * scaleY));

            goldenStrings[i].setBackgroundColor(0);
            goldenStrings[i].setBackground(ContextCompat.getDrawable(this, R.drawable.golden_string));

            layout.addView(goldenStrings[i], param1);
            goldenStrings[i].setVisibility(View.GONE);
            goldenStrings[i].setEnabled(false);
        }

        hzText = new TextView(this);
        hzText.setX(tuneConfig.leftButtonBounds.x * scaleX);
        hzText.setY(tuneConfig.leftButtonBounds.y * scaleY);
        hzText.setWidth((int) (tuneConfig.leftButtonBounds.width * scaleX));
        hzText.setHeight((int) (tuneConfig.leftButtonBounds.height * scaleY));
        hzText.setGravity(Gravity.CENTER);
        hzText.setTextSize(tuneConfig.leftButtonBounds.fontSize * textScale);
        hzText.setTextColor(ContextCompat.getColor(this, R.color.panel_hz));
        hzText.setBackgroundColor(0);
        layout.addView(hzText);

        centsText = new TextView(this);
        centsText.setX(tuneConfig.rightButtonBounds.x * scaleX);
        centsText.setY(tuneConfig.rightButtonBounds.y * scaleY);
        centsText.setWidth((int) (tuneConfig.rightButtonBounds.width * scaleX));
        centsText.setHeight((int) (tuneConfig.rightButtonBounds.height * scaleY));
        centsText.setGravity(Gravity.CENTER);
        centsText.setTextSize(tuneConfig.rightButtonBounds.fontSize * textScale);
        centsText.setTextColor(ContextCompat.getColor(this, R.color.panel_cents));
        centsText.setBackgroundColor(0);
        layout.addView(centsText);

        noBigButton = new ImageButton(this);
        // Style 5 shifts the big note image right by styleOffsetX, the same rule showPickerDialog
        // applies.
        if (tuneConfig.mode == 5) {
            noBigButton.setX((tuneConfig.dialBounds.x + tuneConfig.styleOffsetX) * scaleX);
        } else {
            noBigButton.setX(tuneConfig.dialBounds.x * scaleX);
        }
        noBigButton.setY(tuneConfig.dialBounds.y * scaleY);

        RelativeLayout.LayoutParams noBigButtonParams = new RelativeLayout.LayoutParams((int) (tuneConfig.dialBounds.width * scaleX), (int) (tuneConfig.dialBounds.height * scaleY));

        noBigButton.setBackgroundColor(0);
        noBigButton.setBackground(ContextCompat.getDrawable(this, R.drawable.no_big));

        layout.addView(noBigButton, noBigButtonParams);
        noBigButton.setEnabled(false);

        noSmallLeftButton = new ImageButton(this);
        noSmallLeftButton.setX(tuneConfig.smallLeftBounds.x * scaleX);
        noSmallLeftButton.setY(tuneConfig.smallLeftBounds.y * scaleY);

        RelativeLayout.LayoutParams noSmallLeftButtonParams = new RelativeLayout.LayoutParams((int) (tuneConfig.smallLeftBounds.width * scaleX), (int) (tuneConfig.smallLeftBounds.height * scaleY));

        noSmallLeftButton.setBackgroundColor(0);
        noSmallLeftButton.setBackground(ContextCompat.getDrawable(this, R.drawable.no_small));

        layout.addView(noSmallLeftButton, noSmallLeftButtonParams);
        noSmallLeftButton.setEnabled(false);

        noSmallRightButton = new ImageButton(this);
        noSmallRightButton.setX(tuneConfig.smallRightBounds.x * scaleX);
        noSmallRightButton.setY(tuneConfig.smallRightBounds.y * scaleY);

        RelativeLayout.LayoutParams noSmallRightButtonParams = new RelativeLayout.LayoutParams((int) (tuneConfig.smallRightBounds.width * scaleX), (int) (tuneConfig.smallRightBounds.height * scaleY));

        noSmallRightButton.setBackgroundColor(0);
        noSmallRightButton.setBackground(ContextCompat.getDrawable(this, R.drawable.no_small));

        layout.addView(noSmallRightButton, noSmallRightButtonParams);
        noSmallRightButton.setEnabled(false);

        noteDisplay = new TextView(this);
        // Starts five tick spacings right of labelX; onPitchChanged later moves it to the
        // indicator position.
        noteDisplay.setX(tuneConfig.labelX * scaleX + tuneConfig.tickSpacing * 5.0F * scaleX);
        noteDisplay.setY(tuneConfig.labelY * scaleY);
        noteDisplay.setWidth((int) (tuneConfig.textSize * scaleX));
        noteDisplay.setHeight((int) Math.ceil(tuneConfig.smallTextSize * scaleY));
        // White marker only for premium users; onPitchChanged later paints it with the pitch
        // colour.
        if (!premium) {
            noteDisplay.setBackgroundColor(0);
        } else {
            noteDisplay.setBackgroundColor(0xFFFFFFFF);
        }
        layout.addView(noteDisplay);

        greenLightIndicator = new ImageButton(this);
        greenLightIndicator.setAnimation(blinkAnimation);
        greenLightIndicator.setX(tuneConfig.knobBounds.x * scaleX);
        greenLightIndicator.setY(tuneConfig.knobBounds.y * scaleY);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int) (tuneConfig.knobBounds.width * scaleX), (int) (tuneConfig.knobBounds.height * scaleY));

        greenLightIndicator.setBackgroundColor(0);
        greenLightIndicator.setBackground(ContextCompat.getDrawable(this, R.drawable.green_light));

        layout.addView(greenLightIndicator, param4);
        greenLightIndicator.setVisibility(View.GONE);
        greenLightIndicator.setEnabled(false);

        for (int i = 0; i < settings.columnCount; i++) {
            pitchIndicatorTexts[i] = new TextView(this);
            pitchIndicatorTexts[i].setAnimation(blinkAnimation);
            pitchIndicatorTexts[i].setX((float) (displayConfig.upperLimit * scaleX) + (float) i * (float) (displayConfig.stepSize * scaleX));
            pitchIndicatorTexts[i].setY((float) (displayConfig.lowerLimit * scaleY) - (float) (displayConfig.barLength * scaleY));
            // Arrow box size in pixels: pitchBarX 30 at scaleX 2.0 and 640 dpi gives 30 × 2 ×
            // 640/320 = 120 px.
            textHeight = (int) (displayConfig.pitchBarX * scaleX * densityDpi / referenceDpi);
            pitchIndicatorTexts[i].setWidth(textHeight);
            pitchIndicatorTexts[i].setHeight(textHeight);
            pitchIndicatorTexts[i].setGravity(Gravity.CENTER);
            int pitchTextSize = (int) (displayConfig.pitchBarY * scaleX);
            pitchIndicatorTexts[i].setTextSize(pitchTextSize);
            pitchIndicatorTexts[i].setText(" ");
            pitchIndicatorTexts[i].setTextColor(0xFFFFFFFF);
            pitchIndicatorTexts[i].setBackgroundColor(0);
            layout.addView(pitchIndicatorTexts[i]);
        }

        // text for hz value in top panel
        for (int i = 0; i < settings.columnCount; i++) {
            noteHzTexts[i] = new TextView(this);
            noteHzTexts[i].setX((float) (displayConfig.centerX * scaleX) + (float) i * (float) (displayConfig.stepSize * scaleX));
            noteHzTexts[i].setY((float) (displayConfig.centerY * scaleY));
            noteHzTexts[i].setWidth((int) (displayConfig.dialWidth * scaleX));
            noteHzTexts[i].setHeight((int) (displayConfig.dialHeight * scaleY));
            noteHzTexts[i].setGravity(Gravity.CENTER);
            noteHzTexts[i].setTextSize((int) (displayConfig.dialRadius * textScale));
            noteHzTexts[i].setText(" ");
            noteHzTexts[i].setTextColor(0xFFFFFFFF);
            noteHzTexts[i].setBackgroundColor(0);
            noteHzTexts[i].setTextColor(0xFFFFFFFF);
            layout.addView(noteHzTexts[i]);
        }

        // Loads the default line so the tune buttons created below have labels.
        settings.loadTuneModel(settings.lineWidth);

        supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle("A4=" + (int) tuneConfig.referenceFreq);

        tuneModeGroup = new RadioGroup(getApplicationContext());
        tuneModeGroup.setOrientation(RadioGroup.HORIZONTAL);
        tuneModeGroup.setX((int) (displayConfig.groupX * scaleX));
        tuneModeGroup.setY((int) (displayConfig.trackGap * scaleY));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[]{
                        Color.WHITE, //disabled
                        Color.CYAN //enabled
                }
        );

        // columnCount + 1 radio buttons: one per string plus Auto at index columnCount. Each id
        // equals its index, which is how tuneGroup is read back from getCheckedRadioButtonId. The
        // last string's button is 0.7 of stepSize wide.
        for (int i = 0; i <= settings.columnCount; i++) {
            tuneModeButtons[i] = new RadioButton(this);

            if (i == settings.columnCount - 1) {
                tuneModeButtons[i].setWidth((int) (displayConfig.stepSize * 0.7 * scaleX));
            } else {
                tuneModeButtons[i].setWidth((int) (displayConfig.stepSize * scaleX));
            }

            tuneModeButtons[i].setId(i);
            tuneModeButtons[i].setTextColor(ContextCompat.getColor(this, R.color.white));
            tuneModeButtons[i].setButtonTintList(colorStateList);
            tuneModeButtons[i].setTextSize((int) (displayConfig.lineGap * textScale));
            tuneModeGroup.addView(tuneModeButtons[i]);

            if (i == settings.columnCount) {
                tuneModeButtons[i].setText(getString(R.string.auto));
            } else {
                tuneModeButtons[i].setText(settings.stringNames[i]);
            }
        }

        // Changing the radio choice clears all per-string feedback and shows the golden string of
        // a chosen string; Auto shows none.
        tuneModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < settings.columnCount; i++) {
                    goldenStrings[i].setVisibility(View.GONE);
                    hintText.setText("");
                    hintText.setBackgroundColor(0);
                    pitchIndicatorTexts[i].setText(" ");
                    noteHzTexts[i].setText(" ");
                }
                if (checkedId != settings.columnCount) {
                    goldenStrings[checkedId].setVisibility(View.VISIBLE);
                }
            }
        });

        // select the last radio button by default in TUNE mode
        tuneModeGroup.check(settings.columnCount);
        settings.tuneGroup = settings.columnCount;

        layout.addView(tuneModeGroup);

        for (int i = 0; i < settings.columnCount; i++) {
            // Tune buttons reuse ids 0..columnCount−1 with the radio buttons, but only these
            // report to onClick.
            tuneButtons[i] = new Button(this);
            tuneButtons[i].setTransformationMethod(null);
            tuneButtons[i].setAnimation(blinkAnimation);
            tuneButtons[i].setId(i);
            tuneButtons[i].setOnClickListener(this);

            // Each button is centred on its string's x (upperLimit + i·stepSize) and sits 1.25
            // button heights above lowerLimit.
            int offsetX = (int) (displayConfig.upperLimit * scaleX) + (int) (displayConfig.stepSize * scaleX) * i - (int) (displayConfig.buttonWidth * scaleX / 2.0);
            int offsetY = (int) (displayConfig.lowerLimit * scaleY) - (int) (scaleY * displayConfig.buttonHeight) - (int) (displayConfig.buttonHeight * scaleY / 4.0);
            tuneButtons[i].setX(offsetX);
            tuneButtons[i].setY(offsetY);

            RelativeLayout.LayoutParams neckParams = new RelativeLayout.LayoutParams((int) (displayConfig.buttonWidth * scaleX), (int) (displayConfig.buttonHeight * scaleY));

            tuneButtons[i].setGravity(Gravity.CENTER);
            int noteFontSize = (int) (displayConfig.buttonTextSize * textScale);
            tuneButtons[i].setTextSize(noteFontSize);
            tuneButtons[i].setTextColor(0xFFFFFFFF);
            tuneButtons[i].setPadding(2, 2, 2, 2);
            tuneButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_bg_color_with_state));
            tuneButtons[i].setText(tuneConfig.formatNote(settings.tuneModel.midiValues[settings.tuneModel.kind][i]));
            layout.addView(tuneButtons[i], neckParams);
        }
        // A one-row band placed one row below the gauge top, behind the second visible row of both
        // lists; with maxIndex 3 it covers the middle third.
        tunePickerBackgroundSmall = new TextView(this);
        tunePickerBackgroundSmall.setX(settings.padding * scaleX);
        tunePickerBackgroundSmall.setY(settings.spacing * scaleY + settings.gaugeHeight * scaleY / settings.maxIndex);
        tunePickerBackgroundSmall.setWidth((int) (settings.gaugeWidth * scaleX));
        tunePickerBackgroundSmall.setHeight((int) (settings.gaugeHeight * scaleY) / settings.maxIndex);
        tunePickerBackgroundSmall.setBackgroundColor(ContextCompat.getColor(this, R.color.tune_picker_background));
        layout.addView(tunePickerBackgroundSmall);

        // Lists start with the default line and tuning.
        createTuneLists();
        createNoteList(settings.lineWidth);
        tuneLists[1].setSelection(settings.defaultTuneSub - 1);
        tuneLists[1].setSelected(true);
        updateNoteNames(settings.defaultTuneSub);

        playButton = new ImageButton(this);
        playButton.setAnimation(blinkAnimation);
        playButton.setId(playButtonId);
        playButton.setOnClickListener(this);
        playButton.setX(stringConfig.rightControl.x * scaleX);
        playButton.setY(stringConfig.rightControl.y * scaleY);
        RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams((int) (stringConfig.rightControl.width * scaleX), (int) (stringConfig.rightControl.height * scaleY));
        playButton.setBackgroundColor(0);
        playButton.setBackground(ContextCompat.getDrawable(this, R.drawable.play_violin));
        playButton.setPadding(2, 2, 2, 2);
        layout.addView(playButton, param12);

        tuneSymbolView = new ImageButton(this);
        tuneSymbolView.setAnimation(blinkAnimation);
        tuneSymbolView.setX(stringConfig.leftControl.x * scaleX);
        tuneSymbolView.setY(stringConfig.leftControl.y * scaleY);
        RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams((int) (stringConfig.leftControl.width * scaleX), (int) (stringConfig.leftControl.height * scaleY));
        tuneSymbolView.setBackgroundColor(0);
        tuneSymbolView.setPadding(2, 2, 2, 2);
        layout.addView(tuneSymbolView, param11);
        tuneSymbolView.setVisibility(View.GONE);
        tuneSymbolView.setEnabled(false);

        for (int i = 0; i < 24; i++) {
            tuneSelectButtons[i] = new ImageButton(this);
            tuneSelectButtons[i].setId(tuneSelectBaseId + i);
            tuneSelectButtons[i].setOnClickListener(this);
            tuneSelectButtons[i].setX((float) stringConfig.buttonRects[i][0] * scaleX);
            tuneSelectButtons[i].setY((float) stringConfig.buttonRects[i][1] * scaleY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (stringConfig.buttonRects[i][2] * scaleX), (int) (stringConfig.buttonRects[i][3] * scaleY));
            tuneSelectButtons[i].setBackgroundColor(0);
            layout.addView(tuneSelectButtons[i], params);
            tuneSelectButtons[i].setVisibility(View.GONE);
            tuneSelectButtons[i].setEnabled(true);
        }

        createNoteButtons();

        // Loaded again because updateNoteNames just overwrote settings.tuneSub with the default;
        // selectTune then applies the saved line and tuning.
        loadPreferences();
        selectTune(settings.tuneMode, settings.tuneSub);
    }

    /**
     * Unpacks the zipped patch resource into the files directory, overwriting earlier copies, and
     * opens tunermetro.pd from there. Sending onOff_a 0 keeps the metronome silent until it is
     * started.
     */
    public final void openMetronomePatch() throws IOException {
        File dir = getFilesDir();
        IoUtils.extractZipResource(getResources().openRawResource(R.raw.tunermetro), dir, true);
        File file = new File(dir, "tunermetro.pd");
        PdBase.openPatch(file.getAbsolutePath());
        PdBase.sendFloat("onOff_a", 0.0F);
    }

    /**
     * Metronome controls take the opposite of mode. The grid and LEDs are rebuilt or removed
     * depending on metronomeActive at call time. LEDs are created hidden, so updateBpmDisplay
     * decides which ones appear.
     */
    public final void setControlsVisibility(int mode) {
        int controlsMode;
        if (mode == View.GONE) {
            controlsMode = View.VISIBLE;
        } else {
            controlsMode = View.GONE;
        }
        metronomeButton.setVisibility(controlsMode);
        beatCountUpButton.setVisibility(controlsMode);
        beatCountDownButton.setVisibility(controlsMode);
        beatNoteUpButton.setVisibility(controlsMode);
        beatNoteDownButton.setVisibility(controlsMode);
        beatNoteButton.setVisibility(controlsMode);
        bpmUpButton.setVisibility(controlsMode);
        bpmDownButton.setVisibility(controlsMode);
        subdivisionDownButton.setVisibility(controlsMode);
        subdivisionUpButton.setVisibility(controlsMode);
        subdivisionDigit.setVisibility(controlsMode);
        timerText.setVisibility(controlsMode);
        for (int i = 0; i < 3; i++) {
            bpmDigitButtons[i].setVisibility(controlsMode);
        }
        for (int i = 0; i < 2; i++) {
            noteDigitButtons[i].setVisibility(controlsMode);
            countDigitButtons[i].setVisibility(controlsMode);
        }
        for (int i = 0; i < 18; i++) {
            pitchHitButtons[i].setVisibility(controlsMode);
        }
        if (metronomeActive) {
            createBeatGrid(View.VISIBLE);
            createLedButtons(View.GONE);
        } else {
            removeBeatGridViews();
            removeLedViews();
        }
    }

    /**
     * Purchase listener for restorePurchases' client; any update reaching it is discarded.
     */
    public static void ignoreProducts(BillingResult billingResult, List list) {
    }

    /**
     * On a 0 result from a() it fetches the product details and reconciles owned purchases. The
     * b() callback, whose log names a disconnect, reconnects by calling this method again.
     */
    public void connectBilling() {
        billingClient.g(new f_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    Log.d("IAB", "establishConnection successfully");
                    queryProductDetails();
                    queryPurchases2();
                }
            }

            @Override
            public void b() {
                Log.d("IAB", "Billing service disconnected=>iabSetup() agaiin");
                connectBilling();
            }
        });
    }

    /**
     * Listeners of the placeholder player from initMediaPlayer; players made by playSound install
     * their own completion listener.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("A4 value is", "" + newVal);
    }

    /**
     * Snaps a list to a choice when scrolling stops. onScroll records the first visible row, and
     * when the state becomes idle that row becomes the 1-based choice: first visible row 2 selects
     * item 3, which is then scrolled to the top. A new line reloads the right list; a new tuning
     * relabels the tune buttons.
     */
    public class TuneScrollListener implements AbsListView.OnScrollListener {

        public int visibleItem;
        public int scrollState;
        public int firstVisibleNote;
        public int totalItem;
        public int selectedScroll;
        public int itemHeight = settings.maxIndex;

        public final void onScrollIdle(AbsListView listView) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (!premium && tuneLists[1] == listView) {
                    // Free users can't leave the default tuning: the target is overridden before
                    // anything is applied, and the buy dialog opens at the end.
                    firstVisibleNote = settings.defaultTuneSub - 1;
                }
                int first = firstVisibleNote;
                selectedScroll = first + 1;
                if (totalItem < 3) {
                    Log.d("SCROLL_STATE_IDLE - ", "totalItem < 3 : " + totalItem);
                } else {
                    selectedScroll = first + 1;
                }
                // Stale feedback is cleared, since the strings' notes may change.
                resetTuneDisplay();
                if (tuneLists[0] == listView) {
                    Log.d("modeTuneLists[0] : ", "SCROLLED ");
                    tuneLists[0].setSelection(selectedScroll - 1);
                    tuneLists[0].setSelected(true);
                    tuneNames.clear();
                    createNoteList(selectedScroll);
                    settings.tuneModel.index = selectedScroll;
                    // Returning to the default line restores its default tuning; any other line
                    // starts at tuning 1.
                    if (settings.tuneModel.index == settings.lineWidth) {
                        tuneLists[1].setSelection(settings.defaultTuneSub - 1);
                        tuneLists[1].setSelected(true);
                        updateNoteNames(settings.defaultTuneSub);
                    } else {
                        updateNoteNames(1);
                    }
                } else if (tuneLists[1] == listView) {
                    Log.d(" modeTuneLists[1] :", "SCROLLED ");
                    tuneLists[1].setSelection(selectedScroll - 1);
                    tuneLists[1].setSelected(true);
                    updateNoteNames(selectedScroll);
                }
                if (!premium && tuneLists[1] == listView) {
                    showBuyDialog();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            firstVisibleNote = first;
            visibleItem = visible;
            totalItem = total;
        }

        @Override
        public void onScrollStateChanged(AbsListView listView, int state) {
            // Every state change is checked, but onScrollIdle acts only on SCROLL_STATE_IDLE.
            scrollState = state;
            onScrollIdle(listView);
        }
    }

    /**
     * Confirmation before buying. The title is buyTitle plus "?", which includes the product name
     * once queryProductDetails has run, and buying goes through buyFullFunction.
     */
    public class BuyDialog {

        public Activity activity;

        public BuyDialog(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setCancelable(true);
            builder.setTitle(buyTitle + "?");

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setPositiveButton(getString(R.string.buy_full_function), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyFullFunction();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Three answers, each persisted through the "rateus" file. "Never" and "now" store "never",
     * which onCreate reads to disable later prompts; "later" stores 0 and restarts the count.
     */
    public class RateUsDialog {

        public Activity activity;

        public RateUsDialog(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setCancelable(true);
            builder.setTitle(getString(R.string.rate_us));
            builder.setMessage(getString(R.string.rate_us_message));

            builder.setNegativeButton(getString(R.string.rate_us_never), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showRateUs = false;
                    writeStoredValue("never", "rateus");
                }
            });

            builder.setNeutralButton(getString(R.string.rate_us_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rateUsCounter = 0;
                    showRateUs = true;
                    writeStoredValue(String.valueOf(rateUsCounter), "rateus");
                }
            });

            builder.setPositiveButton(getString(R.string.rate_us_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showRateUs = false;
                    writeStoredValue("never", "rateus");
                    // "Rate now" launches the in-app review flow directly.
                    requestReview();
                }
            });
            builder.create().show();
        }
    }
}
