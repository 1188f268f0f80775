/*
 * Shows day 13 of the first stretching plan. onCreate fills public static fields with fifteen
 * exercise slots (name, description, GIF and video each) and the day's resource ids, then binds
 * them to the routine layout. Tapping an exercise row stops the countdown and opens DetailActCls
 * with that slot's four values as extras. The start button runs a 10-second countdown that drives
 * a progress bar and a seconds label; when it ends it may whistle and speak the first exercise's
 * name, then opens ActivityFrags and calls finishAffinity. Pausing works through the isPaused and
 * isCanceled flags, which the next tick reads to cancel the timer, while timeRemaining keeps the
 * time left for the next start().
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia13 extends AppCompatActivity {

    /**
     * One GIF source string per slot, 01 to 15, taken from Gifs; being static, they outlive this
     * instance and stay null until onCreate has run. Local GifImageView variables in onCreate
     * reuse these names, which is why the loads there write Dia13.gif01 and so on.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
                          gif11, gif12, gif13, gif14, gif15;
    /**
     * Localized exercise name per slot. The slots repeat a cycle of seven stretches: 08 to 14 copy
     * 01 to 07, and 15 copies 01. In onCreate, LinearLayout locals share these names, so the click
     * listeners must write Dia13.ejercicio01 to reach the string rather than the layout.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
                          ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Localized description per slot, read from the string resource paired with the slot's name
     * and sent as the "desc" extra when a row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
                          desc11, desc12, desc13, desc14, desc15;
    /**
     * Video reference per slot, taken from Videos and sent as the "video" extra to DetailActCls.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
                          video11, video12, video13, video14, video15;
    /**
     * Exercise and rest seconds held as display text only: they fill the secs labels and the info
     * dialog, while the countdown here runs from timeRemaining and never reads them.
     */
    public static String timeSerie, timePause;
    /**
     * Day number as text, shown on the screen and in the info dialog.
     */
    public static String nDia;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Each tick of the countdown reads both flags, and either one being set makes that tick cancel
     * the timer. isPaused is set by pause, info, edit and onStop; isCanceled by row taps and back;
     * start() clears both.
     */
    private boolean isPaused =false;
    private boolean isCanceled = false;
    /**
     * Only assigned in start(), so it stays null until the first start, which onStop checks before
     * using it.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when the countdown was running, so a countdown the user had already
     * paused is not restarted by onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds still to count. It starts at 10000 and every live tick overwrites it, so a
     * later start() resumes from where the last tick left off instead of from 10 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Resource ids for the day's texts and background image, read by the layout here and later by
     * DialogInfo.
     */
    public static  int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;
    private SharedPreferences sharedPref;
    /**
     * Binds the day's data to the layout and wires every button; the static fields are filled
     * before any view reads them, which is why the data blocks come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

/////////////////// DATOS NECESARIOS PARA RELLENAR LAY RUTINA ////////////////////////////////////////

        nDia = "13";

        // The static ids are set before the views below read them; DialogInfo reads the same ids
        // when it is opened.
        textDia = R.string.dia13;
        textRutina = R.string.musculo_1;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView image2 = findViewById(R.id.image);
        image2.setImageResource(imagenFondo);

        TextView textRut2 = findViewById(R.id.titulo);
        textRut2.setText(textRutina);

        // This local shadows the static int of the same name, so the static is reached through
        // Dia13.textDesc.
        TextView textDesc = findViewById((R.id.desc));
        textDesc.setText(Dia13.textDesc);

        // Shows nDia, the text "13", not the static textDia id, which this local also shadows.
        TextView textDia = findViewById((R.id.textDia));
        textDia.setText(nDia);

////////////////////// TIEMPOS EJERCICIOS  //////////////////////////////////////////////////////////

        timeSerie = "30";
        // Both values are strings because they go straight into TextViews.
        timePause = "15";

///////////////////// DATOS EJERCICIOS  /////////////////////////////////////////////////////////////

        ejercicio01 = getResources().getString(R.string.est_04);
        // Each slot takes four values keyed by the same stretch: name and description from string
        // resources, the GIF from Gifs and the video from Videos.
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = Gifs.est_05;
        video02 = Videos.est_05;

        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30;
        video03 = Videos.est_30;

        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39;
        video04 = Videos.est_39;

        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40;
        video05 = Videos.est_40;

        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = Gifs.est_50;
        video06 = Videos.est_50;

        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = Gifs.est_51;
        video07 = Videos.est_51;

        // From here the first seven stretches repeat in the same order, so slot 08 matches 01, 09
        // matches 02, and so on up to 14 matching 07.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04;
        video08 = Videos.est_04;

        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = Gifs.est_05;
        video09 = Videos.est_05;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = Gifs.est_39;
        video11 = Videos.est_39;

        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = Gifs.est_40;
        video12 = Videos.est_40;

        ejercicio13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = Gifs.est_50;
        video13 = Videos.est_50;

        ejercicio14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = Gifs.est_51;
        video14 = Videos.est_51;

        // Slot 15 starts the cycle a third time with the same stretch as slot 01.
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04;
        video15 = Videos.est_04;

        // Rows 01 to 15 show the names in slot order; each text id must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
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

        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide loads from the static field, since the bare name now means the view.
        Glide.with(this).load(Dia13.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia13.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia13.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia13.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia13.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia13.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia13.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia13.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia13.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia13.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia13.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia13.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia13.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia13.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia13.gif15).into(gif15);

        // Every row shows the same timeSerie text, 30.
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

        // These row layouts are the tap targets; their local names hide the static exercise names
        // for the rest of onCreate.
        LinearLayout ejercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);


        ejercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the next tick cancel a running countdown, so it cannot
                // finish and leave this screen while the detail screen is open; timeRemaining
                // keeps the time left.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The four extras use the keys titulo, desc, gif and video; rows 02 to 15 send the
                // same keys with their own slot's values.
                intent.putExtra("titulo", Dia13.ejercicio01);
                intent.putExtra("desc", Dia13.desc01);
                intent.putExtra("gif", Dia13.gif01);
                intent.putExtra("video", Dia13.video01);
                startActivity(intent);
            }
        });

        ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio02);
                intent.putExtra("desc", Dia13.desc02);
                intent.putExtra("gif", Dia13.gif02);
                intent.putExtra("video", Dia13.video02);
                startActivity(intent);
            }
        });

        ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio03);
                intent.putExtra("desc", Dia13.desc03);
                intent.putExtra("gif", Dia13.gif03);
                intent.putExtra("video", Dia13.video03);
                startActivity(intent);
            }
        });

        ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio04);
                intent.putExtra("desc", Dia13.desc04);
                intent.putExtra("gif", Dia13.gif04);
                intent.putExtra("video", Dia13.video04);
                startActivity(intent);
            }
        });

        ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio05);
                intent.putExtra("desc", Dia13.desc05);
                intent.putExtra("gif", Dia13.gif05);
                intent.putExtra("video", Dia13.video05);
                startActivity(intent);
            }
        });

        ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio06);
                intent.putExtra("desc", Dia13.desc06);
                intent.putExtra("gif", Dia13.gif06);
                intent.putExtra("video", Dia13.video06);
                startActivity(intent);
            }
        });

        ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio07);
                intent.putExtra("desc", Dia13.desc07);
                intent.putExtra("gif", Dia13.gif07);
                intent.putExtra("video", Dia13.video07);
                startActivity(intent);
            }
        });

        ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio08);
                intent.putExtra("desc", Dia13.desc08);
                intent.putExtra("gif", Dia13.gif08);
                intent.putExtra("video", Dia13.video08);
                startActivity(intent);
            }
        });

        ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio09);
                intent.putExtra("desc", Dia13.desc09);
                intent.putExtra("gif", Dia13.gif09);
                intent.putExtra("video", Dia13.video09);
                startActivity(intent);
            }
        });
        ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio10);
                intent.putExtra("desc", Dia13.desc10);
                intent.putExtra("gif", Dia13.gif10);
                intent.putExtra("video", Dia13.video10);
                startActivity(intent);
            }
        });
        ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio11);
                intent.putExtra("desc", Dia13.desc11);
                intent.putExtra("gif", Dia13.gif11);
                intent.putExtra("video", Dia13.video11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio12);
                intent.putExtra("desc", Dia13.desc12);
                intent.putExtra("gif", Dia13.gif12);
                intent.putExtra("video", Dia13.video12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio13);
                intent.putExtra("desc", Dia13.desc13);
                intent.putExtra("gif", Dia13.gif13);
                intent.putExtra("video", Dia13.video13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio14);
                intent.putExtra("desc", Dia13.desc14);
                intent.putExtra("gif", Dia13.gif14);
                intent.putExtra("video", Dia13.video14);
                startActivity(intent);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia13.ejercicio15);
                intent.putExtra("desc", Dia13.desc15);
                intent.putExtra("gif", Dia13.gif15);
                intent.putExtra("video", Dia13.video15);
                startActivity(intent);
            }
        });


//////////////////// TIMER ////////////////////////////////////////////////////////////////////////

        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains from the other side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // The TTS manager is made here, before any button can call start() or pause, since both
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

//////////////////// BOTON CERRAR //////////////////////////////////////////////////////////////////

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also sets isCanceled and returns to Plan1Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //////////////////// BOTON MENU //////////////////////////////////////////////////////////////////

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler only constructs DialogMenu with this activity as its context.
                DialogMenu dialogMenu = new DialogMenu(Dia13.this);
            }
        });

        //////////////////// BOTON EDITAR //////////////////////////////////////////////////////////////////

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough to stop the timer on its next tick; onStop
                // then sees the pause and does not arm resumeOnStart.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

////////////////// INTERRUPTOR DEL SONIDO //////////////////////////////////////////////////////////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

//////////////////// BOTON INFO DIA ///////////////////////////////////////////////////////////////

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Pauses first, so the countdown does not run on behind the info dialog; DialogInfo's
        // constructor shows the dialog itself.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia13.this);
            }
        });


        final ImageView buttonStart = findViewById(R.id.continuar);
        // Start also works as resume, because start() builds a new timer from whatever
        // timeRemaining holds.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        final ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice counts as on unless the "voz" preference is false; a missing key counts as
                // on.
                int ttsOn = 0;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsOn = 1;
                }

                if (ttsOn == 1){
                    String str = getResources().getString(R.string.sn_pause);
                    // The spoken pause text is queued before the flag is set; the timer itself
                    // stops at its next tick, up to 100 ms later.
                    ttsManager.initQueue(str);
                }
                isPaused = true;

            }
        });
        // No onNewIntent override is in this class, so this hands the launching intent to the
        // inherited handling.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, builds a fresh timer over timeRemaining with a 100 ms tick, then queues
     * the spoken start text if voice is on. The flags are cleared first because the new timer's
     * first tick would otherwise cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Actualizamos el valor del progressBar
                if (isPaused || isCanceled) {
                    // The timer cancels itself from inside the tick; timeRemaining is left alone,
                    // so it still holds the value from the last live tick.
                    cancel();
                } else {
                    // Whole seconds, truncated: at 7350 ms left the label reads 7, and at 950 ms
                    // it reads 0.
                    textView.setText(String.valueOf(millisUntilFinished/ 1000));
                    textView2.setText("");
                    // Tenths of a second, so 10000 ms maps to 100 and 7350 ms to 73; the bar's
                    // maximum comes from the layout.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false; a missing key counts as
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                int ttsOn = 0;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsOn = 1;
                }

                if (ttsOn == 1) {
                    // Announces the first exercise by name, since the routine begins at slot 01.
                    String str = Dia13.ejercicio01;
                    ttsManager.initQueue(str);
                }
                //Regresamos el valor del progressBar a 0
                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity, which then closes this activity
                // and the ones below it in the task that share its affinity;
                // overridePendingTransition(0, 0) drops the switch animation.
                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        };
        timer.start();
        int ttsOn = 0;
        if (sharedPref.getBoolean("voz", true)) {
            ttsOn = 1;
        }

        if (ttsOn == 1) {
            String str = getResources().getString(R.string.start2);
            ttsManager.initQueue(str);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart with no new onStop in between
            // does not restart the countdown again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            // Only a countdown that was actually running is marked for resume: a null timer means
            // start() never ran, and either flag being set means it was already paused or
            // cancelled.
            resumeOnStart = true;
        }
        // The flag is set and cancel() is also called directly, so the timer stops here instead of
        // waiting for its next tick to read the flag.
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running timer on its next tick, so it cannot open ActivityFrags
        // after the user has gone back; Plan1Est is then started as the next screen.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }


    ////////////////// DIALOG INFO ///////////////////////////////////////////////////////////////////

    public class DialogInfo {
        /**
         * Builds and shows the dialog in one step, so creating the object is all a caller does. It
         * reads the outer class's static day data, so onCreate must have filled it first.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show; full width,
            // wrap height and bottom gravity place it as a sheet along the bottom edge, animated
            // with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tdia = (TextView)dialog.findViewById(R.id.textDia);
            // nDia and the two time values are plain strings, while textPlanes, textRutina,
            // textDesc and textCoach are resource ids resolved by setText(int).
            tdia.setText(nDia);

            TextView tplanes = (TextView)dialog.findViewById(R.id.textPlanes);
            tplanes.setText(textPlanes);

            TextView tnombre = (TextView)dialog.findViewById(R.id.textRutina);
            tnombre.setText(textRutina);

            TextView tdesc = (TextView)dialog.findViewById(R.id.textDesc);
            tdesc.setText(textDesc);

            TextView ttEj = (TextView)dialog.findViewById(R.id.textTimeEx);
            ttEj.setText(timeSerie);

            TextView ttR = (TextView)dialog.findViewById(R.id.textTimeRest);
            ttR.setText(timePause);

            TextView tcoa = (TextView)dialog.findViewById(R.id.textCoach);
            tcoa.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);

            // OK only dismisses; with setCancelable(true), back also closes it. Closing does not
            // resume the countdown, which stays paused until start is pressed.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
