/*
 * Builds the screen for day 28 of a stretching plan. onCreate stores the day's labels, times and
 * fifteen exercises (title, description, gif, video) in public static fields, fills the layout's
 * fifteen rows from them and wires every button. Tapping a row raises the stop flags and opens
 * DetailActCls with that exercise's data as extras. The play button starts a countdown that
 * continues from timeRemaining; pausing, tapping a row, going back or leaving the screen only
 * raises isPaused or isCanceled, and the timer cancels itself on its next tick. When the countdown
 * ends it may whistle and speak the first title, then opens ActivityFrags and finishes this
 * activity along with those beneath it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The exercise data lives in static fields, so every onCreate overwrites what the previous one
 * stored, and because they are public any class in the app can read the current values.
 */
public class Dia28 extends AppCompatActivity {

    //archivos gif
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Titles resolved from string resources in onCreate. Title N becomes row N's text and the
     * "titulo" extra for row N's detail screen, and ejercicio01 is also the phrase spoken when the
     * countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions are never shown on this screen; they only travel as the "desc" extra when a row
     * is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Copied from Videos and only forwarded as the "video" extra; nothing here plays them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    //String tiempos ejercicios
    public static String timeSerie, timePause;
    //Text Titulo
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    //text n Dia
    public static String nDia;
    //imagenFondo
    public static int imagenFondo;
    //Text to Speech Engine object
    private TTSManager ttsManager = null;
    //countdown
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first
     * running tick blanks it.
     */
    private TextView textView, textView2;
    //Initial state
    private boolean isPaused = false;
    /**
     * Raised by row taps and the back action, never by the pause button. Either flag stops the
     * timer on its next tick, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * The most recently created timer. It stays null until play is first pressed, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running as the screen went out of view; onStart uses
     * it once to call start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000, which is ten seconds. onTick writes every
     * shown value back here, so a later start() continues from the last tick instead of starting
     * over.
     */
    private long timeRemaining = 10000;
    //sharedPreferences
    private SharedPreferences sharedPref;

