/*
 * Shows a fixed list of fifteen exercises as a checklist screen, filling in titles, animated
 * images and a repetition count that depends on the level, and opens a detail screen for whichever
 * row is tapped. onCreate writes each exercise's name, description, image and video reference into
 * static fields. The row click handlers and both nested dialog classes read those fields back by
 * class name. Each of the fifteen check circles calls validar on every change, and once all are
 * checked validar builds a DialogFinal, whose constructor sets the shared confetti view and shape
 * before calling rain. The "again" button in that dialog clears the checklist through doItAgain,
 * and leaving this screen always finishes it and starts the workouts list.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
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
 * The fields are public and static, so this routine's data can be read from anywhere in the app,
 * not only from the instance that wrote it, and it stays in place after the activity finishes.
 */
public class Ent14ActivityReps extends AppCompatActivity {

    /**
     * Data for exercise slots 1 to 15: localized name, localized description, and the matching
     * Gifs and Videos reference. Because they are static, they hold the values from the most
     * recent onCreate of this class, and the row handlers read them when a row is clicked, not
     * when the handler is set up.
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
     * Repetition count and rest value as display strings, set by the level branch in onCreate. If
     * no level flag is stored as true, they are not assigned and keep what an earlier run left,
     * which is null before any assignment in the process.
     */
    public static String timeSerie, timePause;
    /**
     * String and drawable resource ids, not text. They are passed to setText(int) and
     * setImageResource, and DialogInfo and DialogFinal read textTitulo and textDesc from here.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;

    /**
     * The "Workout" preferences file, used here only to read the three level flags.
     */
    SharedPreferences sp;

