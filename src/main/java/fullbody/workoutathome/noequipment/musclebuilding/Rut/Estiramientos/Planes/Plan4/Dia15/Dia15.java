/*
 * Shows day 15 of a stretching plan as a fixed list of fifteen exercises and runs a short
 * countdown before the routine starts. onCreate fills the public static fields with the day
 * number, the displayed times, string resource ids and each exercise's title, description, gif and
 * video values. It then binds these values into the layout and makes each row open DetailActCls
 * with that exercise's data. The continue button calls start(), which counts down from
 * timeRemaining and then opens ActivityFrags. The click handlers, onStop and the timer's onTick
 * share isPaused and isCanceled; setting either flag stops the timer at its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The content fields are static, so they hold whatever the most recent onCreate assigned.
 * DialogInfo reads them through the class name rather than through an instance.
 */
public class Dia15 extends AppCompatActivity {
    /**
     * Shows the whole seconds left. onTick computes them by integer division, so 9999 ms is shown
     * as 9.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Shows the start label from onCreate until the first running tick clears it to an empty
     * string.
     */
    private TextView textView2;
    /**
     * nDia, timeSerie and timePause are only text for setText. None of them sets the countdown
     * length, which comes from timeRemaining.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;

    /**
     * These hold resource ids, not text. They go to setImageResource and setText(int), so each
     * must name an existing drawable or string resource.
     */
    public static int imagenFondo;
    public static int textDesc;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textPlanes;
    /**
     * Each exercise has four fields, numbered 01 to 15 in display order. Title and description are
     * resolved strings, while gif and video are copied from Gifs and Videos. Layout row N and its
     * click handler use group N.
     */
    public static String ejercicio01;
    public static String gif01;
    public static String video01;
    public static String desc01;
    public static String ejercicio02;
    public static String gif02;
    public static String video02;
    public static String desc02;
    public static String ejercicio03;
    public static String gif03;
    public static String video03;
    public static String desc03;
    public static String ejercicio04;
    public static String gif04;
    public static String video04;
    public static String desc04;
    public static String ejercicio05;
    public static String gif05;
    public static String video05;
    public static String desc05;
    public static String ejercicio06;
    public static String gif06;
    public static String video06;
    public static String desc06;
    public static String ejercicio07;
    public static String gif07;
    public static String video07;
    public static String desc07;
    public static String ejercicio08;
    public static String gif08;
    public static String video08;
    public static String desc08;
    public static String ejercicio09;
    public static String gif09;
    public static String video09;
    public static String desc09;
    public static String ejercicio10;
    public static String gif10;
    public static String video10;
    public static String desc10;
    public static String ejercicio11;
    public static String gif11;
    public static String video11;
    public static String desc11;
    public static String ejercicio12;
    public static String gif12;
    public static String video12;
    public static String desc12;
    public static String ejercicio13;
    public static String gif13;
    public static String video13;
    public static String desc13;
    public static String ejercicio14;
    public static String gif14;
    public static String video14;
    public static String desc14;
    public static String ejercicio15;
    public static String gif15;
    public static String video15;
    public static String desc15;


    /**
     * Created and initialised in onCreate. When voice is on, it speaks the start and pause prompts
     * and the first exercise title.
     */
    private TTSManager ttsManager = null;
    /**
     * Setting either flag does not stop the timer at once. The next onTick sees the flag and calls
     * cancel(), so the timer can run one more interval first.
     */
    private boolean isPaused=false; //variable para pausar y reanudar
    private boolean isCanceled=false; //variable para cancelar la cuenta atrás
    /**
     * Holds the latest timer built by start(). onStop cancels it, and null means no countdown has
     * been started yet.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this only when a countdown was actually running. onStart clears it and restarts
     * from timeRemaining.
     */
    private boolean resumeOnStart = false;
    /**
     * Default shared preferences. The code reads the "voz" and "pito" switches from it and treats
     * each as on when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Every running tick updates this, and the next start() uses it as the total, so pause and
     * resume continue rather than restart at ten seconds. Example: paused at 6300 ms, the next
     * start() counts down from 6300 ms.
     */
    private long timeRemaining = 10000; // Tiempo restante en milisegundos (10 segundos)

