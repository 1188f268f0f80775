/*
 * Shows a fixed warm-up routine of fifteen exercises and runs one countdown that hands over to
 * ActivityFrags when it ends. onCreate fills the class's static fields with each slot's name,
 * description, GIF and video references, binds them to the layout's fifteen rows, and wires each
 * row to open DetailActCls with that slot's values. start() builds a helper CountDownTimer from
 * timeRemaining. The buttons, the lifecycle callbacks and the timer's tick share the flags
 * isPaused and isCanceled, and the tick cancels the timer when either flag is set. onStop and
 * onStart pass resumeOnStart between them, so a countdown interrupted by leaving the screen
 * restarts from its saved remainder when the user returns. At the end the timer can whistle and
 * speak the first exercise name, then opens ActivityFrags and finishes this activity together with
 * those below it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class WaEnt06 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Null until onCreate creates and initialises it; every speech request in this class, from the
     * pause button, start() and the finish, goes through this one instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by the exercise rows and by onStop; checked on
     * every tick, where true makes the timer cancel itself. Only start() clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back navigation. It stops a tick the same way isPaused does
     * and is also reset only in start(). onStop reads both flags to tell whether a countdown was
     * really running.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new instance on each start() and null until the first one, which is why onStop
     * checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running with neither flag set. onStart consumes it
     * once and clears it before calling start().
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, starting at 10000 (ten seconds). Each running tick
     * overwrites it, so a later start() continues from the last saved value rather than from ten
     * seconds; nothing resets it after the countdown finishes.
     */
    private long timeRemaining = 10000;
    /**
     * Resource ids for the title, description and coach text. They are static, so each onCreate
     * overwrites what an earlier instance stored, and DialogInfo reads them directly.
     */
    public static int textTitulo;
    public static int textDesc;
    /**
     * Work and rest durations kept as text. They are only displayed, in the rows and the info
     * dialog, and never feed timeRemaining, so changing them leaves the countdown's own length
     * unchanged.
     */
    public static String timeSerie;
    public static String timePause;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Fifteen slots of exercise names filled from string resources in onCreate; slot 1 is also the
     * name spoken when the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Description text per slot, index-matched to the names and sent to the detail screen as the
     * desc extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * GIF references taken from Gifs; they are loaded with Glide into the row image views and sent
     * as the gif extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Video references taken from Videos; this screen never shows them, and they only travel to
     * the detail screen as the video extra.
     */
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView so the layout is inflated with the orientation already
        // fixed to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        //imagen
        imagenFondo = R.drawable.clases_11;
        //Descripcion
        textTitulo = R.string.est_preWorkout_06;
        textDesc = R.string.Desc_estiramientoa;
        // Both values end up in views whose ids start with secs, such as secs01 and textTimeEx: 30
        // for each exercise and 15 for the rest shown in the info dialog.
        timeSerie = "30";
        timePause = "15";
        textCoach = R.string.est_plans_03_coach;
        //ejercicio01
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        //ejercicio02
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;
        //ejercicio03
        ejercicio03 = getResources().getString(R.string.est_04);
        desc03 = getResources().getString(R.string.Desc_est_04);
        gif03 = Gifs.est_04;
        video03 = Videos.est_04;
        //ejercicio04
        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;
        //ejercicio05
        ejercicio05 = getResources().getString(R.string.z18);
        desc05 = getResources().getString(R.string.Desc_z18);
        gif05 = Gifs.z18;
        video05 = Videos.z18;
        //ejercicio06
        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = Gifs.z02;
        video06 = Videos.z02;
        //ejercicio07
        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = Gifs.z03;
        video07 = Videos.z03;
        //ejercicio08
        ejercicio08 = getResources().getString(R.string.est_32);
        desc08 = getResources().getString(R.string.Desc_est_32);
        gif08 = Gifs.est_32;
        video08 = Videos.est_32;
        //ejercicio09
        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = Gifs.z02;
        video09 = Videos.z02;
        //ejercicio10
        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = Gifs.z03;
        video10 = Videos.z03;
        //ejercicio11
        ejercicio11 = getResources().getString(R.string.est_04);
        desc11 = getResources().getString(R.string.Desc_est_04);
        gif11 = Gifs.est_04;
        video11 = Videos.est_04;
        //ejercicio12
        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = Gifs.z15;
        video12 = Videos.z15;
        //ejercicio13
        ejercicio13 = getResources().getString(R.string.z18);
        desc13 = getResources().getString(R.string.Desc_z18);
        gif13 = Gifs.z18;
        video13 = Videos.z18;
        //ejercicio14
        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;
        //ejercicio15
        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;
        //Imagen fondo
        final ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        //set descripcion
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView descView = findViewById(R.id.desc);
        descView.setText(textDesc);
        //ejers
        TextView ejer01 = findViewById(R.id.text01);
        ejer01.setText(ejercicio01);
        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);
        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);
        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);
        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);
        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);
        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);
        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);
        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);
        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);
        //ejers gifs
        GifImageView gif01View = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01View);
        GifImageView gif02View = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02View);
        GifImageView gif03View = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03View);
        GifImageView gif04View = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04View);
        GifImageView gif05View = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05View);
        GifImageView gif06View = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06View);
        GifImageView gif07View = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07View);
        GifImageView gif08View = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08View);
        GifImageView gif09View = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09View);
        GifImageView gif10View = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10View);
        GifImageView gif11View = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11View);
        GifImageView gif12View = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12View);
        GifImageView gif13View = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13View);
        GifImageView gif14View = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14View);
        GifImageView gif15View = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15View);
        //ejers sets
        TextView serie01 = findViewById(R.id.secs01);
        serie01.setText(timeSerie);
        TextView serie02 = findViewById(R.id.secs02);
        serie02.setText(timeSerie);
        TextView serie03 = findViewById(R.id.secs03);
        serie03.setText(timeSerie);
        TextView serie04 = findViewById(R.id.secs04);
        serie04.setText(timeSerie);
        TextView serie5 = findViewById(R.id.secs05);
        serie5.setText(timeSerie);
        TextView serie6 = findViewById(R.id.secs06);
        serie6.setText(timeSerie);
        TextView serie7 = findViewById(R.id.secs07);
        serie7.setText(timeSerie);
        TextView serie8 = findViewById(R.id.secs08);
        serie8.setText(timeSerie);
        TextView serie9 = findViewById(R.id.secs09);
        serie9.setText(timeSerie);
        TextView serie10 = findViewById(R.id.secs10);
        serie10.setText(timeSerie);
        TextView serie11 = findViewById(R.id.secs11);
        serie11.setText(timeSerie);
        TextView serie12 = findViewById(R.id.secs12);
        serie12.setText(timeSerie);
        TextView serie13 = findViewById(R.id.secs13);
        serie13.setText(timeSerie);
        TextView serie14 = findViewById(R.id.secs14);
        serie14.setText(timeSerie);
        TextView serie15 = findViewById(R.id.secs15);
        serie15.setText(timeSerie);
        //OnClick
        LinearLayout linearLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = findViewById(R.id.layoutEjer15);

        // Each row listener first sets both isPaused and isCanceled so the next tick cancels a
        // running countdown, then sends the slot's four values under the keys titulo, desc, gif
        // and video. Because isPaused is already true when onStop runs, resumeOnStart stays false,
        // so returning from the detail screen does not restart the countdown; the user has to
        // press continue.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // Start new activity
                startActivity(intent);
            }
        });
        // Same pattern for slot 2. Across these fifteen listeners only the slot index of the four
        // values changes.
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                // Start new activity
                startActivity(intent);
            }
        });
        linearLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                // Start new activity
                startActivity(intent);
            }
        });
        // Last row, slot 15. A row added to the layout would need its own fields, bindings and
        // listener like these.
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                isPaused = true;
                isCanceled = true;
                // Create intent to start new activity
                final Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Add data to intent
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                // Start new activity
                startActivity(intent);
            }
        });

        //progressBar
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is anchored at the opposite end from an
        // unrotated bar.
        progressBar.setRotation(180);
        //Timer
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick, which blanks this view while
        // textView shows the seconds.
        textView2.setText(R.string.start);
        //VoiceOver
        ttsManager = new TTSManager();
        ttsManager.init(this);
        //cerrar
        ImageView cerrar = findViewById(R.id.buttonClose);
        // Closing goes through the same onBackPressed path as the system back action.
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                onBackPressed();
            }
        });
        //menu
        ImageView setMenu = findViewById(R.id.buttonMenu);
        // Constructs a DialogMenu with this activity as context. The timer flags are not touched
        // here, so a running countdown keeps counting.
        setMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                Context con = WaEnt06.this;
                DialogMenu DialogMenu = new DialogMenu(con);
            }
        });
        //editar
        ImageView setEditar = findViewById(R.id.buttonEditar);
        // Settings pauses the countdown but, unlike the exercise rows, does not set isCanceled.
        // Since isPaused is already true before onStop, returning from settings does not
        // auto-resume either.
        setEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                // Pause button
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Obtén una referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //info
        ImageView info = findViewById(R.id.buttonInfo);
        // Info pauses the countdown and shows DialogInfo over this screen; dismissing the dialog
        // does not resume, only continue does. sharedPref, assigned just above, is set before any
        // click handler can run.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                // Pause button
                isPaused = true;
                Context con = WaEnt06.this;
                DialogInfo DialogInfo = new DialogInfo(con);
            }
        });
        //continuar workout
        ImageView continuar = findViewById(R.id.continuar);
        // Continue starts the countdown from timeRemaining. It also makes the first start, since
        // onCreate never calls start().
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                start();
            }
        });
        //pausar workout
        ImageView pausar = findViewById(R.id.pausa);
        // When voice is on (preference voz, true if absent), pause speaks its phrase first, then
        // sets isPaused. The timer stops on its next tick and keeps the remainder saved by the
        // previous tick.
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg1) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String sensaciones = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sensaciones);
                }
                isPaused = true;
            }
        });
        //onNewIntent
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and starts a new countdown from timeRemaining with a 100 ms tick.
     * Called by the continue button, and by onStart when resumeOnStart was set.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // No se inicie el temporizador hasta que se haga clic en el botón Start
        // Establecer el tiempo de cuenta regresiva en milisegundos
        long millisInFuture = timeRemaining;
        // Tick spacing in milliseconds. It also limits how soon a pause or cancel takes effect,
        // because the flags are only checked inside onTick.
        long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping happens inside the timer: flags set elsewhere take effect here.
                // timeRemaining is not updated on this tick, so a resume starts from the value
                // saved one tick earlier.
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The seconds text above uses integer division, so 9950 ms shows 9 and 999 ms
                    // shows 0; this line clears the start prompt once counting is under way.
                    textView2.setText("");
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Called by the helper timer when the countdown reaches its end without having been
            // cancelled.
            @Override
            public void onFinish() {
                // Reproducir el pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistles only when preference pito is true or absent.
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Reproducir voz de nombre de siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in slot 1 as the next exercise.
                    final String ej = ejercicio01;
                    ttsManager.initQueue(ej);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                // Intent activity
                Intent i = new Intent(WaEnt06.this, ActivityFrags.class);
                // ActivityFrags is opened without extras and, through overridePendingTransition(0,
                // 0), without a transition animation.
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, so going back from ActivityFrags does not return to this
                // countdown.
                finishAffinity();
            }
        };
        // The timer starts before the start phrase is queued, so speech does not delay the count.
        countDownTimer.start();
        // Anunciar el inicio
        if (sharedPref.getBoolean("voz", true)) {
            // The start phrase is queued on every call, including automatic resumes from onStart.
            final String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    /**
     * Marks the countdown cancelled so a timer still running stops on its next tick, then finishes
     * this activity and opens WarmUpAct explicitly.
     */
    public void onBackPressed() {
        // Pause button
        isCanceled = true;
        //Volver a WarmUp activity
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

    /**
     * Inner class that reads the activity's static routine fields. Its constructor builds and
     * shows the dialog at once, and the instance keeps no state of its own.
     */
    public class DialogInfo {
        DialogInfo(final Context con) {
            final Dialog dialog = new Dialog(con);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout draw its own background.
            // Full width, bottom gravity and the DialogAnimation style place the dialog along the
            // bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //textos
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            // The same title, description, durations and coach values as the main screen.
            // textTitulo, textDesc and textCoach are resource ids; timeSerie and timePause are
            // plain text.
            rutina.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // Ok only dismisses the dialog, and the countdown stays paused until continue is
            // pressed. With setCancelable(true), the back key also closes the dialog.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            // Ok button
            dialogButton.setOnClickListener(new View.OnClickListener() {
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
        // Restarts only when onStop recorded a running countdown. The flag is cleared first, so
        // one stop leads to at most one resume.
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
            // Recorded before isPaused is forced to true below; checking afterwards would always
            // see a paused timer and never resume.
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancels directly instead of waiting for the next tick, so nothing fires while the
        // activity is stopped. The remainder saved by the last running tick is what onStart
        // resumes from.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
