/*
 * Builds a screen that lists fifteen exercises and runs a short countdown, which then opens
 * ActivityFrags. Each exercise row has a name, an animated image and a seconds label, and tapping
 * a row opens its detail screen. onCreate fills public static fields with the day's data, binds
 * them into the layout and wires the buttons. start(), the pause button, onStop and onStart share
 * isPaused, isCanceled, resumeOnStart and timeRemaining so they can stop the countdown and later
 * continue it from where it stopped. Ticks check the two flags and cancel the timer themselves, so
 * pausing is a flag write rather than a direct cancel. Voice prompts and the whistle follow the
 * "voz" and "pito" preferences, both on when never set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04 extends AppCompatActivity {

    /**
     * These are public static, so the values outlive this instance and any class can read them;
     * each onCreate overwrites them. Fields with the same number form one exercise: name,
     * description, animated image reference and video reference. timeSerie and timePause are
     * strings because they go straight into TextViews.
     */
    public static String nDia,ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,
            ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15,
            desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15,
            timeSerie,timePause,
            gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15,
            video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,
            video15;
    /**
     * These hold resource ids, not text; setText, setImageResource or the info dialog resolve
     * them. The on-screen day label takes nDia, not textDia.
     */
    public static int textDia,textRutina,textDesc,imagenFondo,textCoach,textPlanes;
    /**
     * timerView shows the whole seconds left; timer2View shows the start prompt until the first
     * running tick clears it.
     */
    private TextView timerView, timer2View;
    /**
     * It is rotated 180 degrees in onCreate and fed the remaining milliseconds divided by 100.
     */
    private ProgressBar progressBar;
    /**
     * It is read at click and finish time for the "voz" and "pito" switches. onCreate assigns it
     * before returning, so it is set before any click can reach it.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised once in onCreate; every voice prompt in this class goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * The pause, info and edit buttons, the row taps and onStop set this flag; only start() clears
     * it. A running timer notices it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Row taps and onBackPressed set this flag, and start() clears it. onTick treats it like
     * isPaused, and it also keeps onStop from marking the countdown for resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last timer built by start(). It is null until the first start, which onStop checks
     * before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this only when a timer was actually running. onStart then restarts only a
     * countdown that the user had not paused or cancelled.
     */
    private boolean resumeOnStart = false;

    /**
     * Starts at 10000, i.e. 10 s. Every running tick overwrites it, so a later start() continues
     * from the last shown value instead of from 10 s.
     */
    private long timeRemaining = 10000;  // tiempo de cuenta regresiva en milisegundos

    /**
     * Fills the static day data, binds it to the layout, wires every button and row, and builds
     * the TTS manager. The countdown does not begin here; it waits for the start button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixing the orientation to portrait means turning the device does not recreate the
        // activity. A recreate would reset isPaused, timeRemaining and the timer reference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //dia Info
        nDia="4";
        textDia = R.string.dia4;
        textRutina = R.string.est_warm_02;
        textCoach=R.string.est_plans_04_desc;
        textDesc=R.string.Desc_estiramientoa;
        textPlanes=R.string.est_plans_04;
        imagenFondo=R.drawable.est_plans_04;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView myTextView = (TextView) findViewById(R.id.titulo);
        myTextView.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = (TextView) findViewById(R.id.textDia);
        // nDia is a String, so this sets the literal text "4" rather than looking up a resource
        // id.
        dia.setText(nDia);

        //nombre ejercicios
        timeSerie = "30";
        // Both values are strings. timeSerie fills every row's seconds label and the info dialog,
        // timePause only the dialog. Neither drives the countdown, which runs from timeRemaining.
        timePause="15";
        // Each exercise takes its name and description from string resources and its image and
        // video references from the Gifs and Videos constants with the matching suffix.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;

        // Slots 12 and 13 reuse the exercises of slots 9 and 10, so those rows show and open
        // identical content.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        // Slot 15 repeats slot 1's exercise, so the list begins and ends with the same item.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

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

        // Glide loads each image reference into its row's GifImageView. Glide.with(this) ties each
        // load to this activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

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

        // Each row container is the click target that opens that row's exercise on the detail
        // screen.
        LinearLayout lEj01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout lEj02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout lEj03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout lEj04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout lEj05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout lEj06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout lEj07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout lEj08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout lEj09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout lEj10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout lEj11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout lEj12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout lEj13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout lEj14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout lEj15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // The fifteen row listeners differ only in which numbered fields they pass on.
        lEj01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set, so a running countdown cancels on its next tick and onStop
                // does not schedule a resume. After returning from the detail screen, the user has
                // to press start again.
                isPaused = true;
                isCanceled =true;
                // The detail screen gets the values only through the extras "titulo", "desc",
                // "gif" and "video", so these keys must stay as DetailActCls expects them.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        lEj02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        lEj03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        lEj04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        lEj05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        lEj06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        lEj07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        lEj08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        lEj09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        lEj10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        lEj11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        lEj12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        lEj13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        lEj14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        lEj15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Progress is the remaining ms divided by 100: 10000 ms shows 100, and the value falls
        // toward 0 as time runs out.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains from the opposite side to its
        // default direction.
        progressBar.setRotation(180);
        timerView = (TextView) findViewById(R.id.timer);
        timer2View = (TextView) findViewById(R.id.timer2);
        timer2View.setText(R.string.start);

        // Pause, start and finish prompts all reuse this one instance, initialised with this
        // activity as its context.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //ACCIONES
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens Plan4Est exactly
        // as the back key does.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept; the handler relies only on constructing it. Unlike
                // info and edit, it leaves isPaused alone, so a running countdown keeps going
                // behind the menu.
                DialogMenu dialog = new DialogMenu(Dia04.this);
            }
        });

        ImageView editar = (ImageView) findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. When the settings screen covers this one, onStop sees the
                // flag and leaves resumeOnStart false, so the countdown stays paused on return.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = (ImageView) findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown; closing the dialog does not resume
                // it, only the start button does.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Dia04.this);
            }
        });

        ImageView start = (ImageView) findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // start() builds a new timer from timeRemaining each time, which lets the same
                // button serve as the first start and as a resume.
                start();
            }
        });


        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause notice depends on "voz", which counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here. The flag makes the next tick cancel it and
                // leaves timeRemaining at the last recorded value.
                isPaused = true;
            }
        });

        // Dia04 does not override onNewIntent, so the launching intent is passed to the inherited
        // AppCompatActivity handling.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, starts a countdown from timeRemaining and queues the start prompt. For
     * example, after a pause at 6400 ms the new timer begins at 6400 and the label shows 6 again.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The second argument, 100, matches the divide by 100 used to turn remaining ms into the
        // progress value.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are read on each tick, so any handler or lifecycle method that sets
                // one stops the timer on its next tick without holding a reference to it.
                if (!isPaused && !isCanceled) {
                    // Integer division floors: 9999 ms shows 9 and 999 ms shows 0, so the label
                    // reads 0 during the last second.
                    timerView.setText(String.valueOf( millisUntilFinished / 1000L));
                    timer2View.setText("");
                    // Example: 7350 ms remaining gives progress 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The value is saved only while the timer runs, so a pause leaves behind the
                    // last value actually shown.
                    Dia04.this.timeRemaining = millisUntilFinished;
                } else {
                    // this is the anonymous timer, not the activity, so only this countdown ends
                    // and the activity stays open.
                    this.cancel();
                }
            }

            // Reached when the countdown runs out. It whistles and speaks the first exercise's
            // name according to the preferences, then hands over to ActivityFrags.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, since the last tick left it above zero.
                progressBar.setProgress(0);
                // ActivityFrags is started with no extras from here.
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it with the same affinity
                // in the task, so going back from ActivityFrags does not return to this countdown.
                finishAffinity();
            }
        }.start();


        // The start prompt is queued after the timer is already running, and it plays again on
        // every resume.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart without a new stop does not
            // restart the countdown again.
            resumeOnStart = false;
            // start() clears the isPaused that onStop set and continues from timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // This check must run before isPaused is set below, because it depends on isPaused
            // still being false.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // The timer is cancelled directly here instead of waiting for the next tick's flag
            // check.
            countDownTimer.cancel();
        }
    }

    /**
     * Marks the countdown cancelled, closes this screen and requests a new Plan4Est start; the
     * close button takes the same path.
     */
    @Override
    public void onBackPressed() {
        // The flag stops a running timer on its next tick, and the onStop that follows finish also
        // cancels it directly.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }

    /**
     * Constructing it builds and shows a dialog with the day's details from the static fields;
     * nothing else needs calling.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes the dialog.
            dialog.setCancelable(true);
            // A transparent background replaces the default window background, so only the
            // inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Called after setContentView: the dialog spans the full screen width and fits its
            // height to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style above, this anchors the dialog to the bottom of
            // the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog; the countdown stays paused until start is pressed.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown at the end of the constructor, after every label has been
            // filled.
            dialog.show();
        }
    }

}
