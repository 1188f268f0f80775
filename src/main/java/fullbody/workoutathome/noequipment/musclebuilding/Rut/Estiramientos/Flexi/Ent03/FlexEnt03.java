/*
 * Shows a fixed stretching routine of fifteen exercises and runs a short countdown before sending
 * the user on to the exercise pager. onCreate fills public static fields with each exercise's
 * name, description, gif and video, plus the routine's title, coach text and timings, then binds
 * them to the list rows. Tapping a row opens a detail screen with that exercise's data. One
 * countdown, created by start(), reads and updates timeRemaining and is stopped through the
 * isPaused and isCanceled flags, while onStop and onStart pause it and resume it across leaving
 * the screen. When it runs out it plays optional sound and speech cues, opens ActivityFrags and
 * closes the task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.stage.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.FlexiAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for one routine. Nearly all its state is either static routine data set in onCreate or
 * the countdown flags shared by the click listeners, the timer callbacks and the lifecycle
 * methods.
 */
public class FlexEnt03 extends AppCompatActivity {

    /**
     * Names of the fifteen exercises in list order, filled from string resources in onCreate.
     * Because they are static, they hold the values of the most recently created instance and stay
     * null until onCreate first runs.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions matching the names above by index. Each is sent as the "desc" extra when its
     * row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;

    /**
     * Gif sources copied from Gifs. Each is handed both to Glide for its row and to the detail
     * screen as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;

    /**
     * Video sources copied from Videos. They are only forwarded to the detail screen as the
     * "video" extra.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    /**
     * These hold resource ids, not text. They are assigned from R in onCreate and resolved by
     * setText(int) both here and in DialogInfo.
     */
    public static int imagenFondo, textCoach, textTitulo, textDesc;

    /**
     * Seconds kept as display strings and never parsed here. timeSerie is shown on every row and
     * in the info dialog, while timePause appears only in the dialog.
     */
    public static String timeSerie, timePause;

    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any spoken cue can be queued through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info and edit buttons, row taps and onStop. The running timer
     * checks it on each tick and cancels itself, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. It stops the countdown the same way isPaused does, and start()
     * also clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recently started timer, so onStop can cancel it directly.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was still running, and used once by the next onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Default shared preferences. Key "voz" gates the spoken cues and key "pito" gates the
     * whistle, and both are read with true as the default when unset.
     */
    private SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The ids are stored in static fields rather than locals so that DialogInfo can read them
        // later.
        imagenFondo = R.drawable.est_flex_03;
        textTitulo = R.string.est_flex_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_flexibility;

        ImageView ImageFondo = (ImageView) findViewById(R.id.image);
        ImageFondo.setImageResource(imagenFondo);

        TextView TextTitulo = (TextView) findViewById(R.id.titulo);
        TextTitulo.setText(textTitulo);

        TextView TextDescripcion = (TextView) findViewById(R.id.desc);
        TextDescripcion.setText(textDesc);

        // Fixed strings: every row shows "30", and the info dialog shows both values.
        timeSerie = "30";
        timePause = "15";

        // Each block of four lines fills one index across the name, description, gif and video
        // fields. The block order sets the list order, and exercise 01 is the name announced when
        // the countdown ends.
        ejercicio01 = this.getResources().getString(R.string.est_50);
        desc01 = this.getResources().getString(R.string.Desc_est_50);
        gif01 = Gifs.est_50;
        video01 = Videos.est_50;

        ejercicio02 = this.getResources().getString(R.string.est_51);
        desc02 = this.getResources().getString(R.string.Desc_est_51);
        gif02 = Gifs.est_51;
        video02 = Videos.est_51;

        ejercicio03 = this.getResources().getString(R.string.est_37);
        desc03 = this.getResources().getString(R.string.Desc_est_37);
        gif03 = Gifs.est_37;
        video03 = Videos.est_37;

        ejercicio04 = this.getResources().getString(R.string.est_38);
        desc04 = this.getResources().getString(R.string.Desc_est_38);
        gif04 = Gifs.est_38;
        video04 = Videos.est_38;

        ejercicio05 = this.getResources().getString(R.string.est_75);
        desc05 = this.getResources().getString(R.string.Desc_est_75);
        gif05 = Gifs.est_75;
        video05 = Videos.est_75;

        ejercicio06 = this.getResources().getString(R.string.est_76);
        desc06 = this.getResources().getString(R.string.Desc_est_76);
        gif06 = Gifs.est_76;
        video06 = Videos.est_76;

        ejercicio07 = this.getResources().getString(R.string.est_06);
        desc07 = this.getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;

        ejercicio08 = this.getResources().getString(R.string.est_07);
        desc08 = this.getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;

