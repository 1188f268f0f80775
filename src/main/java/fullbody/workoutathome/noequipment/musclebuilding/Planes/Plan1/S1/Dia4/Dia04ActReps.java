/*
 * Shows one training day of a plan as a list of fifteen exercises, each with a name, an animated
 * image, a timed value and a check box. On create, it reads the chosen level from the "Plan1"
 * preferences to pick the work and rest times, fills static fields with each exercise's texts and
 * media, and wires every row to a detail screen. Every check box change calls validar, which opens
 * DialogFinal only once all fifteen are ticked. That dialog can reset the boxes through doItAgain
 * and starts confetti through rain, which depends on the konfetti fields that DialogFinal assigns
 * first. Back navigation closes this screen and opens the plan screen that matches the stored
 * level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * One activity instance owns the check boxes and confetti fields, while the exercise data lives in
 * static fields shared by every instance of this class.
 */
public class Dia04ActReps extends AppCompatActivity {

    /**
     * Holds the "Plan1" preferences; onCreate and onBackPressed both reopen the file before
     * reading the level flags, so neither relies on the other having set this field.
     */
    SharedPreferences sp;
    /**
     * Strings shown directly in TextViews: nDia is the day label, and timeSerie and timePause are
     * the work and rest values chosen from the level in onCreate. Being static, they keep their
     * last value between instances of this activity.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text, so setText(int) resolves them to the localized string, or
     * setImageResource to the drawable, when they are shown.
     */
    public static int textDia, textCoach, textRutina, textPlanes, textDesc, imagenFondo;

    /**
     * Rows 01 to 15 follow one pattern: a display name and description from string resources, a
     * gif source passed to Glide, and a video value forwarded to the detail screen. The number in
     * the field name matches the layout ids text, gif, reps, layoutEjer and circle_check_box for
     * the same row.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;


    /**
     * These are instance fields rather than locals because validar and doItAgain read and reset
     * them after onCreate has returned.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Both stay null until a DialogFinal is built; rain uses them, so it must run only after
     * DialogFinal has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: static data first, then views, then the listeners that
     * read that data when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait means a rotation does not recreate the activity, so the check box state
        // is not reset by turning the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below expects its id in this layout; a missing id yields null and the
        // following setText or setListener would throw.
        setContentView(R.layout.activity_clase_planes_reps);

        // The day label is a literal string here, while the other values are resource ids resolved
        // by the views.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_15;
        ImageView imgFondo = (ImageView) findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);
        TextView tTittle = findViewById(R.id.titulo);
        // textRutina is a string resource id, so this uses the setText(int) overload, which loads
        // the localized text.
        tTittle.setText(textRutina);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        TextView tNumDia = findViewById(R.id.textDia);
        tNumDia.setText(nDia);

        //Manejar el tiempo!
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and is read through index 0. With no saved
        // preferences, the defaults give level1 true and the others false, so a fresh install
        // lands on the first level.
        final boolean[] A = {sp.getBoolean("level1", true)};
        final boolean[] B = {sp.getBoolean("level2", false)};
        final boolean[] C = {sp.getBoolean("level3", false)};

        // The flags are tested in order, so level1 wins if more than one is true. For example,
        // level1 false and level2 true gives timeSerie "25" and timePause "70". If none is true,
        // both fields keep the value they already held.
        if (A[0])        {
            timeSerie = "20"; timePause = "80";
        } else if (B[0]) {
            timeSerie = "25"; timePause = "70";
        } else if (C[0]) {
            timeSerie = "30"; timePause = "60";
        }

        // Each exercise takes its name and description from resources with matching keys (z04 and
        // Desc_z04) and its media from the Gifs and Videos constants under the same key, so
        // changing an exercise means changing all four lines together.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;
        
        ejercicio02 = getResources().getString(R.string.z19);
        desc02 = getResources().getString(R.string.Desc_z19);
        gif02 = Gifs.z19;
        video02 = Videos.z19;

        ejercicio03 = getResources().getString(R.string.z21);
        desc03 = getResources().getString(R.string.Desc_z21);
        gif03 = Gifs.z21;
        video03 = Videos.z21;

        ejercicio04 = getResources().getString(R.string.z28);
        desc04 = getResources().getString(R.string.Desc_z28);
        gif04 = Gifs.z28;
        video04 = Videos.z28;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z44);
        desc07 = getResources().getString(R.string.Desc_z44);
        gif07 = Gifs.z44;
        video07 = Videos.z44;

        ejercicio08 = getResources().getString(R.string.z54);
        desc08 = getResources().getString(R.string.Desc_z54);
        gif08 = Gifs.z54;
        video08 = Videos.z54;

        ejercicio09 = getResources().getString(R.string.z71);
        desc09 = getResources().getString(R.string.Desc_z71);
        gif09 = Gifs.z71;
        video09 = Videos.z71;

        ejercicio10 = getResources().getString(R.string.z72);
        desc10 = getResources().getString(R.string.Desc_z72);
        gif10 = Gifs.z72;
        video10 = Videos.z72;

        ejercicio11 = getResources().getString(R.string.z75);
        desc11 = getResources().getString(R.string.Desc_z75);
        gif11 = Gifs.z75;
        video11 = Videos.z75;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z96);
        desc13 = getResources().getString(R.string.Desc_z96);
        gif13 = Gifs.z96;
        video13 = Videos.z96;

        ejercicio14 = getResources().getString(R.string.z100);
        desc14 = getResources().getString(R.string.Desc_z100);
        gif14 = Gifs.z100;
        video14 = Videos.z100;

        // The fifteenth row closes the set; validar and doItAgain assume exactly these fifteen
        // rows.
        ejercicio15 = getResources().getString(R.string.z105);
        desc15= getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;


        // The names are bound to the rows in the same order as the fields above, so row 01 on
        // screen shows ejercicio01.
        TextView tEjercicio01 = (TextView) findViewById(R.id.text01);
        tEjercicio01.setText(ejercicio01);
        TextView tEjercicio02 = (TextView) findViewById(R.id.text02);
        tEjercicio02.setText(ejercicio02);
        TextView tEjercicio03 = (TextView) findViewById(R.id.text03);
        tEjercicio03.setText(ejercicio03);
        TextView tEjercicio04 = (TextView) findViewById(R.id.text04);
        tEjercicio04.setText(ejercicio04);
        TextView tEjercicio05 = (TextView) findViewById(R.id.text05);
        tEjercicio05.setText(ejercicio05);
        TextView tEjercicio06 = (TextView) findViewById(R.id.text06);
        tEjercicio06.setText(ejercicio06);
        TextView tEjercicio07 = (TextView) findViewById(R.id.text07);
        tEjercicio07.setText(ejercicio07);
        TextView tEjercicio08 = (TextView) findViewById(R.id.text08);
        tEjercicio08.setText(ejercicio08);
        TextView tEjercicio09 = (TextView) findViewById(R.id.text09);
        tEjercicio09.setText(ejercicio09);
        TextView tEjercicio10 = (TextView) findViewById(R.id.text10);
        tEjercicio10.setText(ejercicio10);
        TextView tEjercicio11 = (TextView) findViewById(R.id.text11);
        tEjercicio11.setText(ejercicio11);
        TextView tEjercicio12 = (TextView) findViewById(R.id.text12);
        tEjercicio12.setText(ejercicio12);
        TextView tEjercicio13 = (TextView) findViewById(R.id.text13);
        tEjercicio13.setText(ejercicio13);
        TextView tEjercicio14 = (TextView) findViewById(R.id.text14);
        tEjercicio14.setText(ejercicio14);
        TextView tEjercicio15= (TextView) findViewById(R.id.text15);
        tEjercicio15.setText(ejercicio15);


        /* Gif View!  */
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif source asynchronously, tied to this activity's lifecycle, and shows
        // it in that row's image view.
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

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

