/*
 * Shows one stretching routine as a list of fifteen exercise rows and runs a short lead-in
 * countdown before opening the exercise screens. onCreate fills the public static fields with
 * resource ids, strings and media keys and draws them into the list. It also wires each row to a
 * detail screen and wires the close, menu, settings, info, continue and pause buttons. start()
 * builds a CountDownTimer from timeRemaining; its ticks update the number and progress bar until
 * isPaused or isCanceled is set, and its finish opens ActivityFrags. onStop and onStart pause a
 * running countdown and later resume it through resumeOnStart. The voice and whistle cues are read
 * from the default shared preferences each time they are used.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The instance fields hold the countdown state. The public static fields hold the routine's data,
 * so they outlive any one instance and each onCreate overwrites them.
 */
public class PainEnt05 extends AppCompatActivity {

    //Info general
    public static int imagenFondo;
    /**
     * String resource ids for the title, description and coach text. They are passed to setText as
     * ids, so they must hold valid R.string values.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Seconds per exercise and per rest, kept as strings because they go straight into TextViews
     * here and in DialogInfo. Nothing parses them; the countdown length comes from timeRemaining
     * instead.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Name, description, gif key and video key for each of the fifteen rows. The number in each
     * field name matches the text, gif, secs and layoutEjer view ids that show it.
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

    /**
     * Countdown views, assigned in onCreate before any button can call start().
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, by the row, settings and info buttons, and by onStop. A running
     * timer sees it on its next tick and cancels itself, keeping timeRemaining at the last value
     * shown.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and onBackPressed. It stops the timer the same way isPaused does, and
     * start() clears both flags.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a timer that was actually counting, so onStart knows to
     * call start() again. A countdown the user had paused stays paused after returning.
     */
    private boolean resumeOnStart = false;

    private SharedPreferences sharedPref;
    /**
     * Milliseconds left in the lead-in countdown, 10000 at first. Each running tick stores its
     * value here, so a later start() continues from where the last run stopped rather than from
     * ten seconds.
     */
    private long timeRemaining = 10000;