    /**
     * Every static field is assigned before the views are filled, because the rows and listeners
     * read those fields. Each findViewById expects the ids up to 15 in activity_clase_est_planes;
     * a missing id returns null, and the setText or setOnClickListener on it throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_clase_est_planes);

        // IMPORTANTE. DATOS ACTUALIZABLES POR DIA CAMBIANDO, INDICAR EJERCICIO SERIE Y PAUSA

        // NUMERO DE DIA
        nDia = "28";
        // These are resource ids, not text. They go to setText(int), which looks the string up,
        // and DialogInfo reads the same ids later.
        textDia = R.string.dia28;
        textRutina = R.string.musculo_7;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        // The drawable id for the header image, set just below.
        imagenFondo = R.drawable.est_plans_01;

        //Ponemos el fondo e imagenes
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        //Ponemos el text
        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        // nDia is a String, so "28" is shown as is, while the title and description above are
        // resource ids.
        dia.setText(nDia);

        // TIEMPOS EN SEGUNDOS
        timeSerie = "30";
        // Both times are strings that are only displayed, in every row and in the info dialog. The
        // countdown length comes from timeRemaining, so the rows read "30" while the first
        // countdown runs ten seconds.
        timePause = "15";

        // TITULOS EJERCICIOS
        ejercicio01 = this.getResources().getString(R.string.est_06); //SERIE 1
        // Each description sits next to its title so that index N refers to the same exercise in
        // both arrays of fields.
        desc01 = this.getResources().getString(R.string.Desc_est_06);
        ejercicio02 = this.getResources().getString(R.string.est_26); //SERIE 2
        desc02 = this.getResources().getString(R.string.Desc_est_26);
        ejercicio03 = this.getResources().getString(R.string.est_27); //SERIE 3
        desc03 = this.getResources().getString(R.string.Desc_est_27);
        ejercicio04 = this.getResources().getString(R.string.est_31); //SERIE 4
        desc04 = this.getResources().getString(R.string.Desc_est_31);
        ejercicio05 = this.getResources().getString(R.string.est_32); //SERIE 5
        desc05 = this.getResources().getString(R.string.Desc_est_32);
        ejercicio06 = this.getResources().getString(R.string.est_39); //SERIE 6
        desc06 = this.getResources().getString(R.string.Desc_est_39);
        ejercicio07 = this.getResources().getString(R.string.est_45); //SERIE 7
        desc07 = this.getResources().getString(R.string.Desc_est_45);
        ejercicio08 = this.getResources().getString(R.string.est_46); //SERIE 8
        desc08 = this.getResources().getString(R.string.Desc_est_46);
        ejercicio09 = this.getResources().getString(R.string.est_58); //SERIE 9
        desc09 = this.getResources().getString(R.string.Desc_est_58);
        ejercicio10 = this.getResources().getString(R.string.est_64); //SERIE 10
        desc10 = this.getResources().getString(R.string.Desc_est_64);
        // Exercises 11 to 15 repeat 1 to 5 (est_06, est_26, est_27, est_31, est_32), so the second
        // half of the list is a second round. If one of these changes, change its gif and video at
        // the same index too.
        ejercicio11 = this.getResources().getString(R.string.est_06); //SERIE 11
        desc11 = this.getResources().getString(R.string.Desc_est_06);
        ejercicio12 = this.getResources().getString(R.string.est_26); //SERIE 12
        desc12 = this.getResources().getString(R.string.Desc_est_26);
        ejercicio13 = this.getResources().getString(R.string.est_27); //SERIE 13
        desc13 = this.getResources().getString(R.string.Desc_est_27);
        ejercicio14 = this.getResources().getString(R.string.est_31); //SERIE 14
        desc14 = this.getResources().getString(R.string.Desc_est_31);
        ejercicio15 = this.getResources().getString(R.string.est_32); //SERIE 15
        desc15 = this.getResources().getString(R.string.Desc_est_32);

        // GIFS
        gif01 = Gifs.est_06; //EXERCISE 1
        // Row N shows title N next to gif N, so each gif must name the same exercise as the title
        // with the same number.
        gif02 = Gifs.est_26; //EXERCISE 2
        gif03 = Gifs.est_27; //EXERCISE 3
        gif04 = Gifs.est_31; //EXERCISE 4
        gif05 = Gifs.est_32; //EXERCISE 5
        gif06 = Gifs.est_39; //EXERCISE 6
        gif07 = Gifs.est_45; //EXERCISE 7
        gif08 = Gifs.est_46; //EXERCISE 8
        gif09 = Gifs.est_58; //EXERCISE 9
        gif10 = Gifs.est_64; //EXERCISE 10
        gif11 = Gifs.est_06; //EXERCISE 11
        gif12 = Gifs.est_26; //EXERCISE 12
        gif13 = Gifs.est_27; //EXERCISE 13
        gif14 = Gifs.est_31; //EXERCISE 14
        gif15 = Gifs.est_32; //EXERCISE 15

        // VIDEOS
        video01 = Videos.est_06; //EXERCISE 1
        // Same order as the titles and gifs; video N is only forwarded from row N's tap.
        video02 = Videos.est_26; //EXERCISE 2
        video03 = Videos.est_27; //EXERCISE 3
        video04 = Videos.est_31; //EXERCISE 4
        video05 = Videos.est_32; //EXERCISE 5
        video06 = Videos.est_39; //EXERCISE 6
        video07 = Videos.est_45; //EXERCISE 7
        video08 = Videos.est_46; //EXERCISE 8
        video09 = Videos.est_58; //EXERCISE 9
        video10 = Videos.est_64; //EXERCISE 10
        video11 = Videos.est_06; //EXERCISE 11
        video12 = Videos.est_26; //EXERCISE 12
        video13 = Videos.est_27; //EXERCISE 13
        video14 = Videos.est_31; //EXERCISE 14
        video15 = Videos.est_32; //EXERCISE 15

        // CARGAMOS LOS TITULOS EJERCICIOS
        TextView text01 = findViewById(R.id.text01);
        // The ids text01 to text15 hold the titles in order. Later variables carry a leading zero
        // (text011), but the ids they look up do not (text11).
        text01.setText(ejercicio01); //EXERCISE 1
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02); //EXERCISE 2
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03); //EXERCISE 3
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04); //EXERCISE 4
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05); //EXERCISE 5
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06); //EXERCISE 6
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07); //EXERCISE 7
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08); //EXERCISE 8
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09); //EXERCISE 9
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10); //EXERCISE 10
        TextView text011 = findViewById(R.id.text11);
        text011.setText(ejercicio11); //EXERCISE 11
        TextView text012 = findViewById(R.id.text12);
        text012.setText(ejercicio12); //EXERCISE 12
        TextView text013 = findViewById(R.id.text13);
        text013.setText(ejercicio13); //EXERCISE 13
        TextView text014 = findViewById(R.id.text14);
        text014.setText(ejercicio14); //EXERCISE 14
        TextView text015 = findViewById(R.id.text15);
        text015.setText(ejercicio15); //EXERCISE 15

        // GIFS EJERCICIOS
        GifImageView ex01 = findViewById(R.id.gif01); //EXERCISE 1
        // Glide loads each gif value into its GifImageView with this activity as the owner, so
        // loads still pending when the activity is destroyed are dropped.
        Glide.with(this)
                .load(gif01)
                .into(ex01);
        GifImageView ex02 = findViewById(R.id.gif02); //EXERCISE 2
        Glide.with(this)
                .load(gif02)
                .into(ex02);
        GifImageView ex03 = findViewById(R.id.gif03); //EXERCISE 3
        Glide.with(this)
                .load(gif03)
                .into(ex03);
        GifImageView ex04 = findViewById(R.id.gif04); //EXERCISE 4
        Glide.with(this)
                .load(gif04)
                .into(ex04);
        GifImageView ex05 = findViewById(R.id.gif05); //EXERCISE 5
        Glide.with(this)
                .load(gif05)
                .into(ex05);
        GifImageView ex06 = findViewById(R.id.gif06); //EXERCISE 6
        Glide.with(this)
                .load(gif06)
                .into(ex06);
        GifImageView ex07 = findViewById(R.id.gif07); //EXERCISE 7
        Glide.with(this)
                .load(gif07)
                .into(ex07);
        GifImageView ex08 = findViewById(R.id.gif08); //EXERCISE 8
        Glide.with(this)
                .load(gif08)
                .into(ex08);
        GifImageView ex09 = findViewById(R.id.gif09); //EXERCISE 9
        Glide.with(this)
                .load(gif09)
                .into(ex09);
        GifImageView ex10 = findViewById(R.id.gif10); //EXERCISE 10
        Glide.with(this)
                .load(gif10)
                .into(ex10);
        GifImageView ex011 = findViewById(R.id.gif11); //EXERCISE 11
        Glide.with(this)
                .load(gif11)
                .into(ex011);
        GifImageView ex012 = findViewById(R.id.gif12); //EXERCISE 12
        Glide.with(this)
                .load(gif12)
                .into(ex012);
        GifImageView ex013 = findViewById(R.id.gif13); //EXERCISE 13
        Glide.with(this)
                .load(gif13)
                .into(ex013);
        GifImageView ex014 = findViewById(R.id.gif14); //EXERCISE 14
        Glide.with(this)
                .load(gif14)
                .into(ex014);
        GifImageView ex015 = findViewById(R.id.gif15); //EXERCISE 15
        Glide.with(this)
                .load(gif15)
                .into(ex015);

        //Ponemos el tiempo
        TextView secs01 = findViewById(R.id.secs01); // EXERCISE 1
        // All fifteen rows show the same timeSerie value, "30"; there is no time per exercise.
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02); // EXERCISE 2
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03); // EXERCISE 3
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04); // EXERCISE 4
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05); // EXERCISE 5
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06); // EXERCISE 6
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07); // EXERCISE 7
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08); // EXERCISE 8
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09); // EXERCISE 9
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10); // EXERCISE 10
        secs10.setText(timeSerie);
        TextView secs011 = findViewById(R.id.secs11); // EXERCISE 11
        secs011.setText(timeSerie);
        TextView secs012 = findViewById(R.id.secs12); // EXERCISE 12
        secs012.setText(timeSerie);
        TextView secs013 = findViewById(R.id.secs13); // EXERCISE 13
        secs013.setText(timeSerie);
        TextView secs014 = findViewById(R.id.secs14); // EXERCISE 14
        secs014.setText(timeSerie);
        TextView secs015 = findViewById(R.id.secs15); // EXERCISE 15
        secs015.setText(timeSerie);

        // SETEO ONCLICK INTENT DETALLE EJERCIO
        // CARGAMOS LAS VISTAS
        LinearLayout layout01 = findViewById(R.id.layoutEjer01); // EXERCISE 1
        // The row containers are fetched first so the fifteen listeners below can be attached to
        // them.
        LinearLayout layout02 = findViewById(R.id.layoutEjer02); // EXERCISE 2
        LinearLayout layout03 = findViewById(R.id.layoutEjer03); // EXERCISE 3
        LinearLayout layout04 = findViewById(R.id.layoutEjer04); // EXERCISE 4
        LinearLayout layout05 = findViewById(R.id.layoutEjer05); // EXERCISE 5
        LinearLayout layout06 = findViewById(R.id.layoutEjer06); // EXERCISE 6
        LinearLayout layout07 = findViewById(R.id.layoutEjer07); // EXERCISE 7
        LinearLayout layout08 = findViewById(R.id.layoutEjer08); // EXERCISE 8
        LinearLayout layout09 = findViewById(R.id.layoutEjer09); // EXERCISE 9
        LinearLayout layout10 = findViewById(R.id.layoutEjer10); // EXERCISE 10
        LinearLayout layout011 = findViewById(R.id.layoutEjer11); // EXERCISE 11
        LinearLayout layout012 = findViewById(R.id.layoutEjer12); // EXERCISE 12
        LinearLayout layout013 = findViewById(R.id.layoutEjer13); // EXERCISE 13
        LinearLayout layout014 = findViewById(R.id.layoutEjer14); // EXERCISE 14
        LinearLayout layout015 = findViewById(R.id.layoutEjer15); // EXERCISE 15

        // CARGAMOS LOS INTENTS
        layout01.setOnClickListener(new View.OnClickListener() {
            // Both flags are raised before the detail screen opens. The running timer is not
            // cancelled here; it stops itself on its next tick. Because the flags are already up
            // when onStop runs, returning does not restart the countdown, and play continues from
            // timeRemaining.
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are what DetailActCls
                // receives. All fifteen listeners use the same keys with their own index.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        // Row 11 sends exercise 11's fields, which hold the same exercise as row 1.
        layout011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout013.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout014.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layout015.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // PASAMOS LOS DATOS AL INTENT
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // CONFIGURACIÓN CRONOMETRO
        // Display your countdown progress
        progressBar = findViewById(R.id.progressBar);
        // Flip the Progress bar
        progressBar.setRotation(180);
        //Text display
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick that is neither paused nor cancelled
        // replaces it with an empty string.
        textView2.setText(R.string.start);
        // Initialisation du TTS manager
        ttsManager = new TTSManager();
        // The engine is set up once per onCreate. The pause button, start() and onFinish all queue
        // phrases through it.
        ttsManager.init(this);

        // CONFIGURACION BOTONES DEL LAYOUT
        // CERRAR ACTIVITY
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close reuses onBackPressed, so the close icon and the system back action both lead to
        // Plan1Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // MENU RUTINA
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu gets this activity as its context. The object is not kept, and the
                // countdown is left running.
                new DialogMenu(Dia28.this);
            }
        });
        // AJUSTES RUTINA
        ImageView buttonSetting = findViewById(R.id.buttonEditar);
        buttonSetting.setOnClickListener(new View.OnClickListener() {
            // Only isPaused is raised. That is enough to stop the timer on its next tick and to
            // keep onStop from scheduling a restart, so after the settings screen the user presses
            // play to continue.
            public void onClick(View v) {
                // PAUSAMOS EL CRONOMETRO
                isPaused = true;
                // ABRIMOS LOS AJUSTES DE LA RUTINA
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // CONFIGURACION SHAREDPREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Dialog Info
        ImageView info = findViewById(R.id.buttonInfo);
        // The flag pauses the countdown, but dismissing the dialog with OK does not resume it.
        // DialogInfo shows itself from its constructor, so the returned object is unused.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PARAMOS EL CRONOMETRO
                isPaused = true;
                // ABRIMOS EL DIALOG
                DialogInfo suggestion = new DialogInfo(Dia28.this);
            }
        });

        // BOTON PLAY
        ImageView buttonConti = findViewById(R.id.continuar);
        buttonConti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every press builds a new timer in start() from the current timeRemaining.
                start();
            }
        });

        // BOTON PAUSE
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause phrase is spoken only while "voz" is on, and an absent key counts as
                // on. The countdown itself stops on the next tick, at most about 100 ms later,
                // keeping the time from the last running tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String next2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next2);
                }
                // PONEMOS PAUSA
                isPaused = true;
            }
        });

        // CUANDO SIMPLEMENTE SE INICIA LA ACTIVITY
        onNewIntent(getIntent());
    }

    //Creación y ajuste del cronometro
    private void start() {
        // Both flags are cleared first, or the new timer's first tick would cancel it at once. The
        // timer runs for whatever timeRemaining holds: ten seconds on the first press, or the
        // remainder after a pause.
        isPaused = false;
        isCanceled = false;
        // A 100 ms interval matches the progress unit, so the bar moves one step per tenth of a
        // second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, row taps, settings, info, back and onStop all end counting here, through
                // cancel() called from inside the tick. timeRemaining is not written on such a
                // tick, so it keeps the last value shown.
                if (!isPaused && !isCanceled) {
                    // Integer division floors: 6999 ms shows "6", and anything under 1000 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100 and 6500 ms gives 65.
                    // The bar was rotated 180 degrees in onCreate, so it is drawn flipped.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Written on the activity, not the timer, so a pause followed by start() or
                    // onStart continues from this value.
                    Dia28.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays while "pito" is on, and an absent key counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's title to announce what comes next, again only
                    // while "voz" is on or unset.
                    String next2 = ejercicio01;
                    ttsManager.initQueue(next2);
                }
                // The last tick usually leaves the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0);
                // Activar siguiente actividad
                Intent intent = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer begins, on every call, including the
        // automatic restart from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String next2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(next2);
        }
    }

    // Al volver atrás en la actividad
    @Override
    protected void onStart() {
        // Restarts only when onStop found a running countdown. The flag is cleared before start()
        // so a later stop and start with no running timer does nothing.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Home during a running countdown: timer set and both flags down, so resumeOnStart becomes
     * true and onStart resumes from timeRemaining. Row tap or settings: a flag is already up, so
     * no automatic resume. Either way the flag is raised and the timer is cancelled, so onFinish
     * cannot open ActivityFrags while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Raised even when no timer exists; start() clears it before the next countdown.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The super call is not made. Instead the activity finishes and Plan1Est is started, so back
     * always leads to the plan list. isCanceled is raised first so a live timer stops on its next
     * tick.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    //Dialog Info
    public class DialogInfo {
        /**
         * All the work happens in the constructor: it builds, fills and shows a dialog at the
         * bottom of the screen with the day's data. The instance holds no state and is not kept.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, as Dialog requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and height wrapping its content. With the bottom gravity below, it slides
            // up from the bottom edge using DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //DATA EN EL DIALOG
            TextView textDia, textRut, textDesc, textTimeEx, textTimeRest, textCoach, textPlanes;
            // These locals share names with static fields, so the static values are read as
            // Dia28.textPlanes, Dia28.textDesc and Dia28.textCoach. textRutina needs no prefix
            // because the local is called textRut.
            textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia28.textPlanes);
            textRut = dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);
            textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia28.textDesc);
            textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The same two strings the rows and the day header show, so the "30" here does not
            // describe the ten-second countdown.
            textTimeEx.setText(timeSerie);
            textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia28.textCoach);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; the countdown paused when the dialog opened
                    // stays paused.
                    dialog.dismiss();
                }
            });
            // Shown last, once every view has its text.
            dialog.show();
        }
    }
}
