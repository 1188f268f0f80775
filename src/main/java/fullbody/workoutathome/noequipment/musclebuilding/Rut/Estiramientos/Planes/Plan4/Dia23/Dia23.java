/*
 * Sets up and shows one day of a stretching plan, then counts down to the routine's start.
 * onCreate writes the day's labels and fifteen exercise slots (name, description, gif source,
 * video) into public static fields, copies them into the layout and wires each row to a detail
 * screen. The start, pause and continue buttons drive a countdown whose ticks read the shared
 * isPaused and isCanceled flags and store the time left in timeRemaining, so a restart resumes
 * from there. onStop and onStart pause and resume that countdown. When it finishes, the routine
 * screen opens and this task's activities close.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23;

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
import android.widget.AdapterView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

//CONFIGURACIÓN DEL DIA
public class Dia23 extends AppCompatActivity {

    //General
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt, which the first
     * tick clears.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; the pause button, start() and onFinish queue speech
     * through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and exercise-row buttons and by onStop. The running timer
     * checks it on every tick and cancels itself when it is true, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and the back button, and read together with isPaused, so either
     * flag stops the countdown at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs; onStop checks for null before cancelling, so leaving the
     * screen before any start does nothing here.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was actually running, and consumed by the next onStart,
     * which restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left before the routine opens, starting at 10 s. Each tick overwrites it, so
     * after a pause start() resumes from the last shown value rather than from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, assigned in onCreate. The "voz" key gates every spoken cue and "pito"
     * gates the whistle; both count as on when the key is absent.
     */
    private SharedPreferences sharedPref;
    // VARIABLES QUE CAMBIAN EN CADA RUTINA//
    public static String  nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text: textDia, textRutina, textCoach, textDesc and textPlanes
     * are string ids passed to setText(int), and imagenFondo is a drawable id.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    //EJERCICIOS
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    //DESCRIPCIÓN
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    //GIF
    public static String gif01, gif02, gif03,gif04,gif05,
            gif06,gif07,gif08,gif09,gif10,
            gif11,gif12,gif13,gif14,gif15;

    /**
     * Together with the ejercicio, desc and gif fields, each numbered group describes one exercise
     * slot; all four values of a slot are filled in onCreate and sent as extras when that slot's
     * row is tapped.
     */
    public static String video01, video02, video03,video04,video05,
            video06,video07,video08,video09,video10,
            video11,video12,video13,video14,video15;
    ///////////////////////////////////
    //INICIO DE LA ACTIVIDAD
    ///////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed, so turning the device does not change the layout's orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to contain every id looked up below (text01 to text15, gif01 to gif15,
        // secs01 to secs15, layoutEjer01 to layoutEjer15, timer, timer2, progressBar and the
        // buttons); an id absent from it makes findViewById return null and the chained call
        // throw.
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as text because it only goes straight into TextViews, here and in
        // DialogInfo.
        nDia = "23";
        textDia = R.string.dia23;
        // textRutina and textDesc feed both the header below and the info dialog.
        textRutina  = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        //MOSTRAR EL FONDO
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        ////////////////////////////////////////////////////////////////
        //////////TIEMPO DE LA RUTINA /////////////////////
        ////////////////////////////////////////////////////////////////

        //TIEMPO DE SERIE Y DE PAUSA
        timeSerie = "30";
        // Both are strings because they are only displayed: timeSerie in each row's seconds label
        // and in the info dialog, timePause only in the dialog. The countdown in start() does not
        // use either.
        timePause = "15";