    /**
     * setContentView must run before any findViewById. sharedPref must be assigned before a tap
     * can reach start() or the pause handler, because both read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        //Layout
        nDia = "15";

        // Every row and the info dialog show these values. They are strings because they go
        // straight into setText.
        timeSerie = "20";
        timePause = "15";

        // DialogInfo also reads these ids, so changing them changes both the header and the
        // dialog.
        textDia = R.string.dia15;
        textRutina = R.string.est_warm_02;

        imagenFondo = R.drawable.est_plans_04; //Imagen principal
        textCoach= R.string.est_plans_04_desc;
        textDesc= R.string.Desc_estiramientoa;

        textPlanes = R.string.est_plans_04; //Nombre del plan que se muestra en Dialog Info

        // getString resolves in the locale current at creation, so the titles and descriptions
        // keep that language until the activity is created again.
        ejercicio01=getResources().getString(R.string.est_06); //Titulo, gif y desc de videos en curso
        desc01=getResources().getString(R.string.Desc_est_06);
        gif01= Gifs.est_06;
        video01= Videos.est_06;

        ejercicio02=getResources().getString(R.string.est_07); //Titulo, gif y desc de videos en curso
        desc02=getResources().getString(R.string.Desc_est_07);
        gif02= Gifs.est_07;
        video02= Videos.est_07;

        ejercicio03=getResources().getString(R.string.est_08); //Titulo, gif y desc de videos en curso
        desc03=getResources().getString(R.string.Desc_est_08);
        gif03= Gifs.est_08;
        video03= Videos.est_08;

        ejercicio04=getResources().getString(R.string.est_09); //Titulo, gif y desc de videos en curso
        desc04=getResources().getString(R.string.Desc_est_09);
        gif04= Gifs.est_09;
        video04= Videos.est_09;

        ejercicio05=getResources().getString(R.string.est_10); //Titulo, gif y desc de videos en curso
        desc05=getResources().getString(R.string.Desc_est_10);
        gif05= Gifs.est_10;
        video05= Videos.est_10;

        ejercicio06=getResources().getString(R.string.est_11); //Titulo, gif y desc de videos en curso
        desc06=getResources().getString(R.string.Desc_est_11);
        gif06= Gifs.est_11;
        video06= Videos.est_11;

        ejercicio07=getResources().getString(R.string.est_26); //Titulo, gif y desc de videos en curso
        desc07=getResources().getString(R.string.Desc_est_26);
        gif07= Gifs.est_26;
        video07= Videos.est_26;

        ejercicio08=getResources().getString(R.string.est_27); //Titulo, gif y desc de videos en curso
        desc08=getResources().getString(R.string.Desc_est_27);
        gif08= Gifs.est_27;
        video08= Videos.est_27;

        ejercicio09=getResources().getString(R.string.est_30); //Titulo, gif y desc de videos en curso
        desc09=getResources().getString(R.string.Desc_est_30);
        gif09= Gifs.est_30;
        video09= Videos.est_30;

        ejercicio10=getResources().getString(R.string.est_31); //Titulo, gif y desc de videos en curso
        desc10=getResources().getString(R.string.Desc_est_31);
        gif10= Gifs.est_31;
        video10= Videos.est_31;

        ejercicio11=getResources().getString(R.string.est_63); //Titulo, gif y desc de videos en curso
        desc11=getResources().getString(R.string.Desc_est_63);
        gif11= Gifs.est_63;
        video11= Videos.est_63;

        ejercicio12=getResources().getString(R.string.est_70); //Titulo, gif y desc de videos en curso
        desc12=getResources().getString(R.string.Desc_est_70);
        gif12= Gifs.est_70;
        video12= Videos.est_70;


        ejercicio13=getResources().getString(R.string.est_71); //Titulo, gif y desc de videos en curso
        desc13=getResources().getString(R.string.Desc_est_71);
        gif13= Gifs.est_71;
        video13= Videos.est_71;


        ejercicio14=getResources().getString(R.string.est_72); //Titulo, gif y desc de videos en curso
        desc14=getResources().getString(R.string.Desc_est_72);
        gif14= Gifs.est_72;
        video14= Videos.est_72;

        ejercicio15=getResources().getString(R.string.est_69); //Titulo, gif y desc de videos en curso
        desc15=getResources().getString(R.string.Desc_est_69);
        gif15= Gifs.est_69;
        video15= Videos.est_69;


/*-------------------------------------------------------------- Layout ----------------------------------------------------------*/