        ejercicio09 = this.getResources().getString(R.string.est_35);
        desc09 = this.getResources().getString(R.string.Desc_est_35);
        gif09 = Gifs.est_35;
        video09 = Videos.est_35;

        ejercicio10 = this.getResources().getString(R.string.est_36);
        desc10 = this.getResources().getString(R.string.Desc_est_36);
        gif10 = Gifs.est_36;
        video10 = Videos.est_36;

        ejercicio11 = this.getResources().getString(R.string.est_40);
        desc11 = this.getResources().getString(R.string.Desc_est_40);
        gif11 = Gifs.est_40;
        video11 = Videos.est_40;

        ejercicio12 = this.getResources().getString(R.string.est_63);
        desc12 = this.getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;

        ejercicio13 = this.getResources().getString(R.string.est_39);
        desc13 = this.getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;

        ejercicio14 = this.getResources().getString(R.string.est_14);
        desc14 = this.getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = this.getResources().getString(R.string.est_30);
        desc15 = this.getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

        // Each row label gets the exercise name of the same index.
        TextView TextEjer01 = (TextView) findViewById(R.id.text01);
        TextEjer01.setText(ejercicio01);

        TextView TextEjer02 = (TextView) findViewById(R.id.text02);
        TextEjer02.setText(ejercicio02);

        TextView TextEjer03 = (TextView) findViewById(R.id.text03);
        TextEjer03.setText(ejercicio03);

        TextView TextEjer04 = (TextView) findViewById(R.id.text04);
        TextEjer04.setText(ejercicio04);

        TextView TextEjer05 = (TextView) findViewById(R.id.text05);
        TextEjer05.setText(ejercicio05);

        TextView TextEjer06 = (TextView) findViewById(R.id.text06);
        TextEjer06.setText(ejercicio06);

        TextView TextEjer07 = (TextView) findViewById(R.id.text07);
        TextEjer07.setText(ejercicio07);

        TextView TextEjer08 = (TextView) findViewById(R.id.text08);
        TextEjer08.setText(ejercicio08);

        TextView TextEjer09 = (TextView) findViewById(R.id.text09);
        TextEjer09.setText(ejercicio09);

        TextView TextEjer10 = (TextView) findViewById(R.id.text10);
        TextEjer10.setText(ejercicio10);

        TextView TextEjer11 = (TextView) findViewById(R.id.text11);
        TextEjer11.setText(ejercicio11);

        TextView TextEjer12 = (TextView) findViewById(R.id.text12);
        TextEjer12.setText(ejercicio12);

        TextView TextEjer13 = (TextView) findViewById(R.id.text13);
        TextEjer13.setText(ejercicio13);

        TextView TextEjer14 = (TextView) findViewById(R.id.text14);
        TextEjer14.setText(ejercicio14);

        TextView TextEjer15 = (TextView) findViewById(R.id.text15);
        TextEjer15.setText(ejercicio15);



