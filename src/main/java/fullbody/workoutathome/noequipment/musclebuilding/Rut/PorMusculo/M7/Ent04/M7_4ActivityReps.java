/*
 * Builds a portrait-locked screen listing fifteen exercises. onCreate fills the header, reads the
 * chosen level from the "Workout" preferences to pick the work and rest values, and loads each
 * exercise's name, description, gif and video into static fields. It then binds those fields to
 * the rows, the gif views and tap handlers that open DetailActCls. Each of the fifteen
 * CircleCheckBox listeners calls validar, which opens DialogFinal once every box is checked; that
 * dialog starts the confetti through rain, and its Do It Again button calls doItAgain to clear the
 * boxes. DialogInfo shows the title, description and the level's times, reading the same static
 * fields, so onCreate must run before either dialog or any row handler reads them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Keeps its data in static fields, so values written by one instance stay visible to any later
 * instance and to any code that reads M7_4ActivityReps fields directly.
 */
public class M7_4ActivityReps extends AppCompatActivity {
    /**
     * These hold resource ids, not text: textTitulo and textDesc are string ids and imagenFondo is
     * a drawable id, all assigned in onCreate and passed to setText(int) or setImageResource.
     */
    public static int textTitulo, textDesc, imagenFondo;
    /**
     * Descriptions for exercises 1 to 15; the number suffix pairs each one with the ejercicio,
     * gif, video and checkBox field of the same number, and the tap handler for row N sends
     * exactly these four values.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Exercise names, shown in text01 to text15 and sent as the "titulo" extra.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Gif sources handed to Glide for the fifteen gif views and also sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    /**
     * Video values are only forwarded as the "video" extra; nothing in this class plays them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    /**
     * Kept as strings because they go straight into setText; timeSerie fills every reps row and
     * the exercise-time field of DialogInfo, while timePause appears only in DialogInfo.
     */
    public static String timeSerie, timePause;
    /**
     * Opened in onCreate on the "Workout" file and only read here, for the three level flags.
     */
    SharedPreferences sp;

