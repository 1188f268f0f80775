/*
 * Shows one stretching day: onCreate fills the public static fields with the day's labels,
 * resource ids, timings and fifteen exercises, each with a name, description, GIF and video
 * string, then binds them into fixed rows and wires the buttons. Tapping a row opens DetailActCls
 * for that exercise, and the other buttons open settings, a menu, an info dialog, or return to
 * Plan4Est. The continue button starts a lead-in countdown that ticks every 100 ms from
 * timeRemaining. The isPaused and isCanceled flags are shared by the listeners, the lifecycle
 * methods and the timer, and they stop the countdown at its next tick while timeRemaining keeps
 * the point it reached. When the countdown ends, the screen whistles and speaks according to
 * preferences, then opens ActivityFrags and finishes the affinity's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Instance fields hold only view handles and countdown state, while the day's content lives in the
 * static fields, which are assigned again on every onCreate.
 */
public class Dia28 extends AppCompatActivity {

    /**
     * These are public static, so other classes can reach them without this instance and they
     * outlive it. Fields with the same number belong to one row: ejercicioNN, descNN, gifNN and
     * videoNN describe row NN. timeSerie and timePause hold seconds as text for display.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15, video01, video02, video03, video04,
            video05, video06, video07, video08, video09, video10, video11, video12, video13, video14,
            video15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12,
            gif13, gif14, gif15, timeSerie, timePause;

    /**
     * These hold Android resource ids, not text: the text fields are string ids and imagenFondo is
     * a drawable id. They are passed to setText(int) and setImageResource, which resolve the ids.
     */
    public static int textDia, textCoach, textDesc, imagenFondo, textPlanes, textRutina;

