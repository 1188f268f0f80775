package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia23 extends AppCompatActivity {
    //Obtenemos voz TTS
    private TTSManager ttsManager = null;

    //Declaramos variables para que funcione Timer
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * The countdown before the first exercise starts at 10000 ms. The value is overwritten on
     * every tick, so a paused countdown resumes from where it stopped rather than from 10 seconds.
     */
    private long timeRemaining = 10000;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    private SharedPreferences sharedPref;

    //Declaramos variables String para los ejercicios
    public static String nDia;
    /**
     * Positions 01 to 15 must stay in step across the name, description, gif and video fields and
     * the matching text, gif, secs and layout views. Each row click sends the four values with the
     * same number.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    //Declaramos las variables String para los gifs
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    //Declaramos las variables String para los videos
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;
    //Declaramos las variables String
    public static String timeSerie;
    public static String timePause;
    //Declaramos varibles Int
    public static int textCoach; //Obtenemos el string del coach
    public static int textDia; //Obtenemos el string del Dia
    public static int textPlanes; //Obtenemos el string del nombre de los planes de ent.
    public static int textRutina; //Obtenemos el string del nombre de las rutinas dentro de los planes de ent.
    public static int textDesc; //Obtenemos el string de la descripcion
    /**
     * This must be a drawable id, because it is passed to setImageResource.
     */
    public static int imagenFondo; //Obtenemos la imagen de fondo

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Cambiamos la orientacion de la pantalla a vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Establecemos el activity donde mostramos la informacion
        setContentView(R.layout.activity_clase_est_planes);

        // Variables comunes para todos los planes
        nDia = "23";

        // Variables personlizadas de cada dia
        textDia = R.string.dia23; //ID text dia del entrenamiento
        // Each day sets its own titles, description and background here, before the views below
        // read them.
        textRutina = R.string.est_warm_02; //ID text de la rutina
        textCoach = R.string.est_flexibility; //ID text de el tipo de entrenamiento
        textDesc = R.string.Desc_estiramientoa; //ID text de la descripcion del entrenamiento
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        //Mostramos la imagen de fondo, el titulo, la descripcion y el dia del plan
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textView_titulo = findViewById(R.id.titulo); //titulo del ejercicio
        textView_titulo.setText(textRutina); //Titulo
        TextView textView_descripcion = findViewById(R.id.desc); //Descripcion del ejercicio
        textView_descripcion.setText(textDesc); //Descripcion
        TextView textView_dia = findViewById(R.id.textDia); //Texto dia del plan de entrenamiento
        // The day number is shown from the string nDia, not from the textDia resource id.
        textView_dia.setText(nDia);

        //tiempo de las series y los descansos
        timeSerie = "30";
        timePause = "15";

        //Posicion 01 de la rutina
        ejercicio01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = Gifs.est_50;
        video01 = Videos.est_50;
        //Posicion 02 de la rutina
        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = Gifs.est_51;
        video02 = Videos.est_51;
        //Posicion 03 de la rutina
        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = Gifs.est_37;
        video03 = Videos.est_37;
        //Posicion 04 de la rutina
        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = Gifs.est_38;
        video04 = Videos.est_38;
        //Posicion 05 de la rutina
        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = Gifs.est_75;
        video05 = Videos.est_75;
        //Posicion 06 de la rutina
        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = Gifs.est_76;
        video06 = Videos.est_76;
        //Posicion 07 de la rutina
        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;
        //Posicion 08 de la rutina
        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;
        //Posicion 09 de la rutina
        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = Gifs.est_35;
        video09 = Videos.est_35;
        //Posicion 10 de la rutina
        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = Gifs.est_36;
        video10 = Videos.est_36;
        //Posicion 11 de la rutina
        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = Gifs.est_40;
        video11 = Videos.est_40;
        //Posicion 12 de la rutina
        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;
        //Posicion 13 de la rutina
        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;
        //Posicion 14 de la rutina
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;
        //Posicion 15 de la rutina
        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

        //Movemos los ejercicios String a los textView correspondientes
        //textView de los nombres de los ejercicios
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

        //Movemos los gifs a los GifImageView correspondientes
        GifImageView gifimageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifimageView01);
        GifImageView gifimageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifimageView02);
        GifImageView gifimageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifimageView03);
        GifImageView gifimageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifimageView04);
        GifImageView gifimageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifimageView05);
        GifImageView gifimageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifimageView06);
        GifImageView gifimageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifimageView07);
        GifImageView gifimageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifimageView08);
        GifImageView gifimageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifimageView09);
        GifImageView gifimageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifimageView10);
        GifImageView gifimageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifimageView11);
        GifImageView gifimageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifimageView12);
        GifImageView gifimageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifimageView13);
        GifImageView gifimageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifimageView14);
        GifImageView gifimageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifimageView15);

        //Movemos los tiempo al String a UI
        //Tiempo de serie
        TextView textTime01 = findViewById(R.id.secs01);
        textTime01.setText(timeSerie);
        TextView textTime02 = findViewById(R.id.secs02);
        textTime02.setText(timeSerie);
        TextView textTime03 = findViewById(R.id.secs03);
        textTime03.setText(timeSerie);
        TextView textTime04 = findViewById(R.id.secs04);
        textTime04.setText(timeSerie);
        TextView textTime05 = findViewById(R.id.secs05);
        textTime05.setText(timeSerie);
        TextView textTime06 = findViewById(R.id.secs06);
        textTime06.setText(timeSerie);
        TextView textTime07 = findViewById(R.id.secs07);
        textTime07.setText(timeSerie);
        TextView textTime08 = findViewById(R.id.secs08);
        textTime08.setText(timeSerie);
        TextView textTime09 = findViewById(R.id.secs09);
        textTime09.setText(timeSerie);
        TextView textTime10 = findViewById(R.id.secs10);
        textTime10.setText(timeSerie);
        TextView textTime11 = findViewById(R.id.secs11);
        textTime11.setText(timeSerie);
        TextView textTime12 = findViewById(R.id.secs12);
        textTime12.setText(timeSerie);
        TextView textTime13 = findViewById(R.id.secs13);
        textTime13.setText(timeSerie);
        TextView textTime14 = findViewById(R.id.secs14);
        textTime14.setText(timeSerie);
        TextView textTime15 = findViewById(R.id.secs15);
        textTime15.setText(timeSerie);

        //Obtenemos los linearLayout
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01); //1
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02); //2
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03); //3
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04); //4
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05); //5
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06); //6
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07); //7
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08); //8
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09); //9
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10); //10
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11); //11
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12); //12
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13); //13
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14); //14
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15); //15

        //Obtenemos los click de todos los linearLayout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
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
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Al pulsar en un ejercicio este mostrara las instrucciones y el video de realizacion
                isPaused = true;
                isCanceled = true;
                //Mostramos una nueva activity para mostrar la informacion
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //Seleccionamos el progressBar
        progressBar = findViewById(R.id.progressBar);
        //Rotamos el progressBar
        progressBar.setRotation(180);

        //Seleccionamos los textView del cronómetro
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        //En este textView ponemos el texto start cuando se abre el activity
        textView2.setText(R.string.start);

        //Inicializamos la voz TTS
        ttsManager = new TTSManager();
        // TTS is set up before any button that speaks can be pressed. Every speaking path calls
        // ttsManager, so it must not be null by then.
        ttsManager.init(this);

        //Boton para regresar
        ImageView imageView_close = findViewById(R.id.buttonClose);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Boton para mostrar el dialog del menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is built from this screen as its context, and no reference to it
                // is kept.
                new DialogMenu(Dia23.this);
            }
        });

        //Boton para editar preferenicas
        ImageView imageButton = findViewById(R.id.buttonEditar);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the pause flag is set here, but onTick treats pause and cancel the same, so
                // the countdown stops either way.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Obtenemos el valor sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton para mostrar dialog de informacion del plan
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the plan info dialog pauses the countdown so it does not run out while
                // the dialog is shown.
                isPaused = true;
                new DialogInfo(Dia23.this);
            }
        });

        //Cuando pulsamos el boton de "continuar"
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(); //Metodo start para comenzar la cuenta atras.
            }
        });

        //Cuando pulsamos el boton de "pausa"
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice is on by default when the "voz" preference has never been saved. The same
                // default is used everywhere this key is read.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // The flag is set after queueing speech, so the pause phrase is spoken even though
                // the timer only stops on its next tick.
                isPaused = true;
            }
        });

        // The launch intent is passed through onNewIntent at the end of onCreate, after all views
        // and listeners exist.
        onNewIntent(getIntent());
    }

    //Al pulsar el boton "continuar" activamos el temporizador y oyendo la voz
    private void start() {
        // Reinicia el estado de pausa y cancelacion
        isPaused = false;
        // Both flags must be cleared before the new timer is created. Otherwise its first tick
        // would see the old flags and cancel it straight away.
        isCanceled = false;
        long finalTime;
        // finalTime is the leftover time from any earlier pause, not a fresh 10 seconds, unless no
        // tick has run yet.
        finalTime = timeRemaining; //Enviamos el tiempo de trabajo a countdowntimer
        // Ticks every 100 ms, which matches the 100 ms step used for the progress value.
        countDownTimer = new CountDownTimer(finalTime, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                //Si hay una actividad de pausa o cancelacion, Countdown se detendra
                if (isPaused || isCanceled) {
                    // Pause and cancel are only checked on each tick, so the timer stops up to one
                    // interval after the flag is set. timeRemaining keeps the last shown value,
                    // and the next start() continues from it.
                    cancel();
                } else {
                    //Mostramos el valor con los segundos transcurridos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Ponemos la palabra start vacia durante la cuenta atras
                    textView2.setText("");
                    // The bar moves in steps of 100 ms. For example, 10000 ms gives 100, 5000 ms
                    // gives 50 and 250 ms gives 2.
                    int progress = (int) (millisUntilFinished / 100);
                    //Mostramos la barra de progreso en tiempo real
                    progressBar.setProgress(progress);
                    //Guardamos el tiempo restante para utilizarlo si pausamos o cancelamos
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //Sonido de silbato y despues abrimos el activity del ejercicio
                //Comprobamos las preferencias para saber si tiene que pitar
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getApplicationContext());
                //Comprobamos las preferencias para saber si tiene que emitir aviso de voz
                if (sharedPref.getBoolean("voz", true)) {
                    //aqui se pone lo que se quiere oir
                    String txt = ejercicio01;
                    ttsManager.initQueue(txt);
                }
                //Reiniciamos la barra de progreso
                progressBar.setProgress(0);

                //Crearemos un nueva activity en la que se mostrara el ejercicio completo
                Intent intent = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(intent);
                // Turning off the transition animation removes the flicker between the two
                // screens.
                overridePendingTransition(0, 0); //Ponemos esto para evitar los parpadeos al cambiar de activity
                // finishAffinity closes this screen and the others in the task below it, so Back
                // from the exercise screen does not return here.
                finishAffinity();

            }
        }.start();

        //Comprobamos las preferencias para saber si tiene que emitir aviso de voz
        if (sharedPref.getBoolean("voz", true)) {
            // This runs right after the timer is created, not when it ends. The start phrase is
            // queued while the countdown is already running.
            String txt = getResources().getString(R.string.start2);
            ttsManager.initQueue(txt);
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
        // Setting the cancel flag makes the next tick stop the countdown. Without it a running
        // timer could still reach onFinish and open the exercise screen after leaving.
        isCanceled = true;
        finish();
        // Leaving the day always opens the plan screen explicitly, instead of returning to
        // whatever screen was below this one.
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * The constructor builds and shows the dialog itself, so creating the object is all a caller
     * needs to do. The dialog can be closed by touching outside it or with the OK button.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog is full width, sits at the bottom and is only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Obtenemos el ID de la varies String y se pasan a un textView
            TextView textDia_d = dialog.findViewById(R.id.textDia);
            textDia_d.setText(nDia);

            TextView textView_rutina_d = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so the int overload
            // of setText is used. The dialog shows whatever the last onCreate set.
            textView_rutina_d.setText(textPlanes);

            TextView textView_titulo_d = dialog.findViewById(R.id.textRutina);
            textView_titulo_d.setText(textRutina);

            TextView textView_descripcion_d = dialog.findViewById(R.id.textDesc);
            textView_descripcion_d.setText(textDesc);

            TextView textView_time = dialog.findViewById(R.id.textTimeEx);
            // The series and rest times are shown as plain strings, as they are stored.
            textView_time.setText(timeSerie);

            TextView textView_timeRest = dialog.findViewById(R.id.textTimeRest);
            textView_timeRest.setText(timePause);

            TextView textView_coach = dialog.findViewById(R.id.textCoach);
            textView_coach.setText(textCoach);

            //Boton para cerrar el dialog
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