        // Every row shows the same timeSerie value, so all fifteen exercises use the work time
        // picked from the level.
        final TextView reps01 = (TextView) findViewById(R.id.reps01);
        reps01.setText(timeSerie); //Tiempo!
        final TextView reps02 = (TextView) findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        final TextView reps03 = (TextView) findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        final TextView reps04 = (TextView) findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        final TextView reps05 = (TextView) findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        final TextView reps06 = (TextView) findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        final TextView reps07 = (TextView) findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        final TextView reps08 = (TextView) findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        final TextView reps09 = (TextView) findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        final TextView reps10 = (TextView) findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        final TextView reps11 = (TextView) findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        final TextView reps12 = (TextView) findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        final TextView reps13 = (TextView) findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        final TextView reps14 = (TextView) findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        final TextView reps15 = (TextView) findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Cada LinearLayout que contiene las clases de ejercicios.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row's container becomes the tap target for its exercise, not only the text or image
        // inside it.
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


        // Each exercise row opens its detail screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries the row's four values under the keys titulo, desc, gif and
                // video; DetailActCls receives them by these names, so a renamed key changes what
                // it gets.
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio01);
                detailAct.putExtra("desc", desc01);
                detailAct.putExtra("gif", gif01);
                detailAct.putExtra("video", video01);
                // The detail screen starts on top of this one without finishing it, so the check
                // box state survives the visit.
                startActivity(detailAct);
            }
        });

        // Same as row 01, but passing the row 02 fields; each later row repeats this with its own
        // index.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio02);
                detailAct.putExtra("desc", desc02);
                detailAct.putExtra("gif", gif02);
                detailAct.putExtra("video", video02);
                startActivity(detailAct);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio03);
                detailAct.putExtra("desc", desc03);
                detailAct.putExtra("gif", gif03);
                detailAct.putExtra("video", video03);
                startActivity(detailAct);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio04);
                detailAct.putExtra("desc", desc04);
                detailAct.putExtra("gif", gif04);
                detailAct.putExtra("video", video04);
                startActivity(detailAct);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio05);
                detailAct.putExtra("desc", desc05);
                detailAct.putExtra("gif", gif05);
                detailAct.putExtra("video", video05);
                startActivity(detailAct);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio06);
                detailAct.putExtra("desc", desc06);
                detailAct.putExtra("gif", gif06);
                detailAct.putExtra("video", video06);
                startActivity(detailAct);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio07);
                detailAct.putExtra("desc", desc07);
                detailAct.putExtra("gif", gif07);
                detailAct.putExtra("video", video07);
                startActivity(detailAct);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio08);
                detailAct.putExtra("desc", desc08);
                detailAct.putExtra("gif", gif08);
                detailAct.putExtra("video", video08);
                startActivity(detailAct);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio09);
                detailAct.putExtra("desc", desc09);
                detailAct.putExtra("gif", gif09);
                detailAct.putExtra("video", video09);
                startActivity(detailAct);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio10);
                detailAct.putExtra("desc", desc10);
                detailAct.putExtra("gif", gif10);
                detailAct.putExtra("video", video10);
                startActivity(detailAct);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio11);
                detailAct.putExtra("desc", desc11);
                detailAct.putExtra("gif", gif11);
                detailAct.putExtra("video", video11);
                startActivity(detailAct);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio12);
                detailAct.putExtra("desc", desc12);
                detailAct.putExtra("gif", gif12);
                detailAct.putExtra("video", video12);
                startActivity(detailAct);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio13);
                detailAct.putExtra("desc", desc13);
                detailAct.putExtra("gif", gif13);
                detailAct.putExtra("video", video13);
                startActivity(detailAct);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio14);
                detailAct.putExtra("desc", desc14);
                detailAct.putExtra("gif", gif14);
                detailAct.putExtra("video", video14);
                startActivity(detailAct);
            }
        });

        // Last row listener; with it, each of the fifteen rows opens the detail screen with its
        // own data.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailAct = new Intent(Dia04ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio15);
                detailAct.putExtra("desc", desc15);
                detailAct.putExtra("gif", gif15);
                detailAct.putExtra("video", video15);
                startActivity(detailAct);
            }
        });


        /* Botones Barra Superior!  */
        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through the overridden onBackPressed, so it also returns to
                // the plan screen for the current level.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating the DialogMenu is the whole action; the local variable is not used
                // after construction.
                DialogMenu dialogMenu = new DialogMenu(Dia04ActReps.this);
            }
        });

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like DialogFinal, DialogInfo does all its work in the constructor, building and
                // showing the dialog as the object is created.
                DialogInfo dialogInfo = new Dia04ActReps.DialogInfo(Dia04ActReps.this);
            }
        });


        Intent intent = getIntent();
        // Passes the launch intent to onNewIntent right away, so any handling there also runs on
        // the first start.
        onNewIntent(intent);

        // The check box ids run without a leading zero (circle_check_box1 to 15), unlike the row
        // ids above.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Each box calls validar on any change, checking or unchecking; the isChecked argument is
        // ignored because validar reads all fifteen boxes itself.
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }


    /**
     * Shows the completion dialog only when all fifteen boxes are checked; with any box unchecked
     * it does nothing. Because every change calls it, unchecking and checking the last box again
     * builds a new DialogFinal each time.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // The constructor builds and shows the dialog, so the variable is only needed to
            // create it.
            DialogFinal dialogFinal = new DialogFinal(Dia04ActReps.this);
        }
    }

    /**
     * Unchecks every box so the day can be repeated. Even if setChecked fires the listeners,
     * validar finds at least one unchecked box and does not reopen the dialog.
     */
    public void doItAgain() {
        checkBox01.setChecked(false); checkBox02.setChecked(false); checkBox03.setChecked(false);
        checkBox04.setChecked(false); checkBox05.setChecked(false); checkBox06.setChecked(false);
        checkBox07.setChecked(false); checkBox08.setChecked(false); checkBox09.setChecked(false);
        checkBox10.setChecked(false); checkBox11.setChecked(false); checkBox12.setChecked(false);
        checkBox13.setChecked(false); checkBox14.setChecked(false); checkBox15.setChecked(false);
    }

    /**
     * Replaces the default back behaviour so that leaving this day always goes to a plan screen
     * rather than only popping the task stack.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close; the code below still runs, so the plan screen
        // is started after this one is scheduled to end.
        finish();
        // Reads the level again rather than reusing the onCreate values, so a level saved while
        // this screen was open decides the target.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        final boolean[] A = {sp.getBoolean("level1", true)};
        final boolean[] B = {sp.getBoolean("level2", false)};
        final boolean[] C = {sp.getBoolean("level3", false)};

        // The same order as in onCreate: level1 opens Plan1Act, level2 Plan4Act and level3
        // Plan7Act. If no flag is true, no screen is started and the activity just closes.
        if (A[0]) {
            startActivity(new Intent(Dia04ActReps.this, Plan1Act.class));
        } else if(B[0]){
            startActivity(new Intent(Dia04ActReps.this, Plan4Act.class));
        } else if(C[0]){
            startActivity(new Intent(Dia04ActReps.this, Plan7Act.class));
        }
    }


    /* Class DIALOGOS */
    public class DialogFinal
    {
        /**
         * Builds and shows the completion sheet: title and description, an animated trophy,
         * buttons to close, stretch, repeat or share, and confetti. As an inner class, it can call
         * doItAgain and set the activity's konfettiView and drawableShape fields.
         */
        DialogFinal(final Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the back key or a tap outside closes the sheet with no side
            // effects.
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_final);
            // Full width with wrap-content height; together with the bottom gravity below, this
            // makes the dialog sit as a sheet at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView tTittle = dialog.findViewById(R.id.tTittle);
            // Reuses the static resource ids set in onCreate, so the sheet shows the same routine
            // name and description as the screen.
            tTittle.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);


            // Start animation
            ImageView trofe = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation starts as soon as the dialog is built, so it is already running
            // when the dialog appears.
            trofe.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            /* BOTONES */
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the sheet leaves all boxes checked; validar shows the dialog again
                    // only after some box changes.
                    dialog.dismiss();
                }
            });

            Button stretch = (Button) dialog.findViewById(R.id.buttonStretching);
            stretch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the cool-down screen on top while this dialog stays open behind it.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button doAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            doAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Boxes are cleared before dismissal, so the list is already reset when the
                    // dialog closes.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain-text ACTION_SEND with the app link from resources, sent through a
                    // chooser titled "Share with" so the user picks the target app.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });


            /*  CONFETTI  */
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Wraps the logo so it can fall as one of the confetti shapes; the second argument
            // asks the library to tint it with the particle colour.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // The emitter runs for 5 seconds at 50 particles per second, so one tap releases about
            // 250 pieces.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Particles start across the top edge, from x 0.0 to 1.0 at y 0.0, live 2000 ms, and
            // mix small rectangles with the logo shape.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // This burst starts only when the confetti view is tapped; the automatic effect on
            // opening comes from rain.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            //Simulate raindrops
            rain();
            // rain is called before show, so the confetti view has already started when the dialog
            // becomes visible; rain needs konfettiView, assigned above, to be non-null.
            dialog.show();
        }
    }

    /* Rain */
    public void rain() {
        // Emits at 100 particles per second for 5 seconds, about 500 pieces, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Particles start anywhere along the top edge, from relative (0,0) to (1,0), with a 360
        // spread and speeds from 0 to 15. They use squares, circles and the logo shape in the four
        // listed colours.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }



    /**
     * Builds and shows the day's information sheet, with the same bottom-sheet window setup as
     * DialogFinal but read-only content and a single close button.
     */
    public class DialogInfo
    {
        DialogInfo(final Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView tNumDia = dialog.findViewById(R.id.textDia);
            // Shows the static values from onCreate, so the day, plan, routine and description
            // match the main screen.
            tNumDia.setText(nDia);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes);

            TextView reponsable = dialog.findViewById(R.id.textRutina);
            reponsable.setText(textRutina);
            TextView description = dialog.findViewById(R.id.textDesc);
            description.setText(textDesc);

            TextView tTiempo = dialog.findViewById(R.id.textTimeEx);
            // Work and rest times come from the level chosen in onCreate; as text fields they are
            // shown as stored, for example "20" and "80" at level 1.
            tTiempo.setText(timeSerie);
            TextView tPausa = dialog.findViewById(R.id.textTimeRest);
            tPausa.setText(timePause);
            TextView tittleTime = dialog.findViewById(R.id.tittle_time_reps);
            // The heading and coach image use fixed resources, so every day that uses this layout
            // shows the same label and picture.
            tittleTime.setText(R.string.hint_reps);

            ImageView imgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);


            Button close = (Button) dialog.findViewById(R.id.buttonOk);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown only after all texts and the button listener are set, so the sheet never
            // appears half filled.
            dialog.show();
        }
    }
}
