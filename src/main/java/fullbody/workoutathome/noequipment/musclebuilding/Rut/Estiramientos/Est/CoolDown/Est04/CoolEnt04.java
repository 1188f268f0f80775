/*
 * Shows a fixed cool-down stretch routine as a list and runs a ten-second start countdown before
 * handing off to the exercise flow. onCreate fills the routine data into static fields: title,
 * description and coach resource ids, a background drawable, and fifteen sets of name,
 * description, GIF and video. It then copies that data into the layout, wires each row to a detail
 * screen, and wires the close, menu, settings, info, continue and pause buttons. The countdown is
 * rebuilt by start() from the saved timeRemaining and stops itself when the isPaused or isCanceled
 * flag is set; onStop and onStart pause it and restart it around leaving the screen. When it
 * finishes, it can whistle and speak the first exercise name, then opens ActivityFrags and
 * finishes this activity's affinity group.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * All setup happens in onCreate; the other members only react to clicks, timer ticks, lifecycle
 * calls and the info dialog.
 */
public class CoolEnt04 extends AppCompatActivity {

    /**
     * textView shows the whole seconds left. textView2 holds the start prompt until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Fed with the remaining time in tenths of a second on every live tick, and set to 0 when the
     * countdown finishes.
     */
    private ProgressBar progressBar;
    /**
     * Built and initialised with this activity in onCreate. The pause button, start() and onFinish
     * queue speech through it, but only while the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) booleans. Each
     * counts as on when it has never been stored.
     */
    private SharedPreferences sharedPref;

