/*
 * Shows day 6 of a plan as a list of fifteen exercises, then runs a ten-second countdown that,
 * when it finishes, opens the timed workout screen and closes this one. onCreate fills the public
 * static name, description, gif and video slots, and the work and rest times that match the level
 * stored in the "Plan1" preferences, then binds them to the rows and wires every button. The
 * continue button calls start(), which builds a CountDownTimer from timeRemaining. Pause, row
 * taps, info, edit, back and onStop stop it by setting isPaused or isCanceled, which onTick checks
 * on every tick. onStop and onStart together resume a countdown that was running when the screen
 * was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia06ActTime extends AppCompatActivity {

    /**
     * Holds the "Plan1" preference file, which stores the level1 to level3 flags. These flags
     * choose the work and rest times here and the plan screen that onBackPressed returns to.
     */
    SharedPreferences sp;

    /**
     * Work and rest seconds as display strings, set from the level in onCreate. Each level's pair
     * adds up to 120: 40+80, 50+70 and 60+60. Being static, they keep the last values any instance
     * wrote. They stay null if no level flag has ever been true.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Exercise display names, where slot n fills row n of the layout. They are static, so they
     * hold what the most recent onCreate loaded until another instance overwrites them.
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
    /**
     * Descriptions matching the ejercicio slot with the same number, passed to the detail screen
     * as "desc".
     */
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
    /**
     * Video references for each slot, only forwarded as the "video" extra when a row is tapped.
     */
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
     * Image sources for each slot. Glide loads them into the row's GifImageView, and they are also
     * forwarded as the "gif" extra.
     */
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
    /**
     * Day label and string or drawable resource ids for the header and the info dialog. The int
     * fields are resource ids passed to setText(int) or setImageResource, not literal numbers.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int imagenFondo;
    public static int textPlanes;
    /**
     * Speech helper. It is created and initialised in onCreate before any click or timer callback
     * can ask it to speak.
     */
    private TTSManager ttsManager = null;
    /**
     * Default app preferences, separate from sp. They hold the "voz" (speech) and "pito" (whistle)
     * switches, and both default to true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Countdown progress. Its value is millisUntilFinished / 100, so it starts near 100 for the
     * 10000 ms lead-in.
     */
    private ProgressBar progressBar;
    /**
     * Whole seconds left in the countdown, rewritten on every running tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first running tick clears it.
     */
    private TextView textView2;

    /**
     * Makes the next onTick cancel the timer. Pause, info, edit, row taps and onStop set it, and
     * start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Also cancels the timer at its next tick. Row taps and back set it, and onStop treats it like
     * isPaused when deciding whether to resume.
     */
    private boolean isCanceled = false;
    /**
     * The most recent timer built by start(). It stays null until the first start, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown. It starts at ten seconds and is updated on each
     * running tick, so a later start() continues from the saved value instead of starting over.
     */
    private long timeRemaining = 10000;

    /**
     * Builds the whole screen in one pass. It sets the static header fields, picks the times for
     * the level, loads the fifteen exercise slots, binds them to rows, then attaches every
     * listener. The countdown does not begin here; it begins only when start() is called.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // These are written before the views read them and before DialogInfo can be shown, because
        // both use these statics.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.hiit_08;

        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textView1 = (TextView) findViewById(R.id.titulo);
        textView1.setText(textRutina);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textDay = (TextView) findViewById(R.id.textDia);
        textDay.setText(nDia);

        // Each flag is read into a one-element array, and only index 0 is ever used. A missing
        // level1 reads as true, so a fresh install behaves as level 1.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, in order level1, level2, level3. For example, level1=false and
        // level2=true gives 50 s work and 70 s rest. If all three are false, neither time is
        // assigned here.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Fills the fifteen slots in routine order. Each slot takes its name and description from
        // string resources and its gif and video from the Gifs and Videos fields with the same
        // suffix. The order here is the order of the rows on screen.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z23);
        desc02 = getResources().getString(R.string.Desc_z23);
        gif02 = Gifs.z23;
        video02 = Videos.z23;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z88);
        desc04 = getResources().getString(R.string.Desc_z88);
        gif04 = Gifs.z88;
        video04 = Videos.z88;

        ejercicio05 = getResources().getString(R.string.z37);
        desc05 = getResources().getString(R.string.Desc_z37);
        gif05 = Gifs.z37;
        video05 = Videos.z37;

        ejercicio06 = getResources().getString(R.string.z75);
        desc06 = getResources().getString(R.string.Desc_z75);
        gif06 = Gifs.z75;
        video06 = Videos.z75;

        ejercicio07 = getResources().getString(R.string.z89);
        desc07 = getResources().getString(R.string.Desc_z89);
        gif07 = Gifs.z89;
        video07 = Videos.z89;

        ejercicio08 = getResources().getString(R.string.z91);
        desc08 = getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;

        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        ejercicio10 = getResources().getString(R.string.z105);
        desc10 = getResources().getString(R.string.Desc_z105);
        gif10 = Gifs.z105;
        video10 = Videos.z105;

        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;

        ejercicio12 = getResources().getString(R.string.z79);
        desc12 = getResources().getString(R.string.Desc_z79);
        gif12 = Gifs.z79;
        video12 = Videos.z79;

        ejercicio13 = getResources().getString(R.string.z84);
        desc13 = getResources().getString(R.string.Desc_z84);
        gif13 = Gifs.z84;
        video13 = Videos.z84;

        ejercicio14 = getResources().getString(R.string.z85);
        desc14 = getResources().getString(R.string.Desc_z85);
        gif14 = Gifs.z85;
        video14 = Videos.z85;

        ejercicio15 = getResources().getString(R.string.z87);
        desc15 = getResources().getString(R.string.Desc_z87);
        gif15 = Gifs.z87;
        video15 = Videos.z87;

        // TEXT
        final TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        final TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        final TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        final TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        final TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        final TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        final TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        final TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        final TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        final TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        final TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        final TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        final TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        final TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        final TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // GIF
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide is tied to this activity, so its loads follow the activity's lifecycle. Each
        // string from Gifs is the source Glide resolves for its row.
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

        // Timers
        final TextView textSecs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same work time, because the level sets one timeSerie for all fifteen
        // exercises.
        textSecs01.setText(timeSerie);
        final TextView textSecs02 = (TextView) findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        final TextView textSecs03 = (TextView) findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        final TextView textSecs04 = (TextView) findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        final TextView textSecs05 = (TextView) findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        final TextView textSecs06 = (TextView) findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        final TextView textSecs07 = (TextView) findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        final TextView textSecs08 = (TextView) findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        final TextView textSecs09 = (TextView) findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        final TextView textSecs10 = (TextView) findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        final TextView textSecs11 = (TextView) findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        final TextView textSecs12 = (TextView) findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        final TextView textSecs13 = (TextView) findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        final TextView textSecs14 = (TextView) findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        final TextView textSecs15 = (TextView) findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        //Intents
        final LinearLayout layEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layEjer15 = findViewById(R.id.layoutEjer15);
        // Tapping a row opens that exercise's detail screen. Every row listener below differs only
        // in the slot number it reads.
        layEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops a running countdown at its next tick. Because isPaused
                // is already true when onStop runs, resumeOnStart stays false, so coming back from
                // the detail screen does not restart the timer; the user must press continue.
                isPaused = true;
                isCanceled = true;
                // The four extras are read by key name, "titulo", "desc", "gif" and "video". They
                // carry this row's slot values.
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio01);
                delete.putExtra("desc", desc01);
                delete.putExtra("gif", gif01);
                delete.putExtra("video", video01);
                startActivity(delete);
            }
        });
        layEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio02);
                delete.putExtra("desc", desc02);
                delete.putExtra("gif", gif02);
                delete.putExtra("video", video02);
                startActivity(delete);
            }
        });
        layEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio03);
                delete.putExtra("desc", desc03);
                delete.putExtra("gif", gif03);
                delete.putExtra("video", video03);
                startActivity(delete);
            }
        });
        layEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio04);
                delete.putExtra("desc", desc04);
                delete.putExtra("gif", gif04);
                delete.putExtra("video", video04);
                startActivity(delete);
            }
        });
        layEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio05);
                delete.putExtra("desc", desc05);
                delete.putExtra("gif", gif05);
                delete.putExtra("video", video05);
                startActivity(delete);
            }
        });
        layEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio06);
                delete.putExtra("desc", desc06);
                delete.putExtra("gif", gif06);
                delete.putExtra("video", video06);
                startActivity(delete);
            }
        });
        layEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio07);
                delete.putExtra("desc", desc07);
                delete.putExtra("gif", gif07);
                delete.putExtra("video", video07);
                startActivity(delete);
            }
        });
        layEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio08);
                delete.putExtra("desc", desc08);
                delete.putExtra("gif", gif08);
                delete.putExtra("video", video08);
                startActivity(delete);
            }
        });
        layEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio09);
                delete.putExtra("desc", desc09);
                delete.putExtra("gif", gif09);
                delete.putExtra("video", video09);
                startActivity(delete);
            }
        });
        layEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio10);
                delete.putExtra("desc", desc10);
                delete.putExtra("gif", gif10);
                delete.putExtra("video", video10);
                startActivity(delete);
            }
        });
        layEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio11);
                delete.putExtra("desc", desc11);
                delete.putExtra("gif", gif11);
                delete.putExtra("video", video11);
                startActivity(delete);
            }
        });
        layEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio12);
                delete.putExtra("desc", desc12);
                delete.putExtra("gif", gif12);
                delete.putExtra("video", video12);
                startActivity(delete);
            }
        });
        layEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio13);
                delete.putExtra("desc", desc13);
                delete.putExtra("gif", gif13);
                delete.putExtra("video", video13);
                startActivity(delete);
            }
        });
        layEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio14);
                delete.putExtra("desc", desc14);
                delete.putExtra("gif", gif14);
                delete.putExtra("video", video14);
                startActivity(delete);
            }
        });
        layEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent delete = new Intent(Dia06ActTime.this, DetailActCls.class);
                delete.putExtra("titulo", ejercicio15);
                delete.putExtra("desc", desc15);
                delete.putExtra("gif", gif15);
                delete.putExtra("video", video15);
                startActivity(delete);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the progress bar mirrored, so the bar shrinks from the
        // opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt in the area that the first running tick later clears.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // TTS is initialised here, before start(), the pause button or onFinish can queue speech.
        ttsManager.init(this);

        ImageView back = findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon takes the same path as the system back action, including the
                // return to the level's plan screen.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running countdown keeps ticking
                // behind it.
                new DialogMenu(Dia06ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only isPaused is set, so the countdown stops at its next tick. onStop then sees
                // a paused timer and does not arrange an automatic resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This must be assigned before start() runs, because onTick, onFinish and start() all read
        // it. Listeners cannot fire until onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia06ActTime.this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog shows itself from inside the DialogInfo constructor, so nothing needs
                // to be called on cdd. The countdown stops at its next tick and resumes from
                // timeRemaining when continue is pressed.
                isPaused = true;
                DialogInfo cdd = new DialogInfo(Dia06ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue both begins the first countdown and resumes a paused one, since start()
                // always restarts from timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause message plays only when the "voz" switch is on. The pause
                // itself, setting isPaused, happens regardless of that switch.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
                isPaused = true;
            }
        });

        // The launch intent is passed through onNewIntent. This class does not override that
        // method, so only the inherited handling runs.
        onNewIntent(getIntent());

    }

    /**
     * Clears both stop flags, then runs a fresh timer from the current timeRemaining. For example,
     * pausing at 6200 ms and pressing continue starts a 6200 ms countdown. The resumed time can be
     * up to one 100 ms tick more than was really left.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The timer is built from the remaining milliseconds and a 100 ms interval. Its onTick
        // receives the milliseconds still left.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stop requested through either flag takes effect here, at most one tick later.
                // Until then the display keeps its last values.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors to whole seconds. 9999 ms shows 9, and 4350 ms shows
                    // 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Converts milliseconds to tenths of a second. 4350 ms gives progress 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on each running tick is what lets pause and onStop resume
                    // from the same point.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle follows the "pito" switch, and speech follows the "voz" switch. Each
                // defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the workout screen opens on.
                    String textToSay = ejercicio01;
                    ttsManager.initQueue(textToSay);
                }
                // Clears the bar before leaving, so it does not show a leftover value.
                progressBar.setProgress(0);
                // Opens the timed workout screen with no extras. It relies on the static fields
                // this activity filled in onCreate.
                Intent delete = new Intent(Dia06ActTime.this, ActivityFrags.class);
                startActivity(delete);
                // Suppresses the transition animation for the switch.
                overridePendingTransition(0, 0);
                // Closes this activity and the activities below it in the task that share its
                // affinity. Back from the workout therefore does not return to this list.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued after the timer has started, so speech and countdown
        // run together.
        if (sharedPref.getBoolean("voz", true)) {
            String textToSay = getResources().getString(R.string.start2);
            ttsManager.initQueue(textToSay);
        }
    }

    /**
     * A bottom sheet-style dialog summarising the day. It is built and shown entirely inside the
     * constructor, so creating an instance is enough to display it. It reads the static fields set
     * in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background and shape show.
            // MATCH_PARENT width with bottom gravity makes the dialog span the screen's bottom
            // edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Applies the enter and exit animation style to this dialog's window only.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textView1 = (TextView) dialog.findViewById(R.id.textDia);
            // nDia is a String and goes through setText(CharSequence). The three fields below are
            // resource ids and go through setText(int).
            textView1.setText(nDia);
            TextView textPlanes1 = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes1.setText(textPlanes);
            TextView textRut = (TextView) dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);
            TextView textDescrip = (TextView) dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);
            TextView textTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the same level-derived work and rest strings that the rows display.
            textTime.setText(timeSerie);
            TextView textDescans = (TextView) dialog.findViewById(R.id.textTimeRest);
            textDescans.setText(timePause);
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing the dialog does not restart the countdown. The user presses
                    // continue for that.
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
            // The flag is cleared before start() runs, so a later onStart without a new onStop
            // does not start a second timer.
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
        // Forcing the pause and cancelling directly both take effect. Cancelling stops ticks while
        // stopped, and the flag ensures any leftover tick also cancels.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour without calling super. It finishes this screen and opens
     * the plan screen that matches the stored level.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() only marks the activity to close, so the intent started below still launches
        // from this context.
        finish();
        // Same level order as in onCreate: level 1 opens Plan1Act, level 2 opens Plan4Act and
        // level 3 opens Plan7Act. If every flag is false, no screen is opened and the user just
        // leaves this one.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]) {
            startActivity(new Intent(this, Plan1Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(this, Plan4Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(this, Plan7Act.class));
        }
    }


}
