/*
 * Lists a fixed routine of fifteen stretching exercises and runs a 10-second start countdown
 * before opening the routine screen. onCreate stores every exercise's title, description, GIF and
 * video reference in public static fields, then binds them to fifteen rows. Tapping a row opens
 * DetailActCls with that slot's data. The play, pause, info, edit and back controls share the
 * isPaused and isCanceled flags, which the running timer checks on every tick, while timeRemaining
 * carries the time left from one start() to the next. The onStop and onStart pair pauses a running
 * countdown and resumes it automatically when the screen returns.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.FlexiAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Each instance owns its timer, speech manager and flags, but the routine data lives in static
 * fields that every onCreate overwrites.
 */
public class FlexEnt01 extends AppCompatActivity {

    /**
     * Circular bar for the countdown; start() sets it to the time left in 100 ms units, so 10000
     * ms left gives 100.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 holds the start label until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * Resource ids, not text, for cover, title, description and coach label; DialogInfo reads the
     * last three again when it opens.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Kept as strings because they go straight into TextViews: timeSerie fills every row's seconds
     * label and the dialog, timePause only the dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Titles and descriptions in list order; the number in each name matches the row, GIF, video
     * and layout ids of the same position.
     */
    public static String ejercicio01, desc01, ejercicio02, desc02, ejercicio03, desc03,
            ejercicio04, desc04, ejercicio05, desc05, ejercicio06, desc06,
            ejercicio07, desc07, ejercicio08, desc08, ejercicio09, desc09,
            ejercicio10, desc10, ejercicio11, desc11, ejercicio12, desc12,
            ejercicio13, desc13, ejercicio14, desc14, ejercicio15, desc15;
    /**
     * GIF references taken from Gifs, loaded by Glide into the row images and also forwarded to
     * the detail screen.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video references from Videos; nothing here plays them, they are only forwarded with a row
     * tap.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;
    /**
     * Created and initialised in onCreate; every spoken cue in this class is queued through it,
     * and only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, edit, row taps and onStop; the running timer checks it on each tick and
     * cancels itself, leaving timeRemaining at the last saved value.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; it stops the timer just like isPaused, and it also keeps onStop
     * from arranging an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), so onStop has nothing to mark or cancel if the screen is left
     * before play is pressed.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that interrupted a running countdown and the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left; starts at 10000 and is updated on every tick, so a later start()
     * continues where the last one stopped instead of restarting at 10 seconds. A new instance
     * begins at 10000 again.
     */
    private long timeRemaining = 10000; //10 seg
    /**
     * Default preferences holding the "voz" and "pito" switches; every read here passes true as
     * the default, so a missing key counts as on.
     */
    private SharedPreferences sharedPref;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stored statically before the views are filled, so DialogInfo can show them later without
        // touching this screen's views.
        imagenFondo = R.drawable.est_flex_01;
        textTitulo = R.string.est_flex_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_flexibility;

        ImageView caratula = findViewById(R.id.image);
        caratula.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // One exercise time, 30, for all rows; the rest time of 15 is only ever shown in the info
        // dialog.
        timeSerie = "30";
        timePause = "15";

        // Each block fills one slot: name and description from string resources, GIF and video
        // from the Gifs and Videos holders. Slot order, not the resource number, sets list order,
        // so est_04 comes first and est_14 last.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_06);
        desc02 = getResources().getString(R.string.Desc_est_06);
        gif02 = Gifs.est_06;
        video02 = Videos.est_06;

        ejercicio03 = getResources().getString(R.string.est_12);
        desc03 = getResources().getString(R.string.Desc_est_12);
        gif03 = Gifs.est_12;
        video03 = Videos.est_12;

        ejercicio04 = getResources().getString(R.string.est_13);
        desc04 = getResources().getString(R.string.Desc_est_13);
        gif04 = Gifs.est_13;
        video04 = Videos.est_13;

        ejercicio05 = getResources().getString(R.string.est_65);
        desc05 = getResources().getString(R.string.Desc_est_65);
        gif05 = Gifs.est_65;
        video05 = Videos.est_65;

        ejercicio06 = getResources().getString(R.string.est_66);
        desc06 = getResources().getString(R.string.Desc_est_66);
        gif06 = Gifs.est_66;
        video06 = Videos.est_66;

        ejercicio07 = getResources().getString(R.string.est_52);
        desc07 = getResources().getString(R.string.Desc_est_52);
        gif07 = Gifs.est_52;
        video07 = Videos.est_52;

        ejercicio08 = getResources().getString(R.string.est_35);
        desc08 = getResources().getString(R.string.Desc_est_35);
        gif08 = Gifs.est_35;
        video08 = Videos.est_35;

