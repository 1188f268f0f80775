/*
 * Shows a fixed cool-down routine of fifteen stretches and runs a ten-second start countdown
 * before handing over to the exercise player. onCreate fills the public static fields with each
 * exercise's name, description, GIF and video reference, then binds them to the list rows, the GIF
 * views and the time labels. Tapping a row stops the countdown and opens a detail screen with that
 * exercise's data as extras. The countdown lives in start(), which builds a timer from
 * timeRemaining; isPaused and isCanceled are checked on every tick, and onStop/onStart pause and
 * resume it. When the countdown ends, optional whistle and voice cues play, ActivityFrags opens,
 * and finishAffinity closes this screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class CoolEnt10 extends AppCompatActivity {

    /**
     * Exercise display names, filled from string resources in onCreate and shown in the row
     * labels. Because they are static, every onCreate overwrites the values left by an earlier
     * instance. Entries 11 to 15 hold the same exercises as entries 1 to 5.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Exercise descriptions, read from string resources in onCreate and sent only as the "desc"
     * extra when a row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;


    /**
     * Video references taken from the Videos class, sent as the "video" extra to the detail
     * screen.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * These hold resource ids, not text. onCreate sets them and DialogInfo reads them, so the
     * dialog shows the same title, description and coach as the screen.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Durations in seconds, kept as strings for display in the row labels and the info dialog. The
     * countdown does not use them; it runs from timeRemaining.
     */
    public static String timeSerie, timePause;
    /**
     * GIF references from the Gifs class; Glide loads them into the list, and the same value goes
     * out as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;



    /**
     * The bar is rotated 180 degrees in onCreate and is set from the remaining tenths of a second
     * on each tick.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate before any button that speaks can be tapped.
     */
    private TTSManager ttsManager = null;
    /**
     * Pausing is done by cancelling. start() clears this flag. The pause button, the row taps, the
     * edit and info buttons, and onStop all set it, and the next tick that sees it cancels the
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back navigation. It also makes onTick cancel the timer, and it stops
     * onStop from scheduling a resume. Only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks for null before it cancels.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, and only when a countdown was really running. onStart reads it and
     * clears it, so a resume happens once.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 ms and is overwritten on each active tick, so a later start() continues
     * where the countdown stopped. Example: paused after a tick at 6400 ms, the next start()
     * builds a 6400 ms timer and shows "6".
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences. "voz" and "pito" gate the voice and whistle cues, and both default to
     * true when they are unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_clase);

        // Background image for the header, applied to R.id.image just below.
        imagenFondo   = R.drawable.est_pain_05;

        // Stores resource ids in the static fields so DialogInfo can reuse them later.
        textTitulo = R.string.est_posWorkout_10;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;


        ImageView image = findViewById(R.id.image);
        // Applies the header image, title and routine description to the screen.
        image.setImageResource(imagenFondo);//fondo
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        /***************************************************Tiempos Series y Pausas************************************************************/

        timeSerie = "30";
        // Both are display-only strings; the series length is also written into all fifteen secs
        // labels further down.
        timePause = "15";

        /**************************************************Ejercicios y Descripción de Ejercicios*****************************************************/

        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = Gifs.est_26;
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = Gifs.est_27;
        video03 = Videos.est_27;

        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = Gifs.est_31;
        video04 = Videos.est_31;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = Gifs.est_45;
        video07 = Videos.est_45;

        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = Gifs.est_46;
        video08 = Videos.est_46;

        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = Gifs.est_58;
        video09 = Videos.est_58;

        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = Gifs.est_64;
        video10 = Videos.est_64;

        // Slots 11 to 15 repeat slots 1 to 5 field for field, so these rows show and open the same
        // content as the first five.
        ejercicio11 = getResources().getString(R.string.est_06);
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = Gifs.est_06;
        video11 = Videos.est_06;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = Gifs.est_31;
        video14 = Videos.est_31;

        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = Gifs.est_32;
        video15 = Videos.est_32;

        /************************************************Set Text de los ejercicios***************************************************************/


        TextView ejercicio1 = findViewById(R.id.text01);
        // Binds each name to its row label, in slot order text01 to text15.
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
        TextView ejercicioText10 = findViewById(R.id.text10);
        ejercicioText10.setText(ejercicio10);
        TextView ejercicioText11 = findViewById(R.id.text11);
        ejercicioText11.setText(ejercicio11);
        TextView ejercicioText12 = findViewById(R.id.text12);
        ejercicioText12.setText(ejercicio12);
        TextView ejercicioText13 = findViewById(R.id.text13);
        ejercicioText13.setText(ejercicio13);
        TextView ejercicioText14 = findViewById(R.id.text14);
        ejercicioText14.setText(ejercicio14);
        TextView ejercicioText15 = findViewById(R.id.text15);
        ejercicioText15.setText(ejercicio15);

        /**********************************************GIFS de los ejercicios**********************************************************/

        final GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each GIF reference into the matching GifImageView, tied to this activity's
        // lifecycle through with(this).
        Glide.with(this)
                .load(gif01)
                .into(gifView01);
        final GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);
        final GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);
        final GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);
        final GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);
        final GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);
        final GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);
        final GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);
        final GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);
        final GifImageView gifView10= findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);
        final GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);
        final GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);
        final GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);
        final GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);
        final GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);


        /******************************************Set Text de los tiempos de series *****************************************************/

        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value ("30"); there is no per-exercise duration.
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


        /*********************************************** Detalle explicativo de los ejercicios***************************************************************/

        LinearLayout liner01 = findViewById(R.id.layoutEjer01);
        LinearLayout liner02 = findViewById(R.id.layoutEjer02);
        LinearLayout liner03 = findViewById(R.id.layoutEjer03);
        LinearLayout liner04 = findViewById(R.id.layoutEjer04);
        LinearLayout liner05 = findViewById(R.id.layoutEjer05);
        LinearLayout liner06 = findViewById(R.id.layoutEjer06);
        LinearLayout liner07 = findViewById(R.id.layoutEjer07);
        LinearLayout liner08 = findViewById(R.id.layoutEjer08);
        LinearLayout liner09 = findViewById(R.id.layoutEjer09);
        LinearLayout liner10 = findViewById(R.id.layoutEjer10);
        LinearLayout liner11 = findViewById(R.id.layoutEjer11);
        LinearLayout liner12 = findViewById(R.id.layoutEjer12);
        LinearLayout liner13 = findViewById(R.id.layoutEjer13);
        LinearLayout liner14 = findViewById(R.id.layoutEjer14);
        LinearLayout liner15 = findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving makes a running countdown cancel itself on its next
        // tick. Because isPaused is already true, onStop will not schedule a resume, so after
        // returning the user must tap continue.
        liner01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen gets four string extras under the keys "titulo", "desc", "gif"
                // and "video", taken from this row's static fields.
                Intent intent01 = new Intent(getApplicationContext(), DetailActCls.class);
                intent01.putExtra( "titulo", ejercicio01);
                intent01.putExtra( "desc", desc01);
                intent01.putExtra( "gif", gif01);
                intent01.putExtra( "video", video01);
                startActivity(intent01);
            }
        });

        // Row 2 follows the same pattern as row 1, with slot 02 values.
        liner02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent02 = new Intent(getApplicationContext(), DetailActCls.class);
                intent02.putExtra( "titulo", ejercicio02);
                intent02.putExtra( "desc", desc02);
                intent02.putExtra( "gif", gif02);
                intent02.putExtra( "video", video02);
                startActivity(intent02);
            }
        });

        liner03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent03= new Intent(getApplicationContext(), DetailActCls.class);
                intent03.putExtra( "titulo", ejercicio03);
                intent03.putExtra( "desc", desc03);
                intent03.putExtra( "gif", gif03);
                intent03.putExtra( "video", video03);
                startActivity(intent03);
            }
        });

        liner04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent04= new Intent(getApplicationContext(), DetailActCls.class);
                intent04.putExtra( "titulo", ejercicio04);
                intent04.putExtra( "desc", desc04);
                intent04.putExtra( "gif", gif04);
                intent04.putExtra( "video", video04);
                startActivity(intent04);
            }
        });

        liner05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent05= new Intent(getApplicationContext(), DetailActCls.class);
                intent05.putExtra( "titulo", ejercicio05);
                intent05.putExtra( "desc", desc05);
                intent05.putExtra( "gif", gif05);
                intent05.putExtra( "video", video05);
                startActivity(intent05);
            }
        });

        liner06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent06= new Intent(getApplicationContext(), DetailActCls.class);
                intent06.putExtra( "titulo", ejercicio06);
                intent06.putExtra( "desc", desc06);
                intent06.putExtra( "gif", gif06);
                intent06.putExtra( "video", video06);
                startActivity(intent06);
            }
        });
        // Rows 7 to 10 repeat the pattern with their own slot values.
        liner07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent07= new Intent(getApplicationContext(), DetailActCls.class);
                intent07.putExtra( "titulo", ejercicio07);
                intent07.putExtra( "desc", desc07);
                intent07.putExtra( "gif", gif07);
                intent07.putExtra( "video", video07);
                startActivity(intent07);
            }
        });

        liner08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent08= new Intent(getApplicationContext(), DetailActCls.class);
                intent08.putExtra( "titulo", ejercicio08);
                intent08.putExtra( "desc", desc08);
                intent08.putExtra( "gif", gif08);
                intent08.putExtra( "video", video08);
                startActivity(intent08);
            }
        });

        liner09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent09= new Intent(getApplicationContext(), DetailActCls.class);
                intent09.putExtra( "titulo", ejercicio09);
                intent09.putExtra( "desc", desc09);
                intent09.putExtra( "gif", gif09);
                intent09.putExtra( "video", video09);
                startActivity(intent09);
            }
        });

        liner10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent10= new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra( "titulo", ejercicio10);
                intent10.putExtra( "desc", desc10);
                intent10.putExtra( "gif", gif10);
                intent10.putExtra( "video", video10);
                startActivity(intent10);
            }
        });
        // Row 11 sends slot 11's values, which are the same exercise as row 1.
        liner11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent11= new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra( "titulo", ejercicio11);
                intent11.putExtra( "desc", desc11);
                intent11.putExtra( "gif", gif11);
                intent11.putExtra( "video", video11);
                startActivity(intent11);
            }
        });
        liner12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent12= new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra( "titulo", ejercicio12);
                intent12.putExtra( "desc", desc12);
                intent12.putExtra( "gif", gif12);
                intent12.putExtra( "video", video12);
                startActivity(intent12);
            }
        });
        liner13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent13= new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra( "titulo", ejercicio13);
                intent13.putExtra( "desc", desc13);
                intent13.putExtra( "gif", gif13);
                intent13.putExtra( "video", video13);
                startActivity(intent13);
            }
        });
        liner14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent14= new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra( "titulo", ejercicio14);
                intent14.putExtra( "desc", desc14);
                intent14.putExtra( "gif", gif14);
                intent14.putExtra( "video", video14);
                startActivity(intent14);
            }
        });
        // Last row; it sends slot 15, the same content as slot 5.
        liner15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent15= new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra( "titulo", ejercicio15);
                intent15.putExtra( "desc", desc15);
                intent15.putExtra( "gif", gif15);
                intent15.putExtra( "video", video15);
                startActivity(intent15);
            }
        });


        /********************************************TEMPORIZADOR DE CUENTA ATRÁS*****************************************************/

        progressBar = findViewById(R.id.progressBar);
        // The rotation reverses the bar's drawing direction. Progress is set from millis/100, so
        // it starts at 100 for the 10000 ms default and drops, for example to 73 at 7300 ms.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The TTS engine is initialised here, before any initQueue call from the buttons or the
        // timer.
        ttsManager.init(this);

        /************************************BOTON QUE CIERRA ACTIVIDAD**************************************************/

        ImageView botonCerrar = findViewById(R.id.buttonClose);
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so closing also cancels the countdown and opens
                // CoolDownAct.
                onBackPressed();
            }
        });

        /************************************BOTON QUE ABRE EL MENU**************************************************/

        ImageView botonMenu = findViewById(R.id.buttonMenu);
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared menu dialog, passing this activity as its context.
                new DialogMenu(CoolEnt10.this);
            }
        });

        /********************************************* BOTON PARA EDITAR ***********************************************************************/

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here, which is enough to stop the timer. Because of that,
                // onStop does not arm resumeOnStart, so the countdown stays stopped after
                // returning from settings.
                isPaused = true;
                Intent intentEditar = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intentEditar);
            }
        });

        // Assigned after the listeners are attached. This is fine because clicks and onStart only
        // happen after onCreate returns, and the pause listener, start() and onFinish all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        /************************************BOTON QUE ABRE DIALOGO INFO**************************************************/

        ImageView boton = findViewById(R.id.buttonInfo);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before the dialog opens; dismissing the dialog does not restart the
                // timer.
                isPaused = true;
                new DialogInfo(CoolEnt10.this);
            }
        });

        /************************************BOTON DE CONTINUAR TEMPORIZADOR**************************************************/

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the only user action that starts or resumes the countdown. start()
                // clears both flags and builds a new timer from the saved timeRemaining.
                start();

            }
        });

        /************************************BOTON DE PAUSAR TEMPORIZADOR**************************************************/

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase only when voice cues are on ("voz" defaults to true).
                if (sharedPref.getBoolean("voz", true)){
                    String stNPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stNPause);
                }
                // The timer is not cancelled here; the next tick sees the flag and cancels it, and
                // timeRemaining keeps the value from the last active tick.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /******************************************METODO PAUSA START******************************************************/

    private void start() {
        // Both flags must be cleared first, or the first tick would cancel the new timer at once.
        isPaused = false;
        isCanceled = false;
        // Counts down from the saved time with ticks requested every 100 ms, so the display and
        // timeRemaining update about ten times per second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, which is how pause and cancel take effect
                // without holding on to the timer elsewhere.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 6400 ms shows "6" and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saved so a later start() resumes from this point instead of from 10000.
                    timeRemaining = millisUntilFinished;
                }else{
                    // Stops this timer instead of updating the UI. A resume never restarts this
                    // object; start() builds a new one.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference is turned off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    // The voice cue announces the first exercise's name, since the routine opens
                    // on slot 01.
                    String stStart = ejercicio01;
                    ttsManager.initQueue(stStart);
                }
                progressBar.setProgress(0);
                // Opens the exercise player with no transition animation. finishAffinity then
                // closes this activity and those below it in the task, so back from the player
                // does not return here.
                Intent intent = new Intent(CoolEnt10.this, ActivityFrags.class);
                startActivity(intent);
                CoolEnt10.this.overridePendingTransition(0, 0);
                CoolEnt10.this.finishAffinity();
            }
        }.start();

        // Speaks the start phrase on every call, so it plays again on each resume as well as on
        // the first start.
        if (sharedPref.getBoolean("voz", true)){
            String stStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(stStart);
        }
    }

    /********************************* Control del metodo Back*******************************************************/

    @Override
    protected void onStart() {
        // resumeOnStart is only true if onStop found a countdown running, so a screen opened fresh
        // or left while paused does not auto-start.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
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
            resumeOnStart = true;
        }
        // The flag is set and the timer cancelled directly, because a stopped screen should not
        // wait for the next tick to halt.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled so any running tick stops. super.onBackPressed is not
        // called; this screen closes itself and opens CoolDownAct instead.
        isCanceled = true;
        finish();
        startActivity(new Intent(CoolEnt10.this, CoolDownAct.class));
    }


















    /********************************************DIALOG INFO***********************************************************************/

    public class DialogInfo {
        /**
         * The constructor builds, fills and shows the dialog at once, so callers create an
         * instance only for that effect. It uses an untitled, transparent, full-width window
         * anchored to the bottom with R.style.DialogAnimation, and it fills its text from the
         * static routine fields set in onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be dismissed with back or an outside tap, as well as with the OK
            // button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /******************************************TEXTOS DE SOBRE LA SERIE*****************************************************/

            TextView rutinaName = dialog.findViewById(R.id.textRutina);
            // setText receives resource ids here, so the title and description match the screen
            // header.
            rutinaName.setText(textTitulo);

            TextView procedEsp = dialog.findViewById(R.id.textDesc);
            procedEsp.setText(textDesc);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // These show the display strings "30" and "15" as they are; the timer's ten-second
            // length does not appear in the dialog.
            timeEx.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            // The coach line comes from the resource id stored in onCreate.
            coach.setText(textCoach);

            /********************************************BOTON DE CONTINUAR**************************************************************/

            Button botonOk = dialog.findViewById(R.id.buttonOk);
            botonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. The countdown stays paused, as the info button
                    // left it, until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }





}