////////////////////////////////////////////////////////////////
//////////EJERCICIOS /////////////////////
////////////////////////////////////////////////////////////////
        //EJERCICIO 01
        ejercicio01= getResources().getString(R.string.est_50);
        // Each slot takes its name and description from string resources, resolved for the
        // device's current locale, and its gif and video from the Gifs and Videos constants. The
        // slot order here is the order the rows show on screen.
        desc01= getResources().getString(R.string.Desc_est_50);
        gif01  = Gifs.est_50;
        video01 = Videos.est_50;

        //EJERCICIO 02
        ejercicio02= getResources().getString(R.string.est_51);
        desc02= getResources().getString(R.string.Desc_est_51);
        gif02 = Gifs.est_51;
        video02 = Videos.est_51;

        //EJERCICIO 03
        ejercicio03= getResources().getString(R.string.est_37);
        desc03= getResources().getString(R.string.Desc_est_37);
        gif03 = Gifs.est_37;
        video03 = Videos.est_37;

        //EJERCICIO 04
        ejercicio04= getResources().getString(R.string.est_38);
        desc04= getResources().getString(R.string.Desc_est_38);
        gif04 = Gifs.est_38;
        video04 = Videos.est_38;
        //EJERCICIO 05
        ejercicio05= getResources().getString(R.string.est_75);
        desc05= getResources().getString(R.string.Desc_est_75);
        gif05 = Gifs.est_75;
        // Slots do not follow resource-number order: slot 3 uses the est_37 entries, slot 5 uses
        // est_75 and slot 7 uses est_06.
        video05 = Videos.est_75;

        //EJERCICIO 06
        ejercicio06= getResources().getString(R.string.est_76);
        desc06= getResources().getString(R.string.Desc_est_76);
        gif06 = Gifs.est_76;
        video06 = Videos.est_76;

        //EJERCICIO 07
        ejercicio07= getResources().getString(R.string.est_06);
        desc07= getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;

        //EJERCICIO 8
        ejercicio08= getResources().getString(R.string.est_07);
        desc08= getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;

        //EJERCICIO 09
        ejercicio09= getResources().getString(R.string.est_35);
        desc09= getResources().getString(R.string.Desc_est_35);
        gif09  = Gifs.est_35;
        video09 = Videos.est_35;

        //EJERCICIO 10
        ejercicio10= getResources().getString(R.string.est_36);
        desc10= getResources().getString(R.string.Desc_est_36);
        gif10 = Gifs.est_36;
        video10 = Videos.est_36;

        //EJERCICIO 11
        ejercicio11= getResources().getString(R.string.est_40);
        desc11= getResources().getString(R.string.Desc_est_40);
        gif11  = Gifs.est_40;
        video11 = Videos.est_40;

        //EJERCICIO 12
        ejercicio12= getResources().getString(R.string.est_63);
        desc12= getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;

        //EJERCICIO 13
        ejercicio13= getResources().getString(R.string.est_39);
        desc13= getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;

        //EJERCICIO 14
        ejercicio14= getResources().getString(R.string.est_14);
        desc14= getResources().getString(R.string.Desc_est_14);
        gif14  = Gifs.est_14;
        video14 = Videos.est_14;

        //EJERCICIO 15
        ejercicio15= getResources().getString(R.string.est_30);
        desc15= getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

//NOMBRE DE LOS TITULOS//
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

        //GIF//
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif asynchronously and binds the request to this activity's lifecycle,
        // so loads stop when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifView01);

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

