/*
 * Shows one fixed 15-exercise repetition routine and tracks which exercises the user has ticked
 * off. onCreate sets a background, title and description, reads the saved level flags to pick a
 * rep count and rest value, and stores each exercise's name, description, gif and video in static
 * fields. Those static fields feed the list rows, the detail screen opened by a row tap, and the
 * info dialog. Each of the 15 round check boxes calls validar on every change, and once all are
 * ticked DialogFinal opens with a confetti burst from rain(); its "again" button calls doItAgain
 * to clear the boxes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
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
 * A portrait-locked activity that builds all its rows by hand from fifteen parallel sets of fields
 * and views; adding or removing an exercise means touching the fields, the onCreate blocks,
 * validar and doItAgain together.
 */
public class M7_1ActivityReps extends AppCompatActivity {

    /**
     * Exercise names, filled from string resources in onCreate; index NN here lines up with
     * descNN, gifNN, videoNN, view ids textNN/gifNN/repsNN/layoutEjerNN and check box NN.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;
    /**
     * Rep count and rest value as display strings, chosen in onCreate from the saved level flags
     * and shown in every reps field and in DialogInfo.
     */
    public static String timeSerie, timePause;

    /**
     * String and drawable resource ids, not text; setText(int) and setImageResource resolve them
     * when shown, here and in both dialogs.
     */
    public static int textTitulo, textDesc, imagenFondo;

    /**
     * Handle to the "Workout" preferences file, opened in onCreate before the level flags are
     * read.
     */
    SharedPreferences sp;

