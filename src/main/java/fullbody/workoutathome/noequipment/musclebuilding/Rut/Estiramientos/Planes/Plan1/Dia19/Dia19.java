/*
 * Shows one day of a stretching plan: onCreate fills the public static fields with the day's
 * texts, a background image, two time labels and fifteen exercise slots, then puts each slot's
 * name, GIF and time into its row and makes the row open DetailActCls. A ten-second lead-in
 * countdown starts on the continue button and stops through the isPaused and isCanceled flags that
 * every pause path sets. A running timer's onTick checks those flags and cancels itself, while
 * timeRemaining keeps the last shown value so the next start() picks up from there. onStop and
 * onStart pause and resume a countdown that was running when the screen was left. When the
 * countdown ends it launches ActivityFrags and clears this task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia19 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info and edit buttons, exercise clicks and onStop. A running
     * timer does not stop at once: it checks this flag on its next tick, at most 100 ms later, and
     * cancels itself there.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise clicks and the back path. It has the same effect as isPaused in onTick and
     * onStop, and start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Holds the timer from the most recent start() so onStop can cancel it. Each start() builds a
     * new timer with the remaining time and does not reuse the old one.
     */
    private CountDownTimer timer;
    /**
     * Set only by onStop, and only when a countdown was really running. It makes the next onStart
     * call start() once. A countdown the user had already paused is not resumed this way.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000 (ten seconds). Only unpaused ticks
     * update it, so after a pause it can trail the true time by up to one 100 ms tick.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;

    /**
     * These are public static, so other classes can read them without an instance, and the values
     * persist while the class stays loaded. onCreate overwrites all of them each time this screen
     * is created.
     */
    public static String nDia, timeSerie, timePause;
    public static String ejercicio01, desc01, video01, gif01, ejercicio02, desc02, video02, gif02, ejercicio03, desc03, video03, gif03, ejercicio04, desc04, video04, gif04, ejercicio05, desc05, video05, gif05, ejercicio06, desc06, video06, gif06, ejercicio07, desc07, video07, gif07, ejercicio08, desc08, video08, gif08, ejercicio09, desc09, video09, gif09, ejercicio10, desc10, video10, gif10,
            ejercicio11, desc11, video11, gif11, ejercicio12, desc12, video12, gif12, ejercicio13, desc13, video13, gif13, ejercicio14, desc14, video14, gif14, ejercicio15, desc15, video15, gif15;
    /**
     * These hold resource ids, not text. TextView.setText(int) and ImageView.setImageResource turn
     * them into a string or drawable when they are used.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bloquear orientación vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        //LEER ESTO:
        //PARA CADA EJERCICIO MODIFICAR: PUT EXTRA, OVERRIDE, LAYOUT EJER, SETTEXT, GLIDE

        nDia = "19";
        // The day number is set twice: nDia is the literal shown in the header and the info
        // dialog, while textDia keeps the string resource id and is not read again in this class.
        textDia = R.string.dia19;
        textRutina = R.string.musculo_13;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        //FONDO
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        //TIEMPOS
        timeSerie = "30";
        // Both times are shown only as labels in the rows and the info dialog. The countdown here
        // runs on timeRemaining, so changing these strings does not change its length.
        timePause = "15";

        //BOTÓN1
        ejercicio01 = getResources().getString(R.string.est_10);
        // Each slot takes its name and description from string resources, and its GIF and video
        // from the matching constants in Gifs and Videos. All four values must refer to the same
        // exercise, because a row click sends all four together.
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        //BOTÓN2
        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        //BOTÓN3
        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        //BOTÓN4
        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        //BOTÓN5
        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        //BOTÓN6
        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        //BOTÓN7
        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        //BOTÓN8
        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        //BOTÓN9
        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        //BOTÓN10
        ejercicio10 = getResources().getString(R.string.est_10);
        // Slots 10 to 15 repeat slots 1 to 6 in order: est_10, est_11, est_19, est_20, est_30,
        // est_39. The list therefore runs through that first group of six twice.
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        //BOTÓN11
        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        //BOTÓN12
        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        //BOTÓN13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        //BOTÓN14
        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        //BOTÓN15
        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 = Videos.est_39;

        //NOMBRE EJERCICIO
        TextView text01 = findViewById(R.id.text01);
        // Row n shows ejercicioN. A view id missing from activity_clase_est_planes would make
        // findViewById return null, and setText would then throw here during onCreate.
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

        //GIFS
        GifImageView Botongif01 = findViewById(R.id.gif01);
        // Glide loads each GIF constant into its row's view asynchronously, tied to this
        // activity's lifecycle, so onCreate does not wait for the images.
        Glide.with(this).load(gif01).into(Botongif01);
        GifImageView Botongif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(Botongif02);
        GifImageView Botongif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(Botongif03);
        GifImageView Botongif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(Botongif04);
        GifImageView Botongif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(Botongif05);
        GifImageView Botongif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(Botongif06);
        GifImageView Botongif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(Botongif07);
        GifImageView Botongif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(Botongif08);
        GifImageView Botongif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(Botongif09);
        GifImageView Botongif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(Botongif10);
        GifImageView Botongif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(Botongif11);
        GifImageView Botongif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(Botongif12);
        GifImageView Botongif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(Botongif13);
        GifImageView Botongif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(Botongif14);
        GifImageView Botongif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(Botongif15);

        //TIEMPOS
        TextView tiempo01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30". A per-exercise time would need its own
        // field for each slot.
        tiempo01.setText(timeSerie);
        TextView tiempo02 = findViewById(R.id.secs02);
        tiempo02.setText(timeSerie);
        TextView tiempo03 = findViewById(R.id.secs03);
        tiempo03.setText(timeSerie);
        TextView tiempo04 = findViewById(R.id.secs04);
        tiempo04.setText(timeSerie);
        TextView tiempo05 = findViewById(R.id.secs05);
        tiempo05.setText(timeSerie);
        TextView tiempo06 = findViewById(R.id.secs06);
        tiempo06.setText(timeSerie);
        TextView tiempo07 = findViewById(R.id.secs07);
        tiempo07.setText(timeSerie);
        TextView tiempo08 = findViewById(R.id.secs08);
        tiempo08.setText(timeSerie);
        TextView tiempo09 = findViewById(R.id.secs09);
        tiempo09.setText(timeSerie);
        TextView tiempo10 = findViewById(R.id.secs10);
        tiempo10.setText(timeSerie);
        TextView tiempo11 = findViewById(R.id.secs11);
        tiempo11.setText(timeSerie);
        TextView tiempo12 = findViewById(R.id.secs12);
        tiempo12.setText(timeSerie);
        TextView tiempo13 = findViewById(R.id.secs13);
        tiempo13.setText(timeSerie);
        TextView tiempo14 = findViewById(R.id.secs14);
        tiempo14.setText(timeSerie);
        TextView tiempo15 = findViewById(R.id.secs15);
        tiempo15.setText(timeSerie);

        //NOMBRE LAYOUTS
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The clickable row containers. Each gets a listener below that is bound to its own slot's
        // four fields.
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

        //ClICKS DE EJERCICIOS. LEER:
        //CAMBIAR PUT EXTRAS SEGÚN CORRESPONDA, LA INTENCIÓN DEL LAYOUT SEGÚN EL EJERCICIO Y VARIABLE DE LAYOUT SEGÚN EL EJERCICIO.
        //E INCLUSO CAMBIAR EL OVERRIDE
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the detail screen opens, so a running countdown
                // cancels itself on its next tick. When onStop then runs it sees a paused state,
                // leaves resumeOnStart false, and the countdown stays paused on return until
                // continue is pressed.
                isPaused = true;
                isCanceled = true;
                // DetailActCls gets the four extras under the keys titulo, desc, gif and video.
                // The same key set is used by all fifteen rows.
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
        // The last row repeats slot six's exercise (est_39). Like every row, it reads the static
        // fields at click time, so it sends whatever onCreate most recently stored.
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
        // Rotating the bar by 180 degrees mirrors it, so as progress falls during the countdown
        // the filled part shrinks from the opposite side.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Shows the start label until the first unpaused tick clears textView2.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The speech helper is set up before any listener or timer callback can call initQueue on
        // it.
        ttsManager.init(this);

        //CERRAR ACTIVIDAD
        final ImageView salir = (ImageView) findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the same path as the system back action, so it cancels the
                // countdown and returns to Plan1Est.
                onBackPressed();
            }
        });

        //MENU
        final ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu does not touch the pause flags, so a running countdown keeps
                // going while the menu dialog is shown.
                new DialogMenu(Dia19.this);
            }
        });

        //EDITAR
        final ImageView user = (ImageView) findViewById(R.id.buttonEditar);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before settings opens means onStop will not arm resumeOnStart, and the
                // countdown stays paused after returning.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The click listeners above read sharedPref only when clicked, which can only happen after
        // onCreate returns, so assigning it this late still comes before any read.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia19.this);

        //INFO
        final ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The dialog builds and shows itself in its constructor, so the reference is not
                // used afterward. Dismissing it does not resume the countdown.
                DialogInfo dialogInfo = new DialogInfo(Dia19.this);
            }
        });

        final ImageView button_yes = (ImageView) findViewById(R.id.continuar);
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue starts a new timer from the stored timeRemaining, so after a pause the
                // count picks up where it stopped rather than at ten seconds.
                start();
            }
        });

        final ImageView button_no = (ImageView) findViewById(R.id.pausa);
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true when unset, so the pause message is spoken
                // unless the user turned voice off. The flag set below stops the timer on its next
                // tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // The launching intent is passed to onNewIntent. This class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then starts a fresh countdown lasting timeRemaining. The first run lasts
     * ten seconds, and after a pause the run lasts only what was left.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long duration = timeRemaining;
        // A 100 ms tick interval makes each progress step equal one tick: 10000 ms becomes up to
        // 100 steps.
        timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds come from integer division, so 7350 ms left shows "7", and the
                    // last 999 ms show "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress equals the tenths of a second left. For example, 7350 / 100 gives
                    // 73, and a fresh ten-second run starts near 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on every shown tick is what lets start() resume
                    // from roughly this point after a pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once either flag is set, the timer stops at its next tick without updating
                    // the text, bar or timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false. Like "voz", it defaults
                // to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken name is always slot one's exercise, the first of the routine
                    // about to open.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // The bar is reset to empty because the last tick can leave it at a small nonzero
                // value.
                progressBar.setProgress(0);
                //MODIFICAR NOMBRE DE LA ACTIVITY
                Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                // ActivityFrags is started without extras, and the animation override right after
                // it suppresses the screen transition.
                startActivity(intent);
                //ACTIVAR O DESACTIVAR LA ANIMACION AL ABRIR OTRA ACTIVIDAD
                overridePendingTransition(0, 0);
                //finish() para terminar esta actividad, finishAffinity() cierra todas las de atrás
                finishAffinity();
            }
        };
        // The start announcement is queued right after the timer starts. It is queued again on
        // every start(), including resumes after a pause.
        timer.start();
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        // Resuming here covers return from Home or another app. resumeOnStart is cleared first so
        // the resume happens only once.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The flag is captured before isPaused is forced true, because that is the only moment a
        // running countdown can still be told apart from one the user had paused.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled first makes a running timer stop at its next tick. This screen is
        // then finished, and Plan1Est opens in its place.
        isCanceled = true;
        //MODIFICAR NOMBRE DE LA ACTIVITY A LA QUE QUIERAS VOLVER
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Non-static inner class whose constructor builds, fills and shows a bottom dialog from the
     * static day fields. It must be created after onCreate has set those fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so the shape and rounding come only from
            // the dialog_info_planes_rutina layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The layout is applied after setContentView so the dialog spans the full width and
            // grows only as tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //DATOS
            TextView txt_dia = dialog.findViewById(R.id.textDia);
            // The fields textPlanes, textRutina, textDesc and textCoach are resource ids and are
            // resolved by setText(int). nDia, timeSerie and timePause are plain strings shown as
            // they are.
            txt_dia.setText(nDia);
            TextView txt_plans = dialog.findViewById(R.id.textPlanes);
            txt_plans.setText(textPlanes);
            TextView txt_rutina = dialog.findViewById(R.id.textRutina);
            txt_rutina.setText(textRutina);
            TextView txt_desc = dialog.findViewById(R.id.textDesc);
            txt_desc.setText(textDesc);
            TextView txt_time1 = dialog.findViewById(R.id.textTimeEx);
            txt_time1.setText(timeSerie);
            TextView txt_time2 = dialog.findViewById(R.id.textTimeRest);
            txt_time2.setText(timePause);
            TextView txt_instruc = dialog.findViewById(R.id.textCoach);
            txt_instruc.setText(textCoach);
            //CERRAR
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog only hides it. Because setCancelable(true) is set, a tap
                    // outside or the back key also dismisses it, and none of these paths resumes
                    // the countdown.
                    dialog.dismiss();
                }
            });
            //MOSTRAR
            dialog.show();
        }
    }
}
