/*
 * Shows the day-18 page of a stretching plan: a header, fifteen exercise rows with names, animated
 * previews and a seconds label, and a ten-second countdown that opens the routine screen when it
 * runs out. onCreate fills the public static exercise fields from resources and the Gifs and
 * Videos constants, binds them to the layout and wires every button; tapping a row opens
 * DetailActCls with that exercise's extras. start builds a fresh CountDownTimer from
 * timeRemaining. The isPaused and isCanceled flags are set by the buttons, the rows and onStop,
 * and they make a running timer cancel itself on its next tick. onStop and onStart use
 * resumeOnStart to stop and later restart a countdown that was running when the screen went away,
 * and DialogInfo shows the day's summary in a bottom dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia18 extends AppCompatActivity {
    /**
     * Assigned in onCreate before any click can be delivered. The "voz" key gates every TTS
     * message and "pito" gates the final whistle; both read as true when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any button is wired, so every initQueue call from
     * the pause button, start and onFinish finds an initialised manager.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and row buttons and by onStop. A running timer checks it on
     * each tick and cancels itself, so timeRemaining keeps the last ticked value. Only start
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row buttons and onBackPressed. Like isPaused, it makes the next tick cancel the
     * timer, and it also keeps onStop from marking the countdown for resumption.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start. Each call to start replaces it with a new timer, and onStop
     * cancels whichever instance is stored here.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running (a timer exists and neither flag is
     * set). onStart consumes it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Shows the whole seconds left. textView2 below shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Exercise names in display order. All of these per-exercise fields are public static, so
     * their values outlive this instance and other classes can reach them. Index N ties together
     * the row, gif view, seconds label and detail extras with the same number.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Seconds shown as text in every row label and in the info dialog; they do not drive the
     * countdown, which runs on timeRemaining.
     */
    public static String timeSerie, timePause;
    public static String nDia;
    /**
     * These hold resource ids, not text; onCreate and DialogInfo pass them to setText(int).
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    public static int imagenFondo;
    /**
     * Milliseconds left in the countdown, starting at 10000, which is ten seconds. Each tick
     * overwrites it, so a later start resumes from where the last timer stopped rather than from
     * ten seconds. Example: a pause at 6200 ms means continue builds a 6200 ms timer.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so turning the device does not trigger an orientation configuration
        // change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //*** DATOS INDIVIDUALES DE LA CLASE

        nDia = "18";
        // textRutina, textDesc and imagenFondo feed the header here; textCoach and textPlanes are
        // read only by DialogInfo.
        textDia = R.string.dia18;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //NºDIA
        TextView textDia = findViewById(R.id.textDia);
        // The local TextView named textDia hides the static field of the same name, so this label
        // shows the nDia text "18" rather than the dia18 string resource.
        textDia.setText(nDia);

        //**** DATOS DE LA RUTINA

        // TIEMPOS JORNADA
        timeSerie = "20";
        // Stored as plain strings so setText shows them directly; changing them changes no timing
        // in this class.
        timePause = "15";

        //ejercicio01
        ejercicio01 = this.getResources().getString(R.string.est_74);
        // Each block of four lines loads one exercise: name and description from string resources
        // in the current locale, and gif and video from the Gifs and Videos constants. This order
        // (est_74 first, est_06 last) sets the order on screen and in the detail extras.
        // ejercicio01 is also the name spoken when the countdown ends.
        desc01 = this.getResources().getString(R.string.Desc_est_74);
        gif01 = Gifs.est_74;
        video01 = Videos.est_74;
        //ejercicio02
        ejercicio02 = this.getResources().getString(R.string.est_73);
        desc02 = this.getResources().getString(R.string.Desc_est_73);
        gif02 = Gifs.est_73;
        video02 = Videos.est_73;
        //ejercicio03
        ejercicio03 = this.getResources().getString(R.string.est_72);
        desc03 = this.getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;
        //ejercicio04
        ejercicio04 = this.getResources().getString(R.string.est_71);
        desc04 = this.getResources().getString(R.string.Desc_est_71);
        gif04 = Gifs.est_71;
        video04 = Videos.est_71;
        //ejercicio05
        ejercicio05 = this.getResources().getString(R.string.est_70);
        desc05 = this.getResources().getString(R.string.Desc_est_70);
        gif05 = Gifs.est_70;
        video05 = Videos.est_70;
        //ejercicio06
        ejercicio06 = this.getResources().getString(R.string.est_63);
        desc06 = this.getResources().getString(R.string.Desc_est_63);
        gif06 = Gifs.est_63;
        video06 = Videos.est_63;
        //ejercicio07
        ejercicio07 = this.getResources().getString(R.string.est_46);
        desc07 = this.getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;
        //ejercicio08
        ejercicio08 = this.getResources().getString(R.string.est_45);
        desc08 = this.getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;
        //ejercicio09
        ejercicio09 = this.getResources().getString(R.string.est_32);
        desc09 = this.getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;
        //ejercicio10
        ejercicio10 = this.getResources().getString(R.string.est_30);
        desc10 = this.getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;
        //ejercicio11
        ejercicio11 = this.getResources().getString(R.string.est_27);
        desc11 = this.getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        //ejercicio12
        ejercicio12 = this.getResources().getString(R.string.est_26);
        desc12 = this.getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        //ejercicio13
        ejercicio13 = this.getResources().getString(R.string.est_20);
        desc13 = this.getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;
        //ejercicio14
        ejercicio14 = this.getResources().getString(R.string.est_19);
        desc14 = this.getResources().getString(R.string.Desc_est_19);
        gif14 = Gifs.est_19;
        video14 = Videos.est_19;
        //ejercicio15
        ejercicio15 = this.getResources().getString(R.string.est_06);
        desc15 = this.getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;

        // TITULOS
        TextView text01 = findViewById(R.id.text01);
        // View id textN receives ejercicioN. The ids come from activity_clase_est_planes, so
        // adding an exercise needs a matching view there as well as new fields.
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // GIFS
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, and the gif string is the
        // model Glide loads into the view asynchronously.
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

        // TIEMPOS
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value; this class has no per-exercise duration.
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //** LINEAR LAYOUT = BOTON ENLACE A OTRAS ACTIVIDADES

        // ID LAYOUT
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // These rows are the tap targets. findViewById returns null for an id absent from the
        // layout, and setOnClickListener below would then throw.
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

        //Activity01 layoutEjer01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // The fifteen row listeners differ only in which numbered fields they send. Setting
            // isPaused and isCanceled first makes a running countdown cancel on its next tick.
            // Because a flag is already set when onStop runs, resumeOnStart stays false, so coming
            // back from the detail screen leaves the countdown paused until continue is pressed.
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity02 layoutEjer02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity03 layoutEjer03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity04 layoutEjer04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity05 layoutEjer05
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity06 layoutEjer06
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity07 layoutEjer07
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity08 layoutEjer08
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity09 layoutEjer09
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity10 layoutEjer10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity11 layoutEjer11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity12 layoutEjer12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity13 layoutEjer13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity14 layoutEjer14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        //Activity15 layoutEjer15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent); //PARA SALTAR A DETAILACTIVITY
            }
        });

        // === PROGRESSBAR ===
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored. onTick sets progress to the tenths of
        // a second left, which is 100 at a full ten-second countdown and falls toward 0.
        progressBar.setRotation(180);

        // === TEXTVIEW ===
        textView = findViewById(R.id.timer);
        // The prompt set here stays until the first running tick writes an empty string.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //SONIDO CUENTA (TTS)
        ttsManager = new TTSManager();
        // init receives this activity as its context before any listener that speaks can run.
        ttsManager.init(this);

        // BOTON CERRAR
        ImageView buttonVolver = findViewById(R.id.buttonClose);
        // Routes through onBackPressed, so the close icon and the system back key behave the same:
        // cancel, finish, and open Plan4Est.
        buttonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // BOTON MENU
        ImageView menu = findViewById(R.id.buttonMenu);
        // The menu dialog opens without touching isPaused, so a running countdown keeps going
        // behind it.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia18.this);
            }
        });

        // BOTON EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Only pauses. With isPaused set, onStop does not mark a resume, so after returning from
        // settings the countdown stays paused at timeRemaining until continue is pressed.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // BOTON INFO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pausing before the dialog appears stops a running countdown on its next tick;
                // dismissing the dialog does not restart it.
                new DialogInfo(Dia18.this);
            }
        });

        // BOTON CONTINUAR
        ImageView buttonContinuar = findViewById(R.id.continuar);
        // start creates a new timer from timeRemaining on every call, so this button handles both
        // the first start and every resume after a pause.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // BOTON PAUSA
        ImageView buttonPausa = findViewById(R.id.pausa);
        // Speaks the pause message when "voz" is on, then sets isPaused. The timer is cancelled on
        // its next tick, and timeRemaining keeps the last ticked value for the next start.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        // PROCESA EL INTENT DE ENTRADA
        onNewIntent(getIntent());
    }

    // === START ===
    private void start() {
        // Both flags must be cleared first. Otherwise the new timer's first tick would see a flag
        // left by a pause, a row tap or onStop and cancel itself at once.
        isPaused = false;
        isCanceled = false;
        // TIEMPOS
        long timeLeftInMillis = timeRemaining;
        countDownTimer = new CountDownTimer(timeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While running, each tick writes the seconds, clears the prompt and stores the
                // remaining time. Integer division truncates: 7350 ms shows "7" and sets progress
                // 73, and the label reads 0 during the last second.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int proPas = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(proPas);
                    timeRemaining = millisUntilFinished; // guardo variable
                } else {
                    // Once either flag is set, the timer cancels itself from inside its own tick,
                    // leaving timeRemaining at the previous tick's value.
                    cancel();
                }
            }

            // === ON FINISH
            @Override
            public void onFinish() {
                // PITO FINAL
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays first, then the first exercise's name is queued; each is
                    // behind its own preference.
                    SoundPool.playWhistle(getApplicationContext());
                }
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio01;
                    ttsManager.initQueue(mensaje);
                }
                // INICIO DE ACTIVIDAD
                progressBar.setProgress(0);
                // Opens ActivityFrags with no extras and no transition animation. finishAffinity
                // then closes this activity and those below it in the task with the same affinity,
                // so backing out of the routine does not return here.
                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // START TTS
        if (sharedPref.getBoolean("voz", true)) {
            // Queued right after the timer starts, on every call, including resumes after a pause.
            String mensajeStart = this.getResources().getString(R.string.start2);
            ttsManager.initQueue(mensajeStart);
        }
    }

    // === ON BACK PRESS ===
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start, so only one resume follows each stop.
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
            // This must be recorded before isPaused is forced to true below, because that
            // assignment would hide whether the countdown was running.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled directly rather than on the next tick, so onFinish cannot fire and open
            // the routine while the activity is stopped.
            countDownTimer.cancel();
        }
    }

    /**
     * Both the system back key and the close icon end here. isCanceled stops any running timer at
     * its next tick, and Plan4Est is started explicitly, so this path leads to the plan screen
     * whatever lies below in the back stack.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    // === DIALOG INFO ===
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog, so creating the object is the whole call.
         * No reference is kept; the dialog stays until OK dismisses it or the back key cancels it,
         * which setCancelable(true) allows.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView on a Dialog, which is the
            // order kept here.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // Replaces the default window background with transparent, so only what the layout
            // draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Window size, animation and gravity are set after setContentView: full width, height
            // of the content, and pinned to the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // DATOS DE LA JORNADA
            TextView textDia =  dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes =  dialog.findViewById(R.id.textPlanes);
            // The local views share names with the static fields and hide them, so the fields are
            // read through Dia18 explicitly. The textDia view is the exception and shows nDia.
            textPlanes.setText(Dia18.textPlanes);
            TextView textRutina =  dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia18.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia18.textDesc);
            TextView textTimeEx =  dialog.findViewById(R.id.textTimeEx);
            // Shows the same timeSerie and timePause strings as the rows, as plain text.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest =  dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach =  dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia18.textCoach);

            // BUTTON OK
            Button buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; it does not resume a countdown that the info button
            // paused.
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

}