    /**
     * Check circles in row order; validar treats the workout as complete only when all fifteen
     * report checked.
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
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Both start null and are assigned only inside the DialogFinal constructor. rain()
     * dereferences konfettiView and puts drawableShape in its shape list, so it must not run
     * before a DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Routine-level resources are stored in the static ids so the info and final dialogs show
        // the same title and description as the screen header.
        imagenFondo = (R.drawable.clases_14);
        textTitulo = (R.string.clases_14);
        textDesc = (R.string.Desc_workouts);

        textCoach = (R.string.coach_workout);

        //Cargamos la imagen del fondo
        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);

        //Cargamos los titulos
        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textTitulo);

        // The header text and background come from the ids assigned just above in this call, so
        // they always show this routine and not values a previous screen left.
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        //Consultamos el nivel de preferencias
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array and only index 0 is read. The default false
        // applies when a key was never written.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        //Setting task facil
        if (level1[0]) {
            // The branches are tested in order level1, level2, level3, so the first true flag
            // wins: with level1 and level3 both stored true, the screen uses 15 and 65. With none
            // true, neither field is written here.
            timeSerie = "15";
            timePause = "65";
        }

        //Setting task medio
        else if (level2[0]) {
            // Middle level: 20 is shown as the count for every exercise, and 60 goes to the rest
            // field of the info dialog.
            timeSerie = "20";
            timePause = "60";
        }

        //Setting task diificil
        else if (level3[0]) {
            // Last level raises the count to 25 and lowers the rest value to 50.
            timeSerie = "25";
            timePause = "50";
        }

        //Definimos los ejercicios
        ejercicio01 = getResources().getString(R.string.z11);
        // Names and descriptions come from string resources, so they follow the device locale. The
        // image and video references are copied unchanged from the matching Gifs and Videos
        // fields.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        // Later slots follow the same pattern, and the slot order here fixes the row order on
        // screen. Nothing checks that a name, description, image and video belong together, so the
        // four resource names in each block must match.
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;

        ejercicio04 = getResources().getString(R.string.z32);
        desc04 = getResources().getString(R.string.Desc_z32);
        gif04 = Gifs.z32;
        video04 = Videos.z32;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z43);
        desc07 = getResources().getString(R.string.Desc_z43);
        gif07 = Gifs.z43;
        video07 = Videos.z43;

        ejercicio08 = getResources().getString(R.string.z45);
        desc08 = getResources().getString(R.string.Desc_z45);
        gif08 = Gifs.z45;
        video08 = Videos.z45;

        ejercicio09 = getResources().getString(R.string.z49);
        desc09 = getResources().getString(R.string.Desc_z49);
        gif09 = Gifs.z49;
        video09 = Videos.z49;

        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;

        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11 = Videos.z55;

        ejercicio12 = getResources().getString(R.string.z64);
        desc12 = getResources().getString(R.string.Desc_z64);
        gif12 = Gifs.z64;
        video12 = Videos.z64;

        ejercicio13 = getResources().getString(R.string.z73);
        desc13 = getResources().getString(R.string.Desc_z73);
        gif13 = Gifs.z73;
        video13 = Videos.z73;

        ejercicio14 = getResources().getString(R.string.z78);
        desc14 = getResources().getString(R.string.Desc_z78);
        gif14 = Gifs.z78;
        video14 = Videos.z78;

        ejercicio15 = getResources().getString(R.string.z98);
        desc15 = getResources().getString(R.string.Desc_z98);
        gif15 = Gifs.z98;
        video15 = Videos.z98;

        //Cargamos los titulos, foto, anotacion
        TextView t01 = findViewById(R.id.text01);
        // Each row label reads the same static field that its click handler sends, so moving an
        // assignment above changes both the label and the data passed on tap.
        t01.setText(ejercicio01);

        TextView t02 = findViewById(R.id.text02);
        t02.setText(ejercicio02);

        TextView t03 = findViewById(R.id.text03);
        t03.setText(ejercicio03);

        TextView t04 = findViewById(R.id.text04);
        t04.setText(ejercicio04);

        TextView t05 = findViewById(R.id.text05);
        t05.setText(ejercicio05);

        TextView t06 = findViewById(R.id.text06);
        t06.setText(ejercicio06);

        TextView t07 = findViewById(R.id.text07);
        t07.setText(ejercicio07);

        TextView t08 = findViewById(R.id.text08);
        t08.setText(ejercicio08);

        TextView t09 = findViewById(R.id.text09);
        t09.setText(ejercicio09);

        TextView t10 = findViewById(R.id.text10);
        t10.setText(ejercicio10);

        TextView t11 = findViewById(R.id.text11);
        t11.setText(ejercicio11);

        TextView t12 = findViewById(R.id.text12);
        t12.setText(ejercicio12);

        TextView t13 = findViewById(R.id.text13);
        t13.setText(ejercicio13);

        TextView t14 = findViewById(R.id.text14);
        t14.setText(ejercicio14);

        TextView t15 = findViewById(R.id.text15);
        t15.setText(ejercicio15);

        //** Cargamos los Gifs **//
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Glide is bound to this activity, so each load follows its lifecycle. The gif string is
        // passed straight to load, and the result goes into that row's GifImageView.
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);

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

        //*** CARGAMOS LOS TIEMPOS ***
        TextView tReps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, so all fifteen exercises get the level's
        // count; at level 2, for example, each row reads 20. There is no separate count for each
        // exercise.
        tReps01.setText(timeSerie);

        TextView tReps02 = findViewById(R.id.reps02);
        tReps02.setText(timeSerie);

        TextView tReps03 = findViewById(R.id.reps03);
        tReps03.setText(timeSerie);

        TextView tReps04 = findViewById(R.id.reps04);
        tReps04.setText(timeSerie);

        TextView tReps05 = findViewById(R.id.reps05);
        tReps05.setText(timeSerie);

        TextView tReps06 = findViewById(R.id.reps06);
        tReps06.setText(timeSerie);

        TextView tReps07 = findViewById(R.id.reps07);
        tReps07.setText(timeSerie);

        TextView tReps08 = findViewById(R.id.reps08);
        tReps08.setText(timeSerie);

        TextView tReps09 = findViewById(R.id.reps09);
        tReps09.setText(timeSerie);

        TextView tReps10 = findViewById(R.id.reps10);
        tReps10.setText(timeSerie);

        TextView tReps11 = findViewById(R.id.reps11);
        tReps11.setText(timeSerie);

        TextView tReps12 = findViewById(R.id.reps12);
        tReps12.setText(timeSerie);

        TextView tReps13 = findViewById(R.id.reps13);
        tReps13.setText(timeSerie);

        TextView tReps14 = findViewById(R.id.reps14);
        tReps14.setText(timeSerie);

        TextView tReps15 = findViewById(R.id.reps15);
        tReps15.setText(timeSerie);

        //Cargamos el onClick para activar la actividad detalles
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The whole row layout is the click target, so a tap anywhere on the row opens its
        // details.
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

        // Each anonymous listener reaches the activity through Ent14ActivityReps.this, which it
        // needs as the Intent's context and for startActivity.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with four string extras under the keys titulo, desc, gif
                // and video, so the receiving activity must read exactly those keys. The values
                // are read from the static fields when the row is tapped.
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                // Same four extras as row 1, taken from slot 2. Each handler hard-codes its own
                // slot's fields, so adding a sixteenth exercise needs a new field set, label,
                // image view, count view, row handler and check circle.
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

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
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent14ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon routes through onBackPressed, so it also finishes this screen and starts
        // the workouts list.
        ImageView prueba = findViewById(R.id.buttonClose);
        prueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu instance is not kept; the action on tap is only its construction
                // with this activity as context.
                new DialogMenu(Ent14ActivityReps.this);
            }
        });

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside the constructor, so creating it is
                // the whole action, and a new dialog is built on every tap.
                new DialogInfo(Ent14ActivityReps.this);
            }
        });

        // Passes the intent that started this activity to onNewIntent. This runs before the check
        // circles are looked up and given listeners.
        onNewIntent(getIntent());


        //** Set Check Box **//
        checkBox01 = findViewById(R.id.circle_check_box1);
        // These ids are numbered without a leading zero (circle_check_box1 to circle_check_box15),
        // unlike the zero-padded text, gif, reps and layout ids.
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

        //Listener Check
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            // The new state is ignored: every change, whether checking or unchecking, reruns the
            // full fifteen-box test in validar.
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Unchecking a box also calls validar, which then finds at least this box unchecked and
        // shows nothing.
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

    //**********************************************************************************************
    // Si todos los ejercicios estan marcados, mostramos el dialogo final
    public void validar() {
        // All fifteen states are read on each call instead of keeping a running count, so the
        // result is right whichever box changed and in whatever order boxes were ticked.
        boolean check01 = checkBox01.isChecked();
        boolean check02 = checkBox02.isChecked();
        boolean check03 = checkBox03.isChecked();
        boolean check04 = checkBox04.isChecked();
        boolean check05 = checkBox05.isChecked();
        boolean check06 = checkBox06.isChecked();
        boolean check07 = checkBox07.isChecked();
        boolean check08 = checkBox08.isChecked();
        boolean check09 = checkBox09.isChecked();
        boolean check10 = checkBox10.isChecked();
        boolean check11 = checkBox11.isChecked();
        boolean check12 = checkBox12.isChecked();
        boolean check13 = checkBox13.isChecked();
        boolean check14 = checkBox14.isChecked();
        boolean check15 = checkBox15.isChecked();

        // Only the all-checked case acts. A new DialogFinal is built each time the set becomes
        // complete, so checking all fifteen, unchecking one and checking it again shows a second
        // final dialog.
        if (check01 && check02 && check03 && check04 && check05 && check06 &&
                check07 && check08 && check09 && check10 && check11 && check12 &&
                check13 && check14 && check15) {

            // The activity becomes the dialog's context, and the DialogFinal constructor shows the
            // dialog and starts the confetti itself.
            new DialogFinal(this);
        }

    }

    //Metodo para Boton De hacerlo de nuevo
    public void doItAgain() {
        // checkBox01 is cleared first. If any of these calls reaches validar through a listener,
        // the test already fails on box 1, so no final dialog appears while the list is being
        // reset.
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

    //Activar retroceso
    @Override
    public void onBackPressed() {
        // Finishes this screen and then starts the workouts list, so going back always lands on a
        // new workouts screen, whatever opened this one.
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }
    //**********************************************************************************************
    //Dialog Items Exercises
    //**********************************************************************************************

    public class DialogInfo {

        /**
         * Builds, fills and shows a dialog anchored to the bottom in one constructor; nothing is
         * returned or kept.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, because the
            // framework rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The size is set after setContentView, so the dialog spans the screen width and its
            // height follows its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom edge; the animation style set above controls how it
            // enters and leaves.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView titulo = dialog.findViewById(R.id.textRutina);
            // Title and description are resource ids read from the static fields, so they match
            // what the latest onCreate stored.
            titulo.setText(Ent14ActivityReps.textTitulo);

            final TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(Ent14ActivityReps.textDesc);

            final TextView textSerie = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's count and rest value as strings. When no level branch ran, these
            // show whatever the static fields already held.
            textSerie.setText(Ent14ActivityReps.timeSerie);

            final TextView textPausa = dialog.findViewById(R.id.textTimeRest);
            textPausa.setText(Ent14ActivityReps.timePause);

            final TextView tittleTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            // Replaces the count heading with the repetitions hint text and the coach image with
            // the repetitions icon.
            tittleTimeReps.setText(R.string.hint_reps);

            final ImageView textCoach = dialog.findViewById(R.id.ImgCoach);
            textCoach.setImageResource(R.drawable.ic_coach_reps);

            final Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses; setCancelable(true) also lets back or a tap outside close
                    // the dialog.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Inner (non-static) class, so its handlers can call doItAgain and its constructor can set
     * konfettiView and drawableShape on the enclosing activity.
     */
    public class DialogFinal {

        /**
         * Same window setup as DialogInfo, followed by the trophy animation, four buttons and two
         * confetti effects; the constructor ends by showing the dialog.
         */
        DialogFinal(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The final dialog repeats the routine's title and description from the same static
            // ids that the header uses.
            final TextView titulo = dialog.findViewById(R.id.tTittle);
            titulo.setText(Ent14ActivityReps.textTitulo);

            final TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(Ent14ActivityReps.textDesc);

            final ImageView trofeo = dialog.findViewById(R.id.trofeo);
            //** Animamos El Trofeo **///
            Animation breathAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            // The breath animation is loaded from resources and starts on the trophy view while
            // the dialog is being built.
            trofeo.startAnimation(breathAnimation);

            //Ponemos el onclick para cerrar el dialogo
            final Button buttonExit = dialog.findViewById(R.id.buttonSalir);
            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing leaves the checklist as it is, with all fifteen circles still
                    // checked.
                    dialog.dismiss();
                }
            });

            //Ponemos el onclick para abrir el CoolDownAct
            final Button buttonStrech = dialog.findViewById(R.id.buttonStretching);
            buttonStrech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen through the dialog's context, which is the
                    // activity. The dialog is not dismissed here.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            //Ponemos el onclick para hacerlo de nuevo
            final Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every check circle on the activity first and then closes the dialog,
                    // so the user returns to an empty checklist.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Share with other social networks

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // A plain-text ACTION_SEND carrying the url_App string; createChooser lets the
                    // user pick the target app under the title "Share with".
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            //** Aqui inicia el confeti **//
            final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Sets the activity-level shape field, which rain() also puts in its shape list, so
            // this line must run before rain().
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Looked up in the dialog's layout after setContentView and stored on the activity,
            // where rain() reads it.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // more complex configuration using the start method
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Each start of this party emits for 5 seconds at 50 per second, about 250 pieces.
            // Each piece lives 2000 ms, moves at a speed between 1 and 5, and starts from points
            // spread from relative x 0 to 1 at y 0. It mixes rectangles (ratio 0.2) with the logo
            // shape.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts another burst from the same prebuilt party.
            // Taps are not limited, so bursts can overlap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Add another particle system
                    konfettiView.start(party);
                }
            });

            //** Exploton **//
            rain();

            // rain() has already run, so the automatic burst is started on the view before the
            // dialog is shown; by then konfettiView and drawableShape have been set above.
            dialog.show();
        }
    }

    //**********************************************************************************************
    //** Inicia la lluvia de papelitos **//
    //**********************************************************************************************

    public void rain() {

        // Automatic burst: 5 seconds at 100 per second is about 500 pieces, twice the rate of the
        // tap burst. The spread of 360 covers every direction around the base angle of 90, and
        // speeds range from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Uses the konfettiView of the most recently built DialogFinal, so calling rain() before
        // any DialogFinal exists would dereference null. Spawn points run along relative y 0 from
        // x 0 to x 1, and the pieces mix squares, circles and the logo shape in the four listed
        // colors.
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

}
