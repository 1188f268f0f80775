/*
 * Shows one day of a stretching plan as a list of fifteen exercises, with a ten-second countdown
 * before the routine begins, then hands off to the exercise player. onCreate fills public static
 * fields with the day's texts and its animation and video references, binds them to the list rows,
 * and wires each row to open a detail screen carrying that exercise's data. start() runs the
 * countdown from timeRemaining. The pause, row, edit and info handlers only raise the isPaused or
 * isCanceled flags, and the next tick cancels the timer while keeping timeRemaining for a later
 * resume. onStop and onStart use resumeOnStart to stop a running countdown when the screen is left
 * and restart it on return, while a finished countdown opens ActivityFrags and finishes this
 * activity together with those below it of the same affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16;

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
import android.view.ViewGroup;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia16 extends AppCompatActivity {
    /**
     * Exercise data for the day: one name, description, animation and video string per slot 01 to
     * 15, plus the work and rest seconds as text. Being public and static, these values belong to
     * the class rather than to this screen instance, and every onCreate rewrites them.
     */
    public static String nDia, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02, timeSerie, timePause;
    public static String ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04, ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06, ejercicio07, desc07, gif07, video07, ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10, ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12, ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * String and drawable resource ids for the day label, routine name, coach text, description,
     * plan name and background image; DialogInfo reads them again when the info sheet opens.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate; the pause handler, start() and the timer's onFinish
     * queue speech through it.
     */
    private TTSManager ttsManager = null;
    private TextView textView, textView2;
    /**
     * Either flag being true makes the next onTick cancel the running timer. isPaused is raised by
     * pause, edit, info, row taps and onStop, and isCanceled by row taps and back; only start()
     * clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The timer most recently built by start(). It stays null until the first start, which is why
     * onStop checks it before reading the flags or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by the next onStart
     * to restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. Each tick overwrites it, so a restart after a pause
     * continues from the last tick rather than from the full ten seconds.
     */
    private long timeRemaining = 10 * 1000; // 10 units * 1000 milliseconds per unit

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Portrait is fixed before the layout is inflated; every view looked up below comes from
        // activity_clase_est_planes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        //DATOS INTERNOS
        nDia = "16";
        textDia = R.string.dia16;
        textRutina = R.string.est_warm_02; //Nombre
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView imagen_fondoB = findViewById(R.id.image);
        imagen_fondoB.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDiaB = findViewById(R.id.textDia);
        textDiaB.setText(nDia);
        //rutina
        timeSerie = "20";
        timePause = "15";
        //ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_70);
        desc01 = getResources().getString(R.string.Desc_est_70);
        gif01 = Gifs.est_70;
        video01 = Videos.est_70;
        //ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = Gifs.est_71;
        video02 = Videos.est_71;
        //ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;
        //ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = Gifs.est_73;
        video04 = Videos.est_73;
        //ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = Gifs.est_74;
        video05 = Videos.est_74;
        //ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_45);
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = Gifs.est_45;
        video06 = Videos.est_45;
        //ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;
        //ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;
        //ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;
        //ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;
        //ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        //ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        //ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;
        //ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = Gifs.est_19;
        video14 = Videos.est_19;
        //ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;
        //VINCULAR LOS TEXT VIEW CON SUS VARIABLES Y ASIGNAR EL TIEMPO DE CADA UNO
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);
        // Glide loads each slot's animation reference into the matching GifImageView. Loading is
        // asynchronous and tied to this activity's lifecycle, so the rows may appear before their
        // animations do.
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
        // Every row shows the same work time, timeSerie, which is 20 here.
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
        //INICIAR INFORMACION DE EJERCICIO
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
        //EVENTOS
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01); //Titulo
                intent.putExtra("desc", desc01); //Desc
                intent.putExtra("gif", gif01); //Gif
                intent.putExtra("video", video01); //video
                startActivity(intent);
            }
        });
        // Same as slot 01 with slot 02's data. Rows 03 to 15 below follow the same pattern, each
        // reading its own slot's static fields at tap time.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02); //Titulo
                intent.putExtra("desc", desc02); //Desc
                intent.putExtra("gif", gif02); //Gif
                intent.putExtra("video", video02); //video
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03); //Titulo
                intent.putExtra("desc", desc03); //Desc
                intent.putExtra("gif", gif03); //Gif
                intent.putExtra("video", video03); //video
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04); //Titulo
                intent.putExtra("desc", desc04); //Desc
                intent.putExtra("gif", gif04); //Gif
                intent.putExtra("video", video04); //video
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05); //Titulo
                intent.putExtra("desc", desc05); //Desc
                intent.putExtra("gif", gif05); //Gif
                intent.putExtra("video", video05); //video
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06); //Titulo
                intent.putExtra("desc", desc06); //Desc
                intent.putExtra("gif", gif06); //Gif
                intent.putExtra("video", video06); //video
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07); //Titulo
                intent.putExtra("desc", desc07); //Desc
                intent.putExtra("gif", gif07); //Gif
                intent.putExtra("video", video07); //video
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08); //Titulo
                intent.putExtra("desc", desc08); //Desc
                intent.putExtra("gif", gif08); //Gif
                intent.putExtra("video", video08); //video
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09); //Titulo
                intent.putExtra("desc", desc09); //Desc
                intent.putExtra("gif", gif09); //Gif
                intent.putExtra("video", video09); //video
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10); //Titulo
                intent.putExtra("desc", desc10); //Desc
                intent.putExtra("gif", gif10); //Gif
                intent.putExtra("video", video10); //video
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11); //Titulo
                intent.putExtra("desc", desc11); //Desc
                intent.putExtra("gif", gif11); //Gif
                intent.putExtra("video", video11); //video
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12); //Titulo
                intent.putExtra("desc", desc12); //Desc
                intent.putExtra("gif", gif12); //Gif
                intent.putExtra("video", video12); //video
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13); //Titulo
                intent.putExtra("desc", desc13); //Desc
                intent.putExtra("gif", gif13); //Gif
                intent.putExtra("video", video13); //video
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14); //Titulo
                intent.putExtra("desc", desc14); //Desc
                intent.putExtra("gif", gif14); //Gif
                intent.putExtra("video", video14); //video
                startActivity(intent);
            }
        });
        // Last row. Adding a slot would take a field group, a resource block, a label binding, an
        // animation load, a seconds label and a listener like these, all matched by ids in the
        // layout.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15); //Titulo
                intent.putExtra("desc", desc15); //Desc
                intent.putExtra("gif", gif15); //Gif
                intent.putExtra("video", video15); //video
                startActivity(intent);
            }
        });
        //TIMER
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, the secondary label shows the start prompt; onTick clears it.
        textView2.setText(R.string.start);
        // The speech helper is initialised here, before any handler can queue text through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        //eventos
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also cancels the countdown and opens Plan4Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //dialog
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // This handler raises neither countdown flag, unlike the edit and info handlers.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Dia16.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses without cancelling, then opens settings. Because isPaused is already true
                // when onStop runs, resumeOnStart stays false and the countdown waits for continue
                // after returning.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Default shared preferences. The voz and pito flags are looked up on each use rather than
        // cached, so a change made in settings applies to the next announcement; both count as
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInformacion = findViewById(R.id.buttonInfo);
        buttonInformacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Showing a dialog does not stop the activity, so onStop does not step in here.
                // The raised flag alone stops the countdown at its next tick, and it stays stopped
                // after the dialog closes until continue is pressed.
                isPaused = true;
                new Dia16.DialogInfo(Dia16.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue builds a fresh timer from timeRemaining: on the first press it counts
                // the full 10000 ms, and after a pause it carries on from the last tick.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause notice is queued when voz is on, then the flag is raised. The
                // timer stops on its next tick, and timeRemaining keeps the value of the last tick
                // that ran.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtPause);
                }
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    //START
    private void start() {
        // Both flags are cleared first so the new timer's ticks can run; raising either one later
        // stops it again.
        isPaused = false;
        isCanceled = false;
        // The countdown length is the remaining time, not a fixed ten seconds. For example, after
        // a pause at 6400 ms the new timer runs for 6400 ms, with a tick interval of 100 ms.
        long millisInFuture = timeRemaining;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // Each tick either updates the display or, if a flag is raised, cancels this timer and
            // leaves timeRemaining as the previous tick set it.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 6400 ms shows 6 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 6400 ms gives 64, and the full
                    // 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the timer if it's paused or canceled
                }
            }

            // When the countdown ends, the whistle and the spoken name of slot 01, each gated by
            // its own preference, announce the first exercise before the player opens.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txtPause = ejercicio01;
                    ttsManager.initQueue(txtPause);
                }
                progressBar.setProgress(0);
                // Send to the next class
                Intent intent = new Intent(Dia16.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Announce the start by voice if enabled
        if (sharedPref.getBoolean("voz", true)) {
            String txtStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(txtStart);
        }
    }

    //DIALOG
    public class DialogInfo {
        /**
         * Builds and shows the day's info sheet entirely in its constructor, and the caller
         * discards the object. It reads the static day fields and resource ids that onCreate sets,
         * so it needs onCreate to have run first.
         */
        DialogInfo(Context context) {
            //Creando ventana
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //Informacion
            TextView textDiaA = dialog.findViewById(R.id.textDia);
            textDiaA.setText(nDia);
            TextView textPlanesA = dialog.findViewById(R.id.textPlanes);
            textPlanesA.setText(textPlanes);
            TextView textRutinaA = dialog.findViewById(R.id.textRutina); //Nombre de la clase
            textRutinaA.setText(textRutina);
            TextView textDescA = dialog.findViewById(R.id.textDesc); //Descripcion
            textDescA.setText(textDesc);
            TextView textTimeExC = dialog.findViewById(R.id.textTimeEx); //Tiempo ejercicio
            textTimeExC.setText(timeSerie);
            TextView textTimeRestC = dialog.findViewById(R.id.textTimeRest);//Tiempo pausa
            textTimeRestC.setText(timePause);
            TextView textCoachE = dialog.findViewById(R.id.textCoach);//Coach
            textCoachE.setText(textCoach);
            // OK dismisses the sheet; because of setCancelable(true) above, back dismisses it as
            // well.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //CUANDO DA ATRAS
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that a later onStart without a new stop does
            // not restart again. onStart also runs right after onCreate while the flag is still
            // false, so nothing starts automatically on first display.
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
        // Raised unconditionally so that any tick still delivered is ignored, and the timer is
        // also cancelled directly rather than waiting for a tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass: it flags the countdown as cancelled, finishes this
        // screen and opens Plan4Est. Because isCanceled is raised first, the onStop that follows
        // leaves resumeOnStart false.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }
}
