/*
 * Shows one day's list of fifteen stretching exercises, each with a name, animation and fixed
 * duration, and runs a short countdown before the routine starts. onCreate fills public static
 * fields with the day's data, binds the views and wires the buttons. start() then runs a 100
 * ms-tick countdown from timeRemaining that the pause button, exercise taps, the edit and info
 * buttons, and onStop all stop through the isPaused and isCanceled flags. When the countdown
 * finishes it plays the whistle, speaks the first exercise's name and opens ActivityFrags. onStop
 * and onStart together resume a countdown that was cut off only by leaving the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia10 extends AppCompatActivity {


    /**
     * Per-exercise name, description and animation source for slots 01 to 15, plus the shown
     * exercise and rest times. They are static, so they outlive this instance and are overwritten
     * on every onCreate.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, desc01, gif01, ejercicio02, desc02, gif02,
            ejercicio03, desc03, gif03, ejercicio04, desc04, gif04, ejercicio05, desc05, gif05,
            ejercicio06, desc06, gif06, ejercicio07, desc07, gif07, ejercicio08, desc08, gif08,
            ejercicio09, desc09, gif09, ejercicio10, desc10, gif10, ejercicio11, desc11, gif11,
            ejercicio12, desc12, gif12, ejercicio13, desc13, gif13, ejercicio14, desc14, gif14,
            ejercicio15, desc15, gif15;



    /**
     * Video source per exercise slot, taken from Videos and passed only as the "video" extra to
     * DetailActCls.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Android resource ids, not text, set in onCreate. DialogInfo reads them through the class
     * name because its local views shadow these names.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    
    /**
     * Default shared preferences. They are read for the "voz" key, which gates spoken cues, and
     * the "pito" key, which gates the whistle. Both default to true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Speech queue, created and initialised once in onCreate. start(), onFinish and the pause
     * button all push phrases to it.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Set by pause, by exercise taps, by the edit and info buttons, and by onStop. The next onTick
     * that sees it stops the timer. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and by onBackPressed, with the same effect on onTick as isPaused. It is
     * cleared only in start().
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running. onStart consumes it so the countdown
     * resumes once.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length left, in milliseconds. onTick overwrites it on each running tick, so a
     * stopped countdown resumes from the last stored value rather than from 10000.
     */
    private long timeRemaining = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, which also keeps rotation from recreating the activity
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day label shown here and in DialogInfo. The remaining static ids select this plan's
        // texts and header image.
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_warm_02;
        
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;



        ImageView imagenRutina = findViewById(R.id.image);
        imagenRutina.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);


        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);


        // This local TextView shadows the static int textDia. From here on in onCreate, textDia
        // means the view, and the day label comes from nDia.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Display-only values shown beside each exercise and in DialogInfo. The countdown itself
        // uses timeRemaining, not these strings.
        timeSerie = "30";
        timePause = "15";

        // Slot order defines the day's exercise order. Slot 01 also matters because onFinish
        // speaks ejercicio01 as the first exercise.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_06);
        desc03 = getResources().getString(R.string.Desc_est_06);
        gif03 = Gifs.est_06;
        video03 = Videos.est_06;

        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = Gifs.est_04;
        video04 = Videos.est_04;

        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = Gifs.est_23;
        video05 = Videos.est_23;

        ejercicio06 = getResources().getString(R.string.est_37);
        desc06 = getResources().getString(R.string.Desc_est_37);
        gif06 = Gifs.est_37;
        video06 = Videos.est_37;

        ejercicio07 = getResources().getString(R.string.est_38);
        desc07 = getResources().getString(R.string.Desc_est_38);
        gif07 = Gifs.est_38;
        video07 = Videos.est_38;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = Gifs.est_65;
        video10 = Videos.est_65;

        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = Gifs.est_66;
        video11 = Videos.est_66;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_02);
        desc13 = getResources().getString(R.string.Desc_est_02);
        gif13 = Gifs.est_02;
        video13 = Videos.est_02;

        ejercicio14 = getResources().getString(R.string.est_27);
        desc14 = getResources().getString(R.string.Desc_est_27);
        gif14 = Gifs.est_27;
        video14 = Videos.est_27;

        ejercicio15 = getResources().getString(R.string.est_26);
        desc15 = getResources().getString(R.string.Desc_est_26);
        gif15 = Gifs.est_26;
        video15 = Videos.est_26;


        // Each row's title view gets the matching slot's exercise name. The ids text01 to text15
        // pair one to one with slots 01 to 15.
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


        // Glide loads each slot's animation source into its row's GifImageView, bound to this
        // activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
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


        // Every row shows the same per-exercise seconds, because this day uses a single timeSerie
        // for all fifteen.
        TextView secs01 = findViewById(R.id.secs01);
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


        // Tapping a row opens that exercise's details. All fifteen handlers differ only in which
        // slot's fields they send.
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
            public void onClick(View v) {
                // Setting both flags makes the next onTick stop the countdown. Because the flags
                // are already set when onStop runs, resumeOnStart stays false and returning from
                // the detail screen does not restart the countdown on its own.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot's data as the string extras "titulo", "desc",
                // "gif" and "video".
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio01);
                startIntent.putExtra("desc", desc01);
                startIntent.putExtra("gif", gif01);
                startIntent.putExtra("video", video01);
                startActivity(startIntent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio02);
                startIntent.putExtra("desc", desc02);
                startIntent.putExtra("gif", gif02);
                startIntent.putExtra("video", video02);
                startActivity(startIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio03);
                startIntent.putExtra("desc", desc03);
                startIntent.putExtra("gif", gif03);
                startIntent.putExtra("video", video03);
                startActivity(startIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio04);
                startIntent.putExtra("desc", desc04);
                startIntent.putExtra("gif", gif04);
                startIntent.putExtra("video", video04);
                startActivity(startIntent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio05);
                startIntent.putExtra("desc", desc05);
                startIntent.putExtra("gif", gif05);
                startIntent.putExtra("video", video05);
                startActivity(startIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio06);
                startIntent.putExtra("desc", desc06);
                startIntent.putExtra("gif", gif06);
                startIntent.putExtra("video", video06);
                startActivity(startIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio07);
                startIntent.putExtra("desc", desc07);
                startIntent.putExtra("gif", gif07);
                startIntent.putExtra("video", video07);
                startActivity(startIntent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio08);
                startIntent.putExtra("desc", desc08);
                startIntent.putExtra("gif", gif08);
                startIntent.putExtra("video", video08);
                startActivity(startIntent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio09);
                startIntent.putExtra("desc", desc09);
                startIntent.putExtra("gif", gif09);
                startIntent.putExtra("video", video09);
                startActivity(startIntent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio10);
                startIntent.putExtra("desc", desc10);
                startIntent.putExtra("gif", gif10);
                startIntent.putExtra("video", video10);
                startActivity(startIntent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio11);
                startIntent.putExtra("desc", desc11);
                startIntent.putExtra("gif", gif11);
                startIntent.putExtra("video", video11);
                startActivity(startIntent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio12);
                startIntent.putExtra("desc", desc12);
                startIntent.putExtra("gif", gif12);
                startIntent.putExtra("video", video12);
                startActivity(startIntent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio13);
                startIntent.putExtra("desc", desc13);
                startIntent.putExtra("gif", gif13);
                startIntent.putExtra("video", video13);
                startActivity(startIntent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio14);
                startIntent.putExtra("desc", desc14);
                startIntent.putExtra("gif", gif14);
                startIntent.putExtra("video", video14);
                startActivity(startIntent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent startIntent = new Intent(getApplicationContext(), DetailActCls.class);
                startIntent.putExtra("titulo", ejercicio15);
                startIntent.putExtra("desc", desc15);
                startIntent.putExtra("gif", gif15);
                startIntent.putExtra("video", video15);
                startActivity(startIntent);
            }
        });


        // The bar is rotated 180 degrees so it is drawn mirrored while onTick lowers its progress
        // toward zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before any countdown runs, the second timer line shows the start prompt. The first
        // onTick blanks it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);


        //cerrar ventana
        ImageView buttonCloseImagen = findViewById(R.id.buttonClose);
        buttonCloseImagen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to Plan4Est instead of only finishing.
                onBackPressed();
            }
        });

        //Menu dialog
        ImageView buttonMenuImagen = findViewById(R.id.buttonMenu);
        buttonMenuImagen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Dia10.this);
            }
        });

        //Editar
        ImageView buttonEditarImagen = findViewById(R.id.buttonEditar);
        buttonEditarImagen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here. That alone stops the countdown on the next tick and
                // keeps onStop from scheduling a resume, so the user must press continue after
                // editing settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Listeners registered above only run after onCreate returns, so they always see this
        // assignment even though it comes after them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);





        //Info
        ImageView buttonInfoImagen = findViewById(R.id.buttonInfo);
        buttonInfoImagen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the info sheet stops the countdown. Dismissing the sheet does not
                // restart it; only the continue button does.
                isPaused = true;
                Dia10 main = Dia10.this;
                new DialogInfo(Dia10.this);
            }
        });


        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue both starts and resumes. start() reuses timeRemaining, so after a pause
                // it runs only the time that was left.
                start();
            }
        });

        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(v -> {
            // The pause phrase is queued only when voice cues are enabled. isPaused is set either
            // way, and the timer then stops at its next tick, within about 100 ms.
            boolean isTTSEnabled = sharedPref.getBoolean("voz", true);

            if (isTTSEnabled){
                String pausa = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pausa);
            }
            isPaused = true;
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and builds a fresh timer over the remaining time. Calling it again
     * after a pause resumes the countdown, e.g. a stop at 6300 ms gives a new 6300 ms countdown.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long duration = timeRemaining;

        // Ticks every 100 ms, which matches the divisor used for the progress value below.
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is done by polling the flags on each tick rather than by keeping a
                // cancel call elsewhere. The pause and tap handlers only flip flags, and this
                // branch calls cancel() on the timer.
                if (!isPaused && !isCanceled) {
                    // Integer division floors, so 7450 ms left shows "7" and the last second shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms. A fresh 10000 ms countdown starts at 100, and
                    // 7450 ms left gives 74.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so after a stop timeRemaining holds the value
                    // from the last tick before the flags were set.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Preferences are read at finish time, so a change made in settings during a pause
                // applies here.
                boolean isTTSEnabled = sharedPref.getBoolean("voz", true);
                boolean isWhistleEnabled = sharedPref.getBoolean("pito",true);

                if(isWhistleEnabled){
                SoundPool.playWhistle(getApplicationContext());}
                
                if (isTTSEnabled) {
                    // The spoken cue is the name in slot 01, the first exercise of the routine
                    // that opens next.
                    String ej01 = ejercicio01;
                    ttsManager.initQueue(ej01);
                }
                progressBar.setProgress(0);

                // The routine screen opens with no transition animation. finishAffinity() then
                // finishes this activity and the ones below it in the task with the same affinity,
                // so back does not return to this list.
                Intent activity = new Intent(Dia10.this, ActivityFrags.class);
                startActivity(activity);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();
        // The start phrase is queued after the timer is already running, and it is repeated on
        // each resume, including the automatic one from onStart.
        boolean isTTSEnabled = sharedPref.getBoolean("voz", true);
        if (isTTSEnabled) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }

    }


    /**
     * Builds and shows the info sheet as soon as it is constructed. Callers keep no reference, and
     * the OK button or a cancel gesture dismisses it.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show. The sheet spans the
            // full width, hugs its content's height and slides in at the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView texDiatitulo = dialog.findViewById(R.id.textDia);
            texDiatitulo.setText(nDia);

            // The local textPlanes shadows the static field, so the class-qualified name is needed
            // to pass the resource id. The textRutina, textDesc and textCoach lines below work the
            // same way.
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia10.textPlanes);


            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia10.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia10.textDesc);

            // Exercise and rest times are shown as the display strings, so they read 30 and 15
            // regardless of timeRemaining.
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);


            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);


            TextView textCoach01 = dialog.findViewById(R.id.textCoach);
            textCoach01.setText(Dia10.textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            resumeOnStart = false;
            // start() continues from the saved timeRemaining, e.g. a countdown left at 4200 ms by
            // pressing Home runs 4200 ms after returning.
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
        // Setting isPaused and cancelling directly stops the countdown even before its next tick,
        // so onFinish cannot open ActivityFrags while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Flagging cancel first means any tick still pending stops the timer instead of updating
        // views of a finishing activity.
        isCanceled = true;
        finish();
        // Back does not call super. It finishes this screen and explicitly opens the plan overview
        // Plan4Est.
        startActivity(new Intent(this, Plan4Est.class));
    }
}
