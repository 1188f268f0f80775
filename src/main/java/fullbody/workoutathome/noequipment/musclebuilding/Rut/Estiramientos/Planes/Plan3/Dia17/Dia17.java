package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for day 17 of stretching plan 3. It lists fifteen exercises and runs a 10-second
 * countdown. When the countdown ends it hands over to ActivityFrags. Pressing back returns to
 * Plan3Est.
 */
public class Dia17 extends AppCompatActivity {
    // declaramos nombres de dias, planes, rutinas y ejercicios
    public static String nDia;
    /**
     * These fields are static, so they are shared by every instance of this class. Each onCreate
     * overwrites them. DialogInfo reads them through the class name rather than through an
     * instance.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Both times are kept as text because they are only passed to setText as strings. They are
     * never parsed into numbers here.
     */
    public static String timeSerie, timePause;
    /**
     * Slot N of ejercicio, desc, gif and video describes the same exercise. All four arrays must
     * stay aligned when an exercise is added or reordered.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    // Declaramos Objetos globales
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are only read inside the countdown's onTick. Setting either one
     * stops the timer on its next tick, so up to 100 ms later. start() is the only place that
     * clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * This value is both the starting length and the resume point. Each tick stores the time still
     * left. After a pause, start() builds a new timer from that stored value, so the count
     * continues instead of starting over.
     */
    private long timeRemaining = 10000L; // tiempo inicial del countdown (en milisegundos)
    private SharedPreferences sharedPref; // Variables de Sonido de Preferencias de Usuario.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so the activity is not recreated by rotation. That keeps the
        // countdown state in these fields from being rebuilt from scratch while it runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Indicamos nombre dia y planes
        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        // Indicamos imagen de fondo
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        // Indicamos nombre dia/rutina/descripcion
        TextView txtTitle = findViewById(R.id.titulo);
        txtTitle.setText(textRutina);
        TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);
        TextView txtDia = findViewById(R.id.textDia);
        // The day number shown here is the raw string nDia, not the textDia resource. textDia is
        // assigned above but not displayed on this screen.
        txtDia.setText(nDia);

        // declarar tiempos de ejercicio y descanso
        timeSerie = "30";
        timePause = "15";

        // declarar ejercicios
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;
        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;
        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = Gifs.est_26;
        video03 = Videos.est_26;
        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = Gifs.est_27;
        video04 = Videos.est_27;
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;
        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = Gifs.est_49;
        video06 = Videos.est_49;
        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = Gifs.est_61;
        video07 = Videos.est_61;
        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = Gifs.est_47;
        video08 = Videos.est_47;
        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = Gifs.est_63;
        video09 = Videos.est_63;
        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = Gifs.z02;
        video10 = Videos.z02;
        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = Gifs.z03;
        video11 = Videos.z03;
        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = Gifs.z04;
        video12 = Videos.z04;
        // Slots 13 to 15 repeat the same three exercises as slots 10 to 12, so that block is
        // performed twice in a row.
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = Gifs.z02;
        video13 = Videos.z02;
        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = Gifs.z03;
        video14 = Videos.z03;
        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;

        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);
        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);
        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);
        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);
        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);
        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);
        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);
        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);
        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);
        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);
        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);
        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);
        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);
        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);
        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads the gif reference from gif01 into its view and ties the load to this
        // activity's lifecycle.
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

        TextView textSec01 = findViewById(R.id.secs01);
        // Every row shows the same exercise time, timeSerie, so changing that one value updates
        // all fifteen rows.
        textSec01.setText(timeSerie);
        TextView textSec02 = findViewById(R.id.secs02);
        textSec02.setText(timeSerie);
        TextView textSec03 = findViewById(R.id.secs03);
        textSec03.setText(timeSerie);
        TextView textSec04 = findViewById(R.id.secs04);
        textSec04.setText(timeSerie);
        TextView textSec05 = findViewById(R.id.secs05);
        textSec05.setText(timeSerie);
        TextView textSec06 = findViewById(R.id.secs06);
        textSec06.setText(timeSerie);
        TextView textSec07 = findViewById(R.id.secs07);
        textSec07.setText(timeSerie);
        TextView textSec08 = findViewById(R.id.secs08);
        textSec08.setText(timeSerie);
        TextView textSec09 = findViewById(R.id.secs09);
        textSec09.setText(timeSerie);
        TextView textSec10 = findViewById(R.id.secs10);
        textSec10.setText(timeSerie);
        TextView textSec11 = findViewById(R.id.secs11);
        textSec11.setText(timeSerie);
        TextView textSec12 = findViewById(R.id.secs12);
        textSec12.setText(timeSerie);
        TextView textSec13 = findViewById(R.id.secs13);
        textSec13.setText(timeSerie);
        TextView textSec14 = findViewById(R.id.secs14);
        textSec14.setText(timeSerie);
        TextView textSec15 = findViewById(R.id.secs15);
        textSec15.setText(timeSerie);

        // Definimos layout de los ejercicios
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
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                // Opening an exercise's details stops the countdown on its next tick through both
                // flags. Because the time left stays in timeRemaining, pressing play again resumes
                // from where it stopped.
                isPaused = true;
                isCanceled = true;

                // The extras use the keys "titulo", "desc", "gif" and "video", which DetailActCls
                // receives. A key renamed here must also be renamed wherever it is read.
                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio01);
                goTo.putExtra("desc", desc01);
                goTo.putExtra("gif", gif01);
                goTo.putExtra("video", video01);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio02);
                goTo.putExtra("desc", desc02);
                goTo.putExtra("gif", gif02);
                goTo.putExtra("video", video02);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio03);
                goTo.putExtra("desc", desc03);
                goTo.putExtra("gif", gif03);
                goTo.putExtra("video", video03);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio04);
                goTo.putExtra("desc", desc04);
                goTo.putExtra("gif", gif04);
                goTo.putExtra("video", video04);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio05);
                goTo.putExtra("desc", desc05);
                goTo.putExtra("gif", gif05);
                goTo.putExtra("video", video05);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio06);
                goTo.putExtra("desc", desc06);
                goTo.putExtra("gif", gif06);
                goTo.putExtra("video", video06);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio07);
                goTo.putExtra("desc", desc07);
                goTo.putExtra("gif", gif07);
                goTo.putExtra("video", video07);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio08);
                goTo.putExtra("desc", desc08);
                goTo.putExtra("gif", gif08);
                goTo.putExtra("video", video08);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio09);
                goTo.putExtra("desc", desc09);
                goTo.putExtra("gif", gif09);
                goTo.putExtra("video", video09);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio10);
                goTo.putExtra("desc", desc10);
                goTo.putExtra("gif", gif10);
                goTo.putExtra("video", video10);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio11);
                goTo.putExtra("desc", desc11);
                goTo.putExtra("gif", gif11);
                goTo.putExtra("video", video11);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio12);
                goTo.putExtra("desc", desc12);
                goTo.putExtra("gif", gif12);
                goTo.putExtra("video", video12);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio13);
                goTo.putExtra("desc", desc13);
                goTo.putExtra("gif", gif13);
                goTo.putExtra("video", video13);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio14);
                goTo.putExtra("desc", desc14);
                goTo.putExtra("gif", gif14);
                goTo.putExtra("video", video14);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            //Indicamos que realice esto cuando pulsamos el boton
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent goTo = new Intent(getApplicationContext(), DetailActCls.class); // Pasamos de la activity current a la nueva
                // Le pasamos titulo, descripcion, gif y video del ejercicio
                goTo.putExtra("titulo", ejercicio15);
                goTo.putExtra("desc", desc15);
                goTo.putExtra("gif", gif15);
                goTo.putExtra("video", video15);

                startActivity(goTo); // Ejecutamos la nueva Activity
            }
        });

        // Progressbar
        progressBar = findViewById(R.id.progressBar);
        // Cambia la orientacion del progressbar
        progressBar.setRotation(180);

        // Damos valor TextView del ProgressBar
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick this shows the start label. onTick clears it as soon as the
        // countdown is running.
        textView2.setText(R.string.start);

        // Definimos el TextToSpeech
        ttsManager = new TTSManager();
        // The speech engine is initialised once here and then reused for the pause, start, and
        // end-of-count announcements.
        ttsManager.init(this);

        // boton Salir
        ImageView btContinuar = findViewById(R.id.buttonClose);
        //Indicamos que realice esto cuando pulsamos el boton
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses the back-button path, so it also cancels the countdown
                // and opens Plan3Est.
                onBackPressed();
            }
        });
        // boton Opciones
        ImageView btMenu = findViewById(R.id.buttonMenu);
        //Indicamos que realice esto cuando pulsamos el boton
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia17.this);
            }
        });
        // boton Ajustes
        ImageView btAjustes = findViewById(R.id.buttonEditar);
        //Indicamos que realice esto cuando pulsamos el boton
        btAjustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings only sets isPaused, not isCanceled. Either flag alone is enough
                // for onTick to stop the timer.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // boton Informacion
        ImageView btInfo = findViewById(R.id.buttonInfo);
        //Indicamos que realice esto cuando pulsamos el boton
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused before the info dialog opens. Dismissing the dialog does
                // not resume it; the user has to press play again.
                isPaused = true;
                new Dia17.DialogInfo(Dia17.this);
            }
        });


        // Configuramos la pantalla con las opciones del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // boton PLAY
        ImageView start = findViewById(R.id.continuar);
        //Indicamos que realice esto cuando pulsamos el boton
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        // boton PAUSE
        ImageView pause = findViewById(R.id.pausa);
        //Indicamos que realice esto cuando pulsamos el boton
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when it has never been saved, so voice
                // prompts are on for a fresh install.
                if (sharedPref.getBoolean("voz", true)) {
                    String idPause = getResources().getString(R.string.sn_pause);
                    // The pause is announced before the flag is set. The timer keeps ticking until
                    // its next onTick sees isPaused.
                    ttsManager.initQueue(idPause);
                }
                isPaused = true;


            }
        });

        // The launching intent is passed through onNewIntent at the end of onCreate. This way the
        // same handling runs whether the activity was just created or is being reused.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new countdown from timeRemaining. The first call runs the
     * full 10000 ms. A call after a pause runs only the time that was left.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // iniciar el temporizador
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisecondsUntilFinished) {
                // This check is the only way a pause takes effect. The countdown has no other link
                // to the pause button.
                if (!isPaused && !isCanceled) {
                    // actualizar texto del timer y el progreso del progressbar
                    textView.setText(String.valueOf(millisecondsUntilFinished / 1000));
                    textView2.setText("");
                    // Dividing by the 100 ms tick turns the time into a progress value. For
                    // example, 7350 ms becomes 73, and the full 10000 ms becomes 100.
                    progressBar.setProgress((int) (millisecondsUntilFinished / 100));

                    // actualizar el tiempo restante
                    timeRemaining = millisecondsUntilFinished;

                } else {
                    // pausar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle, controlled by the "pito" preference, also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // acciones a realizar cuando el temporizador llegue a cero
                if (sharedPref.getBoolean("voz", true)) {
                    // The end-of-count announcement always names the first exercise, because the
                    // sequence continues from slot 01 in ActivityFrags.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);

                }
                // The bar is set to exactly 0 here because the last tick can stop slightly above
                // it.
                progressBar.setProgress(0);

                // Continuem amb el seguiment d'exercicis
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 removes the transition animation, so the switch to the next
                // screen shows no animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the others in its task beneath it.
                // Pressing back from ActivityFrags therefore cannot return here.
                finishAffinity();
            }
        }.start();


        // The start announcement is queued after the timer is already running, so speaking it does
        // not delay the countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String idStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(idStart);
        }

    }

    @Override
    protected void onStart() {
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
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first so a running countdown stops instead of reaching onFinish and
        // opening ActivityFrags after this screen has closed.
        isCanceled = true;
        finish();
        // Back does not return to whatever screen was previously on the stack. It always opens
        // Plan3Est explicitly.
        startActivity(new Intent(this, Plan3Est.class));
    }

    // Creamos nuestra ventana de Informacion de la sesion
    public class DialogInfo {
        DialogInfo(Context context) {
            // Instala Layout
            final Dialog dialog = new Dialog(context);
            // custom dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be dismissed with back or by tapping outside it, as well as with OK.
            // None of these resume the countdown.
            dialog.setCancelable(true);
            // The transparent window background lets the rounded shape of the dialog's own layout
            // show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // set to bottom of screen
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // TextViews info rutina
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // The Dia17 prefix is needed because local TextViews with the same names hide the
            // static fields.
            textPlanes.setText(Dia17.textPlanes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia17.textRutina);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia17.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The exercise time and rest time come from timeSerie and timePause, set in onCreate.
            // This screen displays timePause only in this dialog.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia17.textCoach);

            // boton OK
            Button btnOK = (Button) dialog.findViewById(R.id.buttonOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                //Indicamos que realice esto cuando pulsamos el boton
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Desplegamos dialog
            dialog.show();
        }
    }


}