    /**
     * Check boxes 1 to 13; 14 and 15 are declared further down, which Java allows because field
     * order does not affect access from methods.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;

    //Konfetti
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape; both this and konfettiView start out null and are only assigned
     * inside DialogFinal, so rain() depends on a DialogFinal having been built first.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: header, level-based timing, the fifteen exercise rows,
     * their tap handlers, the header buttons and finally the check boxes with their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Bloquea Vertical
        setContentView(R.layout.activity_clase_reps);

        // These static ids are set before anything reads them, since the header views below and
        // both dialogs later display them.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_20;

        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

//////PREFERENCIAS////////////////////////////////////////////////////////////////////////////////
        sp = getSharedPreferences("Workout", MODE_PRIVATE);

        // Each flag is read once into a one-element array and only element 0 is ever used; a
        // missing key reads as false.
        boolean[] nivel01 = {sp.getBoolean("level1", false)};
        boolean[] nivel02 = {sp.getBoolean("level2", false)};
        boolean[] nivel03 = {sp.getBoolean("level3", false)};
        // The first true flag wins: with level2 true and level1 false, timeSerie becomes "20" and
        // timePause "50"; if level1 and level3 are both true, level1 gives "15" and "60". With no
        // flag set, neither field is assigned here and they keep whatever value they already held
        // in this process.
        if (nivel01[0]) {
            timeSerie = "15";
            timePause = "60";
        } else if (nivel02[0]) {
            timeSerie = "20";
            timePause = "50";
        } else if (nivel03[0]) {
            timeSerie = "25";
            timePause = "40";
        }

        // Each exercise takes its name and description from resources and its gif and video values
        // from the Gifs and Videos holders; the order of these blocks fixes the order on screen
        // and in the detail extras.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;

        ejercicio04 = getResources().getString(R.string.z11);
        desc04 = getResources().getString(R.string.Desc_z11);
        gif04 = Gifs.z11;
        video04 = Videos.z11;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z18);
        desc06 = getResources().getString(R.string.Desc_z18);
        gif06 = Gifs.z18;
        video06 = Videos.z18;

        ejercicio07 = getResources().getString(R.string.z22);
        desc07 = getResources().getString(R.string.Desc_z22);
        gif07 = Gifs.z22;
        video07 = Videos.z22;

        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z37);
        desc11 = getResources().getString(R.string.Desc_z37);
        gif11 = Gifs.z37;
        video11 = Videos.z37;

        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;

        ejercicio13 = getResources().getString(R.string.z91);
        desc13 = getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = getResources().getString(R.string.z50);
        desc14 = getResources().getString(R.string.Desc_z50);
        gif14 = Gifs.z50;
        video14 = Videos.z50;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row titles are filled from the static names set just above, so these lines must stay
        // after the resource lookups.
        TextView title01 = findViewById(R.id.text01); //Nombre Ejercicios
        title01.setText(ejercicio01);
        TextView title02 = findViewById(R.id.text02);
        title02.setText(ejercicio02);
        TextView title03 = findViewById(R.id.text03);
        title03.setText(ejercicio03);
        TextView title04 = findViewById(R.id.text04);
        title04.setText(ejercicio04);
        TextView title05 = findViewById(R.id.text05);
        title05.setText(ejercicio05);
        TextView title06 = findViewById(R.id.text06);
        title06.setText(ejercicio06);
        TextView title07 = findViewById(R.id.text07);
        title07.setText(ejercicio07);
        TextView title08 = findViewById(R.id.text08);
        title08.setText(ejercicio08);
        TextView title09 = findViewById(R.id.text09);
        title09.setText(ejercicio09);
        TextView title10 = findViewById(R.id.text10);
        title10.setText(ejercicio10);
        TextView title11 = findViewById(R.id.text11);
        title11.setText(ejercicio11);
        TextView title12 = findViewById(R.id.text12);
        title12.setText(ejercicio12);
        TextView title13= findViewById(R.id.text13);
        title13.setText(ejercicio13);
        TextView title14= findViewById(R.id.text14);
        title14.setText(ejercicio14);
        TextView title15= findViewById(R.id.text15);
        title15.setText(ejercicio15);


        //Imagenes Gif
        GifImageView imgGif01 = findViewById(R.id.gif01);
        // Glide loads each gif value asynchronously into its row's image view, bound to this
        // activity's lifecycle through with(this).
        Glide.with(this).load(gif01).into(imgGif01);
        GifImageView imgGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imgGif02);
        GifImageView imgGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imgGif03);
        GifImageView imgGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imgGif04);
        GifImageView imgGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imgGif05);
        GifImageView imgGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imgGif06);
        GifImageView imgGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imgGif07);
        GifImageView imgGif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imgGif08);
        GifImageView imgGif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imgGif09);
        GifImageView imgGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imgGif10);
        GifImageView imgGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imgGif11);
        GifImageView imgGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imgGif12);
        GifImageView imgGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imgGif13);
        GifImageView imgGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imgGif14);
        GifImageView imgGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imgGif15);

        //Reps
        TextView reps01 = findViewById(R.id.reps01); //Tiempo Ejercicios
        // Every row shows the same value, the level-based timeSerie, rather than a per-exercise
        // count.
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);


        // Whole-row containers, used as tap targets to open an exercise's detail screen.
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

        //Ir a Clase
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from the static fields when the row is tapped, not when the
                // listener is made, so they carry whatever values the fields hold at that moment;
                // the receiving screen reads the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Same pattern as the other rows, for the fifteenth exercise.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        //Cerrar
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the overridden onBackPressed, so the close button and the system
                // back action both end on M7HomeActivity.
                onBackPressed();
            }
        });

        //Menu Opciones
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing the menu helper with this activity as its context is the whole
                // action; nothing is kept from it here.
                new DialogMenu(M7_1ActivityReps.this);
            }
        });

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo is an inner class, so it is created through this activity instance
                // and shows itself from its constructor.
                new M7_1ActivityReps.DialogInfo(M7_1ActivityReps.this);
            }
        });

        // Passes the launching intent to the onNewIntent hook; this class does not override that
        // hook.
        onNewIntent(getIntent());

        // Check boxes are bound after the rest of the screen; each must exist before its listener
        // is set below or the setListener call would hit null.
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

        // Every change, ticking or unticking, re-runs validar, so completion is checked after each
        // toggle rather than tracked with a counter.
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
     * Opens the completion dialog only when all fifteen boxes are ticked; unticking any box and
     * ticking it again while the rest stay ticked opens a fresh dialog each time.
     */
    public void validar() {
        // The && chain stops at the first unticked box, so with box 03 clear none of boxes 04 to
        // 15 are read.
        if (checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                && checkBox04.isChecked()
                && checkBox05.isChecked()
                && checkBox06.isChecked()
                && checkBox07.isChecked()
                && checkBox08.isChecked()
                && checkBox09.isChecked()
                && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // The dialog shows itself inside its constructor, so creating it is enough.
            new M7_1ActivityReps.DialogFinal(M7_1ActivityReps.this);
        }
    }

