/*
 * Shows the routine screen labelled day 26: fifteen exercise rows, each with a name, an animated
 * image and a 30-second label, plus a 10-second countdown that starts ActivityFrags when it runs
 * out. onCreate fills the public static fields with the day's texts, resource ids and media keys,
 * then binds the rows and buttons to them. Each row opens DetailActCls with that row's four
 * values. The countdown is shared state: start() builds a timer from the stored remainder, each
 * tick saves the new remainder, and the isPaused and isCanceled flags make the next tick cancel
 * the timer, while onStop and onStart pause a running countdown when the screen is hidden and
 * resume it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields, while the day's content lives in public static fields,
 * which keep the values written by the most recent onCreate for as long as the class stays loaded.
 */
public class Dia26 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate before any button or start() can queue speech through
     * it; every spoken prompt here goes through initQueue.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info, settings and row buttons and by onStop; a running timer checks it on
     * each tick and cancels itself, so a pause takes effect at the next 100 ms tick rather than at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set by the row buttons and onBackPressed; it stops the timer the same way isPaused does, and
     * start() clears both flags.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that found the countdown running and the next onStart, which
     * clears it and restarts the countdown.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the countdown, 10 000 at first; each tick overwrites it, so a later
     * start() resumes from the last tick instead of from the full time.
     */
    private long timeRemaining = 10000;

    /**
     * Resource ids for the header image and texts, set in onCreate and read again by DialogInfo;
     * textPlanes and textCoach are shown only in that dialog.
     */
    public static  int imagenFondo;
    public static  int textDia;
    public static  int textRutina;
    public static  int textCoach;
    public static  int textDesc;
    public static  int textPlanes;
    /**
     * nDia is the day label shown here and in the dialog; timeSerie and timePause are strings of
     * seconds used only as display text, while the countdown length comes from timeRemaining.
     */
    public static  String nDia;
    public static  String timeSerie;
    public static  String timePause;

    /**
     * Fifteen groups of name, description, image key and video key, one per row; row n on screen
     * and its click handler both use group n, so the groups must stay in step with the ids text01
     * to text15, gif01 to gif15, secs01 to secs15 and layoutEjer01 to layoutEjer15.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait before the layout is set, so turning the device does not recreate the
        // activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The day text and resource ids are assigned before any view reads them, because the
        // header views below and DialogInfo take their values from these static fields.
        nDia = "26";

        textDia = R.string.dia26;
        textRutina = R.string.musculo_12;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;

        imagenFondo = R.drawable.est_plans_01;

        ImageView fondo =  findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView othDesc = findViewById(R.id.desc);
        othDesc.setText(textDesc);

        TextView ndia = findViewById(R.id.textDia);
        ndia.setText(nDia);

        // Both values are display text only: every row's seconds label uses timeSerie and the
        // dialog shows both, so changing them does not change the 10-second countdown.
        timeSerie = "30";
        timePause = "15";


        // Each group reads its name and description from string resources and takes its image and
        // video keys from the Gifs and Videos constants; the resource suffixes skip numbers (01,
        // 02, 08, 09, 12 and so on), so group number and resource number differ from group 03 on.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = Gifs.est_12;
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = Gifs.est_13;
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = Gifs.est_15;
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = Gifs.est_16;
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = Gifs.est_17;
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = Gifs.est_18;
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = Gifs.est_19;
        video11 = Videos.est_19;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = Gifs.est_21;
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = Gifs.est_23;
        video15 = Videos.est_23;




        // Title view n gets the name of group n, in the same order as the groups above.
        TextView text01 = findViewById(R.id.text01);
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




        // Glide loads each image key asynchronously into its row and ties the request to this
        // activity's lifecycle, so the images appear after onCreate returns rather than during it.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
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


        // Every row shows the same value from timeSerie; there is no per-exercise duration on this
        // screen.
        TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(timeSerie);
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);




        // Rows are looked up once so the click handlers below can be attached; the handler for row
        // n sends group n.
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


        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels on its next
                // tick, and onStop, seeing isPaused, does not mark it for resume; on return the
                // user must press play, which continues from the saved timeRemaining.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives the four values under the keys titulo, desc, gif and
                // video; the other fourteen handlers differ only in which group they send.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
        // Last row; nothing here loops over the rows, so a sixteenth exercise needs its own
        // fields, view ids, assignments and a handler like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills from the opposite side; the progress set on each
        // tick then drains in that reversed direction as time runs out.
        progressBar.setRotation(180);


        // timer shows whole seconds while counting; timer2 shows the start prompt until the first
        // tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);



        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it cancels the countdown and opens
                // Plan1Est just like the system back key.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog receives this activity as its context and is not kept; no flag
                // is changed, so the countdown keeps running behind it.
                new DialogMenu(Dia26.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which is enough to stop the timer on its next tick and to
                // keep onStop from scheduling a resume, so the countdown stays paused after coming
                // back from settings.
                isPaused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the handlers and by start(); assigned here in onCreate, before any of them can
        // run, since they only run after user input or later lifecycle calls.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog does not stop the activity, so setting isPaused is what halts the timer
                // while the info is shown; dismissing the dialog does not restart it.
                isPaused = true;
                new Dia26.DialogInfo(Dia26.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts or resumes the countdown from the saved timeRemaining and clears both
                // stop flags.
                start();

            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voz preference is true when unset, so the pause announcement is spoken
                // unless the user has turned voice prompts off.
                if(sharedPref.getBoolean("voz", true))
                {
                    String statements = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(statements);
                }

                // Pressing play later resumes from the value stored at the last tick, so up to one
                // 100 ms interval is counted again.
                isPaused = true;
            }
        });


        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());

    }

        /**
         * Used only for its constructor's side effect: new DialogInfo(context) builds, fills and
         * shows the dialog and keeps no reference to it; it reads the static day fields, so
         * onCreate must have run first.
         */
        public class DialogInfo {

            DialogInfo(Context context){

                		// Declared final so the OK handler below can dismiss it.
                		final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                // With no title and a transparent window background, only what the layout itself
                // draws is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_info_planes_rutina);
                // Window size, animation and gravity are applied after setContentView; the dialog
                // spans the screen width, takes its content's height, sits at the bottom and uses
                // the DialogAnimation style.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(Gravity.BOTTOM);

                TextView _textDia = dialog.findViewById(R.id.textDia);
                _textDia.setText(nDia);

                TextView _textPlanes = dialog.findViewById(R.id.textPlanes);
                // setText with an int treats it as a string resource id, so textPlanes,
                // textRutina, textDesc and textCoach must hold valid ids or the lookup throws.
                _textPlanes.setText(textPlanes);

                TextView _textRutina = dialog.findViewById(R.id.textRutina);
                _textRutina.setText(textRutina);

                TextView _textDesc = dialog.findViewById(R.id.textDesc);
                _textDesc.setText(textDesc);

                TextView _textTimeEx = dialog.findViewById(R.id.textTimeEx);
                // The two durations are strings, so they appear exactly as written, without units.
                _textTimeEx.setText(timeSerie);

                TextView _textTimeRest = dialog.findViewById(R.id.textTimeRest);
                _textTimeRest.setText(timePause);

                TextView _textCoach = dialog.findViewById(R.id.textCoach);
                _textCoach.setText(textCoach);

                Button buttonOk = dialog.findViewById(R.id.buttonOk);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Shown last, after every view is filled; setCancelable(true) also lets the back
                // key close it.
                dialog.show();

     }
 }

    /**
     * Creates and starts a new timer from timeRemaining; each tick either cancels the timer
     * because a flag is set or updates the views and stores the remainder, and reaching zero opens
     * the next screen.
     */
    private void start() {

        // Both flags must be cleared first, because a flag left true by an earlier pause would
        // make the new timer cancel on its first tick.
        isPaused = false;
        isCanceled = false;

        // The local copy shadows the field, which is why the tick handler writes through
        // Dia26.this to update the stored remainder.
        long timeRemaining = this.timeRemaining;
        // Ticks every 100 ms. The loop is ended by cancel() from inside onTick, or by onStop
        // through the field that holds this timer.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Cancelling from inside onTick means a pause is seen at the next tick, not at
                // once, and timeRemaining keeps the last value written before the flag was set.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down: 9 950 ms shows 9, and 999
                    // ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress is the remainder in tenths of a second: 10 000 ms gives 100 and 4
                    // 300 ms gives 43, so the bar shrinks as time runs out.
                    int progress = (int)(millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick so start() can resume from it after a pause or an onStop.
                    Dia26.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The pito preference, true when unset, controls the whistle that marks the end of
                // the countdown.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    // Only the first group's name is announced, since it is the first exercise in
                    // the list.
                    String statements = ejercicio01;
                    ttsManager.initQueue(statements);
                }

                // Set to zero because the last tick can leave a small value, for example 1 for a
                // remainder of 100 to 199 ms.
                progressBar.setProgress(0);

                // ActivityFrags is started with no extras, then finishAffinity closes this
                // activity and those below it in the task that share its affinity, so back from
                // the next screen does not return here.
                Intent next = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(next);
                // Called right after startActivity, overridePendingTransition(0, 0) switches
                // screens with no animation.
                overridePendingTransition(0, 0);
                finishAffinity();

            }

        }.start();

        // The start prompt is queued after the timer is created, and the voz preference gates it
        // as it does the other prompts.
        if(sharedPref.getBoolean("voz", true))
        {
            String statements = getResources().getString(R.string.start2);
            ttsManager.initQueue(statements);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a new onStop does not restart
            // the countdown again.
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
            // Marked only when the timer was actually running, so a countdown already paused by a
            // button stays paused on return.
            resumeOnStart = true;
        }
        // Set in every case so that a tick still queued cancels, and the cancel below stops the
        // timer right away.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag makes the next tick cancel a running timer, and onStop then cancels it as the
        // activity finishes.
        isCanceled = true;
        finish();
        // Plan1Est is started after finish(); this screen is already finishing, so back from
        // Plan1Est does not return here.
        startActivity(new Intent(this, Plan1Est.class));
    }}
