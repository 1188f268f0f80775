/*
 * Shows one workout routine's screen before the routine starts. It fills fifteen exercise rows
 * with a name, an animated image and a work time, taken from string resources and from the Gifs
 * and Videos tables. It picks work and rest seconds from the level flags kept in the "Workout"
 * preferences, then runs a countdown that starts at 10 seconds. onCreate fills the public static
 * fields that the rows, the info dialog and the row handlers read. start(), the pause button,
 * onStop and onStart share the isPaused, isCanceled, resumeOnStart and timeRemaining fields. When
 * the countdown ends, the screen opens ActivityFrags and calls finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M5_4Activity extends AppCompatActivity {
    //Populate data
    public static int textTitulo, textDesc, imagenFondo;
    /**
     * Each exercise slot NN has four values: ejercicioNN is the shown name, descNN the
     * description, and gifNN and videoNN are strings from the Gifs and Videos tables. Because
     * these fields are static, they outlive this instance and every new onCreate overwrites them.
     * The row click handlers read them when a row is tapped, not when the handler is set up.
     * timeSerie and timePause are shown exactly as stored, for example "40".
     */
    public static String timeSerie, timePause,
            video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15, desc01, desc02,
            desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    //Sharepreferences
    private SharedPreferences sharedPref;
    /**
     * sp holds the "Workout" preferences file and is used only for the three level flags.
     * sharedPref, set later, is the app's default preferences file and is read for the "voz" and
     * "pito" switches, so the two kinds of setting live in different stores.
     */
    SharedPreferences sp;

    //Contador de tiempo
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first tick
     * blanks it.
     */
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, info and edit buttons, by row taps and by onStop. The tick
     * handler stops the timer once it is set, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is set by row taps and by back. The tick handler treats it like isPaused, and
     * onStop checks both flags before deciding whether to resume later.
     */
    private boolean isCanceled = false;
    /**
     * countDownTimer stays null until start() first runs, which is how onStop tells that no
     * countdown has ever been started. Each start() call replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * resumeOnStart is true only between an onStop that interrupted a running countdown and the
     * onStart that restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * timeRemaining is the countdown length in milliseconds for the next start(). It begins at
     * 10000 and each tick overwrites it, so a restart continues from the last tick. For example,
     * pausing at 6,340 ms makes the next start() count down 6,340 ms, not 10 seconds.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Orientation Vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every id looked up below must exist in activity_clase, or the call made on the result
        // throws a NullPointerException.
        setContentView(R.layout.activity_clase);

        //RUTINA
        imagenFondo = R.drawable.hiit_01;
        // textTitulo and textDesc hold resource ids, not text. They are static so that DialogInfo
        // can pass them straight to setText.
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_35;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        //NIVEL
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // A missing key reads as false. The three flags are checked in the order below, and the
        // first true one decides the times.
        boolean[] nivel1 = {sp.getBoolean("level1", false)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};

        // For example, with level1 false and level2 true, the work time is "50" and the rest time
        // is "80". If none of the flags is true, nothing is assigned here, so the static fields
        // keep whatever an earlier run stored, or null on the first one.
        if (nivel1[0]) {
            timeSerie = "40";
            timePause = "90";
        } else if (nivel2[0]) {
            timeSerie = "50";
            timePause = "80";
        } else if (nivel3[0]) {
            timeSerie = "60";
            timePause = "70";
        }

        //EJERCICIOS
        /*E1*/
        ejercicio01 = getResources().getString(R.string.z49);
        // Each block fills one slot's name, description, image string and video string from the
        // same key, so the four values of a slot always describe the same exercise.
        desc01 = getResources().getString(R.string.Desc_z49);
        gif01 = Gifs.z49;
        video01 = Videos.z49;

        ejercicio02 = getResources().getString(R.string.z52);
        desc02 = getResources().getString(R.string.Desc_z52);
        gif02 = Gifs.z52;
        video02 = Videos.z52;

        ejercicio03 = getResources().getString(R.string.z53);
        desc03 = getResources().getString(R.string.Desc_z53);
        gif03 = Gifs.z53;
        video03 = Videos.z53;

        ejercicio04 = getResources().getString(R.string.z54);
        desc04 = getResources().getString(R.string.Desc_z54);
        gif04 = Gifs.z54;
        video04 = Videos.z54;

        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;

        ejercicio06 = getResources().getString(R.string.z07);
        desc06 = getResources().getString(R.string.Desc_z07);
        gif06 = Gifs.z07;
        video06 = Videos.z07;

        ejercicio07 = getResources().getString(R.string.z19);
        desc07 = getResources().getString(R.string.Desc_z19);
        gif07 = Gifs.z19;
        video07 = Videos.z19;

        ejercicio08 = getResources().getString(R.string.z22);
        desc08 = getResources().getString(R.string.Desc_z22);
        gif08 = Gifs.z22;
        video08 = Videos.z22;

        ejercicio09 = getResources().getString(R.string.z32);
        desc09 = getResources().getString(R.string.Desc_z32);
        gif09 = Gifs.z32;
        video09 = Videos.z32;

        // Slots 10 to 15 reuse the keys of slots 1 to 6 in the same order, so the list shows that
        // group of six twice.
        ejercicio10 = getResources().getString(R.string.z49);
        desc10 = getResources().getString(R.string.Desc_z49);
        gif10 = Gifs.z49;
        video10 = Videos.z49;

        ejercicio11 = getResources().getString(R.string.z52);
        desc11 = getResources().getString(R.string.Desc_z52);
        gif11 = Gifs.z52;
        video11 = Videos.z52;

        ejercicio12 = getResources().getString(R.string.z53);
        desc12 = getResources().getString(R.string.Desc_z53);
        gif12 = Gifs.z53;
        video12 = Videos.z53;

        ejercicio13 = getResources().getString(R.string.z54);
        desc13 = getResources().getString(R.string.Desc_z54);
        gif13 = Gifs.z54;
        video13 = Videos.z54;

        ejercicio14 = getResources().getString(R.string.z01);
        desc14 = getResources().getString(R.string.Desc_z01);
        gif14 = Gifs.z01;
        video14 = Videos.z01;

        ejercicio15 = getResources().getString(R.string.z07);
        desc15 = getResources().getString(R.string.Desc_z07);
        gif15 = Gifs.z07;
        video15 = Videos.z07;

        //NOMBRES
        /*E1*/ ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        /*E2*/ ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        /*E3*/ ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        /*E4*/ ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        /*E5*/ ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        /*E6*/ ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        /*E7*/ ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        /*E8*/ ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        /*E9*/ ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        /*E10*/ ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        /*E11*/ ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        /*E12*/ ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        /*E13*/ ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        /*E14*/ ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        /*E15*/ ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        //GIFs
        /*G1*/
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide is given this activity, which ties each load to this screen's lifecycle. The
        // string from the Gifs table is the source loaded into each view.
        Glide.with(this)
                .load(gif01)
                .into(gifView01);
        /*G2*/
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);
        /*G3*/
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);
        /*G4*/
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);
        /*G5*/
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);
        /*G6*/
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);
        /*G7*/
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);
        /*G8*/
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);
        /*G9*/
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);
        /*G10*/
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);
        /*G11*/
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);
        /*G12*/
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);
        /*G13*/
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);
        /*G14*/
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);
        /*G15*/
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        //TIME SERIE
        /*S1*/ ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        /*S2*/ ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        /*S3*/ ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        /*S4*/ ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        /*S5*/ ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        /*S6*/ ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        /*S7*/ ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        /*S8*/ ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        /*S9*/ ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        /*S10*/ ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        /*S11*/ ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        /*S12*/ ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        /*S13*/ ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        /*S14*/ ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        /*S15*/ ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        //--------------------------------------------------------------------------------
        //LAYOUT CLICK DETAIL EJERCICIOS
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each LinearLayout wraps one exercise row and becomes the tap target that opens that
        // exercise's details.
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

        // Setting both flags makes a running countdown stop at its next tick. It also makes the
        // onStop that follows the new screen see a stopped countdown, so resumeOnStart stays
        // false. After returning from the detail screen, the timer therefore waits for the
        // continue button.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                // The detail screen is started without finishing this one, so leaving it comes
                // back here with the row list unchanged.
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                M5_4Activity.this.startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                M5_4Activity.this.startActivity(intent);
            }
        });

        // The fifteenth row follows the same pattern as the other fourteen. Its extras use the
        // same four keys and read slot 15, which repeats slot 6's exercise.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M5_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                M5_4Activity.this.startActivity(intent);
            }
        });
        //---------------------------------------------------------------------------------

        //CONTADOR
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Set the ProgressBar to rotate 180 degrees
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        //VOZ
        ttsManager = new TTSManager();
        // The speech helper is set up with this activity before any start, pause or finish prompt
        // can be queued.
        ttsManager.init(this);