        // Glide loads each gif source into the matching GifImageView. The request is bound to this
        // activity through Glide.with(this).
        GifImageView gifImageEjer01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageEjer01);

        GifImageView gifImageEjer02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageEjer02);

        GifImageView gifImageEjer03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageEjer03);

        GifImageView gifImageEjer04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageEjer04);

        GifImageView gifImageEjer05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageEjer05);

        GifImageView gifImageEjer06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageEjer06);

        GifImageView gifImageEjer07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageEjer07);

        GifImageView gifImageEjer08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageEjer08);

        GifImageView gifImageEjer09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageEjer09);

        GifImageView gifImageEjer10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageEjer10);

        GifImageView gifImageEjer11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageEjer11);

        GifImageView gifImageEjer12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageEjer12);

        GifImageView gifImageEjer13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageEjer13);

        GifImageView gifImageEjer14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageEjer14);

        GifImageView gifImageEjer15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageEjer15);


        // Every row shows the same duration, timeSerie, since the routine uses one work time for
        // all exercises.
        TextView TextSecs01 = (TextView) findViewById(R.id.secs01);
        TextSecs01.setText(timeSerie);

        TextView TextSecs02 = (TextView) findViewById(R.id.secs02);
        TextSecs02.setText(timeSerie);

        TextView TextSecs03 = (TextView) findViewById(R.id.secs03);
        TextSecs03.setText(timeSerie);

        TextView TextSecs04 = (TextView) findViewById(R.id.secs04);
        TextSecs04.setText(timeSerie);

        TextView TextSecs05 = (TextView) findViewById(R.id.secs05);
        TextSecs05.setText(timeSerie);

        TextView TextSecs06 = (TextView) findViewById(R.id.secs06);
        TextSecs06.setText(timeSerie);

        TextView TextSecs07 = (TextView) findViewById(R.id.secs07);
        TextSecs07.setText(timeSerie);

        TextView TextSecs08 = (TextView) findViewById(R.id.secs08);
        TextSecs08.setText(timeSerie);

        TextView TextSecs09 = (TextView) findViewById(R.id.secs09);
        TextSecs09.setText(timeSerie);

        TextView TextSecs10 = (TextView) findViewById(R.id.secs10);
        TextSecs10.setText(timeSerie);

        TextView TextSecs11 = (TextView) findViewById(R.id.secs11);
        TextSecs11.setText(timeSerie);

        TextView TextSecs12 = (TextView) findViewById(R.id.secs12);
        TextSecs12.setText(timeSerie);

        TextView TextSecs13 = (TextView) findViewById(R.id.secs13);
        TextSecs13.setText(timeSerie);

        TextView TextSecs14 = (TextView) findViewById(R.id.secs14);
        TextSecs14.setText(timeSerie);

        TextView TextSecs15 = (TextView) findViewById(R.id.secs15);
        TextSecs15.setText(timeSerie);


        // The fifteen row containers are looked up once here, and each gets its own click listener
        // below.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Row taps share one pattern, repeated for rows 02 to 15 with the matching index: stop the
        // countdown, then open DetailActCls with the extras "titulo", "desc", "gif" and "video"
        // for that exercise.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are set before the detail screen covers this one. onStop then sees the
                // countdown as stopped and leaves resumeOnStart false, so coming back does not
                // restart the countdown until start is pressed.
                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio01);
                Ejer.putExtra("desc", desc01);
                Ejer.putExtra("gif", gif01);
                Ejer.putExtra("video", video01);
                startActivity(Ejer);

            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio02);
                Ejer.putExtra("desc", desc02);
                Ejer.putExtra("gif", gif02);
                Ejer.putExtra("video", video02);
                startActivity(Ejer);

            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio03);
                Ejer.putExtra("desc", desc03);
                Ejer.putExtra("gif", gif03);
                Ejer.putExtra("video", video03);
                startActivity(Ejer);

            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio04);
                Ejer.putExtra("desc", desc04);
                Ejer.putExtra("gif", gif04);
                Ejer.putExtra("video", video04);
                startActivity(Ejer);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio05);
                Ejer.putExtra("desc", desc05);
                Ejer.putExtra("gif", gif05);
                Ejer.putExtra("video", video05);
                startActivity(Ejer);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio06);
                Ejer.putExtra("desc", desc06);
                Ejer.putExtra("gif", gif06);
                Ejer.putExtra("video", video06);
                startActivity(Ejer);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio07);
                Ejer.putExtra("desc", desc07);
                Ejer.putExtra("gif", gif07);
                Ejer.putExtra("video", video07);
                startActivity(Ejer);

            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio08);
                Ejer.putExtra("desc", desc08);
                Ejer.putExtra("gif", gif08);
                Ejer.putExtra("video", video08);
                startActivity(Ejer);

            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio09);
                Ejer.putExtra("desc", desc09);
                Ejer.putExtra("gif", gif09);
                Ejer.putExtra("video", video09);
                startActivity(Ejer);

            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio10);
                Ejer.putExtra("desc", desc10);
                Ejer.putExtra("gif", gif10);
                Ejer.putExtra("video", video10);
                startActivity(Ejer);

            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio11);
                Ejer.putExtra("desc", desc11);
                Ejer.putExtra("gif", gif11);
                Ejer.putExtra("video", video11);
                startActivity(Ejer);

            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio12);
                Ejer.putExtra("desc", desc12);
                Ejer.putExtra("gif", gif12);
                Ejer.putExtra("video", video12);
                startActivity(Ejer);

            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio13);
                Ejer.putExtra("desc", desc13);
                Ejer.putExtra("gif", gif13);
                Ejer.putExtra("video", video13);
                startActivity(Ejer);

            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio14);
                Ejer.putExtra("desc", desc14);
                Ejer.putExtra("gif", gif14);
                Ejer.putExtra("video", video14);
                startActivity(Ejer);

            }
        });

        // Last row, same pattern, using the index-15 fields.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent Ejer = new Intent(getApplicationContext(), DetailActCls.class);
                Ejer.putExtra("titulo", ejercicio15);
                Ejer.putExtra("desc", desc15);
                Ejer.putExtra("gif", gif15);
                Ejer.putExtra("video", video15);
                startActivity(Ejer);

            }
        });


        // The 180-degree rotation draws the bar mirrored, so it empties toward the opposite end as
        // progress drops.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 =(TextView) findViewById(R.id.timer2);
        // This prompt stays until the first tick of a running countdown replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        // The manager needs the activity as context in init before its first initQueue call in
        // start() or on pause.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView BAtras = (ImageView) findViewById(R.id.buttonClose);
        BAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it cancels the countdown and
                // returns to FlexiAct in the same way.
                onBackPressed();
            }
        });

        ImageView BMenu = (ImageView) findViewById(R.id.buttonMenu);
        BMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built from this activity, and no reference to it is kept.
                new DialogMenu(FlexEnt03.this);
            }
        });

        // EDITAR

        ImageView BEditar = (ImageView) findViewById(R.id.buttonEditar);
        BEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only pauses the countdown. Because isPaused is already true when onStop
                // runs, returning from the settings screen does not resume it, and the user must
                // press start.
                isPaused = true;
                Intent Edit = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(Edit);
            }
        });

        // INFO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView BInfo = (ImageView) findViewById(R.id.buttonInfo);
        BInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing keeps the countdown from running out while the dialog is open.
                // Dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(FlexEnt03.this);
            }
        });

        ImageView BStart = (ImageView) findViewById(R.id.continuar);
        BStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() continues from timeRemaining. For example, a countdown paused at 6400 ms
                // starts a new 6400 ms timer.
                start();
            }
        });


        ImageView BPausa = (ImageView) findViewById(R.id.pausa);
        BPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause cue is optional and is skipped when "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {

                    String tts_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts_pause);
                }

                // The timer is not cancelled here. Its next onTick, about 100 ms later, sees the
                // flag and cancels, and timeRemaining keeps the value from the last displayed
                // tick.
                isPaused = true;

            }
        });


        onNewIntent(getIntent());

    }


    /**
     * Clears both stop flags and starts a new timer for whatever time is left in timeRemaining,
     * which is 10000 ms on the first run. The spoken start cue is queued after the timer has been
     * started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // This is the only input for the timer length, and only onTick updates it, so repeated
        // pause and start cycles keep shortening it.
        long MILLIS = timeRemaining;

        // Ticks every 100 ms. The timer is kept in a field only so onStop can cancel it; otherwise
        // it is stopped through the isPaused and isCanceled flags.
        countDownTimer = new CountDownTimer(MILLIS,100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The stop request is only noticed at tick time, so the timer cancels itself from
                // inside its own callback.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down, so 9950 ms shows 9 and anything under 1000 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 10000 ms gives 100 and 4300 ms
                    // gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a later start() resumes from the last shown
                    // value, accurate to one 100 ms tick.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the name of the first exercise, which the pager opened below
                    // begins with.
                    String tts_exercise = ejercicio01;
                    ttsManager.initQueue(tts_exercise);
                }
                // Clears the bar fully, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                Intent ActPager = new Intent(FlexEnt03.this, ActivityFrags.class);
                startActivity(ActPager);
                // Passing 0 for both animations makes the switch to the pager instant.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from the pager cannot return to this countdown.
                FlexEnt03.this.finishAffinity();
            }

        }.start();

        // The start cue is spoken only when "voz" is enabled.
        if (sharedPref.getBoolean("voz", true)) {

            String tts_start = getResources().getString(R.string.start2);
            ttsManager.initQueue(tts_start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that one stop-and-start cycle resumes exactly
            // once.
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
        // Set whatever the state, so any timer still running stops at its next tick. Only start()
        // clears it again.
        isPaused = true;
        if (countDownTimer != null) {
            // Also cancels the timer directly, without waiting for a tick to notice the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown first, then finishes this screen and opens FlexiAct explicitly, so
        // back lands on the routine list whatever lies below this screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, FlexiAct.class));
    }

    /**
     * Initial countdown of 10000 ms, that is 10 seconds or 100 progress steps. After that it
     * changes only through onTick.
     */
    private long timeRemaining = 10000;



    /**
     * Inner class whose constructor builds and shows the info dialog at once. Callers create it
     * and keep no reference.
     */
    public class DialogInfo {

        /**
         * No title and a transparent window background, so only the dialog_info layout shows. It
         * spans the full width, sits at the bottom and uses the DialogAnimation style.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);




            TextView TextRut = (TextView) dialog.findViewById(R.id.textRutina);
            // These static fields hold resource ids set in onCreate, so setText(int) resolves them
            // to text.
            TextRut.setText(textTitulo);

            TextView TextDesc = (TextView) dialog.findViewById(R.id.textDesc);
            TextDesc.setText(textDesc);

            TextView TextTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Work and rest times appear as the raw strings from onCreate, "30" and "15", with no
            // unit added here.
            TextTime.setText(timeSerie);

            TextView TextRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            TextRest.setText(timePause);

            TextView TextTeam = (TextView) dialog.findViewById(R.id.textCoach);
            TextTeam.setText(textCoach);


            Button BOk = (Button) dialog.findViewById(R.id.buttonOk);
            BOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. A countdown paused by the info button
                    // stays paused.
                    dialog.dismiss();

                }
            });

            dialog.show();

        }
    }
}
