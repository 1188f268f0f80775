/*
 * Builds the start screen for one fixed routine of fifteen exercises and runs a ten-second
 * countdown that leads into the exercise sequence. onCreate picks work and rest seconds from level
 * flags, stores each exercise's name, description, GIF and video in static fields, and fills the
 * rows; a row tap opens DetailActCls with those values. start() builds a new timer from
 * timeRemaining, and pause, row taps, info, edit and onStop stop its ticking through the shared
 * isPaused and isCanceled flags. At zero it opens ActivityFrags and calls finishAffinity, while
 * onStop and onStart pause and resume a running countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives on the instance, while the routine's display data sits in static fields
 * that outlive this activity and are overwritten each time onCreate runs.
 */
public class Ent06Act extends AppCompatActivity {

    /**
     * Speech helper, initialised in onCreate; every spoken prompt in this class is gated on the
     * "voz" preference.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * isPaused and isCanceled are both read on each tick, and either one being true makes that
     * tick cancel the timer. isPaused is set by pause, info, edit, row taps and onStop, isCanceled
     * by row taps and back, and start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The timer most recently created by start(); it is null until the first start, which is why
     * onStop checks it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually ticking, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at ten seconds; onTick keeps it current so that a timer built by
     * start() after a pause continues from where the old one stopped instead of from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the "Workout" file with the level flags; sharedPref is the default preferences file
     * with the voice and whistle switches.
     */
    SharedPreferences sp;
    private SharedPreferences sharedPref;
    /**
     * Work and rest seconds kept as strings, chosen from the level flags in onCreate and shown in
     * every row and in the info dialog.
     */
    public static String timeSerie, timePause;
    /**
     * These are resource ids, not text, and are passed directly to setText.
     */
    public static int textTitulo, textDesc;
    public static int imagenFondo;
    /**
     * The fifteen exercises are stored as numbered parallel fields: slot n of names, descriptions,
     * GIFs and videos describes one exercise, and row n of the layout shows it.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Setup runs in a fixed order: static routine data first, then the views that read it, then
     * listeners that copy it into intents. The timer is not started here; only the start button or
     * a resume in onStart starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Storing the background, title and description in static fields lets DialogInfo reuse the
        // same ids later.
        imagenFondo = R.drawable.efective_06;
        textTitulo = R.string.efective_06;
        textDesc = R.string.Desc_efective;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView txtTitulo = findViewById(R.id.titulo);
        txtTitulo.setText(textTitulo);

        TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The flags are checked in the order level1, level2, level3, and the first true one wins;
        // with level1 and level3 both true the times are 45 and 75. If none is true, neither time
        // is assigned and both keep whatever an earlier run set, or null if no run ever set them.
        boolean[] boolsLevel1 = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] boolsLevel2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] boolsLevel3 = new boolean[]{sp.getBoolean("level3", false)};

        if (boolsLevel1[0]) {
            timeSerie = "45";
            timePause = "75";
        } else if (boolsLevel2[0]) {
            timeSerie = "55";
            timePause = "65";
        } else if (boolsLevel3[0]) {
            timeSerie = "65";
            timePause = "55";
        }

        // Each line binds slot n to one resource key and to the matching constants in Gifs and
        // Videos. Changing an exercise means changing all four values on its line so the row, its
        // GIF and the detail screen stay in agreement.
        ejercicio01 = getResources().getString(R.string.z01);desc01 = getResources().getString(R.string.Desc_z01);gif01 = Gifs.z01;video01 = Videos.z01;
        ejercicio02 = getResources().getString(R.string.z07);desc02 = getResources().getString(R.string.Desc_z07);gif02 = Gifs.z07;video02 = Videos.z07;
        ejercicio03 = getResources().getString(R.string.z49);desc03 = getResources().getString(R.string.Desc_z49);gif03 = Gifs.z49;video03 = Videos.z49;
        ejercicio04 = getResources().getString(R.string.z52);desc04 = getResources().getString(R.string.Desc_z52);gif04 = Gifs.z52;video04 = Videos.z52;
        ejercicio05 = getResources().getString(R.string.z53);desc05 = getResources().getString(R.string.Desc_z53);gif05 = Gifs.z53;video05 = Videos.z53;
        ejercicio06 = getResources().getString(R.string.z54);desc06 = getResources().getString(R.string.Desc_z54);gif06 = Gifs.z54;video06 = Videos.z54;
        ejercicio07 = getResources().getString(R.string.z57);desc07 = getResources().getString(R.string.Desc_z57);gif07 = Gifs.z57;video07 = Videos.z57;
        ejercicio08 = getResources().getString(R.string.z63);desc08 = getResources().getString(R.string.Desc_z63);gif08 = Gifs.z63;video08 = Videos.z63;
        ejercicio09 = getResources().getString(R.string.z73);desc09 = getResources().getString(R.string.Desc_z73);gif09 = Gifs.z73;video09 = Videos.z73;
        ejercicio10 = getResources().getString(R.string.z96);desc10 = getResources().getString(R.string.Desc_z96);gif10 = Gifs.z96;video10 = Videos.z96;
        ejercicio11 = getResources().getString(R.string.z97);desc11 = getResources().getString(R.string.Desc_z97);gif11 = Gifs.z97;video11 = Videos.z97;
        ejercicio12 = getResources().getString(R.string.z98);desc12 = getResources().getString(R.string.Desc_z98);gif12 = Gifs.z98;video12 = Videos.z98;
        ejercicio13 = getResources().getString(R.string.z99);desc13 = getResources().getString(R.string.Desc_z99);gif13 = Gifs.z99;video13 = Videos.z99;
        ejercicio14 = getResources().getString(R.string.z104);desc14 = getResources().getString(R.string.Desc_z104);gif14 = Gifs.z104;video14 = Videos.z104;
        ejercicio15 = getResources().getString(R.string.z105);desc15 = getResources().getString(R.string.Desc_z105);gif15 = Gifs.z105;video15 = Videos.z105;

        // Rows are filled from the statics assigned just above, so these lines must stay after
        // that block.
        TextView txtEjercicio01 = findViewById(R.id.text01);txtEjercicio01.setText(ejercicio01);
        TextView txtEjercicio02 = findViewById(R.id.text02);txtEjercicio02.setText(ejercicio02);
        TextView txtEjercicio03 = findViewById(R.id.text03);txtEjercicio03.setText(ejercicio03);
        TextView txtEjercicio04 = findViewById(R.id.text04);txtEjercicio04.setText(ejercicio04);
        TextView txtEjercicio05 = findViewById(R.id.text05);txtEjercicio05.setText(ejercicio05);
        TextView txtEjercicio06 = findViewById(R.id.text06);txtEjercicio06.setText(ejercicio06);
        TextView txtEjercicio07 = findViewById(R.id.text07);txtEjercicio07.setText(ejercicio07);
        TextView txtEjercicio08 = findViewById(R.id.text08);txtEjercicio08.setText(ejercicio08);
        TextView txtEjercicio09 = findViewById(R.id.text09);txtEjercicio09.setText(ejercicio09);
        TextView txtEjercicio10 = findViewById(R.id.text10);txtEjercicio10.setText(ejercicio10);
        TextView txtEjercicio11 = findViewById(R.id.text11);txtEjercicio11.setText(ejercicio11);
        TextView txtEjercicio12 = findViewById(R.id.text12);txtEjercicio12.setText(ejercicio12);
        TextView txtEjercicio13 = findViewById(R.id.text13);txtEjercicio13.setText(ejercicio13);
        TextView txtEjercicio14 = findViewById(R.id.text14);txtEjercicio14.setText(ejercicio14);
        TextView txtEjercicio15 = findViewById(R.id.text15);txtEjercicio15.setText(ejercicio15);

        // Glide loads each GIF value into its view; the form of those values is set in Gifs.
        GifImageView gifView01 = findViewById(R.id.gif01);Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same work time, since this screen keeps no duration per exercise.
        TextView txtSec01 = findViewById(R.id.secs01);txtSec01.setText(timeSerie);
        TextView txtSec02 = findViewById(R.id.secs02);txtSec02.setText(timeSerie);
        TextView txtSec03 = findViewById(R.id.secs03);txtSec03.setText(timeSerie);
        TextView txtSec04 = findViewById(R.id.secs04);txtSec04.setText(timeSerie);
        TextView txtSec05 = findViewById(R.id.secs05);txtSec05.setText(timeSerie);
        TextView txtSec06 = findViewById(R.id.secs06);txtSec06.setText(timeSerie);
        TextView txtSec07 = findViewById(R.id.secs07);txtSec07.setText(timeSerie);
        TextView txtSec08 = findViewById(R.id.secs08);txtSec08.setText(timeSerie);
        TextView txtSec09 = findViewById(R.id.secs09);txtSec09.setText(timeSerie);
        TextView txtSec10 = findViewById(R.id.secs10);txtSec10.setText(timeSerie);
        TextView txtSec11 = findViewById(R.id.secs11);txtSec11.setText(timeSerie);
        TextView txtSec12 = findViewById(R.id.secs12);txtSec12.setText(timeSerie);
        TextView txtSec13 = findViewById(R.id.secs13);txtSec13.setText(timeSerie);
        TextView txtSec14 = findViewById(R.id.secs14);txtSec14.setText(timeSerie);
        TextView txtSec15 = findViewById(R.id.secs15);txtSec15.setText(timeSerie);

        // Each row layout is the tap target for its whole exercise.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);LinearLayout ejer02 = findViewById(R.id.layoutEjer02);LinearLayout ejer03 = findViewById(R.id.layoutEjer03);LinearLayout ejer04 = findViewById(R.id.layoutEjer04);LinearLayout ejer05 = findViewById(R.id.layoutEjer05);LinearLayout ejer06 = findViewById(R.id.layoutEjer06);LinearLayout ejer07 = findViewById(R.id.layoutEjer07);LinearLayout ejer08 = findViewById(R.id.layoutEjer08);LinearLayout ejer09 = findViewById(R.id.layoutEjer09);LinearLayout ejer10 = findViewById(R.id.layoutEjer10);LinearLayout ejer11 = findViewById(R.id.layoutEjer11);LinearLayout ejer12 = findViewById(R.id.layoutEjer12);LinearLayout ejer13 = findViewById(R.id.layoutEjer13);LinearLayout ejer14 = findViewById(R.id.layoutEjer14);LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Setting the flags before leaving makes onStop see a stopped countdown, so it is not
        // marked for resuming and stays stopped on return until start is pressed again. The detail
        // screen receives that slot's four values under the keys titulo, desc, gif and video.
        ejer01.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio01);intent.putExtra("desc", desc01);intent.putExtra("gif", gif01);intent.putExtra("video", video01);startActivity(intent);}});
        ejer02.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio02);intent.putExtra("desc", desc02);intent.putExtra("gif", gif02);intent.putExtra("video", video02);startActivity(intent);}});
        ejer03.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio03);intent.putExtra("desc", desc03);intent.putExtra("gif", gif03);intent.putExtra("video", video03);startActivity(intent);}});
        ejer04.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio04);intent.putExtra("desc", desc04);intent.putExtra("gif", gif04);intent.putExtra("video", video04);startActivity(intent);}});
        ejer05.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio05);intent.putExtra("desc", desc05);intent.putExtra("gif", gif05);intent.putExtra("video", video05);startActivity(intent);}});
        ejer06.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio06);intent.putExtra("desc", desc06);intent.putExtra("gif", gif06);intent.putExtra("video", video06);startActivity(intent);}});
        ejer07.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio07);intent.putExtra("desc", desc07);intent.putExtra("gif", gif07);intent.putExtra("video", video07);startActivity(intent);}});
        ejer08.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio08);intent.putExtra("desc", desc08);intent.putExtra("gif", gif08);intent.putExtra("video", video08);startActivity(intent);}});
        ejer09.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio09);intent.putExtra("desc", desc09);intent.putExtra("gif", gif09);intent.putExtra("video", video09);startActivity(intent);}});
        ejer10.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio10);intent.putExtra("desc", desc10);intent.putExtra("gif", gif10);intent.putExtra("video", video10);startActivity(intent);}});
        ejer11.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio11);intent.putExtra("desc", desc11);intent.putExtra("gif", gif11);intent.putExtra("video", video11);startActivity(intent);}});
        ejer12.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio12);intent.putExtra("desc", desc12);intent.putExtra("gif", gif12);intent.putExtra("video", video12);startActivity(intent);}});
        ejer13.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio13);intent.putExtra("desc", desc13);intent.putExtra("gif", gif13);intent.putExtra("video", video13);startActivity(intent);}});
        ejer14.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio14);intent.putExtra("desc", desc14);intent.putExtra("gif", gif14);intent.putExtra("video", video14);startActivity(intent);}});
        ejer15.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {isPaused = true;isCanceled = true;Intent intent = new Intent(Ent06Act.this, DetailActCls.class);intent.putExtra("titulo", ejercicio15);intent.putExtra("desc", desc15);intent.putExtra("gif", gif15);intent.putExtra("video", video15);startActivity(intent);}});

        // The rotation draws the bar turned by 180 degrees. onTick sets its progress in tenths of
        // a second, about 100 at the full ten seconds and falling toward zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        // Initialised before any button that speaks can be pressed.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed so it cancels the countdown and
                // returns to MainActivity, just as the back key does.
                onBackPressed();
            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs DialogMenu with this activity and keeps no reference to it;
                // unlike the info button, this does not set isPaused.
                new DialogMenu(Ent06Act.this);
            }
        });

        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening settings means onStop will not schedule a resume, so the
                // user must press start again after coming back.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Holds the "voz" voice and "pito" whistle switches, each read with a default of true, so
        // a missing value counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first means the next tick stops the countdown while the dialog is open.
                isPaused = true;
                new DialogInfo(Ent06Act.this);
            }
        });

        ImageView btnStart = findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a fresh timer from timeRemaining, so the same button starts
                // the first countdown and resumes a paused one.
                start();
            }
        });
        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when voice is on; the countdown itself stops on
                // the next tick, when onTick sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_pause);ttsManager.initQueue(text);}
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }
    /**
     * Both flags are cleared before the timer is created, because the first tick cancels at once
     * if either is still set. The timer is built from timeRemaining with an interval of 100 and
     * started, and the spoken start prompt is queued afterwards, only when voice is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // While running, each tick shows whole seconds and sets progress in tenths: at 7450 ms
            // left the text is 7, the progress is 74, and 7450 is saved as timeRemaining. Once
            // either flag is set, the tick cancels this timer instead, leaving timeRemaining at
            // the last value shown so a later start() resumes from there.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // At zero, the whistle plays if "pito" is on and the first exercise's name is spoken
            // if "voz" is on. The bar is then emptied and ActivityFrags opens with no transition
            // animation. finishAffinity closes this activity together with those below it in the
            // task that share its affinity, so going back from the workout does not return here.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                Intent intent = new Intent(Ent06Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }
    /**
     * Builds and shows the dialog entirely in its constructor, so creating it is all a caller
     * does. It sits at the bottom over a transparent background, spans the screen width, uses the
     * DialogAnimation style, and shows the routine's title and description ids with the current
     * work and rest times; the coach line gets the espacio string. The OK button dismisses it, and
     * being cancelable it also closes on back.
     */
    public class DialogInfo {DialogInfo(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView txtRutina = (TextView) dialog.findViewById(R.id.textRutina);
        txtRutina.setText(textTitulo);
        TextView txtDesc = (TextView) dialog.findViewById(R.id.textDesc);
        txtDesc.setText(textDesc);
        TextView txtTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
        txtTimeEx.setText(timeSerie);
        TextView txtTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
        txtTimeRest.setText(timePause);
        TextView txtCoach = (TextView) dialog.findViewById(R.id.textCoach);
        txtCoach.setText(R.string.espacio);
        Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }}
    /**
     * This also runs on first launch, when resumeOnStart is still false and nothing starts.
     * Clearing the flag before calling start() means a later onStart without a new onStop will not
     * build a second timer.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs whenever the screen stops being visible, including when a row, settings or
     * ActivityFrags is opened.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused is forced only after the check above, because afterwards a running countdown
        // could no longer be told apart from a paused one. Cancelling directly stops the timer now
        // instead of at its next tick, and timeRemaining keeps the last tick's value for start().
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Marks the countdown as canceled so any tick still arriving stops the timer and onStop will
     * not schedule a resume. It then finishes this screen and opens MainActivity in its place,
     * instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
