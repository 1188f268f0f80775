/*
 * Shows day 14 of a stretching plan. onCreate fills a set of public static fields with the day's
 * labels and fifteen exercises (name, description, gif and video, taken from resources or from
 * Gifs and Videos), then writes them into the rows of activity_clase_est_planes. Tapping a row
 * stops the start countdown and opens DetailActCls with that exercise's four values as extras. The
 * start button runs a countdown in start() that begins at ten seconds. Its tick handler watches
 * the shared isPaused and isCanceled flags, cancels itself when either is set, and otherwise saves
 * the remaining time so a later start() resumes from there. When the count ends it can play a
 * whistle and speak the first exercise name, then opens ActivityFrags and closes this activity
 * with finishAffinity, while onStop and onStart pair up to pause a running count when the screen
 * is left and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.exerciseTimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * State is split in two: the instance fields drive the countdown, and the public static fields
 * hold the day's content so the click listeners and the inner DialogInfo can read it. Each
 * onCreate rewrites the statics, so code that reads them before this activity is created sees null
 * or 0.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate; start(), the pause button and onFinish pass it text
     * through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons, by a row tap and by onStop. The running tick
     * sees it and cancels the timer, and start() clears it.
     */
    private boolean isPaused =false;
    /**
     * Set by a row tap and by onBackPressed. It stops the tick just as isPaused does, and onStop
     * also checks it before arming a resume.
     */
    private boolean isCanceled = false ;
    /**
     * Null until start() first runs; onStop checks for null before it cancels or arms a resume.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was running, and used up once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. start() builds each timer from it and onTick overwrites it, so
     * 10000 gives a ten-second first run, and a pause at 6300 ms makes the next start() count from
     * 6300.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences. The keys voz and pito both default to true, so voice and whistle
     * stay on until a stored value turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Receives millisUntilFinished / 100 on each tick, so a full ten-second count spans 100 steps.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, while textView2 holds the start label until the first tick
     * blanks it.
     */
    private TextView textView;
    private TextView textView2;

    //--------------------------------------------------------INFO-----------------------------------------------------//

    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Kept as a String so it goes straight into setText as literal text; the int fields above hold
     * resource ids instead.
     */
    public static String nDia;
    public static int imagenFondo;
    /**
     * Used only as text for the rows and the info dialog. The countdown never reads timeSerie or
     * timePause; it runs on timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    //ejercicios
    public static String ejercicio01;
    /**
     * Slots 01 to 15 line up across the ejercicio, desc, gif and video groups: the same number in
     * each group belongs to one exercise, and each row listener reads one slot.
     */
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
    //ejercicios descripcion
    public static String desc01 ;
    public static String desc02 ;
    public static String desc03 ;
    public static String desc04 ;
    public static String desc05 ;
    public static String desc06 ;
    public static String desc07 ;
    public static String desc08 ;
    public static String desc09 ;
    public static String desc10 ;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    //gifs
    public static String gif01 ;
    public static String gif02 ;
    public static String gif03 ;
    public static String gif04 ;
    public static String gif05 ;
    public static String gif06 ;
    public static String gif07 ;
    public static String gif08 ;
    public static String gif09 ;
    public static String gif10 ;
    public static String gif11 ;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    //videos
    public static String video01 ;
    public static String video02 ;
    public static String video03 ;
    public static String video04 ;
    public static String video05 ;
    public static String video06 ;
    public static String video07 ;
    public static String video08 ;
    public static String video09 ;
    public static String video10 ;
    public static String video11 ;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not rebuild the activity while a
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below (text01 to text15, gif01 to gif15,
        // secs01 to secs15, layoutEjer01 to layoutEjer15). If one is missing, findViewById returns
        // null and the next call on it throws.
        setContentView(R.layout.activity_clase_est_planes);

        //--------------------------------------------------------INFO-----------------------------------------------------//

        //[ASIGNAR VALORES]
        nDia = "14";
        // These are resource ids, not text; setText(int) and setImageResource turn them into
        // content when shown.
        textDia = R.string.dia14;
        textRutina = R.string.musculo_2;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        //[AJUSTES]
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView tvTitulo = findViewById(R.id.titulo);
        tvTitulo.setText(textRutina);
        TextView tvDesc = findViewById(R.id.desc);
        tvDesc.setText(textDesc);
        TextView tvDia = findViewById(R.id.textDia);
        // nDia is a String, so setText shows it as it is rather than looking it up as a resource
        // id.
        tvDia.setText(nDia);

        //---------------------------------------------------------FIN--------------------------------------------------------//
        //--------------------------------------------------------EJERCICIOS-----------------------------------------------------//

        //TIEMPOS
        timeSerie = "30";
        // timePause is shown only in DialogInfo; nothing here waits for a rest period.
        timePause = "15";

       //[ASIGNAR VALORES]
        //ejercicio01
        ejercicio01 = getResources().getString(R.string.est_03);
        // Names and descriptions are turned into Strings here because the row listeners pass them
        // on as String extras.
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = Gifs.est_03;
        video01 = Videos.est_03;
        //ejercicio02
        ejercicio02 = getResources().getString(R.string.est_04);
        // Slots map to est_ entries that are not consecutive: 01 to 03 take est_03 to est_05, 04
        // takes est_07, 05 takes est_14, 06 to 08 take est_28 to est_30, 09 to 14 take est_33 to
        // est_38, and 15 takes est_40. Change all four lines of a slot together so name, text, gif
        // and video stay matched.
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = Gifs.est_04;
        video02 = Videos.est_04;
        //ejercicio03
        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = Gifs.est_05;
        video03 = Videos.est_05;
        //ejercicio04
        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = Gifs.est_07;
        video04 = Videos.est_07;
        //ejercicio05
        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = Gifs.est_14;
        video05 = Videos.est_14;
        //ejercicio06
        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;
        //ejercicio07
        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;
        //ejercicio08
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        //ejercicio09
        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = Gifs.est_33;
        video09 = Videos.est_33;
        //ejercicio10
        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = Gifs.est_34;
        video10 = Videos.est_34;
        //ejercicio11
        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = Gifs.est_35;
        video11 = Videos.est_35;
        //ejercicio12
        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = Gifs.est_36;
        video12 = Videos.est_36;
        //ejercicio13
        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = Gifs.est_37;
        video13 = Videos.est_37;
        //ejercicio14
        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = Gifs.est_38;
        video14 = Videos.est_38;
        //ejercicio15
        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;

        //[AJUSTES]
        //nombres
        TextView tvNombreEjer01 = findViewById(R.id.text01); //id text view donde se muestra el primer ejercicio
        tvNombreEjer01.setText(ejercicio01);
        TextView tvNombreEjer02 = findViewById(R.id.text02);
        tvNombreEjer02.setText(ejercicio02);
        TextView tvNombreEjer03 = findViewById(R.id.text03);
        tvNombreEjer03.setText(ejercicio03);
        TextView tvNombreEjer04 = findViewById(R.id.text04);
        tvNombreEjer04.setText(ejercicio04);
        TextView tvNombreEjer05 = findViewById(R.id.text05);
        tvNombreEjer05.setText(ejercicio05);
        TextView tvNombreEjer06 = findViewById(R.id.text06);
        tvNombreEjer06.setText(ejercicio06);
        TextView tvNombreEjer07 = findViewById(R.id.text07);
        tvNombreEjer07.setText(ejercicio07);
        TextView tvNombreEjer08 = findViewById(R.id.text08);
        tvNombreEjer08.setText(ejercicio08);
        TextView tvNombreEjer09 = findViewById(R.id.text09);
        tvNombreEjer09.setText(ejercicio09);
        TextView tvNombreEjer10 = findViewById(R.id.text10);
        tvNombreEjer10.setText(ejercicio10);
        TextView tvNombreEjer11 = findViewById(R.id.text11);
        tvNombreEjer11.setText(ejercicio11);
        TextView tvNombreEjer12 = findViewById(R.id.text12);
        tvNombreEjer12.setText(ejercicio12);
        TextView tvNombreEjer13 = findViewById(R.id.text13);
        tvNombreEjer13.setText(ejercicio13);
        TextView tvNombreEjer14 = findViewById(R.id.text14);
        tvNombreEjer14.setText(ejercicio14);
        TextView tvNombreEjer15 = findViewById(R.id.text15);
        tvNombreEjer15.setText(ejercicio15);
        //gifs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. The gif String from Gifs
        // goes to load as it is, and the frames arrive asynchronously after onCreate returns.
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

        TextView tvTimeSerie01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie, so changing that one value changes all fifteen
        // labels and the info dialog together.
        tvTimeSerie01.setText(timeSerie);
        TextView tvTimeSerie02 = findViewById(R.id.secs02);
        tvTimeSerie02.setText(timeSerie);
        TextView tvTimeSerie03 = findViewById(R.id.secs03);
        tvTimeSerie03.setText(timeSerie);
        TextView tvTimeSerie04 = findViewById(R.id.secs04);
        tvTimeSerie04.setText(timeSerie);
        TextView tvTimeSerie05 = findViewById(R.id.secs05);
        tvTimeSerie05.setText(timeSerie);
        TextView tvTimeSerie06 = findViewById(R.id.secs06);
        tvTimeSerie06.setText(timeSerie);
        TextView tvTimeSerie07 = findViewById(R.id.secs07);
        tvTimeSerie07.setText(timeSerie);
        TextView tvTimeSerie08 = findViewById(R.id.secs08);
        tvTimeSerie08.setText(timeSerie);
        TextView tvTimeSerie09 = findViewById(R.id.secs09);
        tvTimeSerie09.setText(timeSerie);
        TextView tvTimeSerie10 = findViewById(R.id.secs10);
        tvTimeSerie10.setText(timeSerie);
        TextView tvTimeSerie11 = findViewById(R.id.secs11);
        tvTimeSerie11.setText(timeSerie);
        TextView tvTimeSerie12 = findViewById(R.id.secs12);
        tvTimeSerie12 .setText(timeSerie);
        TextView tvTimeSerie13 = findViewById(R.id.secs13);
        tvTimeSerie13.setText(timeSerie);
        TextView tvTimeSerie14 = findViewById(R.id.secs14);
        tvTimeSerie14.setText(timeSerie);
        TextView tvTimeSerie15 = findViewById(R.id.secs15);
        tvTimeSerie15.setText(timeSerie);
        //---------------------------------------------------------FIN--------------------------------------------------------//

        //----------------------------------------------------VER EJERCICIO------------------------------------------------//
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {public void onClick(View v){
            // Both flags are set before startActivity, so the running tick cancels and onStop,
            // seeing isPaused true, leaves resumeOnStart false. Back from DetailActCls, the
            // countdown stays at its last timeRemaining until start is tapped.
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            // The receiving activity gets these values under titulo, desc, gif and video, so
            // renaming a key here means renaming it where it is read.
            i.putExtra("titulo", ejercicio01);
            i.putExtra("desc", desc01);
            i.putExtra("gif", gif01);
            i.putExtra("video", video01);
            startActivity(i); }
        });
        // Same as slot 01; the fifteen listeners differ only in which slot's four fields they
        // pass.
        layoutEjer02.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio02);
            i.putExtra("desc", desc02);
            i.putExtra("gif", gif02);
            i.putExtra("video", video02);
            startActivity(i); }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio03);
            i.putExtra("desc", desc03);
            i.putExtra("gif", gif03);
            i.putExtra("video", video03);
            startActivity(i); }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio04);
            i.putExtra("desc", desc04);
            i.putExtra("gif", gif04);
            i.putExtra("video", video04);
            startActivity(i); }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio05);
            i.putExtra("desc", desc05);
            i.putExtra("gif", gif05);
            i.putExtra("video", video05);
            startActivity(i); }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio06);
            i.putExtra("desc", desc06);
            i.putExtra("gif", gif06);
            i.putExtra("video", video06);
            startActivity(i); }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio07);
            i.putExtra("desc", desc07);
            i.putExtra("gif", gif07);
            i.putExtra("video", video07);
            startActivity(i); }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio08);
            i.putExtra("desc", desc08);
            i.putExtra("gif", gif08);
            i.putExtra("video", video08);
            startActivity(i); }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio09);
            i.putExtra("desc", desc09);
            i.putExtra("gif", gif09);
            i.putExtra("video", video09);
            startActivity(i); }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio10);
            i.putExtra("desc", desc10);
            i.putExtra("gif", gif10);
            i.putExtra("video", video10);
            startActivity(i); }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio11);
            i.putExtra("desc", desc11);
            i.putExtra("gif", gif11);
            i.putExtra("video", video11);
            startActivity(i); }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio12);
            i.putExtra("desc", desc12);
            i.putExtra("gif", gif12);
            i.putExtra("video", video12);
            startActivity(i); }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio13);
            i.putExtra("desc", desc13);
            i.putExtra("gif", gif13);
            i.putExtra("video", video13);
            startActivity(i); }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio14);
            i.putExtra("desc", desc14);
            i.putExtra("gif", gif14);
            i.putExtra("video", video14);
            startActivity(i); }
        });
        // Last slot. Adding a sixteenth needs its own fields, view ids, row setup and a listener
        // like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() { public void onClick(View v){
            isPaused = true;
            isCanceled = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", ejercicio15);
            i.putExtra("desc", desc15);
            i.putExtra("gif", gif15);
            i.putExtra("video", video15);
            startActivity(i); }
        });

        //------------------------------------------------------FIN--------------------------------------------------------------//

        //--------------------------------------------PROGRESS--------------------------------------------------------------------//
        //progressBar progressBar
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end and empties the other way
        // as progress falls.
        progressBar.setRotation(180); //invirtiendo la rotación
        //text
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Stays until the first tick of start() blanks it.
        textView2.setText(R.string.start); //texto inicio en timer
        //tts
        ttsManager = new TTSManager();
        // Initialised once here. Every later speech call goes through this instance, and onCreate
        // finishes before any button can be tapped, so it exists by then.
        ttsManager.init(this);
        //----------------------------------------------------FIN-----------------------------------------------------------------//

        //-------------------------------------------------BOTONES---------------------------------------------------------------//
        //boton para cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // Goes through onBackPressed, so closing also cancels the countdown and opens
            // Plan1Est.
            onBackPressed();
        }});
        //menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // Unlike the info and settings buttons, this leaves isPaused alone, so a running
            // countdown keeps going while the menu is open.
            new DialogMenu(Dia14.this);
        }});
        //configuracion
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            // Pausing first makes the tick cancel the timer, and onStop then sees isPaused true,
            // so coming back from settings does not restart the countdown by itself.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        }});
        //ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //abrir info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {public void onClick(View v){
            // A dialog does not stop the activity, so onStop plays no part here. The tick cancels
            // the countdown, which stays at its saved time until start is tapped again.
            isPaused = true;
            new DialogInfo(Dia14.this);
        }});
        //-----------------------------------------------INICIAR--------------------------------------------------------//

        //iniciar
        ImageView buttonStart = findViewById(R.id.continuar);
        // Each tap builds a fresh timer from timeRemaining, which is how a paused countdown
        // resumes.
        buttonStart.setOnClickListener(v -> start());
        //pausar
        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // The pause phrase is spoken only when the voz preference is on, which is the default.
            if (sharedPref.getBoolean("voz", true)) {
                String utteranceId = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(utteranceId);
            }
            // Setting the flag does not cancel at once: the timer stops at its next tick, up to
            // about 100 ms later, and timeRemaining keeps the last ticked value.
            isPaused = true;
        }});
        onNewIntent(getIntent());
    }//-------------------------------------------------METODO ON-CREATE-----------------------------------------------//

    //-------------------------------------------------------METODO REANUDAR TEMPORIZADOR---------------------------------------//
    private void start() {
        // Both flags are cleared first; otherwise the first tick of the new timer would cancel it
        // at once.
        isPaused = false;
        isCanceled = false;
        // Counts down from timeRemaining with a tick every 100 ms; on a fresh screen that is 10000
        // ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops itself from inside the tick rather than being cancelled where
                // the flags are set.
                if (isPaused || isCanceled) {cancel();}
                else {
                    // Integer division truncates, so 9950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100 and 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick so the next start() resumes from the last shown value
                    // instead of from ten seconds.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when pito is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // When voz is on, the first exercise's name is spoken as the routine opens.
                    String utteranceId = ejercicio01;
                    ttsManager.initQueue(utteranceId);
                }
                // The bar is emptied here because the last tick may have left it above 0.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animations make the switch to ActivityFrags immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those beneath it in the task that share
                // its affinity, so Back from ActivityFrags does not return to this countdown.
                finishAffinity();
            }
        }.start();
        // Spoken right after the timer starts, and only when voz is on.
        if (sharedPref.getBoolean("voz", true)) {
            String utteranceId = getResources().getString(R.string.start2);
            ttsManager.initQueue(utteranceId);
        }
    }
    //--------------------------------------------------------------FIN-------------------------------------------------------//

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each stop gives at most one automatic resume.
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
            // Armed only for a countdown that exists and was neither paused nor cancelled. A user
            // who paused, opened a row, settings or info, or never tapped start gets no automatic
            // restart.
            resumeOnStart = true;
        }
        // Set even when nothing is running; a later start() clears it again.
        isPaused = true;
        if (countDownTimer != null) {
            // Example: a count at 7200 ms when Home is pressed sets resumeOnStart true and is
            // cancelled here with timeRemaining near 7200, and onStart later restarts it from that
            // value.
            countDownTimer.cancel();
        }
    }

    //----------------------------------------------------------BOTON ATRAS--------------------------------------------------//
    @Override
    public void onBackPressed() {
        // isCanceled stops a running timer at its next tick and keeps onStop from arming a resume.
        isCanceled = true;
        finish();
        // Back always leads to Plan1Est; super.onBackPressed is not called, so this replaces the
        // default back behaviour.
        startActivity(new Intent(this, Plan1Est.class));
    }
    //--------------------------------------------------------FIN METODO---------------------------------------------------//

    //-------------------------------------------------------DIALOGO DE INFORMACION-------------------------------------//
    public class DialogInfo {
        /**
         * Constructing the object builds and shows the dialog, and the callers shown keep no
         * reference to it.
         */
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            // The title bar is removed before setContentView, since window features must be
            // requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitted to content, placed at the bottom and animated with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //asignar
            TextView tv01 = dialog.findViewById(R.id.textDia);
            // Filled from the statics set in onCreate, so the dialog shows the values of the most
            // recently created Dia14.
            tv01.setText(nDia);
            TextView tv02 = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids turned into text by
            // setText(int); timeSerie and timePause below are plain text.
            tv02.setText(textPlanes);
            TextView tv03 = dialog.findViewById(R.id.textRutina);
            tv03.setText(textRutina);
            TextView tv04 = dialog.findViewById(R.id.textDesc);
            tv04.setText(textDesc);
            TextView tv05 = dialog.findViewById(R.id.textTimeEx);
            tv05.setText(timeSerie);
            TextView tv06 = dialog.findViewById(R.id.textTimeRest);
            tv06.setText(timePause);
            TextView tv07 = dialog.findViewById(R.id.textCoach);
            tv07.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
                // Dismissing only closes the dialog; the countdown paused by the info button stays
                // paused.
                dialog.dismiss();
            }});
            // Shown at once, so every tap on the info button builds and shows a new dialog.
            dialog.show();

        }
    }

}//---------------------------------------------------FIN DIALOG INFO-------------------------------------------------------//