        ejercicio09 = getResources().getString(R.string.est_36);
        desc09 = getResources().getString(R.string.Desc_est_36);
        gif09 = Gifs.est_36;
        video09 = Videos.est_36;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_41);
        desc11 = getResources().getString(R.string.Desc_est_41);
        gif11 = Gifs.est_41;
        video11 = Videos.est_41;

        ejercicio12 = getResources().getString(R.string.est_42);
        desc12 = getResources().getString(R.string.Desc_est_42);
        gif12 = Gifs.est_42;
        video12 = Videos.est_42;

        ejercicio13 = getResources().getString(R.string.est_24);
        desc13 = getResources().getString(R.string.Desc_est_24);
        gif13 = Gifs.est_24;
        video13 = Videos.est_24;

        ejercicio14 = getResources().getString(R.string.est_25);
        desc14 = getResources().getString(R.string.Desc_est_25);
        gif14 = Gifs.est_25;
        video14 = Videos.est_25;

        // Fifteenth and last slot. If the layout lacked any of the row ids used below,
        // findViewById would return null and the following call on it would throw.
        ejercicio15 = getResources().getString(R.string.est_14);
        desc15 = getResources().getString(R.string.Desc_est_14);
        gif15 = Gifs.est_14;
        video15 = Videos.est_14;


        //nombre de los ejercicios
        TextView text01, text02, text03, text04, text05,
                text06, text07, text08, text09, text10,
                text11, text12, text13, text14, text15;
        // Rows are bound in slot order: text01 gets slot 1's name, text15 slot 15's.
        text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //gif
        GifImageView gifImageView01, gifImageView02, gifImageView03, gifImageView04, gifImageView05,
                gifImageView06, gifImageView07, gifImageView08, gifImageView09, gifImageView10,
                gifImageView11, gifImageView12, gifImageView13, gifImageView14, gifImageView15;
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
        gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //time
        TextView secs01, secs02, secs03, secs04, secs05,
                secs06, secs07, secs08, secs09, secs10,
                secs11, secs12, secs13, secs14, secs15;
        // The same value goes into all fifteen rows; no row carries a time of its own.
        secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //onClick
        final LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);

        // Each row listener first sets both flags, so a running countdown cancels on its next tick
        // and onStop will not schedule a resume, then opens DetailActCls with the slot's title,
        // description, GIF and video under the keys "titulo", "desc", "gif" and "video". The
        // fourteen listeners after this one differ only in slot number.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio01);
                detAct.putExtra("desc", desc01);
                detAct.putExtra("gif", gif01);
                detAct.putExtra("video", video01);
                // Coming back from the detail screen leaves the countdown stopped; play resumes it
                // from timeRemaining.
                startActivity(detAct);
            }
        });
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio02);
                detAct.putExtra("desc", desc02);
                detAct.putExtra("gif", gif02);
                detAct.putExtra("video", video02);
                startActivity(detAct);
            }
        });
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio03);
                detAct.putExtra("desc", desc03);
                detAct.putExtra("gif", gif03);
                detAct.putExtra("video", video03);
                startActivity(detAct);
            }
        });
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio04);
                detAct.putExtra("desc", desc04);
                detAct.putExtra("gif", gif04);
                detAct.putExtra("video", video04);
                startActivity(detAct);
            }
        });
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio05);
                detAct.putExtra("desc", desc05);
                detAct.putExtra("gif", gif05);
                detAct.putExtra("video", video05);
                startActivity(detAct);
            }
        });
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio06);
                detAct.putExtra("desc", desc06);
                detAct.putExtra("gif", gif06);
                detAct.putExtra("video", video06);
                startActivity(detAct);
            }
        });
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio07);
                detAct.putExtra("desc", desc07);
                detAct.putExtra("gif", gif07);
                detAct.putExtra("video", video07);
                startActivity(detAct);
            }
        });
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio08);
                detAct.putExtra("desc", desc08);
                detAct.putExtra("gif", gif08);
                detAct.putExtra("video", video08);
                startActivity(detAct);
            }
        });
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio09);
                detAct.putExtra("desc", desc09);
                detAct.putExtra("gif", gif09);
                detAct.putExtra("video", video09);
                startActivity(detAct);
            }
        });
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio10);
                detAct.putExtra("desc", desc10);
                detAct.putExtra("gif", gif10);
                detAct.putExtra("video", video10);
                startActivity(detAct);
            }
        });
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio11);
                detAct.putExtra("desc", desc11);
                detAct.putExtra("gif", gif11);
                detAct.putExtra("video", video11);
                startActivity(detAct);
            }
        });
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio12);
                detAct.putExtra("desc", desc12);
                detAct.putExtra("gif", gif12);
                detAct.putExtra("video", video12);
                startActivity(detAct);
            }
        });
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio13);
                detAct.putExtra("desc", desc13);
                detAct.putExtra("gif", gif13);
                detAct.putExtra("video", video13);
                startActivity(detAct);
            }
        });
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio14);
                detAct.putExtra("desc", desc14);
                detAct.putExtra("gif", gif14);
                detAct.putExtra("video", video14);
                startActivity(detAct);
            }
        });
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent detAct = new Intent(getApplicationContext(), DetailActCls.class);
                detAct.putExtra("titulo", ejercicio15);
                detAct.putExtra("desc", desc15);
                detAct.putExtra("gif", gif15);
                detAct.putExtra("video", video15);
                startActivity(detAct);
            }
        });

        /*---------------------------------------COUNTERDOWNTIMER------------------------------------*/

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored on both axes.
        progressBar.setRotation(180);

        //texto en circulo
        textView = findViewById(R.id.timer);
        // Shows the start label until the first tick replaces it with an empty string.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //tts
        ttsManager = new TTSManager();
        // Initialised with this activity once per instance, before any button can queue speech.
        ttsManager.init(this);

        /*---------------------------------------BUTTONS--------------------------------------------*/

        //botones de la barra
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon takes exactly the back-key path, including the reopening of FlexiAct.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog gets this activity as its context; what it offers is handled in
                // DialogMenu.
                new DialogMenu(FlexEnt01.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before settings open means onStop sees isPaused and leaves resumeOnStart
                // false, so on return the countdown waits for play and picks up any changed voice
                // or whistle setting at the next check.
                isPaused = true;
                Intent dialog = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(dialog);
            }
        });
        // Assigned before any button can be tapped, since every voice and whistle check in this
        // class reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The info dialog pauses the countdown; dismissing it does not restart it.
                isPaused = true;
                new FlexEnt01.DialogInfo(FlexEnt01.this);
            }
        });

        //Botones del circulo
        ImageView playStart = findViewById(R.id.continuar);
        // Play both starts and resumes: start() always builds a new timer from timeRemaining.
        playStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });
        ImageView playPause = findViewById(R.id.pausa);
        // Pause only sets the flag, after queueing the spoken cue when "voz" is on; the timer
        // itself stops on its next tick.
        playPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(play);
                }
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent; this class has no override of its own, so
        // only inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, builds a timer for timeRemaining with a 100 ms tick, and queues the
     * spoken start cue. Each tick either cancels the timer, when a flag is set, or shows whole
     * seconds, fills the bar and saves the time left. At zero it hands over to the routine screen.
     */
    @SuppressLint("CheckResult")
    private void start() {
        isPaused = false;
        isCanceled = false;
        //tiempo que aparece al iniciar la cuenta atras
        long futureInMillis = timeRemaining;
        countDownTimer = new CountDownTimer(futureInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    // Cancelling from inside the tick lets every way of pausing work by setting a
                    // flag alone.
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows 9 and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 100 ms units to match the tick: 10000 gives 100, 2500 gives 25.
                    progressBar.setProgress((int) (millisUntilFinished /100));
                    // Saved only on ticks that passed the flag check, so after a cancel it holds
                    // the last shown time, which the next start() counts down from.
                    timeRemaining = millisUntilFinished;
                }
            }
            // At zero: optional whistle ("pito") and spoken first exercise name ("voz"), the bar
            // emptied, then ActivityFrags opens and this task is closed.
            @Override
            public void onFinish() {
                //play
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Always slot 1's name, whatever row was viewed last.
                    String voz = ejercicio01;
                    ttsManager.initQueue(voz);
                }
                progressBar.setProgress(0);
                Intent main = new Intent(FlexEnt01.this, ActivityFrags.class);
                startActivity(main);
                // Zero enter and exit animations make the switch instant.
                overridePendingTransition(0, 0);
                // finishAffinity rather than finish, so back from ActivityFrags does not return to
                // this list or to screens below it in the task that share its affinity.
                finishAffinity();
            }
        }.start();
        // The start cue is queued only after the timer is running; the "voz" preference is read
        // again on every call, so a change in settings applies at the next start.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart with no new interruption does not start
            // the countdown again.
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
        // Set only after the check above, which must see the flag as it was before the screen
        // stopped.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled directly as well, so stopping does not depend on a later tick noticing the
            // flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running timer on its next tick and, because onStop follows finish(), keeps it
        // from marking a resume.
        isCanceled = true;
        finish();
        // The superclass method is not called; this screen closes and FlexiAct is opened
        // explicitly.
        startActivity(new Intent(FlexEnt01.this, FlexiAct.class));
    }

    /**
     * Inner class whose constructor builds, fills and shows a bottom-anchored info dialog at once;
     * callers keep no reference, as the info button's bare new expression shows.
     */
    @SuppressLint("SetTextI18n")
    public class DialogInfo {
        DialogInfo(Context context) {
            @SuppressLint("ResourceAsColor")
            final Dialog dialog = new Dialog(context);
            // Requested before setContentView, which the platform requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, height set by the content, anchored to the bottom with the
            // DialogAnimation style; these window settings come after the content is set.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo and the other ids are the static values set in onCreate, so the dialog
            // shows this routine's data without reading the activity's views.
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local variable textDesc hides the static field, which is why the field is named
            // through FlexEnt01 here.
            textDesc.setText(FlexEnt01.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shown as given, so the dialog reads 30 and 15 with no unit added by code.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textEntren = dialog.findViewById(R.id.textCoach);
            textEntren.setText(textCoach);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // Ok dismisses the dialog, and setCancelable(true) lets back do the same; neither path
            // resumes the countdown.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