    /**
     * The last two check boxes, bound and given listeners in onCreate alongside the first
     * thirteen.
     */
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Clears every box so the routine can be run again from the completion dialog.
     */
    public void doItAgain() {
        // Once box 01 is cleared, any validar run sees it unticked, so even if these changes reach
        // the listeners no completion dialog can open during the reset.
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
     * super.onBackPressed is not called; back instead ends this screen and opens M7HomeActivity as
     * a new start.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(M7_1ActivityReps.this, M7HomeActivity.class);
        startActivity(intent);
    }

    //Konfetti
    public class DialogFinal {

        /**
         * Builds and shows the completion dialog: it styles the window, fills the text, wires four
         * buttons, prepares a tap-triggered confetti burst and then starts the automatic rain.
         */
        DialogFinal(Context context) {

            // The dialog is final so the button listeners below can dismiss it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, and the later
            // full-width layout with bottom gravity makes it a sheet along the screen's bottom
            // edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTittle = dialog.findViewById(R.id.tTittle);
            // Uses the same title and description resource ids as the screen header, set in
            // onCreate.
            textTittle.setText(textTitulo);
            TextView textDescripcion = dialog.findViewById(R.id.tDesc);
            textDescripcion.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy image runs the breath animation resource as soon as the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only dismisses the dialog; the boxes stay ticked.
                    dialog.dismiss();
                }
            });

            Button StretchingBtn = dialog.findViewById(R.id.buttonStretching);
            StretchingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the cool-down screen on top without dismissing the dialog, so the
                    // dialog is still present when the user returns.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button btnAgain = dialog.findViewById(R.id.DoItAgain);
            btnAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reset runs before the dismiss, clearing all boxes while the dialog is
                    // still up.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton btnCompartir = dialog.findViewById(R.id.buttonShare);
            btnCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shares the app link text from resources through the system chooser as plain
                    // text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape stored in the outer field so that rain()
            // can use it too.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // konfettiView and drawableShape must both be assigned before rain() runs below, since
            // rain reads both outer fields.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emitting 50 particles per second for 5 seconds gives about 250 particles; with angle
            // 270, spread 90, speed 1 to 5 and a 2000 ms lifetime, they come from a line across
            // the view's top edge, from x 0.0 to 1.0.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // This burst starts only when the confetti view itself is tapped, and a new tap starts
            // it again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            //lluvia de Confeti
            rain();
            // The dialog is shown after the rain has been started on its confetti view.
            dialog.show();
        }

    }

    /**
     * Starts the automatic confetti rain on the view found by the most recent DialogFinal; called
     * before any DialogFinal exists, konfettiView is still null and this throws a
     * NullPointerException.
     */
    public void rain() {
        // 100 particles per second for 5 seconds gives about 500 particles; with a spread of 360
        // they can leave in any direction, at speeds from 0 to 15, from random points along the
        // top edge between relative x 0.0 and 1.0.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Runs on the view from the latest completion dialog, since each DialogFinal overwrites
        // the shared konfettiView field.
        konfettiView.start(party);
    }

    public class DialogInfo {

        /**
         * Builds and shows the routine information sheet with the same window styling as the
         * completion dialog, filled from the static title, description and level timing.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            Button btnOK = dialog.findViewById(R.id.buttonOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same level-based strings set in onCreate, so the sheet matches the reps
            // fields on screen.
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line and its icon are fixed resources for the reps mode, not per-exercise
            // data.
            textCoach.setText(R.string.espacio);
            TextView tittle_reps = dialog.findViewById(R.id.tittle_time_reps);
            tittle_reps.setText(R.string.hint_reps);
            ImageView coach_icon = dialog.findViewById(R.id.ImgCoach);
            coach_icon.setImageResource(R.drawable.ic_coach_reps);
            // Shown last, after every view in the sheet is filled.
            dialog.show();
        }
    }
}