    /**
     * Display text only, shown in every row and in the info dialog. The countdown never reads
     * them, so changing them does not change its ten seconds.
     */
    public static String timeSerie, timePause;
    /**
     * These are resource ids, not text. They go to setText(int), which resolves them in the
     * current locale when each view is filled.
     */
    public static int textTitulo, textDesc, textCoach;
    /**
     * Drawable resource id for the header image, set in onCreate.
     */
    public static int imagenFondo;
    /**
     * Fifteen slots of name and description, resolved to plain Strings, plus GIF and video
     * references taken from Gifs and Videos. Because they are static, each onCreate overwrites
     * values shared by every instance and by any class that reads them. They are null until
     * onCreate runs.
     */
    public static String
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    // Pausar Cuenta Atras
    private boolean isPaused = false;
    /**
     * The pause button and the settings and info buttons set only isPaused, while row taps and
     * back set both flags. onTick stops on either flag; onStop checks both to decide whether to
     * resume later.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recently built timer. It stays null until the first start(), which lets
     * onStop tell that no countdown ever ran.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually live when the screen was left. onStart
     * consumes it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at ten seconds. Each live tick overwrites it, so every start()
     * continues from the last value shown instead of from 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed, so turning the device does not rebuild the screen and drop the timer
        // state held in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This layout must contain every id looked up below: the header views, text01..text15,
        // gif01..gif15, secs01..secs15, layoutEjer01..layoutEjer15, the timer views and the
        // buttons.
        setContentView(R.layout.activity_clase);

        //#####################################################################

        //Rutina

        imagenFondo = R.drawable.est_plans_04;
        // Routine texts are kept as ids in static fields, so DialogInfo can set the same title,
        // description and coach later without passing them in.
        textTitulo = R.string.est_posWorkout_04;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        // Header: the background drawable, title and description come from the fields just set.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textTit = findViewById(R.id.titulo);
        textTit.setText(textTitulo);
        TextView textDes = findViewById(R.id.desc);
        textDes.setText(textDesc);

        //#####################################################################

        timeSerie = "30";
        // The "30" above and this "15" are plain strings. The "30" is written into all fifteen
        // duration labels below.
        timePause = "15";

        //#####################################################################

        // 1

        ejercicio01 = getResources().getString(R.string.est_10);
        // Each slot's name and description are resolved to Strings now, so they can be put into
        // Intent extras as text. GIF and video come from same-named constants on Gifs and Videos.
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        // 2

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        // 3

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        // 4

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        // 5

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        // 6

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        // 7

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        // 8

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        // 9

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // 10

        ejercicio10 = getResources().getString(R.string.est_04);
        // Slot 10 uses est_04, so slot order is the routine's order, not the numbering of the est
        // resources.
        desc10 = getResources().getString(R.string.Desc_est_04);
        gif10 = Gifs.est_04;
        video10 = Videos.est_04;

        // 11

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        // 12

        ejercicio12 = getResources().getString(R.string.est_14);
        desc12 = getResources().getString(R.string.Desc_est_14);
        gif12 = Gifs.est_14;
        video12 = Videos.est_14;

        // 13

        ejercicio13 = getResources().getString(R.string.est_75);
        desc13 = getResources().getString(R.string.Desc_est_75);
        gif13 = Gifs.est_75;
        video13 = Videos.est_75;

        // 14

        ejercicio14 = getResources().getString(R.string.est_76);
        desc14 = getResources().getString(R.string.Desc_est_76);
        gif14 = Gifs.est_76;
        video14 = Videos.est_76;

        // 15

        ejercicio15 = getResources().getString(R.string.est_40);
        // Slot 15 reuses the est_40 resources of slot 7, so that stretch appears twice, with the
        // same detail data in both rows.
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;

        //#####################################################################

        //Iniciamos Datos de los textos de los Ejercicios
        TextView ejer01 = findViewById(R.id.text01);
        // Text ids text01..text15 map one-to-one onto slots 1..15. Reordering slots above reorders
        // the rows shown.
        ejer01.setText(ejercicio01);
        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);
        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);
        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);
        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);
        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);
        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);
        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);
        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);
        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        //Iniciamos imagenes de los Ejercicios

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each slot's GIF reference into its GifImageView asynchronously. The requests
        // are tied to this activity's lifecycle, so they stop when it is destroyed.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Iniciamos el Tiempo de los Ejercicios
        TextView time01 = findViewById(R.id.secs01);
        // Every row gets the same duration label. There is no per-exercise time in this class.
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        //#####################################################################

        //Iniciamos los Layout de los imagenes de los Ejercicios

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row container is the click target for its slot's detail screen.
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

        //#####################################################################

        //Abrimos el detalle de cada Ejercicio al pulsarlo
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before startActivity. A live countdown therefore stops at its
            // next tick, and onStop, seeing it already stopped, leaves resumeOnStart false. Coming
            // back from DetailActCls keeps it stopped until continue is pressed.
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });
        // The fourteen listeners from here on repeat row 1 with their own slot: the same four
        // extra keys "titulo", "desc", "gif" and "video", and the same flag handling. A change to
        // what is sent must be made in all fifteen.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(CoolEnt04.this.getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });

        //#####################################################################

        //Iniciamos Contador

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored. As progress falls, its filled part
        // shrinks toward the opposite side from an unrotated bar.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        // timer2 starts with the start prompt, and onTick blanks it on the first live tick.
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised once here with this activity as context, before any button can trigger
        // speech.
        ttsManager.init(this);

        // Iniciamos los Botones
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens CoolDownAct
        // exactly like the system back action.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built with this activity as its context and is not kept in a
                // field. Unlike the other buttons, it leaves the countdown running.
                DialogMenu dialog = new DialogMenu(CoolEnt04.this); //createing object of Dialog class
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so onStop sees the countdown as already stopped and does
                // not mark it for resume. After UserSettingsActivity returns, the user must press
                // continue.
                isPaused = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });
        // Assigned after some listeners are created but before any can fire, since clicks arrive
        // only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown. Dismissing it does not resume it;
                // continue does.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(CoolEnt04.this); //createing object of Dialog class
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a fresh timer from timeRemaining. For example, after a pause
                // at 7340 ms it restarts from 7340 ms, not from ten seconds.
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is announced only when speech is on. The flag then makes the running
                // timer cancel itself on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //Iniciamos nueva acción
        onNewIntent(getIntent());
    }

    //#####################################################################

    // Metodos Iniciar / Pausar Cuenta Atras
    private void start() {
        // Both flags are cleared before the timer is built. Otherwise its first tick would see a
        // flag left over from an earlier pause, row tap or onStop and cancel at once.
        isPaused = false;
        isCanceled = false;
        // It counts down from the saved time in 100 ms steps. A full run from 10000 ms gives about
        // a hundred ticks.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing only sets a flag, so the timer stops itself on its next tick, at most 100
                // ms later, and keeps its last remaining time. Leaving the screen also cancels it
                // through its field.
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Integer division truncates: 7340 ms shows "7", and anything under 1000 ms
                    // shows "0", so the label reads 0 throughout the last second.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second: 7340 ms becomes 73. A full ten-second run moves the bar
                    // from 100 toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks. A tick that sees a flag cancels without saving, so
                    // the resume point is the last value actually displayed.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle plays only when "pito" is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first slot's name as the countdown ends, with the same "voz"
                    // check used elsewhere.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied explicitly, because the last tick can leave it at a small
                // nonzero value.
                progressBar.setProgress(0);
                // ActivityFrags is opened with no extras.
                Intent nextWorkout = new Intent(CoolEnt04.this, ActivityFrags.class);
                startActivity(nextWorkout);
                // Passing 0 for both animations switches off the transition, so the next screen
                // replaces this one without a visible slide.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity. Back from ActivityFrags therefore does not return to this list.
                finishAffinity();
            }
        }.start();
        // The start cue is queued on every start, including continue presses and the automatic
        // resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    //#####################################################################

    @Override
    protected void onStart() {
        // Runs both on the first show and on each return to the screen. On the first show
        // resumeOnStart is still false, so nothing starts automatically.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that a later onStart cannot start a second
            // timer from the same stop.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Example: pressing Home at 6200 ms with the timer live sets resumeOnStart and cancels the
        // timer; timeRemaining keeps the last shown value, and onStart later resumes from there.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // A countdown counts as live only if one was ever built and neither flag is set.
            // Already paused or canceled countdowns stay stopped after return.
            resumeOnStart = true;
        }
        // isPaused is set whatever the state, so any tick already queued also cancels, and
        // cancel() stops the timer directly.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set before finish(), which leads to onStop. There it keeps resumeOnStart
        // false and stops any live tick.
        isCanceled = true;
        finish();
        // Opens CoolDownAct anew instead of returning to whatever screen was below this one.
        this.startActivity(new Intent(this, CoolDownAct.class));
    }

    //#####################################################################

    //Metodo Dialog Info
    public class DialogInfo {

        /**
         * Builds and shows the dialog in the constructor, with no reference kept afterwards. As an
         * inner class, it reads the routine's static fields directly.
         */
        DialogInfo(Context context) {

            // Dialog
            final Dialog dialog = new Dialog(context);
            // The title-less feature has to be requested before setContentView, so this call must
            // stay first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own shape visible.
            // Together with full width, bottom gravity and the animation style, this makes the
            // dialog sit along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width and height are set after the content view, so they override the sizes the
            // dialog window would otherwise use.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Iniciamos opciones

            TextView infoRut = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids resolved by setText(int).
            // timeSerie and timePause are plain strings.
            infoRut.setText(textTitulo);
            TextView infoDesc = dialog.findViewById(R.id.textDesc);
            infoDesc.setText(textDesc);
            TextView infoTime = dialog.findViewById(R.id.textTimeEx);
            infoTime.setText(timeSerie);
            TextView infoTimeRest = dialog.findViewById(R.id.textTimeRest);
            infoTimeRest.setText(timePause);
            TextView infoCoach = dialog.findViewById(R.id.textCoach);
            infoCoach.setText(textCoach);

            Button dialog_ok = dialog.findViewById(R.id.buttonOk);
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss the dialog
                    dialog.dismiss();
                }
            });

            // Being cancelable, the dialog also closes on back or an outside tap. None of the ways
            // to close it resumes the countdown paused when it opened.
            dialog.show();
        }
    }
}
