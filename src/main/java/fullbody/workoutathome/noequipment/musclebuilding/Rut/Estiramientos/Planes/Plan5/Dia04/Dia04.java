/*
 * Shows day four of a stretching plan as a list of fifteen exercises, and runs a countdown that
 * opens ActivityFrags when it expires. onCreate writes the day's text, timings and each exercise's
 * name, description, GIF and video into public static fields, then fills the rows from them and
 * wires the rows and buttons. The continue control calls start(), which builds a timer from
 * timeRemaining. Pausing, leaving, or opening another screen sets isPaused or isCanceled, which
 * the timer checks on each tick before it stops itself. onStop and onStart share resumeOnStart, so
 * a countdown interrupted only by the screen being hidden picks up where it left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04;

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
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04 extends AppCompatActivity {


    /**
     * Drains as the countdown runs; onTick sets it to the tenths of a second remaining, so 10000
     * ms shows as 100 and 6400 ms as 64.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first
     * active tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; every spoken cue on this screen is queued through it
     * with initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Either this flag or isCanceled makes the next onTick cancel the timer, and in onStop either
     * one keeps resumeOnStart false; start() clears both before a new run.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed when the screen is being left; its effect on the timer
     * matches isPaused.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Armed only by onStop when a live countdown was interrupted; onStart consumes it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000. Each active tick stores the latest value, so start()
     * after a pause resumes from it: paused at 6400 ms, the next run counts down from 6400, not
     * 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Exercise names for slots 01 to 15. Like the other static fields here, they outlive this
     * instance and each onCreate overwrites them; the listeners, onFinish and DialogInfo read them
     * when they run rather than holding copies.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions, forwarded as the "desc" extra when a row is tapped.
     */
    public static String
            desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * GIF sources taken from Gifs, loaded into the row thumbnails by Glide and forwarded as the
     * "gif" extra.
     */
    public static String
            gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * Only forwarded, as the "video" extra, when a row is tapped; nothing on this screen plays
     * them.
     */
    public static String
            video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * Day label and exercise and rest seconds, kept as strings because they go straight into
     * TextViews. They are never parsed, so the countdown length comes only from timeRemaining.
     */
    public static String
            nDia, timeSerie, timePause;
    /**
     * Resource ids rather than text; setText(int) and setImageResource resolve them when they are
     * displayed.
     */
    public static int
            imagenFondo, textDia, textRutina, textPlanes, textCoach, textDesc;

    /**
     * Assigned later in onCreate than the listeners that read it, which works because those only
     * run after onCreate returns. The keys "voz" and "pito" gate speech and the whistle, and both
     * default to on.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// set portrait mode (vertical)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every id looked up below must exist in this layout; a missing one makes findViewById
        // return null and the chained call that follows throw.
        setContentView(R.layout.activity_clase_est_planes);

        // aquí la info
        nDia = "4";
        // Day-specific values shared by the header and the info dialog; the image, title,
        // description and day number are shown right away.
        textDia = R.string.dia4;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;


        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText((nDia));

        // Every row shows 20 as its exercise time; 15 appears only in the info dialog.
        timeSerie = "20";
        timePause = "15";

        // Each exercise is four parallel assignments: name and description from string resources,
        // plus GIF and video from Gifs and Videos under the same key. Slot N fills row N of the
        // layout, so reordering these blocks reorders the list and changes which name onFinish
        // announces.
        ejercicio01 = getResources().getString(R.string.est_26);
        desc01 = getResources().getString(R.string.Desc_est_26);
        gif01 = Gifs.est_26;
        video01 = Videos.est_26;

        ejercicio02 = getResources().getString(R.string.est_27);
        desc02 = getResources().getString(R.string.Desc_est_27);
        gif02 = Gifs.est_27;
        video02 = Videos.est_27;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = Gifs.est_10;
        video05 = Videos.est_10;

        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = Gifs.est_11;
        video06 = Videos.est_11;

        ejercicio07 = getResources().getString(R.string.est_04);
        desc07 = getResources().getString(R.string.Desc_est_04);
        gif07 = Gifs.est_04;
        video07 = Videos.est_04;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = Gifs.est_45;
        video09 = Videos.est_45;

        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = Gifs.est_46;
        video10 = Videos.est_46;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;


        ejercicio12 = getResources().getString(R.string.est_73);
        desc12 = getResources().getString(R.string.Desc_est_73);
        gif12 = Gifs.est_73;
        video12 = Videos.est_73;

        ejercicio13 = getResources().getString(R.string.est_74);
        desc13 = getResources().getString(R.string.Desc_est_74);
        gif13 = Gifs.est_74;
        video13 = Videos.est_74;

        ejercicio14 = getResources().getString(R.string.est_70);
        desc14 = getResources().getString(R.string.Desc_est_70);
        gif14 = Gifs.est_70;
        video14 = Videos.est_70;

        ejercicio15 = getResources().getString(R.string.est_71);
        desc15 = getResources().getString(R.string.Desc_est_71);
        gif15 = Gifs.est_71;
        video15 = Videos.est_71;

        //fin información

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each GIF source asynchronously into its view and ties the request to this
        // activity's lifecycle.
        GifImageView gif01View = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01View);
        GifImageView gif02View = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02View);
        GifImageView gif03View = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03View);
        GifImageView gif04View = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04View);
        GifImageView gif05View = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05View);
        GifImageView gif06View = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06View);
        GifImageView gif07View = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07View);
        GifImageView gif08View = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08View);
        GifImageView gif09View = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09View);
        GifImageView gif10View = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10View);
        GifImageView gif11View = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11View);
        GifImageView gif12View = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12View);
        GifImageView gif13View = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13View);
        GifImageView gif14View = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14View);
        GifImageView gif15View = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15View);


        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        // The numeric suffix links the layout id, the field slot and the listener below; a new row
        // needs all three to match.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // The fifteen row listeners differ only in the slot they forward.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                // Setting both flags before leaving stops a running countdown on its next tick and
                // makes onStop treat it as not running. Returning from the detail page therefore
                // leaves it stopped until continue is tapped again.
                isPaused = true;
                isCanceled = true;
                // The four extra keys are plain strings, so the receiving screen must read them
                // with exactly this spelling.
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part sits at the opposite end as
        // the progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first active tick clears it.
        textView2.setText(R.string.start);
        // Started before any click can queue speech; start(), onFinish and the pause control all
        // depend on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        // Close goes through onBackPressed, so it shares the cancel-and-return path of the back
        // key.
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu's constructor does the work; no flag is set, so a running countdown
                // continues behind the menu.
                new DialogMenu(Dia04.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused, not canceled. onStop then finds isPaused set and does not arm a
                // resume, so after settings close the countdown waits for continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops the countdown on its next tick; closing the dialog does not
                // resume it.
                isPaused = true;
                DialogInfo d = new DialogInfo(Dia04.this);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from the value in timeRemaining.
                start();
            }
        });


        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only while the voice preference is on; the flag is set
                // either way, and timeRemaining keeps the value from the last active tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    /**
     * Clears both flags so ticks keep running, then builds a timer for timeRemaining with a 100 ms
     * tick interval, starts it, and queues the spoken start cue just after.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long startTime = timeRemaining;

        countDownTimer = new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {
                // This check is the only path by which a pause or cancel flag stops the timer. The
                // cancelling tick does not touch timeRemaining, so the stored value is the last
                // one shown.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9, and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100, 150 ms gives 1.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saved on every active tick so a later start() resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when no tick found a flag set. The whistle and the spoken name each play
            // only if their preference allows, then the screen hands over to ActivityFrags.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces whatever name slot 01 holds.
                    String text = (ejercicio01);
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations makes the switch immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so going back from ActivityFrags does not reach
                // this screen.
                finishAffinity();
            }
        }.start();

        // The start cue follows timer creation, so speech and the countdown begin together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = (getResources().getString(R.string.start2));
            ttsManager.initQueue(text);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each resume needs a fresh stop to arm it again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Armed only for a timer that was live when the screen hid. A countdown already paused
            // or canceled stays stopped on return, and one never started leaves countDownTimer
            // null.
            resumeOnStart = true;
        }
        // Set even when no timer exists; start() clears it again on resume.
        isPaused = true;
        // Cancels at once instead of waiting for onTick's flag check; timeRemaining keeps the last
        // ticked value for the resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call super. Marking the screen canceled stops any running countdown on its next
     * tick; then this screen closes and Plan5Est is opened as a new activity.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Its constructor alone builds, fills and shows an info dialog anchored to the bottom edge,
     * using the day's static fields. The caller keeps no reference; the dialog handles its own
     * dismissal.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // using Window object to manage layout params
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes it; neither that nor OK resumes the
            // countdown.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Follows requestWindowFeature, which Android requires to be called before content is
            // set.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height wrapping the content; the gravity set below keeps it on the
            // bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The DialogAnimation style supplies its enter and exit animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; any pause set before opening stays in effect.
            Button close = dialog.findViewById(R.id.buttonOk);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown last, after every field is filled and the listener attached.
            dialog.show();
        }
    }
}
