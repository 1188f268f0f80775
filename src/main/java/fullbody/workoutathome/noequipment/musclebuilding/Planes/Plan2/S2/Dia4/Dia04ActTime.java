/*
 * Shows a day's list of fifteen timed exercises and runs a countdown. When the countdown ends, it
 * opens ActivityFrags for the workout. onCreate picks the work and rest seconds from the level
 * flags in the "Plan2" preferences. It then fills public static fields with each exercise's name,
 * description, gif and video, and binds them to rows that open DetailActCls. The countdown state
 * is shared through isPaused, isCanceled, timeRemaining and resumeOnStart: start() builds a fresh
 * timer from timeRemaining, any handler that sets a flag makes the running timer cancel itself on
 * its next tick, and onStop and onStart pause and resume it. Back, and the close button through
 * it, returns to a plan screen chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.workout.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04ActTime extends AppCompatActivity {

    /**
     * nDia is the day number shown as plain text. timeSerie and timePause are the work and rest
     * seconds as strings, chosen by level in onCreate and shown on every row and in DialogInfo.
     * Being static, they keep the last values written by any instance.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids for the labels and header image, assigned in onCreate and passed to setText or
     * setImageResource, which take ids rather than strings.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Exercise names for the fifteen rows, filled from string resources in onCreate. The same
     * two-digit slot in ejercicio, desc, gif and video always describes one exercise.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07;
    public static String ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07;
    public static String desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Gif sources taken from Gifs. They are loaded into the row images by Glide and passed to
     * DetailActCls under "gif".
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Video values taken from Videos. They are only passed on to DetailActCls under "video".
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    /**
     * The "Plan2" preferences that hold the level1 to level3 flags. They are read in onCreate and
     * read again in onBackPressed.
     */
    SharedPreferences sp;
    /**
     * Queues spoken cues through initQueue once init has run in onCreate.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences where "voz" gates every spoken cue and "pito" gates the whistle; both
     * are treated as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, settings, row clicks and onStop; a running timer that sees it true
     * cancels itself on its next tick, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Same stopping effect as isPaused, set by row clicks and back. onStop also reads it to tell a
     * running countdown from a stopped one.
     */
    private boolean isCanceled = false;
    /**
     * The timer from the latest start(); it stays null until play is first pressed, which is why
     * onStop checks it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was running, so that onStart restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10 000. Each running tick stores the current
     * value, so a new timer continues where the last one stopped.
     */
    private long timeRemaining = 10 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait before the layout is set.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // These statics are overwritten on every create, so the dialog and any other reader see
        // this day's values.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Hamstrings_Glutes;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_12;

        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView texto1 = findViewById(R.id.titulo);
        texto1.setText(textRutina);

        TextView texto2 = findViewById(R.id.desc);
        texto2.setText(textDesc);

        TextView texto3 = findViewById(R.id.textDia);
        texto3.setText(nDia);

        // Each one-element array holds one flag, and only its [0] is read. Level 1 counts as on
        // when nothing is stored.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins. For example, level1 stored false and level2 true gives 50 s of
        // work and 70 s of rest. If all three are false, neither field is assigned here and both
        // keep their previous static value.
        if (level1[0]) { //LEVEL 1
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) { //LEVEL 2
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) { //LEVEL 3
            timeSerie = "60";
            timePause = "60";
        }

        // Each slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos fields of the same key.
        ejercicio01 = getResources().getString(R.string.z45);
        desc01 = getResources().getString(R.string.Desc_z45);
        gif01 = Gifs.z45;
        video01 = Videos.z45;
        ejercicio02 = getResources().getString(R.string.z08);
        desc02 = getResources().getString(R.string.Desc_z08);
        gif02 = Gifs.z08;
        video02 = Videos.z08;
        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;
        ejercicio04 = getResources().getString(R.string.z20);
        desc04 = getResources().getString(R.string.Desc_z20);
        gif04 = Gifs.z20;
        video04 = Videos.z20;
        ejercicio05 = getResources().getString(R.string.z24);
        desc05 = getResources().getString(R.string.Desc_z24);
        gif05 = Gifs.z24;
        video05 = Videos.z24;
        ejercicio06 = getResources().getString(R.string.z25);
        desc06 = getResources().getString(R.string.Desc_z25);
        gif06 = Gifs.z25;
        video06 = Videos.z25;
        ejercicio07 = getResources().getString(R.string.z35);
        desc07 = getResources().getString(R.string.Desc_z35);
        gif07 = Gifs.z35;
        video07 = Videos.z35;
        ejercicio08 = getResources().getString(R.string.z36);
        desc08 = getResources().getString(R.string.Desc_z36);
        gif08 = Gifs.z36;
        video08 = Videos.z36;
        ejercicio09 = getResources().getString(R.string.z05);
        desc09 = getResources().getString(R.string.Desc_z05);
        gif09 = Gifs.z05;
        video09 = Videos.z05;
        ejercicio10 = getResources().getString(R.string.z06);
        desc10 = getResources().getString(R.string.Desc_z06);
        gif10 = Gifs.z06;
        video10 = Videos.z06;
        ejercicio11 = getResources().getString(R.string.z16);
        desc11 = getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;
        ejercicio12 = getResources().getString(R.string.z46);
        desc12 = getResources().getString(R.string.Desc_z46);
        gif12 = Gifs.z46;
        video12 = Videos.z46;
        ejercicio13 = getResources().getString(R.string.z47);
        desc13 = getResources().getString(R.string.Desc_z47);
        gif13 = Gifs.z47;
        video13 = Videos.z47;
        ejercicio14 = getResources().getString(R.string.z51);
        desc14 = getResources().getString(R.string.Desc_z51);
        gif14 = Gifs.z51;
        video14 = Videos.z51;
        // The fifteenth slot uses the same z45 entries as the first.
        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Writes each exercise name into its numbered row label.
        TextView tex1 = (TextView) findViewById(R.id.text01);
        tex1.setText(ejercicio01);
        TextView tex2 = (TextView) findViewById(R.id.text02);
        tex2.setText(ejercicio02);
        TextView tex3 = (TextView) findViewById(R.id.text03);
        tex3.setText(ejercicio03);
        TextView tex4 = (TextView) findViewById(R.id.text04);
        tex4.setText(ejercicio04);
        TextView tex5 = (TextView) findViewById(R.id.text05);
        tex5.setText(ejercicio05);
        TextView tex6 = (TextView) findViewById(R.id.text06);
        tex6.setText(ejercicio06);
        TextView tex7 = (TextView) findViewById(R.id.text07);
        tex7.setText(ejercicio07);
        TextView tex8 = (TextView) findViewById(R.id.text08);
        tex8.setText(ejercicio08);
        TextView tex9 = (TextView) findViewById(R.id.text09);
        tex9.setText(ejercicio09);
        TextView tex10 = (TextView) findViewById(R.id.text10);
        tex10.setText(ejercicio10);
        TextView tex11 = (TextView) findViewById(R.id.text11);
        tex11.setText(ejercicio11);
        TextView tex12 = (TextView) findViewById(R.id.text12);
        tex12.setText(ejercicio12);
        TextView tex13 = (TextView) findViewById(R.id.text13);
        tex13.setText(ejercicio13);
        TextView tex14 = (TextView) findViewById(R.id.text14);
        tex14.setText(ejercicio14);
        TextView tex15 = (TextView) findViewById(R.id.text15);
        tex15.setText(ejercicio15);

        // Glide.with(this) ties each request to this activity's lifecycle, so loads stop when the
        // activity is destroyed.
        GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView1);
        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);
        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);
        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);
        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);
        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);
        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);
        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);
        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // Every row shows the same work time, the one chosen by level above.
        TextView tim1 = (TextView) findViewById(R.id.secs01);
        tim1.setText(timeSerie);
        TextView tim2 = (TextView) findViewById(R.id.secs02);
        tim2.setText(timeSerie);
        TextView tim3 = (TextView) findViewById(R.id.secs03);
        tim3.setText(timeSerie);
        TextView tim4 = (TextView) findViewById(R.id.secs04);
        tim4.setText(timeSerie);
        TextView tim5 = (TextView) findViewById(R.id.secs05);
        tim5.setText(timeSerie);
        TextView tim6 = (TextView) findViewById(R.id.secs06);
        tim6.setText(timeSerie);
        TextView tim7 = (TextView) findViewById(R.id.secs07);
        tim7.setText(timeSerie);
        TextView tim8 = (TextView) findViewById(R.id.secs08);
        tim8.setText(timeSerie);
        TextView tim9 = (TextView) findViewById(R.id.secs09);
        tim9.setText(timeSerie);
        TextView tim10 = (TextView) findViewById(R.id.secs10);
        tim10.setText(timeSerie);
        TextView tim11 = (TextView) findViewById(R.id.secs11);
        tim11.setText(timeSerie);
        TextView tim12 = (TextView) findViewById(R.id.secs12);
        tim12.setText(timeSerie);
        TextView tim13 = (TextView) findViewById(R.id.secs13);
        tim13.setText(timeSerie);
        TextView tim14 = (TextView) findViewById(R.id.secs14);
        tim14.setText(timeSerie);
        TextView tim15 = (TextView) findViewById(R.id.secs15);
        tim15.setText(timeSerie);

        LinearLayout layout1 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Sets both flags before leaving, so a running countdown cancels on its next tick and
        // onStop does not schedule a resume. On return, play continues from timeRemaining.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot's four values under the keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat the first row's handler, each with its own slot's fields.
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is turned half a circle, so the value set on each tick is drawn from the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start label until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        //TextToSpeech
        ttsManager = new TTSManager();
        // The manager must be initialised here, before any handler calls initQueue.
        ttsManager.init(this);

        ImageView btnClose = (ImageView) findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close uses the same path as the back key, which cancels the countdown and opens
                // the plan screen.
                onBackPressed();
            }
        });

        ImageView btnMenu = (ImageView) findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instance is not kept, and the flags are not touched, so a running countdown
                // keeps going behind the menu.
                DialogMenu ghOverlayDialog = new DialogMenu(Dia04ActTime.this);
            }
        });

        ImageView btnEditar = (ImageView) findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the countdown stops on its next tick. onStop then sees
                // it paused and does not set resumeOnStart, so play must be pressed again after
                // settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read from this object at the moment of each use, so changes made in
        // UserSettingsActivity apply without recreating this screen.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = (ImageView) findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the dialog shows. Dismissing the dialog does not
                // resume it.
                isPaused = true;
                Dia04ActTime.DialogInfo dialogInfo = new Dia04ActTime.DialogInfo(Dia04ActTime.this);
            }
        });

        ImageView btnPlay = (ImageView) findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from timeRemaining, or starts the full ten seconds if nothing has run
                // yet.
                start();
            }
        });

        ImageView btnPause = (ImageView) findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause cue comes first; the flag set next stops the timer on its next
                // tick.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        // The launch intent is handed to onNewIntent; this class does not override that method, so
        // the inherited one handles it.
        onNewIntent(intent);
    }

    //##Metodos para usar en el timer
    private void start(){
        // Both flags are cleared first, or the new timer would cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;

        // A new timer is built on every call, with a 100 ms tick, from whatever timeRemaining
        // holds. The first run is therefore 10 000 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Integer division truncates, so 9 950 ms shows "9" and 450 ms shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // The progress is in tenths of a second, so 10 000 ms gives 100 and 2 500 ms
                    // gives 25.
                    int prog=(int)(millisUntilFinished/100);
                    progressBar.setProgress(prog);
                    // The value is saved only while running. For example, a pause seen at 6 300 ms
                    // makes the next start() build a timer of 6 300 ms.
                    timeRemaining = millisUntilFinished;
                }else{
                    // Apart from onStop, this is the only way a paused timer stops. It ends this
                    // timer instance, and a later start() builds a new one.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays only when "pito" is on or unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // The cue spoken at the end is the first exercise's name, the one that comes
                    // next.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before leaving this screen.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia04ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // The two zeros turn off the enter and exit animations.
                overridePendingTransition(0, 0); //0 para ninguna animacion
                // Finishes this activity and the ones below it in the task that share its
                // affinity, so back from the workout does not return here.
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, on every start, including resumes from pause or onStart.
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * The constructor alone builds, fills and shows the dialog; callers do not keep the object.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, so the title bar is dropped
            // ahead of the layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible,
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The size is set after the content view, so the dialog spans the full width and is as
            // tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom of the screen, where the animation style above
            // plays.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The local names textDia and textPlanes shadow the static fields, which is why the
            // plan id below is qualified with the class name. textRutina and textDesc still refer
            // to the static ids.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia04ActTime.textPlanes);
            TextView textRutinas = dialog.findViewById(R.id.textRutina);
            textRutinas.setText(textRutina);
            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The times are the strings chosen by level in onCreate, shown as written.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            //OK
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown stays paused until play is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() runs, so a later onStart does not restart a timer the user
            // has since paused.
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
        // Setting isPaused makes any late tick cancel the timer, and the explicit cancel below
        // stops it at once.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() does not end this method. The lines below still run and open the plan screen as
        // this one closes, and super.onBackPressed is never called.
        finish();
        // The flags are read again so the most recently stored level picks the destination.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        // Level 1 opens Plan2Act, level 2 opens Plan5Act and level 3 opens Plan8Act. With no flag
        // true, no screen is opened and this one just closes.
        if (level1[0]) { //LEVEL 1
            Intent intent = new Intent(this, Plan2Act.class);
            startActivity(intent);
        } else if (level2[0]) { //LEVEL 2
            Intent intent = new Intent(this, Plan5Act.class);
            startActivity(intent);
        } else if (level3[0]) { //LEVEL 3
            Intent intent = new Intent(this, Plan8Act.class);
            startActivity(intent);
        }
    }
}