//---------------------------------------------------------------------------------------------------------------------------
        //onCreate COMUNES
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through the onBackPressed override below, so it cancels the countdown
                // and opens M5HomeActivity instead of only finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is built only for its side effect and leaves the countdown flags
                // alone, so a running timer keeps ticking behind it.
                new DialogMenu(M5_4Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here. That is enough for the timer to stop at its next tick
                // and for onStop not to set resumeOnStart, so the countdown stays stopped after
                // returning from settings. Changes there to "voz" or "pito" take effect because
                // both are read from sharedPref at the moment of use.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        //SHAREPREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //-------------------------------------------------------------------
        //INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the countdown
                isPaused = true;
                // The dialog is not a separate activity, so onStop does not run. The paused
                // countdown restarts only when the continue button is pressed.
                DialogInfo show = new DialogInfo(M5_4Activity.this);
            }
        });

        //COUNTDOWN
        ImageView continuar = findViewById(R.id.continuar);
        // Continue builds a new timer from timeRemaining, so it resumes where the last tick left
        // off.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume the countdown
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        // The pause prompt is spoken only when "voz" is on, and a missing key counts as on. The
        // timer itself stops on its next tick, once the handler sees isPaused.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // The launching intent is handed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
//-------------------------------------------------
    }

    //DIALOG INFO-------------------------------------------------------------------
    public class DialogInfo {
        /**
         * Building the dialog also shows it, and the DialogInfo object itself is not kept.
         * requestWindowFeature has to come before setContentView, because a window feature cannot
         * be requested once content has been added.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the shapes drawn by dialog_info show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            //Tipo MENU
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The dialog spans the full width, sizes its height to its content, sits at the bottom
            // of the screen and opens with the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //DATOS LAYOUT
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(M5_4Activity.textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(M5_4Activity.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);

            // The dialog shows the routine's title and description ids plus the current timeSerie
            // and timePause strings. OK dismisses it, and setCancelable(true) also lets the back
            // key close it.
            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * start() resets both flags, creates a new timer for timeRemaining that ticks every 100 ms,
     * and speaks the start prompt if voice is on. It is called by the continue button and by
     * onStart after an interrupted countdown.
     */
    private void start() {
        // Reset the countdown state
        isPaused = false;
        // Both flags must be cleared before the new timer's first tick, or that tick would cancel
        // it at once.
        isCanceled = false;

        // Countdown
        long millisInFuture = timeRemaining;
        long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check comes first so that a tick arriving after a pause neither redraws
                // the views nor overwrites timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction, so 9,950 ms shows "9" and the display reads
                // 0 during the last second.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                textView2.setText(""); // Set the text of textView2 to an empty string
                // Progress is measured in tenths of a second: 10000 ms gives 100 and 4,260 ms
                // gives 42. The bar's maximum comes from the layout, and the earlier 180-degree
                // rotation makes it drain from the opposite side.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saving the value on every tick is what lets a pause followed by continue, or by
                // onStop and onStart, resume from this point.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false, since a missing key counts
                // as on.
                boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) {
                    // Play the whistle sound
                    SoundPool.playWhistle(getApplicationContext());
                }

                //Voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The spoken text is always slot 01's name, the first exercise of the routine.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started with no extras. overridePendingTransition(0, 0) turns
                // off the switch animation, and finishAffinity closes this activity together with
                // those below it that share its affinity, so back from the routine does not land
                // here.
                Intent intent = new Intent(M5_4Activity.this, ActivityFrags.class);
                M5_4Activity.this.startActivity(intent);
                M5_4Activity.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        //Voz
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        // On first launch resumeOnStart is false, so no countdown starts until the continue button
        // is pressed.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Worked case: pressing Home with 7,000 ms left, the timer exists and neither flag is set,
        // so resumeOnStart becomes true. The timer is then paused and cancelled, and the next
        // onStart calls start() with about 7,000 ms. A row tap or back sets a flag before this
        // runs, so it leaves resumeOnStart false.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running timer at its next tick and keeps onStop from arming a
        // resume. The default back handling is not called, so back finishes this screen and opens
        // M5HomeActivity instead of returning to the previous screen.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, M5HomeActivity.class);
        startActivity(intent);
    }
}