        ImageView imageFondo=(ImageView)findViewById(R.id.image);
        // The header, day label and fifteen rows are filled from the fields just set. Each lookup
        // assumes activity_clase_est_planes contains that id; otherwise the setText call fails on
        // null.
        imageFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        TextView ejercicio1 = findViewById(R.id.text01);
        ejercicio1.setText(ejercicio01);
        TextView ejercicio2 = findViewById(R.id.text02);
        ejercicio2.setText(ejercicio02);
        TextView ejercicio3 = findViewById(R.id.text03);
        ejercicio3.setText(ejercicio03);
        TextView ejercicio4 = findViewById(R.id.text04);
        ejercicio4.setText(ejercicio04);
        TextView ejercicio5 = findViewById(R.id.text05);
        ejercicio5.setText(ejercicio05);
        TextView ejercicio6 = findViewById(R.id.text06);
        ejercicio6.setText(ejercicio06);
        TextView ejercicio7 = findViewById(R.id.text07);
        ejercicio7.setText(ejercicio07);
        TextView ejercicio8 = findViewById(R.id.text08);
        ejercicio8.setText(ejercicio08);
        TextView ejercicio9 = findViewById(R.id.text09);
        ejercicio9.setText(ejercicio09);
        TextView textEjercicio10 = findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);
        TextView textEjercicio11 = findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);
        TextView textEjercicio12 = findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);
        TextView textEjercicio13 = findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);
        TextView textEjercicio14 = findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);
        TextView textEjercicio15 = findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);

        // Glide loads each gif value asynchronously and binds the request to this activity's
        // lifecycle, so onCreate does not wait for the images.
        GifImageView gifview1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifview1); 
        GifImageView gifview2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifview2); 
        GifImageView gifview3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifview3); 
        GifImageView gifview4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifview4); 
        GifImageView gifview5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifview5); 
        GifImageView gifview6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifview6); 
        GifImageView gifview7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifview7); 
        GifImageView gifview8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifview8); 
        GifImageView gifview9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifview9); 
        GifImageView gifview10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifview10);
        GifImageView gifview11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifview11);
        GifImageView gifview12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifview12);
        GifImageView gifview13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifview13);
        GifImageView gifview14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifview14);
        GifImageView gifview15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifview15);

        // Every row shows the same timeSerie text; the rows have no durations of their own.
        TextView tiemposerie1=findViewById(R.id.secs01);
        tiemposerie1.setText(timeSerie);
        TextView tiemposerie2=findViewById(R.id.secs02);
        tiemposerie2.setText(timeSerie);
        TextView tiemposerie3=findViewById(R.id.secs03);
        tiemposerie3.setText(timeSerie);
        TextView tiemposerie4=findViewById(R.id.secs04);
        tiemposerie4.setText(timeSerie);
        TextView tiemposerie5=findViewById(R.id.secs05);
        tiemposerie5.setText(timeSerie);
        TextView tiemposerie6=findViewById(R.id.secs06);
        tiemposerie6.setText(timeSerie);
        TextView tiemposerie7=findViewById(R.id.secs07);
        tiemposerie7.setText(timeSerie);
        TextView tiemposerie8=findViewById(R.id.secs08);
        tiemposerie8.setText(timeSerie);
        TextView tiemposerie9=findViewById(R.id.secs09);
        tiemposerie9.setText(timeSerie);
        TextView tiemposerie10=findViewById(R.id.secs10);
        tiemposerie10.setText(timeSerie);
        TextView tiemposerie11=findViewById(R.id.secs11);
        tiemposerie11.setText(timeSerie);
        TextView tiemposerie12=findViewById(R.id.secs12);
        tiemposerie12.setText(timeSerie);
        TextView tiemposerie13=findViewById(R.id.secs13);
        tiemposerie13.setText(timeSerie);
        TextView tiemposerie14=findViewById(R.id.secs14);
        tiemposerie14.setText(timeSerie);
        TextView tiemposerie15=findViewById(R.id.secs15);
        tiemposerie15.setText(timeSerie);

        // Each row's whole layout is the tap target for that exercise's detail screen.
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


        // Each handler sets both flags before leaving, so a running countdown stops at its next
        // tick. onStop then finds it paused and does not set resumeOnStart, so the countdown stays
        // stopped on return until continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // 1
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                // DetailActCls receives four extras, titulo, desc, gif and video. All fifteen
                // handlers use these same keys with their own group's values.
                Intent siguiente1 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente1.putExtra("titulo", ejercicio01);
                siguiente1.putExtra("desc", desc01);
                siguiente1.putExtra("gif", gif01);
                siguiente1.putExtra("video", video01);
                startActivity(siguiente1);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            // 2
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente2 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente2.putExtra("titulo", ejercicio02);
                siguiente2.putExtra("desc", desc02);
                siguiente2.putExtra("gif", gif02);
                siguiente2.putExtra("video", video02);
                startActivity(siguiente2);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            // 3
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente3 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente3.putExtra("titulo", ejercicio03);
                siguiente3.putExtra("desc", desc03);
                siguiente3.putExtra("gif", gif03);
                siguiente3.putExtra("video", video03);
                startActivity(siguiente3);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            // 4
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente4 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente4.putExtra("titulo", ejercicio04);
                siguiente4.putExtra("desc", desc04);
                siguiente4.putExtra("gif", gif04);
                siguiente4.putExtra("video", video04);
                startActivity(siguiente4);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            // 5
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente5 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente5.putExtra("titulo", ejercicio05);
                siguiente5.putExtra("desc", desc05);
                siguiente5.putExtra("gif", gif05);
                siguiente5.putExtra("video", video05);
                startActivity(siguiente5);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            // 6
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente6 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente6.putExtra("titulo", ejercicio06);
                siguiente6.putExtra("desc", desc06);
                siguiente6.putExtra("gif", gif06);
                siguiente6.putExtra("video", video06);
                startActivity(siguiente6);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            // 7
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente7 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente7.putExtra("titulo", ejercicio07);
                siguiente7.putExtra("desc", desc07);
                siguiente7.putExtra("gif", gif07);
                siguiente7.putExtra("video", video07);
                startActivity(siguiente7);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            // 8
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente8 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente8.putExtra("titulo", ejercicio08);
                siguiente8.putExtra("desc", desc08);
                siguiente8.putExtra("gif", gif08);
                siguiente8.putExtra("video", video08);
                startActivity(siguiente8);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            // 9
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente9 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente9.putExtra("titulo", ejercicio09);
                siguiente9.putExtra("desc", desc09);
                siguiente9.putExtra("gif", gif09);
                siguiente9.putExtra("video", video09);
                startActivity(siguiente9);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            // 10
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente10 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente10.putExtra("titulo", ejercicio10);
                siguiente10.putExtra("desc", desc10);
                siguiente10.putExtra("gif", gif10);
                siguiente10.putExtra("video", video10);
                startActivity(siguiente10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            // 11
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente11 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente11.putExtra("titulo", ejercicio11);
                siguiente11.putExtra("desc", desc11);
                siguiente11.putExtra("gif", gif11);
                siguiente11.putExtra("video", video11);
                startActivity(siguiente11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            // 12
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente12 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente12.putExtra("titulo", ejercicio12);
                siguiente12.putExtra("desc", desc12);
                siguiente12.putExtra("gif", gif12);
                siguiente12.putExtra("video", video12);
                startActivity(siguiente12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            // 13
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente13 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente13.putExtra("titulo", ejercicio13);
                siguiente13.putExtra("desc", desc13);
                siguiente13.putExtra("gif", gif13);
                siguiente13.putExtra("video", video13);
                startActivity(siguiente13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            // 14
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente14 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente14.putExtra("titulo", ejercicio14);
                siguiente14.putExtra("desc", desc14);
                siguiente14.putExtra("gif", gif14);
                siguiente14.putExtra("video", video14);
                startActivity(siguiente14);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            // 15
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta atrás
                isCanceled = true; // Cancelar la cuenta atrás
                Intent siguiente17 = new Intent(getApplicationContext(), DetailActCls.class);
                siguiente17.putExtra("titulo", ejercicio15);
                siguiente17.putExtra("desc", desc15);
                siguiente17.putExtra("gif", gif15);
                siguiente17.putExtra("video", video15);
                startActivity(siguiente17);
            }
        });

        /*-------------------------------------------------------------- Cuenta atrás ----------------------------------------------------------*/

        // Referenciar las vistas en el código Java
        progressBar = findViewById(R.id.progressBar);
        //Invertir progressBar
        progressBar.setRotation(180);

        // The progress bar was rotated 180 degrees above, so its fill shrinks from the opposite
        // side as progress falls.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the countdown first ticks, this view shows the start label instead of a number.
        textView2.setText(R.string.start);

            // Inicializar el TTS
        ttsManager = new TTSManager();
        // init receives this activity as its context; after that the code uses the manager only
        // through initQueue.
        ttsManager.init(this);

        ImageView layoutClose= findViewById(R.id.buttonClose);
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden onBackPressed, so closing also cancels the
                // countdown and opens Plan4Est.
                onBackPressed(); // Cierra la actividad actual y vuelve al plan
            }
        });
        ImageView layoutMenu = findViewById(R.id.buttonMenu);
        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu does not touch either flag, so the countdown keeps running while it is
                // open.
                new DialogMenu(Dia15.this); // Le pasa el contexto actual a la clase DialogMenu
            }
        });
        ImageView layoutEditar=(ImageView)findViewById(R.id.buttonEditar);
        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only pauses, it does not cancel. onStop then sees the pause and leaves
                // resumeOnStart false, so on return from settings the countdown stays stopped at
                // timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });
        // This must be set before any timer or pause handler runs, because they read it with no
        // null check.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo=findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // The instance is not kept; its constructor builds and shows the dialog. The
                // countdown stays paused after the dialog closes.
                Dia15.DialogInfo DialogInfo = new Dia15.DialogInfo(Dia15.this);
            }
        });

        ImageView continuar= findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new timer from timeRemaining, so after a pause the countdown
                // continues where it stopped.
                start();
            }
        });
        ImageView pausa= findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is queued before the flag is set, so it is spoken even when the timer
                // is already stopped.
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer stops at its next tick, leaving timeRemaining at the last running
                // value for the next start().
                isPaused = true;
            }
        });
        onNewIntent(getIntent());

    }  //Fin onCreate

    /**
     * Clears both flags, builds a CountDownTimer over timeRemaining with a 100 ms interval, starts
     * it, and then queues the spoken start prompt when voice is on. The callbacks read the flags
     * on every tick, so any handler can stop this timer by setting one.
     */
    private void start(){

        // Both flags must be false before the timer starts, or its first tick would cancel it.
        isPaused=false;
        isCanceled=false;

        long tiempoTotal = timeRemaining; // tiempo de cuenta atrás
        // The progress value below divides millisUntilFinished by this same 100.
        long intervalo = 100; // intervalo de actualización

        countDownTimer = new CountDownTimer(tiempoTotal, intervalo) {
            public void onTick(long millisUntilFinished) {
                // When a flag is set, this tick cancels the timer without touching the views or
                // timeRemaining, so the last running value is kept.
                if (!isPaused && !isCanceled) {
                    // Example: with 7450 ms left, the text shows 7 and the progress is set to 74.
                    // At 10000 ms it shows 10 and 100.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");

                    // Calcular el progreso actual
                    int progress = (int) (millisUntilFinished / 100);

                    // Actualizar el ProgressBar
                    progressBar.setProgress(progress);
                    // Saved so that a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            // Runs when the countdown ends. It plays the whistle if "pito" is on and speaks the
            // first title if "voz" is on. It then resets the bar and opens ActivityFrags in place
            // of this screen.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    // Speaks ejercicio01, the first row's title.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Intent desdeQuickstart=new Intent(Dia15.this, ActivityFrags.class);
                startActivity(desdeQuickstart);
                // Zero enter and exit animations, so the screen switches with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity ends this activity and the ones below it in the task that share
                // its affinity, so going back from ActivityFrags does not return to this list.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, on every start() call, including resumes triggered
        // by onStart.
        if(sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    } //Fin start()

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared first, so one stop leads to only one automatic restart.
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
            // Marks that the countdown was running, so onStart will restart it. A countdown that
            // was already paused or cancelled stays stopped.
            resumeOnStart = true;
        }
        // Set after the check above. The cancel that follows stops the timer at once instead of
        // waiting for a tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the superclass. It cancels, finishes this activity and opens Plan4Est, so back
     * always lands on the plan screen.
     */
    public void onBackPressed() {
        // This cancels rather than pauses, so if the timer ticks again it stops itself.
        isCanceled = true;
        // Cierra la actividad actual
        finish();
        // Inicia la nueva actividad
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * A non-static inner class, so it can reach the outer fields. Its constructor does all the
     * work, ending with show().
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // Crear el diálogo en el contexto de la actividad
            Dialog dialog = new Dialog(context);
            // The title is removed and the window background made transparent, so only the
            // layout's own background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back can close the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog fills the screen width, takes the height of its content, sits at the
            // bottom and uses the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia=dialog.findViewById(R.id.textDia);
            // Reads the same static values as the activity header, so the dialog shows whatever
            // the last onCreate set.
            textDia.setText(nDia);

            TextView textPlanes=dialog.findViewById(R.id.textPlanes);
            // The field is qualified with the class name because the local TextView of the same
            // name shadows it.
            textPlanes.setText(Dia15.textPlanes);

            TextView textRutina=dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia15.textRutina);

            TextView textDesc=dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia15.textDesc);

            TextView textTimeEx=dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest=dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textEntrenador=dialog.findViewById(R.id.textCoach);
            textEntrenador.setText(Dia15.textCoach);

            //Al pulsar el botón ok cerramos el diálogo
            Button btnlayoutOk=dialog.findViewById(R.id.buttonOk) ;
            // OK only dismisses the dialog; it does not resume the countdown that was paused when
            // the dialog opened.
            btnlayoutOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    } //Fin DialogInfo
    
    
} //Fin Actividad
