/*
 * Runs the countdown screen that comes before one workout routine. It shows the routine header,
 * fifteen exercise rows and a timer, then hands off to the exercise screen. onCreate picks the
 * work and rest seconds from level flags, fills public static exercise fields that the rows, row
 * taps and info dialog read, and wires the buttons. start() builds a countdown from timeRemaining;
 * its ticks update the label and the progress bar until isPaused or isCanceled stops it. onFinish
 * whistles, speaks, opens ActivityFrags and finishes this activity and those below it with the
 * same affinity, while onStop pauses a running countdown and onStart restarts it from the stored
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M5_3Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches. It is
     * assigned late in onCreate, after the listeners that read it are created but before any of
     * them can fire.
     */
    private SharedPreferences sharedPref;
    /**
     * Private "Workout" preferences file holding the level1..level3 flags that choose the work and
     * rest times.
     */
    SharedPreferences sp;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: once true, the running timer cancels itself on its next tick. Only
     * start() sets it back to false.
     */
    private boolean  isPaused = false;
    /**
     * Works like isPaused on each tick. It is set when leaving for details or home, and cleared
     * only by start().
     */
    private boolean  isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running. onStart consumes it to restart
     * from timeRemaining.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10,000. Each active tick overwrites it, so a
     * later start() continues from where the last timer stopped instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Static header resources and timing strings, reassigned on each onCreate. DialogInfo reads
     * them when it builds its text.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Seconds as text. It is written only when one of the level flags is true; otherwise it keeps
     * its previous value, which is null if nothing has assigned it yet.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise names for the fifteen rows, in display order. They are public static, so they
     * outlive this instance and hold the values of the last onCreate.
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
     * Description strings paired by index with ejercicio01..15 and sent to the detail screen as
     * "desc".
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
     * Video references from Videos, paired by index with the exercises and sent to the detail
     * screen as "video".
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
     * GIF references from Gifs, loaded into each row's image and also sent to the detail screen as
     * "gif".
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //6.- Bloqueo de orientacion de pantalla


        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_clase);


        // Header values go into static fields first so DialogInfo can show the same title and
        // description later.
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_30;


        ImageView img1 =  findViewById(R.id.image);
        img1.setImageResource(imagenFondo);

        TextView text1 =  findViewById(R.id.titulo);
        text1.setText(textTitulo);

        TextView text2 =  findViewById(R.id.desc);
        text2.setText(textDesc);


        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array. The chain below takes the first true
        // flag in order, so with level1 and level2 both true the times are 40 and 70.
        boolean[] level1 = { sp.getBoolean("level1", false) };
        boolean[] level2 = { sp.getBoolean("level2", false) };
        boolean[] level3 = { sp.getBoolean("level3", false) };

        if (level1[0] == true){
            timeSerie = "40";
            timePause = "70";
        }
        else if (level2[0] == true){
            timeSerie = "50";
            timePause = "60";
        }
        else if (level3[0] == true){
            timeSerie = "60";
            timePause = "50";
        }

        // Each slot gets a name and description from resources plus matching Gifs and Videos
        // entries. Slots 1 to 7 take z100 to z106 in order.
        ejercicio01 = getResources().getString(R.string.z100);
        desc01 = getResources().getString(R.string.Desc_z100);
        gif01 = Gifs.z100;
        video01 = Videos.z100;

        ejercicio02 = getResources().getString(R.string.z101);
        desc02 = getResources().getString(R.string.Desc_z101);
        gif02 = Gifs.z101;
        video02 = Videos.z101;

        ejercicio03 = getResources().getString(R.string.z102);
        desc03 = getResources().getString(R.string.Desc_z102);
        gif03 = Gifs.z102;
        video03 = Videos.z102;

        ejercicio04 = getResources().getString(R.string.z103);
        desc04 = getResources().getString(R.string.Desc_z103);
        gif04 = Gifs.z103;
        video04 = Videos.z103;

        ejercicio05 = getResources().getString(R.string.z104);
        desc05 = getResources().getString(R.string.Desc_z104);
        gif05 = Gifs.z104;
        video05 = Videos.z104;

        ejercicio06 = getResources().getString(R.string.z105);
        desc06 = getResources().getString(R.string.Desc_z105);
        gif06 = Gifs.z105;
        video06 = Videos.z105;

        ejercicio07 = getResources().getString(R.string.z106);
        desc07 = getResources().getString(R.string.Desc_z106);
        gif07 = Gifs.z106;
        video07 = Videos.z106;

        // Slot 8 starts the same z100..z106 sequence again, so slots 8 to 14 repeat slots 1 to 7.
        ejercicio08 =  getResources().getString(R.string.z100);
        desc08 = getResources().getString(R.string.Desc_z100);
        gif08 = Gifs.z100;
        video08 = Videos.z100;

        ejercicio09 = getResources().getString(R.string.z101);
        desc09 = getResources().getString(R.string.Desc_z101);
        gif09 = Gifs.z101;
        video09 = Videos.z101;

        ejercicio10 = getResources().getString(R.string.z102);
        desc10 = getResources().getString(R.string.Desc_z102);
        gif10 = Gifs.z102;
        video10 = Videos.z102;

        ejercicio11 = getResources().getString(R.string.z103);
        desc11 = getResources().getString(R.string.Desc_z103);
        gif11 = Gifs.z103;
        video11 = Videos.z103;

        ejercicio12 = getResources().getString(R.string.z104);
        desc12 = getResources().getString(R.string.Desc_z104);
        gif12 = Gifs.z104;
        video12 = Videos.z104;

        ejercicio13 = getResources().getString(R.string.z105);
        desc13 = getResources().getString(R.string.Desc_z105);
        gif13 = Gifs.z105;
        video13 = Videos.z105;

        ejercicio14 = getResources().getString(R.string.z106);
        desc14 = getResources().getString(R.string.Desc_z106);
        gif14 = Gifs.z106;
        video14 = Videos.z106;

        // Slot 15 wraps back to z100, so z100 appears three times (slots 1, 8 and 15) and every
        // other entry twice.
        ejercicio15 = getResources().getString(R.string.z100);
        desc15 = getResources().getString(R.string.Desc_z100);
        gif15 = Gifs.z100;
        video15 = Videos.z100;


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

        // Glide loads each GIF reference into its row's GifImageView, one per slot, matching
        // gif01..gif15 by index.
        GifImageView mGifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(mGifImageView01);

        GifImageView mGifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(mGifImageView02);

        GifImageView mGifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(mGifImageView03);

        GifImageView mGifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(mGifImageView04);

        GifImageView mGifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(mGifImageView05);

        GifImageView mGifImageView06  =  findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(mGifImageView06);

        GifImageView mGifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(mGifImageView07);

        GifImageView mGifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(mGifImageView08);

        GifImageView mGifImageView09  =  findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(mGifImageView09);
        
       GifImageView mGifImageView10  =  findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(mGifImageView10);

       GifImageView mGifImageView11  =  findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(mGifImageView11);

       GifImageView mGifImageView12  =  findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(mGifImageView12);
        
       GifImageView mGifImageView13  =  findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(mGifImageView13);
        
       GifImageView mGifImageView14  =  findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(mGifImageView14);

       GifImageView mGifImageView15  =  findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(mGifImageView15);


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


        // Row containers whose taps open the detail screen for the matching exercise index.
        LinearLayout layout01 =  findViewById(R.id.layoutEjer01);
        LinearLayout layout02 =  findViewById(R.id.layoutEjer02);
        LinearLayout layout03 =  findViewById(R.id.layoutEjer03);
        LinearLayout layout04 =  findViewById(R.id.layoutEjer04);
        LinearLayout layout05 =  findViewById(R.id.layoutEjer05);
        LinearLayout layout06 =  findViewById(R.id.layoutEjer06);
        LinearLayout layout07 =  findViewById(R.id.layoutEjer07);
        LinearLayout layout08 =  findViewById(R.id.layoutEjer08);
        LinearLayout layout09 =  findViewById(R.id.layoutEjer09);
        LinearLayout layout10 =  findViewById(R.id.layoutEjer10);
        LinearLayout layout11 =  findViewById(R.id.layoutEjer11);
        LinearLayout layout12 =  findViewById(R.id.layoutEjer12);
        LinearLayout layout13 =  findViewById(R.id.layoutEjer13);
        LinearLayout layout14 =  findViewById(R.id.layoutEjer14);
        LinearLayout layout15 =  findViewById(R.id.layoutEjer15);

        // All fifteen row listeners are identical except for the index of the fields they send.
        layout01.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                // Both flags make the next tick cancel the countdown. Because isPaused is already
                // true when onStop runs, resumeOnStart stays false, so coming back from the detail
                // screen leaves the timer stopped until start is pressed again.
                isPaused =true;
                isCanceled =true;

                // DetailActCls receives the exercise through the extras "titulo", "desc", "gif"
                // and "video". These keys must match what that screen reads.
                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }});

        layout02.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                // Same pause-and-open path as row 1, using the slot 2 fields.
                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                // Same as the other rows. For slot 5 the extras carry the z104 entries.
                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                // Slot 8 sends the z100 data again, the same as slot 1.
                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                isPaused =true;
                isCanceled =true;

                // Last row, which carries z100 for the third time.
                Intent i = new Intent(M5_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });


        // The progress bar is fed milliseconds divided by 100 on each tick, so a full 10,000 ms
        // countdown starts it at 100.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so the shrinking value
        // empties toward the other side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick the second label shows the start text. The first active tick
        // clears it.
        textView2.setText(R.string.start);

        //Preparando el Text to Speech
        ttsManager = new TTSManager();
        // Speech is prepared here, before any button can queue text through initQueue.
        ttsManager.init(this);

        //Si se presiona el BOTON CERRAR
        ImageView Btnclose = findViewById(R.id.buttonClose);
        Btnclose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Close goes through onBackPressed, so it cancels and returns to M5HomeActivity
                // just as the system back does.
                onBackPressed();

            }
        });


        //Si se presiona el BOTON MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opening the menu does not touch isPaused, so a running countdown keeps ticking
                // behind the dialog.
                new DialogMenu(M5_3Activity.this);
            }
        });


        //Si se presiona el BOTON EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Only isPaused is set, which is still enough for the next tick to cancel. Since
                // the countdown is already paused by the time onStop runs, returning from settings
                // does not resume it.
                isPaused =true;

                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });


        //Preparando leer peferencias de usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Si se presiona el BOTON INFO
        ImageView buttonInfo =findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                isPaused =true;
                // The dialog pauses the countdown, and dismissing it does not resume; the user has
                // to press start.
                new DialogInfo(M5_3Activity.this);
            }
        });

        //Si se presiona el BOTON START
        ImageView buttonStart =  findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Each press builds a fresh timer from the current timeRemaining.
                start ();

            }
        });


        //Si se presiona el BOTON PAUSAR
        ImageView buttonPausa =findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String text ="";
                // The "voz" preference defaults to true, so the pause announcement is spoken
                // unless the user turned speech off.
                if(sharedPref.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The pause takes effect on the next tick, which cancels the timer and leaves
                // timeRemaining at the last tick's value.
                isPaused =true;
            }
        });

        Intent intent = getIntent();
        // Passes the launching intent to onNewIntent. This class defines no override of it.
        onNewIntent(intent);
    }

    /**
     * Clears both stop flags, then starts a countdown from timeRemaining with 100 ms ticks, and
     * announces the start if speech is enabled.
     */
    private void start (){

        isPaused =false;
        isCanceled =false;

        // A new timer object is created on every call. A cancelled timer is never restarted; the
        // saved timeRemaining carries the progress over instead.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Seconds are truncated: at 9,950 ms the label shows 9 and the progress
                    // becomes 99.
                    textView.setText(String.valueOf( millisUntilFinished / 1000) );
                    textView2.setText("");
                    int progreso = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progreso);

                    // Saved only on active ticks, so after a pause it holds the value from the
                    // last tick that was shown.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stopping from inside the tick is how pause and cancel take effect. The flags
                    // are only checked here.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference defaults to true, so the whistle plays unless it was
                // switched off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise as the routine begins, since
                    // ActivityFrags opens next.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Zeroing the bar makes it look empty even though the last tick left it above
                // zero.
                progressBar.setProgress(0);

                Intent intent =   new Intent(M5_3Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation between this screen and
                // ActivityFrags.
                overridePendingTransition(0, 0);
                // Finishing this activity and those below it with the same affinity means back
                // from ActivityFrags does not return to this countdown.
                finishAffinity();
            }

        }.start();

        // The start phrase is queued after the timer has already started, so speech and countdown
        // run together.
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart does not restart the countdown again
            // unless onStop sets the flag anew.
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
            // The flag is set only when the timer was really running, so a countdown the user had
            // paused stays paused on return.
            resumeOnStart = true;
        }
        // Set whether or not the countdown was running, so no tick can update the screen while it
        // is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled so any tick still pending stops the timer instead of
        // reaching onFinish.
        isCanceled =true;

        finish();
        // The home screen is opened after finish(), so this countdown is not left on the back
        // stack under it.
        Intent i = new Intent(M5_3Activity.this,M5HomeActivity.class);
        startActivity(i);
    }


    /****************************INFO****************************  */
    public class DialogInfo {
        /**
         * Builds and shows a bottom sheet-style dialog with the routine title, description, work
         * and rest seconds, and closes it on OK.
         */
        DialogInfo(Context context) {
            //creacion de variable
            final Dialog dialog = new Dialog(context);
            //inicializacion del layout
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can also be closed with back or an outside tap, not only with OK.
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape show without the
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            //tamaño del dialog
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style has to be set on the window attributes before show() so it
            // applies to the opening animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width, wrapped height and bottom gravity make the dialog sit along the bottom
            // edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);


            //el boton OK cierra el dialog
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog. The countdown paused by the info button
                    // stays paused.
                    dialog.dismiss();
                }
            });

            // The dialog is shown at the end, after every text and listener has been set.
            dialog.show();
        }
    }

}