    /**
     * Builds the whole screen for each new instance. The timer is not started here, only by the
     * continue button or by onStart after an interrupted run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //MOSTRAR INFO GENERAL
        imagenFondo = R.drawable.est_pain_05;
        textTitulo = R.string.est_pain_05;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        // The header image, title and description come from the ids assigned just above. textCoach
        // is shown only in DialogInfo.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //CARGAR INFO DE LOS EJERCICIOS
        timeSerie = "30";
        timePause = "15";

        // The fifteen rows cycle through seven stretches in a fixed order: est_26, 27, 31, 32, 39,
        // 45, 46, then repeat. Row 8 equals row 1, row 14 equals row 7, and row 15 starts the
        // cycle a third time with est_26.
        ejercicio01 = getResources().getString(R.string.est_26);
        desc01 = getResources().getString(R.string.Desc_est_26);
        gif01 = Gifs.est_26;
        video01 = Videos.est_26;

        ejercicio02 = getResources().getString(R.string.est_27);
        desc02 = getResources().getString(R.string.Desc_est_27);
        gif02 = Gifs.est_27;
        video02 = Videos.est_27;

        ejercicio03 = getResources().getString(R.string.est_31);
        desc03 = getResources().getString(R.string.Desc_est_31);
        gif03 = Gifs.est_31;
        video03 = Videos.est_31;

        ejercicio04 = getResources().getString(R.string.est_32);
        desc04 = getResources().getString(R.string.Desc_est_32);
        gif04 = Gifs.est_32;
        video04 = Videos.est_32;

        ejercicio05 = getResources().getString(R.string.est_39);
        desc05 = getResources().getString(R.string.Desc_est_39);
        gif05 = Gifs.est_39;
        video05 = Videos.est_39;

        ejercicio06 = getResources().getString(R.string.est_45);
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = Gifs.est_45;
        video06 = Videos.est_45;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;

        // Second pass of the cycle. Rows 8 to 14 reuse the same keys as rows 1 to 7 in the same
        // order, so a change to one stretch must be made in every row that repeats it.
        ejercicio08 = getResources().getString(R.string.est_26);
        desc08 = getResources().getString(R.string.Desc_est_26);
        gif08 = Gifs.est_26;
        video08 = Videos.est_26;

        ejercicio09 = getResources().getString(R.string.est_27);
        desc09 = getResources().getString(R.string.Desc_est_27);
        gif09 = Gifs.est_27;
        video09 = Videos.est_27;

        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = Gifs.est_31;
        video10 = Videos.est_31;

        ejercicio11 = getResources().getString(R.string.est_32);
        desc11 = getResources().getString(R.string.Desc_est_32);
        gif11 = Gifs.est_32;
        video11 = Videos.est_32;

        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = Gifs.est_39;
        video12 = Videos.est_39;

        ejercicio13 = getResources().getString(R.string.est_45);
        desc13 = getResources().getString(R.string.Desc_est_45);
        gif13 = Gifs.est_45;
        video13 = Videos.est_45;

        ejercicio14 = getResources().getString(R.string.est_46);
        desc14 = getResources().getString(R.string.Desc_est_46);
        gif14 = Gifs.est_46;
        video14 = Videos.est_46;

        // Row 15 begins a third pass, so est_26 appears three times, in rows 1, 8 and 15.
        ejercicio15 = getResources().getString(R.string.est_26);
        desc15 = getResources().getString(R.string.Desc_est_26);
        gif15 = Gifs.est_26;
        video15 = Videos.est_26;

        //MOSTRAR Textos Ejercicios
        TextView text01 = findViewById(R.id.text01);
        // Each name view is looked up by id and filled at once. findViewById returns null for an
        // id that activity_clase lacks, and setText would then throw.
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

        //MOSTRAR GIFS
        GifImageView gifImg01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each gif load to this activity's lifecycle, so requests still
        // pending are cleared when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifImg01);

        GifImageView gifImg02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImg02);

        GifImageView gifImg03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImg03);

        GifImageView gifImg04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImg04);

        GifImageView gifImg05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImg05);

        GifImageView gifImg06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImg06);

        GifImageView gifImg07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImg07);

        GifImageView gifImg08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImg08);

        GifImageView gifImg09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImg09);

        GifImageView gifImg10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImg10);

        GifImageView gifImg11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImg11);

        GifImageView gifImg12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImg12);

        GifImageView gifImg13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImg13);

        GifImageView gifImg14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImg14);

        GifImageView gifImg15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImg15);

        //MOSTRAR SEGUNDOS
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, 30, because the routine uses one exercise
        // length for all fifteen rows.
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



        //CLICK EJERCICIOS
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

        // A row click stops any countdown for good, not just pauses it, then opens DetailActCls
        // with four extras keyed titulo, desc, gif and video. Because isPaused is already set when
        // onStop runs, resumeOnStart stays false and the count does not resume on return.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler with their own fields. The four extra keys must stay
        // identical in every handler.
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


        //Tiempo
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it draws reversed. The ticks feed it the remaining
        // time, which falls from 100 toward 0 as the count runs.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows the start label until the first running tick blanks it. textView
        // receives whole seconds from the ticks.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // One TTSManager is created per activity. The pause button, start() and onFinish queue
        // speech on it, each only when the voz preference is on, which defaults to true.
        ttsManager.init(this);

        //Close
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close takes the same path as the back key, so both cancel the countdown and
                // return to PainAct.
                onBackPressed();
            }
        });

        //Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only constructs DialogMenu. Unlike the info button, this handler does not set
                // isPaused.
                DialogMenu dialog = new DialogMenu(PainEnt05.this);
            }
        });

        //Editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before opening settings, so onStop records no interrupted run. After the
                // user comes back, the countdown waits for the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The preferences are read at each use rather than cached, so changes made in
        // UserSettingsActivity apply on return without recreating this screen. The field is
        // assigned before any listener can fire, because clicks run only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Info pauses the countdown. Dismissing the dialog does not clear isPaused, so
                // counting resumes only through the continue button.
                DialogInfo dialog = new DialogInfo(PainEnt05.this);
            }
        });

        //BotonContinuar
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue builds a fresh timer from timeRemaining on each press. It is how the
                // first countdown begins and how the count resumes after a pause.
                start();
            }
        });

        //BotonPausa
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken only when voz is on, which defaults to true. The pause
                // itself takes effect at the timer's next tick, which sees isPaused and cancels.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent through onNewIntent, the same path that a later intent
        // delivered to this activity takes.
        onNewIntent(getIntent());

    }


    //Iniciar Timer
    private void start() {
        // Both flags are cleared first. Otherwise the new timer's first tick would see a stale
        // flag, for example one left by a row click or an earlier pause, and cancel at once.
        isPaused = false;
        isCanceled = false;
        // Resumes from the saved remainder: after a pause at 4300 ms, the new timer starts at
        // 4300, not 10000.
        long initialTime = timeRemaining;
        // Ticks are requested every 100 ms, which matches the divisor of 100 used for the progress
        // value.
        countDownTimer = new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The display updates only while neither flag is set. The first tick after a pause
                // or cancel takes the else branch and stops this timer, leaving timeRemaining at
                // the previous tick's value.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms shows 4 and 999 ms shows 0; the last
                    // second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100 and 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays only when the pito preference is on, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces row 1's name, the first stretch of the routine, as the lead-in
                    // ends.
                    String coachTraining = ejercicio01;
                    ttsManager.initQueue(coachTraining);
                }
                progressBar.setProgress(0);
                // When the lead-in reaches zero, control passes to ActivityFrags. In this class,
                // onFinish is the only place that opens it.
                Intent intent = new Intent(PainEnt05.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both the enter and exit animations suppresses the screen transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so going back from ActivityFrags cannot return to this list.
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer is started, so it is spoken on every start,
        // including resumes after a pause and restarts from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that each return resumes the countdown only
            // once.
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
            // Only a timer that is counting, with neither flag set, is marked for resume. A timer
            // already paused or cancelled stays that way after the user returns.
            resumeOnStart = true;
        }
        // Pausing is unconditional, and the timer is also cancelled directly instead of waiting
        // for its next tick. resumeOnStart alone decides whether onStart restarts it.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the cancel flag first makes a live timer stop at its next tick instead of
        // counting on after this screen closes.
        isCanceled = true;
        Intent intent = new Intent(this, PainAct.class);
        finish();
        // Back leads to PainAct, started explicitly, rather than to whatever screen lies under
        // this one in the task.
        startActivity(intent);
    }

    /**
     * Bottom-anchored, full-width dialog that repeats the routine summary from the static fields.
     * The constructor shows it, so creating an instance is enough to display it.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets dialog_info's own background show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Sizes are set after setContentView: full screen width, with height wrapping the
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // The title, description and coach use the resource-id overload of setText. The two
            // times use plain strings, showing 30 and 15.
            textRutina.setText(textTitulo);
            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. setCancelable(true) also lets the back key close it,
            // and neither path restarts the countdown.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show() comes last, after the content, layout and listener are set, so the dialog
            // appears already filled in.
            dialog.show();
        }
    }


}