    /**
     * onCreate creates and initialises this before any listener can fire. Every spoken line on
     * this screen goes through initQueue and is gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * It is assigned in onCreate after the row listeners are wired, but it is only read inside
     * click handlers and timer callbacks, which cannot run before onCreate returns.
     */
    private SharedPreferences sharedPref;
    /**
     * textView shows the whole seconds left. textView2 shows the start label until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * The pause, info and settings buttons, the row taps and onStop all set this flag. start() is
     * the only method here that clears it.
     */
    private boolean isPaused = false;
    /**
     * Row taps and onBackPressed set this flag. onTick treats it the same as isPaused, and only
     * start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * This stays null until the first start(), and each later start() replaces it with a new
     * timer.
     */
    private CountDownTimer timer;
    /**
     * onStop sets this only when it interrupts a live countdown, and onStart consumes it.
     */
    private boolean resumeOnStart = false;
    /**
     * This holds the milliseconds left in the lead-in, starting at 10000 (10 s). onTick overwrites
     * it on every live tick, so the next start() continues from the last value seen. Nothing in
     * this class sets it back to 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static fields are filled first and only then copied into views, so the assignments
        // must stay above the binding code.
        super.onCreate(savedInstanceState);

        //Pantalla siempre vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //vincula con la activity Detail
        setContentView(R.layout.activity_clase_est_planes);

        //Num día
        nDia = "28";
        //5.1 titulo día
        textDia = R.string.dia28;
        //5.2 titulo rutina
        textRutina = R.string.est_warm_02;
        //5.3 descripción
        textCoach = R.string.est_plans_04_desc;
        //5.4 resumen
        textDesc = R.string.Desc_estiramientoa;
        //6. titulo del plan
        textPlanes = R.string.est_plans_04;
        //7. imagen de fondo
        imagenFondo = R.drawable.est_plans_04;
        // The banner takes the drawable id assigned just above. Reordering the two would show the
        // value left by an earlier onCreate, or 0 on the first run.
        ImageView imagenBanner = (ImageView) findViewById(R.id.image);
        imagenBanner.setImageResource(imagenFondo);
        //Rellenos de texto plan, rutina, desc y dia
        TextView plantitulo = (TextView) findViewById(R.id.titulo);
        // textRutina is an id, so this call is setText(int). nDia is a String, so it takes the
        // CharSequence overload.
        plantitulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView ndia = (TextView) findViewById(R.id.textDia);
        ndia.setText(nDia);

        //8. Tiempo en segundos de los ejercicios
        timeSerie = "30";
        //9. Tiempo en segundos de las pausas
        timePause = "15";

        //10. variables del ejercicio1------------------------------------------------------------------------
        //Nombre del ejercicio
        ejercicio01 = getResources().getString(R.string.est_06);
        //descripción
        desc01 = getResources().getString(R.string.Desc_est_06);
        //URL del gif
        gif01 = Gifs.est_06;
        //URL del video
        video01 = Videos.est_06;

        //Repetir las siguientes coincidiendo con el numero de ejercicios ---------------------------------------
        //Nombre del ejercicio
        ejercicio02 = getResources().getString(R.string.est_26);
        //descripción
        desc02 = getResources().getString(R.string.Desc_est_26);
        //URL del gif
        gif02 = Gifs.est_26;
        //URL del video
        video02 = Videos.est_26;

        //Nombre del ejercicio
        ejercicio03 = getResources().getString(R.string.est_27);
        //descripción
        desc03 = getResources().getString(R.string.Desc_est_27);
        //URL del gif
        gif03 = Gifs.est_27;
        //URL del video
        video03 = Videos.est_27;

        //Nombre del ejercicio
        ejercicio04 = getResources().getString(R.string.est_31);
        //descripción
        desc04 = getResources().getString(R.string.Desc_est_31);
        //URL del gif
        gif04 = Gifs.est_31;
        //URL del video
        video04 = Videos.est_31;

        //Nombre del ejercicio
        ejercicio05 = getResources().getString(R.string.est_32);
        //descripción
        desc05 = getResources().getString(R.string.Desc_est_32);
        //URL del gif
        gif05 = Gifs.est_32;
        //URL del video
        video05 = Videos.est_32;

        //Nombre del ejercicio
        ejercicio06 = getResources().getString(R.string.est_39);
        //descripción
        desc06 = getResources().getString(R.string.Desc_est_39);
        //URL del gif
        gif06 = Gifs.est_39;
        //URL del video
        video06 = Videos.est_39;

        //Nombre del ejercicio
        ejercicio07 = getResources().getString(R.string.est_45);
        //descripción
        desc07 = getResources().getString(R.string.Desc_est_45);
        //URL del gif
        gif07 = Gifs.est_45;
        //URL del video
        video07 = Videos.est_45;

        //Nombre del ejercicio
        ejercicio08 = getResources().getString(R.string.est_46);
        //descripción
        desc08 = getResources().getString(R.string.Desc_est_46);
        //URL del gif
        gif08 = Gifs.est_46;
        //URL del video
        video08 = Videos.est_46;

        //Nombre del ejercicio
        ejercicio09 = getResources().getString(R.string.est_58);
        //descripción
        desc09 = getResources().getString(R.string.Desc_est_58);
        //URL del gif
        gif09 = Gifs.est_58;
        //URL del video
        video09 = Videos.est_58;

        //Nombre del ejercicio
        ejercicio10 = getResources().getString(R.string.est_64);
        //descripción
        desc10 = getResources().getString(R.string.Desc_est_64);
        //URL del gif
        gif10 = Gifs.est_64;
        //URL del video
        video10 = Videos.est_64;

        //Nombre del ejercicio
        ejercicio11 = getResources().getString(R.string.est_06);
        //descripción
        desc11 = getResources().getString(R.string.Desc_est_06);
        //URL del gif
        gif11 = Gifs.est_06;
        //URL del video
        video11 = Videos.est_06;

        //Nombre del ejercicio
        ejercicio12 = getResources().getString(R.string.est_26);
        //descripción
        desc12 = getResources().getString(R.string.Desc_est_26);
        //URL del gif
        gif12 = Gifs.est_26;
        //URL del video
        video12 = Videos.est_26;

        //Nombre del ejercicio
        ejercicio13 = getResources().getString(R.string.est_27);
        //descripción
        desc13 = getResources().getString(R.string.Desc_est_27);
        //URL del gif
        gif13 = Gifs.est_27;
        //URL del video
        video13 = Videos.est_27;

        //Nombre del ejercicio
        ejercicio14 = getResources().getString(R.string.est_31);
        //descripción
        desc14 = getResources().getString(R.string.Desc_est_31);
        //URL del gif
        gif14 = Gifs.est_31;
        //URL del video
        video14 = Videos.est_31;

        //Nombre del ejercicio
        ejercicio15 = getResources().getString(R.string.est_32);
        //descripción
        desc15 = getResources().getString(R.string.Desc_est_32);
        //URL del gif
        gif15 = Gifs.est_32;
        //URL del video
        video15 = Videos.est_32;

//introduce los datos en la vista
        TextView exer01 = (TextView) findViewById(R.id.text01);
        // Rows are bound purely by view id, and findViewById returns null for an id missing from
        // the layout, which would throw here. Rows 11 to 15 use the same string, Gifs and Videos
        // entries as rows 1 to 5 in the same order, so they show identical content.
        exer01.setText(ejercicio01);
        TextView exer02 = (TextView) findViewById(R.id.text02);
        exer02.setText(ejercicio02);
        TextView exer03 = (TextView) findViewById(R.id.text03);
        exer03.setText(ejercicio03);
        TextView exer04 = (TextView) findViewById(R.id.text04);
        exer04.setText(ejercicio04);
        TextView exer05 = (TextView) findViewById(R.id.text05);
        exer05.setText(ejercicio05);
        TextView exer06 = (TextView) findViewById(R.id.text06);
        exer06.setText(ejercicio06);
        TextView exer07 = (TextView) findViewById(R.id.text07);
        exer07.setText(ejercicio07);
        TextView exer08 = (TextView) findViewById(R.id.text08);
        exer08.setText(ejercicio08);
        TextView exer09 = (TextView) findViewById(R.id.text09);
        exer09.setText(ejercicio09);
        TextView exer10 = (TextView) findViewById(R.id.text10);
        exer10.setText(ejercicio10);

        // The second block mirrors the first. Each numbered view takes the field with the same
        // number.
        TextView exer11 = (TextView) findViewById(R.id.text11);
        exer11.setText(ejercicio11);
        TextView exer12 = (TextView) findViewById(R.id.text12);
        exer12.setText(ejercicio12);
        TextView exer13 = (TextView) findViewById(R.id.text13);
        exer13.setText(ejercicio13);
        TextView exer14 = (TextView) findViewById(R.id.text14);
        exer14.setText(ejercicio14);
        TextView exer15 = (TextView) findViewById(R.id.text15);
        exer15.setText(ejercicio15);

        //Metodo para ver la imagenen la vista con Glide
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties the load to this activity's lifecycle. The GIF arrives
        // asynchronously, so the view fills in after onCreate returns.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie value, "30". timePause appears only in the info
        // dialog.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // The row containers are the tap targets. Each gets its own listener below that passes the
        // same-numbered fields.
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

        //Listener para abrir la activity DetailActCls
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops a running countdown at its next tick, so it cannot open
                // ActivityFrags while the detail screen is in front. onStop then finds the flags
                // already set and leaves resumeOnStart false, so returning does not restart the
                // count; continue must be pressed.
                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" are the names DetailActCls
                // must read. Renaming one on either side alone drops that value.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        //Listener para abrir la activity DetailActCls
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Row 11 sends the same values as row 1, because the fields hold the same
                // resources.
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        //Listener para abrir la activity DetailActCls
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; //reset
                isCanceled = true; //reset
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it. As onTick lowers progress from 100 toward 0, the
        // bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The label shows until the first live tick sets this view to an empty string.
        textView2.setText(R.string.start);
        // Initialize TTS Manager
        ttsManager = new TTSManager();
        // This must run before start() or the pause button can call initQueue, which is guaranteed
        // because both happen only after onCreate.
        ttsManager.init(this);

        //Boton Flecha atrás back
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow goes through onBackPressed, so it cancels the countdown and
                // reopens Plan4Est exactly like the device back key.
                onBackPressed();
            }
        });

        //Boton Menú del plan
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // The button's whole effect is what DialogMenu's constructor does with this activity. The
        // local reference is not used afterwards.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Crear un diálogo y mostrarlo
                DialogMenu DiagInfo = new DialogMenu(Dia28.this);
            }
        });

        //Boton Editar tus datos
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused alone stops the countdown at its next tick. As with row taps,
                // onStop then sees the flag and does not arm resumeOnStart, so the count waits for
                // continue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //Carga las preferencias de voz, pito etc
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton info del ejercicio
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the dialog appears freezes the countdown at timeRemaining.
                // Dismissing the dialog does not restart it; only continue does.
                isPaused = true;
                DialogInfo DiagInfo = new DialogInfo(Dia28.this);
            }
        });

        //Boton continuar
        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the first start and every resume go through start(), which always begins
                // from timeRemaining.
                start();
            }
        });

        //Boton pause
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // getBoolean defaults to true, so an unset "voz" preference counts as voice
                    // on. The pause takes effect at the next tick, at most about 100 ms later, and
                    // timeRemaining keeps that tick's value.
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseMessage);
                }
                // The timer is not cancelled directly here. onTick sees the flag and calls
                // cancel() itself.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * start() clears both flags, builds a new timer over timeRemaining with 100 ms ticks, starts
     * it, then queues the spoken start message. For example, after a pause at 6400 ms left, the
     * new timer runs for 6400 ms rather than 10 s.
     */
    private void start() {

        // Reiniciar el estado del ejercicio
        isPaused = false;
        isCanceled = false;

        // Continuar desde el tiempo restante
        long timeInMillis = timeRemaining;

        // The second argument is the tick interval in milliseconds. On a tick that finds a flag
        // set, the timer's own cancel() runs and the update is skipped, so timeRemaining keeps the
        // previous tick's value.
        timer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Si el ejercicio ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    // Detener el temporizador
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The start label is cleared on every live tick, not just the first. This is
                    // harmless because the text is already empty after the first tick.
                    textView2.setText("");
                    // Progress counts tenths of a second. 7350 ms left shows "7" above and sets
                    // progress to 73; 10000 ms gives 100. Integer division means the last 999 ms
                    // display "0".
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Temporizador finalizado
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" defaults to true, so the whistle plays unless the user turned it off.
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Anunciar el primer ejercicio por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseMessage = ejercicio01;
                    // Only ejercicio01, the first row's name, is announced here, whichever row was
                    // last viewed.
                    ttsManager.initQueue(exerciseMessage);
                }
                // The bar is emptied before the screen changes. The last tick can leave progress
                // above 0, for example 1 at 150 ms left.
                progressBar.setProgress(0);
                // Abrir la actividad fragment
                Intent intent = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActivityFrags with no transition.
                overridePendingTransition(0, 0);
                // This runs after startActivity so the routine is already requested. Because this
                // activity finishes too, back from ActivityFrags does not return here.
                finishAffinity(); //cierra todas las activitys anteriores menos la ultima
            }
        };
        // Iniciar el temporizador
        timer.start();
        // Anunciar el inicio por voz
        if (sharedPref.getBoolean("voz", true)) {
            String startMessage = getResources().getString(R.string.start2);
            // The message is queued after timer.start(), so the countdown is already running when
            // speech begins.
            ttsManager.initQueue(startMessage);
        }
    }


    //Boton back del terminal
    @Override
    protected void onStart() {
        // onStart also runs on first launch, but resumeOnStart is false then, so the countdown
        // never starts without a press of continue.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Clearing the flag before start() means a later onStart without an intervening onStop
            // cannot start a second timer.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The check must run before isPaused is set below. In the reverse order the condition
        // would always be false, and returning would never resume.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused is set even when nothing is running. Any tick still delivered then stops
        // instead of updating.
        isPaused = true;
        if (timer != null) {
            // cancel() is called directly here rather than waiting for the next onTick to see the
            // flag.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // isCanceled stops any running countdown at its next tick while this screen finishes. The
        // super implementation is not called, so back always opens Plan4Est with a new
        // startActivity instead of popping the stack.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class)); // Volver al plan
    }

    //ventana dialog info rutina
    public class DialogInfo {
        /**
         * The constructor builds, fills and shows the dialog, so creating an instance is the whole
         * call. It reads the static fields set in onCreate, so it is only meaningful after
         * onCreate has run.
         */
        DialogInfo(Context context) {

            // Crear un diálogo y mostrarlo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Opcional: quitar title bar
            dialog.setCancelable(true); // true/false : permite/impide salir al pulsar fuera de la ventana
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Sin borde de la caja
            // The content view must be set before the findViewById calls below, which search this
            // layout. Done in the other order, the lookups would find nothing.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window is sized after the content is set: full width, height wrapping the
            // content, and anchored to the bottom by the gravity call below.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // Layout width y layout height
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;  //Animación
            dialog.getWindow().setGravity(Gravity.BOTTOM); // Posicion

            //Asigna los datos al layout_info
            TextView day = dialog.findViewById(R.id.textDia);
            // nDia and timeSerie are Strings and show as given, for example "28" and "30". The
            // textPlanes, textRutina, textDesc and textCoach fields are ids resolved by
            // setText(int).
            day.setText(nDia);
            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(textPlanes);
            TextView training = dialog.findViewById(R.id.textRutina);
            training.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            //Botón OK
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses, and tapping outside does the same because the dialog is
            // cancelable. Neither resumes the countdown paused by the info button.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() runs last, after every field is filled, so the dialog never appears half
            // populated.
            dialog.show();
        }
    }
}