////////////////////////////////////////////////////////////////
//ABRIR EL DETALLE DEL EJERCICIO////////////////////////////////
////////////////////////////////////////////////////////////////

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

        //VIDEO 1//
        layoutEjer01.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes a running countdown cancel at its next tick. Because
                // isPaused is then true, onStop does not arm resumeOnStart, so coming back from
                // the detail screen leaves the countdown stopped until Continue is pressed.
                isPaused = true;
                isCanceled = true;
                // The extras use the keys titulo, desc, gif and video; whatever reads them has to
                // use the same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        //VIDEO 2//
        layoutEjer02.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as row 1: stops the countdown and sends slot 2's four values.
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

        //VIDEO 3//
        layoutEjer03.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 4//
        layoutEjer04.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 5//
        layoutEjer05.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 6//
        layoutEjer06.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 7//
        layoutEjer07.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 8//
        layoutEjer08.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 9//
        layoutEjer09.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 10//
        layoutEjer10.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 11//
        layoutEjer11.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 12//
        layoutEjer12.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 13//
        layoutEjer13.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 14//
        layoutEjer14.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //VIDEO 15//
        layoutEjer15.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // getApplicationContext() only names the source for the intent's component;
                // startActivity is still called on the activity, so no new-task flag is needed.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ////////////////////////////////////////////////////////////////
        //INICILIZAR LA CUENTA ATRAS
        ////////////////////////
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the other end as onTick lowers its progress.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);
        ////////////////////////////////////////////////////////////////
        ////////////////////////////////////////////////////////////////
        //ACCIONES DE LOS BOTONES
        ////////////////////////////////////////////////////////////////
        ////////////////////////////////////////////////////////////////
        //INICIAR TTS
        ttsManager = new TTSManager();
        // Initialised once here, before any button or timer callback can queue speech.
        ttsManager.init(this);

        //BOTON BACK//
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close button through onBackPressed below, so it cancels the countdown
                // and goes to Plan4Est just like the system back key.
                onBackPressed();
            }
        });

        //MENU//
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept, and this button leaves isPaused untouched, so a
                // running countdown keeps going while the menu is open.
                new DialogMenu(Dia23.this);
            }
        });

        //EDITAR//
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses without cancelling: the timer stops at its next tick, and onStop then
                // sees isPaused true and does not arm resumeOnStart, so on return Continue has to
                // be pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });
        //COGER VALORES DE LOS AJUSTES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //INFO//
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops the countdown while the dialog is open; dismissing the
                // dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia23.this);
            }
        });

        //CONTINUAR//
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and builds a new timer from the saved timeRemaining. The
                // countdown begins only here or from onStart after onStop paused a running one.
                start();
            }
        });

        //BOTON PAUSAR <<<TIMER>>>>>>>>>>>>>>>//////////////////////////
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued before the flag is set; the timer itself stops when its
                // next tick sees isPaused.
                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });
        //INICIO>INICIO>INICIO>INICIO>INICIO
        onNewIntent(getIntent());

    }

    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    //ACCIONES DE LOS BOTONES<<  INICIO / INICIO / INICIO>>
    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////

    //START//
    private void start(){
        // Clearing isCanceled here also revives a countdown stopped by an exercise row, so
        // Continue works after returning from a detail screen.
        isPaused = false;
        isCanceled = false;
        // The local copy shadows the field, and inside the timer the tick parameter shadows both,
        // which is why the write-back below names Dia23.this explicitly.
        long timeRemaining = this.timeRemaining;

        // Asks for a tick every 100 ms, which matches the progress unit below: 10000 ms gives
        // progress 100, 6400 ms gives 64.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long timeRemaining) {
                // A pause works by the timer cancelling itself here rather than being cancelled by
                // the button; timeRemaining keeps the value from the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 6999 ms shows 6 and the last second before
                    // finishing shows 0.
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms; the bar's maximum in the layout decides how
                    // full a value of 100 looks.
                    int progress = (int) (timeRemaining / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a later start() resumes from here.
                    Dia23.this.timeRemaining = timeRemaining;
                }
            }

            @Override
            public void onFinish()
            {
                //BEEP PITIDO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when "pito" is true or not set.
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    // Always announces slot 1's name, whichever slot was last viewed.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }

                //TIEMPO A 0
                progressBar.setProgress(0);

                //IR A SERIE/SIGUIENTE
                Intent intent = new Intent(Dia23.this, ActivityFrags.class);
                // ActivityFrags is started without extras.
                startActivity(intent);
                // Zero enter and exit animations make the switch instant.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the routine does not return here or to the plan list.
                finishAffinity();
            }
        }.start();
        //END COUNTDWON TIMER<<<<<<<

        //TTS<<<<<<
        if(sharedPref.getBoolean("voz", true))
        {
            // Queued after the timer is started, so it is spoken on every start, including
            // Continue and a resume from onStart.
            String inicio = getResources().getString(R.string.start2);
            ttsManager.initQueue(inicio);
        }
        // END TTS
    }

    /////////////////////////////
    //POP UP INFO
    ////////////////////////////////
    public class DialogInfo {

        /**
         * The constructor builds and shows the dialog itself, so creating the object is the whole
         * call and nothing keeps it. It reads the statics set in onCreate, so it only makes sense
         * after onCreate has run.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, so the layout supplies its own header; this has to be requested before
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show at
            // the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width and only as tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _v) {
                    // Dismissing does not restart the countdown that pressing Info paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    //FINALIZAR ACTIVIDAD BACK
    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a second onStart without an onStop in between cannot
            // create another timer.
            resumeOnStart = false;
            // Resumes from the timeRemaining saved at the last tick before onStop.
            start();
        }
    }

    @Override
    protected void onStop() {
        // Example: Home is pressed with 7.3 s left and the timer running; resumeOnStart becomes
        // true and the timer is cancelled, and on return onStart calls start() from about 7300 ms.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Armed only for a live countdown; one already paused by a button has isPaused set, so
            // it stays paused on return.
            resumeOnStart = true;
        }
        // Set unconditionally, so any tick still delivered before the cancel takes effect also
        // stops the timer.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for a tick to see isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Setting isCanceled stops any running countdown at its next tick, and onStop also cancels
        // it as the activity goes away.
        isCanceled = true;
        finish();
        // Plan4Est is started after finish(), and the default back handling is not called, so this
        // screen always leads to Plan4Est rather than to whatever launched it.
        startActivity(new Intent(Dia23.this, Plan4Est.class));
    }
}
