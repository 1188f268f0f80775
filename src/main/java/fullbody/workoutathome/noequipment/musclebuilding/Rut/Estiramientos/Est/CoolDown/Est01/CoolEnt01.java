/*
 * Runs the start screen of a 15-exercise stretching cool-down. onCreate fills public static slot
 * fields (a name, description, gif and video per slot, the "30" and "15" second strings and the
 * header resource ids), shows them in a list and wires every row, icon and button. Tapping a row
 * opens DetailActCls with that slot's four values. The continuar button runs a 10-second countdown
 * that ends by whistling, speaking slot 01's name and opening ActivityFrags. isPaused and
 * isCanceled are shared by click handlers, lifecycle callbacks and the timer's onTick, which
 * cancels the timer when either is set; timeRemaining keeps the point to resume from, and
 * resumeOnStart carries a pause made by onStop over to onStart.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class CoolEnt01 extends AppCompatActivity {

    /**
     * Shows the countdown's whole seconds while the timer runs.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Fill falls with the countdown: each tick writes the remaining tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, so it is ready before any pause or start speech is
     * queued.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, edit and row taps, and by onStop; onTick cancels the timer as soon as it
     * sees this true, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; onTick treats it like isPaused, but onStop will not schedule a
     * resume when it is set.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), which onStop checks before cancelling or scheduling a resume.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only while onStop has paused a countdown that was running; onStart consumes it once.
     */
    private boolean resumeOnStart = false;
    private long timeRemaining = 10000; //Cuenta atrás para empezar en milisegundos
    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches; both default
     * to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Static, so the values outlive this instance and are visible to any class; onCreate
     * overwrites them each time the screen is built.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Kept as strings because they are only put into TextViews, never parsed.
     */
    public static String timeSerie, timePause;
    /**
     * String and drawable resource ids rather than text; DialogInfo passes them to setText, which
     * resolves ids to strings.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//solo un lado normal
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_clase);

        // Header values are stored in the static ids so DialogInfo can read the same ones later.
        imagenFondo = R.drawable.est_plans_01;
        textTitulo = R.string.est_posWorkout_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

// Obtén el ImageView desde el layout usando su ID
        ImageView imageView = (ImageView) findViewById(R.id.image);

// Establece la imagen utilizando setImageResource()
        imageView.setImageResource(imagenFondo);

        TextView textView1 = (TextView) findViewById(R.id.titulo);
        textView1.setText(textTitulo);

        TextView textView3 = (TextView) findViewById(R.id.desc);
        textView3.setText(textDesc);

        // The same two values feed every row's seconds label and the info dialog.
        timeSerie = "30";
        timePause = "15";
        ejercicio01 = (getResources().getString(R.string.est_69));
        desc01 = (getResources().getString(R.string.Desc_est_69));
        // Slot 01 loads its gif, name, description and video from est_69, like slot 15.
        gif01 = (Gifs.est_69);
        video01 = (Videos.est_69);
        // Slots 10 and 11 below load the same keys as slots 02 and 03, so those rows show
        // identical content.
        ejercicio02 = (getResources().getString(R.string.est_53));
        desc02 = (getResources().getString(R.string.Desc_est_53));
        gif02 = (Gifs.est_53);
        video02 = (Videos.est_53);
        ejercicio03 = (getResources().getString(R.string.est_54));
        desc03 = (getResources().getString(R.string.Desc_est_54));
        gif03 = (Gifs.est_54);
        video03 = (Videos.est_54);
        ejercicio04 = (getResources().getString(R.string.est_77));
        desc04 = (getResources().getString(R.string.Desc_est_77));
        gif04 = (Gifs.est_77);
        video04 = (Videos.est_77);
        ejercicio05 = (getResources().getString(R.string.est_78));
        desc05 = (getResources().getString(R.string.Desc_est_78));
        gif05 = (Gifs.est_78);
        video05 = (Videos.est_78);
        ejercicio06 = (getResources().getString(R.string.est_50));
        desc06 = (getResources().getString(R.string.Desc_est_50));
        gif06 = (Gifs.est_50);
        video06 = (Videos.est_50);
        ejercicio07 = (getResources().getString(R.string.est_51));
        desc07 = (getResources().getString(R.string.Desc_est_51));
        gif07 = (Gifs.est_51);
        video07 = (Videos.est_51);
        ejercicio08 = (getResources().getString(R.string.est_41));
        desc08 = (getResources().getString(R.string.Desc_est_41));
        gif08 = (Gifs.est_41);
        video08 = (Videos.est_41);
        ejercicio09 = (getResources().getString(R.string.est_42));
        desc09 = (getResources().getString(R.string.Desc_est_42));
        gif09 = (Gifs.est_42);
        video09 = (Videos.est_42);
        ejercicio10 = (getResources().getString(R.string.est_53));
        desc10 = (getResources().getString(R.string.Desc_est_53));
        gif10 = (Gifs.est_53);
        video10 = (Videos.est_53);
        ejercicio11 = (getResources().getString(R.string.est_54));
        desc11 = (getResources().getString(R.string.Desc_est_54));
        gif11 = (Gifs.est_54);
        video11 = (Videos.est_54);
        ejercicio12 = (getResources().getString(R.string.est_04));
        desc12 = (getResources().getString(R.string.Desc_est_04));
        gif12 = (Gifs.est_04);
        video12 = (Videos.est_04);
        ejercicio13 = (getResources().getString(R.string.est_63));
        desc13 = (getResources().getString(R.string.Desc_est_63));
        gif13 = (Gifs.est_63);
        video13 = (Videos.est_63);
        ejercicio14 = (getResources().getString(R.string.est_30));
        desc14 = (getResources().getString(R.string.Desc_est_30));
        gif14 = (Gifs.est_30);
        video14 = (Videos.est_30);
        ejercicio15 = (getResources().getString(R.string.est_69));
        desc15 = (getResources().getString(R.string.Desc_est_69));
        gif15 = (Gifs.est_69);
        video15 = (Videos.est_69);

        // Each textNN view shows the name loaded into the slot with the same number.
        TextView textViewA = (TextView) findViewById(R.id.text01);
        textViewA.setText(ejercicio01);
        TextView textViewA2 = (TextView) findViewById(R.id.text02);
        textViewA2.setText(ejercicio02);
        TextView textViewA3 = (TextView) findViewById(R.id.text03);
        textViewA3.setText(ejercicio03);
        TextView textViewA4 = (TextView) findViewById(R.id.text04);
        textViewA4.setText(ejercicio04);
        TextView textViewA5 = (TextView) findViewById(R.id.text05);
        textViewA5.setText(ejercicio05);
        TextView textViewA6 = (TextView) findViewById(R.id.text06);
        textViewA6.setText(ejercicio06);
        TextView textViewA7 = (TextView) findViewById(R.id.text07);
        textViewA7.setText(ejercicio07);
        TextView textViewA8 = (TextView) findViewById(R.id.text08);
        textViewA8.setText(ejercicio08);
        TextView textViewA9 = (TextView) findViewById(R.id.text09);
        textViewA9.setText(ejercicio09);
        TextView textViewA10 = (TextView) findViewById(R.id.text10);
        textViewA10.setText(ejercicio10);
        TextView textViewA11 = (TextView) findViewById(R.id.text11);
        textViewA11.setText(ejercicio11);
        TextView textViewA12 = (TextView) findViewById(R.id.text12);
        textViewA12.setText(ejercicio12);
        TextView textViewA13 = (TextView) findViewById(R.id.text13);
        textViewA13.setText(ejercicio13);
        TextView textViewA14 = (TextView) findViewById(R.id.text14);
        textViewA14.setText(ejercicio14);
        TextView textViewA15 = (TextView) findViewById(R.id.text15);
        textViewA15.setText(ejercicio15);

            // Glide.with(this) ties each load to this activity's lifecycle, so loads still pending
            // stop when the screen is destroyed.
            GifImageView imageViewA = (GifImageView) findViewById(R.id.gif01);
            Glide.with(this).load(gif01).into(imageViewA);
        GifImageView imageViewA2 = (GifImageView) findViewById(R.id.gif02);
            Glide.with(this).load(gif02).into(imageViewA2);
        GifImageView imageViewA3 = (GifImageView) findViewById(R.id.gif03);
            Glide.with(this).load(gif03).into(imageViewA3);
        GifImageView imageViewA4 = (GifImageView) findViewById(R.id.gif04);
            Glide.with(this).load(gif04).into(imageViewA4);
        GifImageView imageViewA5 = (GifImageView) findViewById(R.id.gif05);
            Glide.with(this).load(gif05).into(imageViewA5);

            GifImageView imageViewA6 = (GifImageView) findViewById(R.id.gif06);
            Glide.with(this).load(gif06).into(imageViewA6);
            GifImageView imageViewA7 = (GifImageView) findViewById(R.id.gif07);
            Glide.with(this).load(gif07).into(imageViewA7);
            GifImageView imageViewA8 = (GifImageView) findViewById(R.id.gif08);
            Glide.with(this).load(gif08).into(imageViewA8);
            GifImageView imageViewA9 = (GifImageView) findViewById(R.id.gif09);
            Glide.with(this).load(gif09).into(imageViewA9);
            GifImageView imageViewA10 = (GifImageView) findViewById(R.id.gif10);
            Glide.with(this).load(gif10).into(imageViewA10);
            GifImageView imageViewA11 = (GifImageView) findViewById(R.id.gif11);
            Glide.with(this).load(gif11).into(imageViewA11);
            GifImageView imageViewA12 = (GifImageView) findViewById(R.id.gif12);
            Glide.with(this).load(gif12).into(imageViewA12);
            GifImageView imageViewA13 = (GifImageView) findViewById(R.id.gif13);
            Glide.with(this).load(gif13).into(imageViewA13);
            GifImageView imageViewA14 = (GifImageView) findViewById(R.id.gif14);
            Glide.with(this).load(gif14).into(imageViewA14);
            GifImageView imageViewA15 = (GifImageView) findViewById(R.id.gif15);
            Glide.with(this).load(gif15).into(imageViewA15);

        // Every row shows timeSerie; timePause appears only in the info dialog.
        TextView textViewSecs01 = (TextView) findViewById(R.id.secs01);
        textViewSecs01.setText(timeSerie);
        TextView textViewSecs02 = (TextView) findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);
        TextView textViewSecs03 = (TextView) findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);
        TextView textViewSecs04 = (TextView) findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);
        TextView textViewSecs05 = (TextView) findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);
        TextView textViewSecs06 = (TextView) findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);
        TextView textViewSecs07 = (TextView) findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);
        TextView textViewSecs08 = (TextView) findViewById(R.id.secs08);
        textViewSecs08.setText(timeSerie);
        TextView textViewSecs09 = (TextView) findViewById(R.id.secs09);
        textViewSecs09.setText(timeSerie);
        TextView textViewSecs10 = (TextView) findViewById(R.id.secs10);
        textViewSecs10.setText(timeSerie);
        TextView textViewSecs11 = (TextView) findViewById(R.id.secs11);
        textViewSecs11.setText(timeSerie);
        TextView textViewSecs12 = (TextView) findViewById(R.id.secs12);
        textViewSecs12.setText(timeSerie);
        TextView textViewSecs13 = (TextView) findViewById(R.id.secs13);
        textViewSecs13.setText(timeSerie);
        TextView textViewSecs14 = (TextView) findViewById(R.id.secs14);
        textViewSecs14.setText(timeSerie);
        TextView textViewSecs15 = (TextView) findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
            LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
            LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
            LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
            LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
            LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
            LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
            LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
            LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
            LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
            LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
            LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
            LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
            LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Each row sets both flags before leaving, so a running countdown stops at its next tick
        // and onStop will not schedule a resume; the user must press continuar again after coming
        // back.
        layoutEjer01.setOnClickListener (new View.OnClickListener() {
                public void onClick (View v){

                    isPaused = true;
                    isCanceled = true;

                    Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                    // The four extras go under the keys titulo, desc, gif and video; rows 02 to 15
                    // use the same keys with their own slot's values.
                    intent.putExtra ("titulo", ejercicio01);
                    intent.putExtra ("desc", desc01);
                    intent.putExtra ("gif", gif01);
                    intent.putExtra ("video", video01);
                    startActivity (intent);
                }});

        layoutEjer02.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio02);
                intent.putExtra ("desc", desc02);
                intent.putExtra ("gif", gif02);
                intent.putExtra ("video", video02);
                startActivity (intent);
            }});

        /* ****** EJER 03 ****** */
        layoutEjer03.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio03);
                intent.putExtra ("desc", desc03);
                intent.putExtra ("gif", gif03);
                intent.putExtra ("video", video03);
                startActivity (intent);
            }});

        /* ****** EJER 04 ****** */
        layoutEjer04.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio04);
                intent.putExtra ("desc", desc04);
                intent.putExtra ("gif", gif04);
                intent.putExtra ("video", video04);
                startActivity (intent);
            }});

        /* ****** EJER 05 ****** */
        layoutEjer05.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio05);
                intent.putExtra ("desc", desc05);
                intent.putExtra ("gif", gif05);
                intent.putExtra ("video", video05);
                startActivity (intent);
            }});

        /* ****** EJER 06 ****** */
        layoutEjer06.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio06);
                intent.putExtra ("desc", desc06);
                intent.putExtra ("gif", gif06);
                intent.putExtra ("video", video06);
                startActivity (intent);
            }});

        /* ****** EJER 07 ****** */
        layoutEjer07.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio07);
                intent.putExtra ("desc", desc07);
                intent.putExtra ("gif", gif07);
                intent.putExtra ("video", video07);
                startActivity (intent);
            }});

        /* ****** EJER 08 ****** */
        layoutEjer08.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio08);
                intent.putExtra ("desc", desc08);
                intent.putExtra ("gif", gif08);
                intent.putExtra ("video", video08);
                startActivity (intent);
            }});

        /* ****** EJER 09 ****** */
        layoutEjer09.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio09);
                intent.putExtra ("desc", desc09);
                intent.putExtra ("gif", gif09);
                intent.putExtra ("video", video09);
                startActivity (intent);
            }});
        /* ****** EJER 10 ****** */
        layoutEjer10.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio10);
                intent.putExtra ("desc", desc10);
                intent.putExtra ("gif", gif10);
                intent.putExtra ("video", video10);
                startActivity (intent);
            }});

        /* ****** EJER 11 ****** */
        layoutEjer11.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio11);
                intent.putExtra ("desc", desc11);
                intent.putExtra ("gif", gif11);
                intent.putExtra ("video", video11);
                startActivity (intent);
            }});
        /* ****** EJER 12 ****** */
        layoutEjer12.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio12);
                intent.putExtra ("desc", desc12);
                intent.putExtra ("gif", gif12);
                intent.putExtra ("video", video12);
                startActivity (intent);
            }});



        layoutEjer13.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio13);
                intent.putExtra ("desc", desc13);
                intent.putExtra ("gif", gif13);
                intent.putExtra ("video", video13);
                startActivity (intent);
            }});
        layoutEjer14.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio14);
                intent.putExtra ("desc", desc14);
                intent.putExtra ("gif", gif14);
                intent.putExtra ("video", video14);
                startActivity (intent);
            }});
        layoutEjer15.setOnClickListener (new View.OnClickListener() {
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent (getApplicationContext(), DetailActCls.class);
                intent.putExtra ("titulo", ejercicio15);
                intent.putExtra ("desc", desc15);
                intent.putExtra ("gif", gif15);
                intent.putExtra ("video", video15);
                startActivity (intent);
            }});

        // ProgressBar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and empty from the opposite end.
        progressBar.setRotation(180); // gira 180 grados
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Set once here; the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        //Inicio de Sonidos TTS
        ttsManager = new TTSManager();
        // init must run before initQueue is called by pause, start or onFinish.
        ttsManager.init(this);


        // Close button
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens CoolDownAct like
        // the back key.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Menú
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike info, the menu leaves isPaused alone, so a running countdown keeps going
                // behind the menu.
                new DialogMenu(CoolEnt01.this);
            }
        });

            // Botón editar Usuario
            ImageView buttonEditar = findViewById(R.id.buttonEditar);
            buttonEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only isPaused is set, so when the settings screen hides this one onStop
                    // finds the timer already paused and leaves resumeOnStart false.
                    isPaused = true;
                    Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                    CoolEnt01.this.startActivity(myIntent);
                }
            });

        // Assigned after the listeners are created but still inside onCreate, before any click or
        // timer callback can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(CoolEnt01.this);

            // Info Button
            ImageView buttonInfo = findViewById(R.id.buttonInfo);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPaused = true;
                    new DialogInfo(CoolEnt01.this);
                }
            });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining: 10000 ms the first time, or
                // the value saved at the last pause.
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice is optional; the pause itself happens through the flag either
                // way.
                if (sharedPref.getBoolean("voz", true)) {//Voz ON
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this on its next tick (within 100 ms) and cancels itself.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the call runs only the inherited handler,
        // passing the intent that launched the screen.
        onNewIntent(getIntent());

    } // FIN ONCREATE

    /**
     * Inner class whose constructor builds, fills and shows the dialog at once; creating an
     * instance is the whole use, and it reads the static header and timing fields.
     */
    public class DialogInfo {

        DialogInfo (Context context){

            // The window feature must be requested before setContentView, or the request fails.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it as well as buttonOk; it does not
            // clear isPaused, so the countdown stays paused until continuar.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height, anchored to the bottom with the slide style set
            // below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, so this is setText(int);
            // timeSerie and timePause are plain strings.
            textRutina.setText(CoolEnt01.textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(CoolEnt01.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(CoolEnt01.timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(CoolEnt01.timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(CoolEnt01.textCoach);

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

    /**
     * Clears both flags first so the new timer's first tick is not cancelled by a pause left over
     * from before; the timer ticks every 100 ms from timeRemaining.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                // A false check here is the only way a pause or cancel reaches the timer while the
                // screen is visible.
                if (!isPaused && !isCanceled) {

                    // Integer division drops the fraction: at 7350 ms left this shows 7 and the
                    // bar below gets 73.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Actualiza la barra de progreso
                    progressBar.setProgress((int) (millisUntilFinished / 100));

                    // Saving on every running tick lets a later start() resume from the last shown
                    // point, at most 100 ms later than where the pause happened.
                    timeRemaining = millisUntilFinished; // Actualiza timeRemaining

                } else {
                    // Stopping here leaves timeRemaining at its last running value.
                    cancel ();
                }
            }

            public void onFinish() {

                // Whistle and speech are each gated by their own preference, defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(CoolEnt01.this.getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {//Voz ON
                    // Announces the first slot's name as the countdown hands over.
                    String text = CoolEnt01.ejercicio01;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0);
                Intent intent;
                intent = new Intent(CoolEnt01.this, ActivityFrags.class);
                CoolEnt01.this.startActivity(intent);
                // Zero animation ids make the switch to ActivityFrags instant.
                overridePendingTransition(0,0);

                // Closes this activity and those below it in the task that share its affinity, so
                // back from ActivityFrags does not return here.
                CoolEnt01.this.finishAffinity();
            }

        }.start();

        // Queued after the timer is started, so the prompt is spoken while the countdown runs.
        if (sharedPref.getBoolean("voz", true)) {//Voz ON
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so one stop produces at most one automatic resume.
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
            // Only a countdown that exists and is neither paused nor cancelled is marked; after a
            // row tap or the edit button the flags are already set and no resume happens.
            resumeOnStart = true;
        }
        // Set for every stop, so a countdown not resumed by onStart stays paused until continuar.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the timer straight away instead of waiting for the next tick's
            // flag check.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled means the onStop that follows finish() will not schedule a resume,
        // and a running timer stops at its next tick or at that onStop.
        isCanceled = true;
        this.finish();

        // finish() only marks this activity for closing, so the start call below still runs from
        // it.
        startActivity(new Intent (this, CoolDownAct.class));
    }
}
