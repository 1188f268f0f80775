/*
 * Shows a fifteen-exercise warm-up routine with a short countdown, and moves on to the routine's
 * exercise screen when the countdown runs out. onCreate fills public static fields with each
 * exercise's name, description, GIF and video from resources and the Gifs and Videos holders,
 * binds them to fifteen rows, and wires the buttons. Tapping a row opens DetailActCls for that
 * exercise. start() builds a countdown from timeRemaining, and the flags isPaused and isCanceled
 * make the running countdown cancel itself on its next tick; these flags are set by the click
 * handlers, onBackPressed and onStop. onStop and onStart pause and later resume a countdown that
 * was running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class WaEnt03 extends AppCompatActivity {
    /**
     * These fields are public static, so they belong to the class rather than the instance: each
     * onCreate overwrites them, and any code can read them without holding this activity.
     * imagenFondo, textTitulo, textDesc and textCoach hold resource ids, which go to
     * setImageResource or setText(int).
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * These are durations as display text, in seconds. timeSerie is shown beside every row and in
     * the info dialog, and timePause only in the dialog. Neither drives the countdown, which
     * starts from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    public static int textCoach;
    /**
     * These are parallel slots 01 to 15: the same number in ejercicioNN, descNN, gifNN and videoNN
     * describes one exercise, and row NN in the layout shows and opens it. Renumbering one group
     * without the others makes a row show one exercise and send another.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Created in onCreate and used by the pause button, start() and the countdown's finish. All of
     * these run only after onCreate, so the helper is always initialised when they use it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set true by the pause button, row taps, the edit and info buttons and onStop. The running
     * countdown checks it on each tick and cancels. Only start() sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed, and cleared only by start(). Like isPaused, it stops the
     * countdown at its next tick. It is raised before the screen is left, which keeps onStop from
     * arranging a resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, and onStop uses null to tell that no countdown was ever
     * started. Each call to start() replaces it with a fresh timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was live, and consumed by onStart, so one return to the
     * screen restarts the countdown once.
     */
    private boolean resumeOnStart = false;

    private ProgressBar progressBar;
    /**
     * Milliseconds the countdown still has to run, starting at 10000. Each uncancelled tick stores
     * the latest remaining time here, so a paused countdown resumes where it stopped rather than
     * at 10 seconds. It is never reset to 10000 within one instance.
     */
    private long timeRemaining = 10000;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header image and texts come from fixed resources; DialogInfo reuses the same ids
        // when the info button is pressed.
        imagenFondo = R.drawable.hiit_05;

        textTitulo = R.string.est_preWorkout_03;

        textDesc = R.string.Desc_estiramientoa;

        textCoach = R.string.est_plans_03_coach;

        ImageView ima = (ImageView) findViewById(R.id.image);
        ima.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);


        // As strings, these go to setText(CharSequence) and are shown as-is, rather than being
        // looked up as resource ids.
        timeSerie = "30";
        timePause = "15";

        // Slots 01 and 15 both load the same resource entries, so the routine lists that stretch
        // first and last. The countdown's finish also announces ejercicio01's name.
        ejercicio01 = getResources().getString(R.string.est_61);
        desc01 = getResources().getString(R.string.Desc_est_61);
        gif01 = Gifs.est_61;
        video01 = Videos.est_61;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_60);
        desc03 = getResources().getString(R.string.Desc_est_60);
        gif03 = Gifs.est_60;
        video03 = Videos.est_60;

        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = Gifs.est_04;
        video04 = Videos.est_04;

        // Some slots draw on the z entries instead of est entries; each slot still takes all four
        // values from the same key.
        ejercicio05 = getResources().getString(R.string.z11);
        desc05 = getResources().getString(R.string.Desc_z11);
        gif05 = Gifs.z11;
        video05 = Videos.z11;

        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;

        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = Gifs.est_26;
        video07 = Videos.est_26;

        ejercicio08 = getResources().getString(R.string.z02);
        desc08 = getResources().getString(R.string.Desc_z02);
        gif08 = Gifs.z02;
        video08 = Videos.z02;

        ejercicio09 = getResources().getString(R.string.z03);
        desc09 = getResources().getString(R.string.Desc_z03);
        gif09 = Gifs.z03;
        video09 = Videos.z03;

        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_12);
        desc12 = getResources().getString(R.string.Desc_est_12);
        gif12 = Gifs.est_12;
        video12 = Videos.est_12;

        ejercicio13 = getResources().getString(R.string.est_13);
        desc13 = getResources().getString(R.string.Desc_est_13);
        gif13 = Gifs.est_13;
        video13 = Videos.est_13;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = Gifs.est_49;
        video14 = Videos.est_49;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;


        // Each TextView gets the name from the slot with the same number. If an id from text01 to
        // text15 were missing from activity_clase, findViewById would return null and setText
        // would throw.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);


        // Glide.with(this) ties each asynchronous GIF load to this activity's lifecycle.
        GifImageView pureGifView = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(pureGifView);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        // Every row shows the same per-exercise duration, timeSerie, so changing that one value
        // updates all fifteen labels and the info dialog together.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);



        // Whole rows act as click targets, and each listener below captures the fields of its own
        // slot number.
        LinearLayout layouta01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layouta02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layouta03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layouta04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layouta05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layouta06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layouta07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layouta08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layouta09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layouta10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layouta11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layouta12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layouta13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layouta14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layouta15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Tapping row 01 opens its detail screen; each of the fifteen listeners repeats this for
        // its own slot.
        layouta01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before startActivity, so a running countdown cancels on
                // its next tick and onStop sees it as not live. The countdown therefore does not
                // resume on return; the user must press play again.
                isPaused = true;
                isCanceled = true;

                // The extras use the keys titulo, desc, gif and video, and the receiving screen
                // must use the same keys to get them.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layouta02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layouta03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layouta04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layouta05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layouta06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layouta07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layouta08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layouta09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layouta10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layouta11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layouta12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layouta13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layouta14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Row 15 sends slot 15, which holds the same exercise as row 01.
        layouta15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //Timer
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it fills.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer text shows the start prompt until the first live tick sets it to an
        // empty string.
        textView2.setText(R.string.start);

        //Voz coach
        ttsManager = new TTSManager();
        // The speech helper is created once per instance and given this activity as its context
        // before any handler can use it.
        ttsManager.init(this);


        //Menu
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // The close icon takes the same path as the Back key: it cancels the countdown and returns
        // to WarmUpAct.
        buttonClose.setOnClickListener(view -> {
                    onBackPressed();
                }
        );

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        // The dialog object is not kept; building it with this activity is the handler's only
        // action. Unlike the info and edit buttons, this does not pause the countdown.
        buttonMenu.setOnClickListener(view -> {
                    DialogMenu mDialog = new DialogMenu(WaEnt03.this);
                }
        );

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        // Only isPaused is raised here, not isCanceled. Because it is set before the settings
        // screen opens, onStop finds the countdown not live, and it will not resume by itself on
        // return.
        buttonEditar.setOnClickListener(view -> {
                    isPaused = true;
                    Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                    startActivity(intent);
                }
        );


        //Settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        // The countdown is paused before the dialog is shown. Dismissing the dialog does not
        // restart it, so play must be pressed again.
        buttonInfo.setOnClickListener(view -> {
                    isPaused = true;
                    WaEnt03.DialogInfo mDialog = new DialogInfo(WaEnt03.this);
                }
        );

        ImageView buttonPlay = (ImageView) findViewById(R.id.continuar);
        // Play calls start(), which continues from whatever timeRemaining the last live tick
        // saved.
        buttonPlay.setOnClickListener(view -> start());

        ImageView buttonStop = (ImageView) findViewById(R.id.pausa);
        buttonStop.setOnClickListener(view -> {
                    // The spoken pause message is queued only when the voz preference is on; the
                    // pause itself happens regardless.
                    if (sharedPref.getBoolean("voz", true)) {

                        String mensaje = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(mensaje);

                    }

                    // The timer is not cancelled here. It stops on its next tick, and
                    // timeRemaining keeps the value saved by the last tick before that.
                    isPaused = true;

                }
        );

        // Passes the launching intent to onNewIntent, which this class does not override, so only
        // the inherited handling runs for it.
        onNewIntent(getIntent());

    }

    //TIMER
    private void start() {

        // Both flags are cleared first so the new timer's ticks can run; a flag left true would
        // cancel the timer on its first tick.
        isPaused = false;
        isCanceled = false;


        // Each start builds a new timer that counts down from the saved timeRemaining with a 100
        // ms tick. For example, a fresh start runs 10000 ms; if paused at 6420 ms, the next start
        // runs a 6420 ms countdown.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The timer stops itself from inside the tick because the click handlers and
                // onBackPressed only set flags and never hold the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds: 7350 ms shows 7, and 999 ms shows 0,
                    // so the last second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // There is one progress unit per 100 ms: 10000 ms gives 100 and 7350 ms gives
                    // 73, so a fresh countdown starts the bar at 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that are not cancelled, so a resumed countdown starts
                    // from the last value shown.
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // The finish plays the whistle, then the spoken cue, then moves on; each sound is
                // gated by its own preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the name held in slot 01.
                    String RestNextEx = ejercicio01;
                    ttsManager.initQueue(RestNextEx);

                }

                // The bar is emptied before leaving, since the last tick may have left a small
                // value.
                progressBar.setProgress(0);

                // The routine screen opens next; nothing is passed to it in the intent.
                Intent intent = new Intent(WaEnt03.this, ActivityFrags.class);
                startActivity(intent);

                // Passing zero for both animations suppresses the enter and exit transitions.
                overridePendingTransition(0, 0);

                // finishAffinity closes this screen together with the activities beneath it that
                // share its affinity, so Back from the routine screen does not come back here.
                finishAffinity();

            }
        }.start();


        // This cue is queued on every call, including resumes after a pause or from onStart.
        if (sharedPref.getBoolean("voz", true)) {

            String mensaje = getResources().getString(R.string.start2);
            ttsManager.initQueue(mensaje);

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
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
            resumeOnStart = true;
        }
        // isPaused is raised even when no timer is live. Any timer is also cancelled directly
        // here, rather than left to notice the flag on its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Raising isCanceled before finish makes onStop leave resumeOnStart false, so this
        // instance never restarts its countdown.
        isCanceled = true;

        finish();

        // The default Back behaviour is replaced: this screen finishes and WarmUpAct is always
        // started, whatever lies below in the back stack.
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

    //Dialog ver detalles entrenamiento
    public class DialogInfo {
        /**
         * Constructing a DialogInfo builds and shows the dialog at once; the object itself holds
         * nothing. It reads the header ids and durations that onCreate sets, so it must be built
         * after onCreate has run.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background replaces the default one, so only the drawing from
            // dialog_info shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The window spans the full width and wraps its height; with the bottom gravity below,
            // it sits as a sheet at the foot of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids, so setText(int) looks them up, while
            // timeSerie and timePause are plain strings shown as-is.
            titulo.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView tiempo_ejercicio = (TextView) dialog.findViewById(R.id.textTimeEx);
            tiempo_ejercicio.setText(timeSerie);

            TextView tiempo_descanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            tiempo_descanso.setText(timePause);

            TextView plan_cuantos = (TextView) dialog.findViewById(R.id.textCoach);
            plan_cuantos.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            // The button only dismisses the dialog, and setCancelable(true) also lets Back close
            // it. Neither path restarts the countdown.
            dialogButton.setOnClickListener(view -> dialog.dismiss());

            // show() is the last step, so every view is filled before the dialog appears.
            dialog.show();
        }
    }

}