    /**
     * One per exercise row; validar requires all fifteen to be checked and doItAgain clears them.
     * They are assigned only after the onNewIntent call in onCreate, so nothing before that point
     * may touch them.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05;
    CircleCheckBox checkBox06,checkBox07,checkBox08,checkBox09,checkBox10;
    CircleCheckBox checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set view and orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below; findViewById returns null for a
        // missing id and the call made on the result then throws.
        setContentView(R.layout.activity_clase_reps);

        // The statics are written before any view reads them; DialogFinal and DialogInfo read the
        // same values later through setText(int).
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_35;


        //Set de Fondo general, titulo y descripcion segun los definido arriba
        ImageView imageViewFondo = (ImageView) findViewById(R.id.image);
        imageViewFondo.setImageResource(imagenFondo);
        TextView textviewTitulo = (TextView) findViewById(R.id.titulo);
        // setText(int) resolves textTitulo as a string resource id rather than printing the
        // number.
        textviewTitulo.setText(textTitulo);
        TextView textviewDesc = (TextView) findViewById(R.id.desc);
        // The header is set before the level check, so it shows whatever the stored flags hold.
        textviewDesc.setText(textDesc);

        //obtengo desde SharedPref el nivel elegido
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array, and only index 0 is ever read; a missing key
        // defaults to false.
        boolean[] nivel1 = {sp.getBoolean("level1", false)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};
        //Set de los tiempos del ejercicio y pausa segun el nivel elegido
        if (nivel1[0]) {

            // The else-if chain tests level1, then level2, then level3, so when several flags are
            // true the first one wins: for example, level1=false, level2=true and level3=true
            // gives 30 and 80. When no flag is true, neither static is assigned and both keep
            // whatever value they already had.
            timeSerie = "25";
            timePause =  "90";
        }
        //Valores del PREmentrenamiento al elegir el NIVEL 2
        else if (nivel2[0]) {

            // Level 2 gives five more work and ten less rest than level 1.
            timeSerie = "30";
            timePause = "80";

        }

        //Valores del PREmentrenamiento al elegir el NIVEL 3
        else if (nivel3[0]) {

            // Level 3 continues the same steps of +5 work and -10 rest: 35 and 70.
            timeSerie =  "35";
            timePause = "70";

        }

        //Config de las listas de Ejercicio, Desc, Gif y Video
        //List of Ex
        ejercicio01 = getResources().getString(R.string.z88);
        // Names and descriptions are resolved through getResources at this point, so they follow
        // the locale active when onCreate runs.
        desc01 = getResources().getString(R.string.Desc_z88);
        // Gifs.z88 and Videos.z88 are read from their classes; all fifteen slots below use the
        // same z88 name, description, gif and video, so every row shows one exercise.
        gif01 = Gifs.z88;
        video01 = Videos.z88;

        // To change slot N, edit its four lines together, because the row text, the gif view and
        // the detail intent each read the fields by matching number.
        ejercicio02 = getResources().getString(R.string.z88);
        desc02 = getResources().getString(R.string.Desc_z88);
        gif02 = Gifs.z88;
        video02 = Videos.z88;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z88);
        desc04 = getResources().getString(R.string.Desc_z88);
        gif04 = Gifs.z88;
        video04 = Videos.z88;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z88);
        desc06 = getResources().getString(R.string.Desc_z88);
        gif06 = Gifs.z88;
        video06 = Videos.z88;

        ejercicio07 = getResources().getString(R.string.z88);
        desc07 = getResources().getString(R.string.Desc_z88);
        gif07 = Gifs.z88;
        video07 = Videos.z88;

        ejercicio08 = getResources().getString(R.string.z88);
        desc08 = getResources().getString(R.string.Desc_z88);
        gif08 = Gifs.z88;
        video08 = Videos.z88;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z88);
        desc10 = getResources().getString(R.string.Desc_z88);
        gif10 = Gifs.z88;
        video10 = Videos.z88;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z88);
        desc12 = getResources().getString(R.string.Desc_z88);
        gif12 = Gifs.z88;
        video12 = Videos.z88;

        ejercicio13 = getResources().getString(R.string.z88);
        desc13 = getResources().getString(R.string.Desc_z88);
        gif13 = Gifs.z88;
        video13 = Videos.z88;

        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;

        ejercicio15 = getResources().getString(R.string.z88);
        desc15 = getResources().getString(R.string.Desc_z88);
        gif15 = Gifs.z88;
        video15 = Videos.z88;

        //Set del texto segun la informacion de nuestras listas
        TextView text01 = (TextView) findViewById(R.id.text01);
        // Row N shows ejercicioN; the text, gif, reps and layout ids use two-digit suffixes, while
        // the checkbox ids run circle_check_box1 to 15 without padding.
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //Set del Gif
        GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed; the source is the gifN string.
        Glide.with(this).load(gif01).into(gifImageView1);
        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //Asigno las repeticiones de cada ejercicio segun el nivel
        TextView reps01 = (TextView) findViewById(R.id.reps01);
        // Every row gets the same timeSerie value for the chosen level, for example 30 on level 2,
        // rather than a count of its own.
        reps01.setText(timeSerie);
        TextView reps02 = (TextView) findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = (TextView) findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = (TextView) findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = (TextView) findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = (TextView) findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = (TextView) findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = (TextView) findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = (TextView) findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = (TextView) findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = (TextView) findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = (TextView) findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = (TextView) findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = (TextView) findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = (TextView) findViewById(R.id.reps15);
        reps15.setText(timeSerie);


        // Al tocar un ejercicio se abre su detalle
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

        // Each row listener reads the static fields at tap time, not when it is registered, so any
        // later change to ejercicio01 or its siblings is what gets sent.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
                // These four keys are the only data passed to DetailActCls; any renaming here must
                // be mirrored wherever the extras are read.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                // This activity is not finished here, so returning from the detail screen finds
                // the same checkbox state.
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat the row 1 handler with their own numbered fields; when a row's
        // fields are edited, all four extras must stay on the same number.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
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
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Row 15 is the last one; a sixteenth row would need new fields, layout ids, a checkbox, a
        // listener, and an extra term in both validar and doItAgain.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Abro la ventana de detalle del ejercicio
                Intent intent = new Intent(M7_4ActivityReps.this, DetailActCls.class);           //Le paso la informacion del nombre del ejercicio y su descripcion String
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Button: Close
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Routes through onBackPressed, so the close icon and the system back key both finish this
        // screen and open M7HomeActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    onBackPressed();
                }
            }
        });

        // Button: Menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Only the constructor is called and the object is discarded, so whatever the
                    // menu does has to happen inside that constructor.
                    new DialogMenu(M7_4ActivityReps.this);
                }
            }
        });

        // Button: Info
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // DialogInfo builds and shows its dialog entirely in its constructor, reading
                    // timeSerie and timePause as they stand at tap time.
                    new M7_4ActivityReps.DialogInfo(M7_4ActivityReps.this);
                }
            }
        });


        //Reenvio el intent de inicio a onNewIntent
        onNewIntent(getIntent());


        // These lookups run after the onNewIntent call above; this class does not override
        // onNewIntent, so that call goes to the inherited version before any box field is set.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // All fifteen listeners ignore isChecked and call validar, so unchecking a box also runs
        // the check, which then finds an unchecked box and does nothing.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Any change to any box re-runs validar; checking the last open box is what opens
        // DialogFinal.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    //Dialog: Finished Training
    public class DialogFinal {
        /**
         * Builds, decorates and shows the completion dialog inside the constructor. It is an inner
         * class so its handlers can call doItAgain and rain, and it writes the activity's
         * konfettiView and drawableShape fields. The context passed in supplies resources and the
         * trophy animation, and starts CoolDownAct and the share chooser.
         */
        DialogFinal(final Context context) {
            final Dialog dialogFinal = new Dialog(context);
            dialogFinal.requestWindowFeature(Window.FEATURE_NO_TITLE);                                                           //Set title hide
            dialogFinal.setCancelable(true);                                                                                     // set cancelable
            dialogFinal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));                                 //Set transparent background (remove difuse grey)
            dialogFinal.setContentView(R.layout.dialog_final);

            dialogFinal.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Width and Height of Dialog

            dialogFinal.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;                                 //Give an animation from bottom
            dialogFinal.getWindow().setGravity(Gravity.BOTTOM);                                                                 //Gravity bottom

            TextView tittle = (TextView) dialogFinal.findViewById(R.id.tTittle);                                                //Set the tittle
            // Title and description mirror the header of the activity screen, using the resource
            // ids set in onCreate.
            tittle.setText(textTitulo);

            TextView desc = (TextView) dialogFinal.findViewById(R.id.tDesc);                                                    //Set the desc
            desc.setText(textDesc);

            ImageView imageView = (ImageView)dialogFinal.findViewById(R.id.trofeo);
            // The breath animation is loaded through the given context and runs on the trophy
            // image while the dialog is open.
            imageView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.breath));
            //dialog Button - Salir
            Button buttonSalir = (Button) dialogFinal.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing only closes the dialog and leaves every box checked, so
                    // unchecking and then rechecking any one box opens a fresh DialogFinal.
                    dialogFinal.dismiss();
                }
            });

            Button buttonStrech = (Button) dialogFinal.findViewById(R.id.buttonStretching);
            buttonStrech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts CoolDownAct on top without dismissing this dialog or finishing the
                    // activity, so both are still there on return.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            //dialog Button - Do It Again
            Button buttonDoItAgain = dialogFinal.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The boxes are cleared before dismissal; any listener call that
                    // setChecked(false) triggers reaches validar, which sees an unchecked box and
                    // opens nothing.
                    doItAgain();
                    dialogFinal.dismiss();
                }
            });

            //dialog Button - Share
            ImageButton buttonShare = dialogFinal.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares only the url_App string as plain text, resolved through the dialog's
                    // context; the chooser title is a fixed literal.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            //Set de animation con Confetti prender y apagar
            final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape and is stored in the activity field so
            // that rain, called below, can include it alongside the other shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // konfettiView must be assigned before rain runs at the end of this constructor,
            // because rain calls start on it.
            konfettiView = (KonfettiView) dialogFinal.findViewById(R.id.konfettiView);
            // The tap burst emits 50 pieces a second for 5 seconds, about 250 pieces per tap. It
            // spawns along the top edge, x from 0.0 to 1.0 at y 0.0, at angle 270 with a 90-degree
            // spread and speeds from 1 to 5, and each piece lives 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on the confetti view starts the same party again; earlier bursts
                    // are not stopped here.
                    konfettiView.start(party);
                }
            });

            // rain runs before show, so the first burst is already started when the dialog
            // appears.
            rain();
            dialogFinal.show();
        }
    }

    //Animacion Confetti
    KonfettiView konfettiView = null;
    /**
     * Both confetti fields stay null until a DialogFinal is built; in this class rain is only
     * called from that constructor, after both have been set.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Starts a 5-second burst at 100 pieces a second, about 500 pieces, spawned across the whole
     * top edge from relative x 0.0 to 1.0. It fires at angle 90 with a 360-degree spread and
     * speeds from 0 to 15, using squares, circles and the logo shape in the four listed colours.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * && stops at the first unchecked box, so with box 3 unchecked, boxes 4 to 15 are never
     * queried.
     */
    public void validar(){
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            // The DialogFinal object is not stored; constructing it is enough to show the dialog,
            // and each call that finds all fifteen checked builds a new one.
            new M7_4ActivityReps.DialogFinal(M7_4ActivityReps.this);
        }
    }

    /**
     * Reached from the Do It Again button of DialogFinal; it resets the boxes one by one, from 1
     * to 15.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }
    /**
     * Calls finish first and then starts M7HomeActivity as a new screen; super.onBackPressed is
     * never called, so the default back handling does not run for this activity.
     */
    @Override
    public void onBackPressed(){
        finish();
        startActivity(new Intent(this, M7HomeActivity.class));
    }

    //Dialog: Información
    public class DialogInfo {
        /**
         * Like DialogFinal, it builds and shows a bottom-anchored dialog in the constructor and
         * keeps no reference to it, so each Info tap makes a new dialog.
         */
        DialogInfo(Context context) {
            final Dialog dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);                                                            //Set title hide
            dialogInfo.setCancelable(true);                                                                                     // set cancelable
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));                                 //Set transparent background (remove difuse grey)
            dialogInfo.setContentView(R.layout.dialog_info);

            dialogInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Width and Height of Dialog

            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;                                 //Give an animation from bottom
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);                                                                 //Gravity bottom

            TextView rutina = (TextView) dialogInfo.findViewById(R.id.textRutina);                                              //Set the rutina Name in info
            rutina.setText(textTitulo);
            TextView desc = (TextView) dialogInfo.findViewById(R.id.textDesc);                                                  //Set the desc in info
            desc.setText(textDesc);
            TextView timeEx = (TextView) dialogInfo.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are the level values from onCreate, for example 25 and 90 on
            // level 1, read at the moment the dialog is built.
            timeEx.setText(timeSerie);
            TextView timeRest = (TextView) dialogInfo.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = (TextView) dialogInfo.findViewById(R.id.textCoach);
            // The coach text, the header hint and the coach image come from fixed resources, so
            // they are the same at every level.
            coach.setText(R.string.espacio);

            TextView tittle = (TextView) dialogInfo.findViewById(R.id.tittle_time_reps);
            tittle.setText(R.string.hint_reps);

            ImageView coachImage = (ImageView) dialogInfo.findViewById(R.id.ImgCoach);
            coachImage.setImageResource(R.drawable.ic_coach_reps);



            //dialog Button - Ok
            Button buttonOk = (Button) dialogInfo.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Ok only dismisses the dialog; setCancelable(true) above also lets the back
                    // key close it.
                    dialogInfo.dismiss();
                }
            });
            dialogInfo.show();
        }
    }
}
