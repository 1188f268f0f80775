/*
 * Shows a fixed list of fifteen exercises for one timed workout, lets the user tick each one off,
 * and celebrates when all are ticked. onCreate fills public static fields with the workout title
 * and description, each exercise's name, description, GIF and video strings, and a work and pause
 * value picked from level flags in the "Workout" preferences. It then binds these to the layout
 * and wires the click and check listeners. Tapping a row opens DetailActCls with that exercise's
 * strings. Every checkbox change calls validar, which opens DialogFinal once all fifteen boxes are
 * checked; DialogFinal sets the confetti fields that rain reads, and its repeat button calls
 * doItAgain to clear the boxes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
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
 * Single screen for the second timed workout; apart from the detail, cool-down and main screens it
 * starts, all behaviour lives here and in its two inner dialog classes.
 */
public class Time02ActReps extends AppCompatActivity {

    /**
     * Preferences file "Workout", opened in onCreate and read only for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Both confetti fields stay null until a DialogFinal is built; rain dereferences konfettiView
     * and reuses drawableShape, so it must run only after DialogFinal has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Resource ids for the header image, title and description. They are static, so every instance
     * and any other class share the values, and each onCreate overwrites them; DialogFinal and
     * DialogInfo read the title and description back from here.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Work and pause values stored as text, so they go straight into TextViews. If none of the
     * three level flags is true they keep whatever static value they last held, which is null
     * before any instance has assigned them.
     */
    public static String timeSerie, timePause;

    /**
     * One quartet per exercise slot 01 to 15: display name, description, GIF reference and video
     * reference. The slot number ties each quartet to the row, GIF view, reps label and detail
     * intent that share that index.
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
     * One checkbox per exercise row. validar requires all fifteen to be checked, and doItAgain
     * clears all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These ids are fixed for this workout; the header views below and both dialogs display
        // them.
        imagenFondo = R.drawable.workoutstime_02;
        textTitulo = R.string.workoutstime_02;
        textDesc = R.string.Desc_WorkoutsTime2;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView tTittle = findViewById(R.id.titulo);
        tTittle.setText(textTitulo);

        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        // MODE_PRIVATE keeps the preferences file to this app.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag defaults to false when the key is absent, so a fresh install with no level
        // saved matches none of the branches below.
        final boolean[] level1 = {sp.getBoolean("level1", false)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The checks run in order, so level1 wins if several flags are true. Level1 gives "20" and
        // "80", level2 "25" and "70", level3 "30" and "60": each step up adds 5 to the work value
        // and takes 10 from the pause value.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "80";

        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";

        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Slot numbers are display order, not resource order: slot 01 takes the z02 strings, slot
        // 02 z15, slot 03 z52, and so on. To reorder or swap an exercise, change all four lines of
        // a block together so the name, description, GIF and video stay matched.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z52);
        desc03 = getResources().getString(R.string.Desc_z52);
        gif03 = Gifs.z52;
        video03 = Videos.z52;

        ejercicio04 = getResources().getString(R.string.z44);
        desc04 = getResources().getString(R.string.Desc_z44);
        gif04 = Gifs.z44;
        video04 = Videos.z44;

        ejercicio05 = getResources().getString(R.string.z23);
        desc05 = getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;

        ejercicio06 = getResources().getString(R.string.z38);
        desc06 = getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z93);
        desc08 = getResources().getString(R.string.Desc_z93);
        gif08 = Gifs.z93;
        video08 = Videos.z93;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z63);
        desc10 = getResources().getString(R.string.Desc_z63);
        gif10 = Gifs.z63;
        video10 = Videos.z63;

        ejercicio11 = getResources().getString(R.string.z45);
        desc11 = getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z39);
        desc13 = getResources().getString(R.string.Desc_z39);
        gif13 = Gifs.z39;
        video13 = Videos.z39;

        ejercicio14 = getResources().getString(R.string.z75);
        desc14 = getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14 = Videos.z75;

        ejercicio15 = getResources().getString(R.string.z49);
        desc15 = getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        // Each row's name label shows the exercise text assigned to the same slot above.
        TextView tEjercicio01 = findViewById(R.id.text01);
        tEjercicio01.setText(ejercicio01);

        TextView tEjercicio02 = findViewById(R.id.text02);
        tEjercicio02.setText(ejercicio02);

        TextView tEjercicio03 = findViewById(R.id.text03);
        tEjercicio03.setText(ejercicio03);

        TextView tEjercicio04 = findViewById(R.id.text04);
        tEjercicio04.setText(ejercicio04);

        TextView tEjercicio05 = findViewById(R.id.text05);
        tEjercicio05.setText(ejercicio05);

        TextView tEjercicio06 = findViewById(R.id.text06);
        tEjercicio06.setText(ejercicio06);

        TextView tEjercicio07 = findViewById(R.id.text07);
        tEjercicio07.setText(ejercicio07);

        TextView tEjercicio08 = findViewById(R.id.text08);
        tEjercicio08.setText(ejercicio08);

        TextView tEjercicio09 = findViewById(R.id.text09);
        tEjercicio09.setText(ejercicio09);

        TextView tEjercicio10 = findViewById(R.id.text10);
        tEjercicio10.setText(ejercicio10);

        TextView tEjercicio11 = findViewById(R.id.text11);
        tEjercicio11.setText(ejercicio11);

        TextView tEjercicio12 = findViewById(R.id.text12);
        tEjercicio12.setText(ejercicio12);

        TextView tEjercicio13 = findViewById(R.id.text13);
        tEjercicio13.setText(ejercicio13);

        TextView tEjercicio14 = findViewById(R.id.text14);
        tEjercicio14.setText(ejercicio14);

        TextView tEjercicio15 = findViewById(R.id.text15);
        tEjercicio15.setText(ejercicio15);

        // Glide loads each GIF reference string into its GifImageView, tied to this activity's
        // lifecycle through with(this).
        GifImageView gifEjercicio01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifEjercicio01);

        GifImageView gifEjercicio02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifEjercicio02);

        GifImageView gifEjercicio03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifEjercicio03);

        GifImageView gifEjercicio04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifEjercicio04);

        GifImageView gifEjercicio05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifEjercicio05);

        GifImageView gifEjercicio06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifEjercicio06);

        GifImageView gifEjercicio07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifEjercicio07);

        GifImageView gifEjercicio08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifEjercicio08);

        GifImageView gifEjercicio09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifEjercicio09);

        GifImageView gifEjercicio10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifEjercicio10);

        GifImageView gifEjercicio11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifEjercicio11);

        GifImageView gifEjercicio12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifEjercicio12);

        GifImageView gifEjercicio13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifEjercicio13);

        GifImageView gifEjercicio14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifEjercicio14);

        GifImageView gifEjercicio15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifEjercicio15);

        // Every reps label shows the same timeSerie value, so with level2 set all fifteen rows
        // read "25". If no level flag was set, each label gets the leftover static value.
        TextView tReps01 = findViewById(R.id.reps01);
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

        // Each row container is clickable as a whole and opens the detail screen for its slot.
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Sends exercise 01's four strings under the keys titulo, desc, gif and video. The
        // fourteen listeners below repeat this with their own slot's fields, so the keys must stay
        // identical across all of them.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio01);
                detailIntent.putExtra("desc", desc01);
                detailIntent.putExtra("gif", gif01);
                detailIntent.putExtra("video", video01);
                startActivity(detailIntent);
            }
        });
        // Same as the listener above, for slot 02.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio02);
                detailIntent.putExtra("desc", desc02);
                detailIntent.putExtra("gif", gif02);
                detailIntent.putExtra("video", video02);
                startActivity(detailIntent);
            }
        });

        // The static fields are read when the row is tapped, not when the listener is created, so
        // any later reassignment of them changes what is sent.
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio03);
                detailIntent.putExtra("desc", desc03);
                detailIntent.putExtra("gif", gif03);
                detailIntent.putExtra("video", video03);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio04);
                detailIntent.putExtra("desc", desc04);
                detailIntent.putExtra("gif", gif04);
                detailIntent.putExtra("video", video04);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio05);
                detailIntent.putExtra("desc", desc05);
                detailIntent.putExtra("gif", gif05);
                detailIntent.putExtra("video", video05);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio06);
                detailIntent.putExtra("desc", desc06);
                detailIntent.putExtra("gif", gif06);
                detailIntent.putExtra("video", video06);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio07);
                detailIntent.putExtra("desc", desc07);
                detailIntent.putExtra("gif", gif07);
                detailIntent.putExtra("video", video07);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio08);
                detailIntent.putExtra("desc", desc08);
                detailIntent.putExtra("gif", gif08);
                detailIntent.putExtra("video", video08);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio09);
                detailIntent.putExtra("desc", desc09);
                detailIntent.putExtra("gif", gif09);
                detailIntent.putExtra("video", video09);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio10);
                detailIntent.putExtra("desc", desc10);
                detailIntent.putExtra("gif", gif10);
                detailIntent.putExtra("video", video10);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio11);
                detailIntent.putExtra("desc", desc11);
                detailIntent.putExtra("gif", gif11);
                detailIntent.putExtra("video", video11);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio12);
                detailIntent.putExtra("desc", desc12);
                detailIntent.putExtra("gif", gif12);
                detailIntent.putExtra("video", video12);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio13);
                detailIntent.putExtra("desc", desc13);
                detailIntent.putExtra("gif", gif13);
                detailIntent.putExtra("video", video13);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio14);
                detailIntent.putExtra("desc", desc14);
                detailIntent.putExtra("gif", gif14);
                detailIntent.putExtra("video", video14);
                startActivity(detailIntent);
            }
        });

        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(Time02ActReps.this, DetailActCls.class);
                detailIntent.putExtra("titulo", ejercicio15);
                detailIntent.putExtra("desc", desc15);
                detailIntent.putExtra("gif", gif15);
                detailIntent.putExtra("video", video15);
                startActivity(detailIntent);
            }
        });

        // The close icon goes through onBackPressed, so it also returns to MainActivity rather
        // than only finishing this screen.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the DialogMenu constructor is invoked; the local reference is not kept.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogMenu menu = new DialogMenu(Time02ActReps.this);
            }
        });

        // Building a DialogInfo is the whole action: its constructor creates and shows the dialog.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInfo info = new DialogInfo(Time02ActReps.this);
            }
        });

        onNewIntent(getIntent());

        // The checkboxes are stored in fields rather than locals because validar and doItAgain
        // read them after onCreate returns. They must be assigned before any listener can fire
        // validar.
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

        // Every box gets the same listener, which ignores isChecked and re-checks all fifteen
        // through validar.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        // Identical to the listener above, for box 02; the rest follow the same pattern.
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
     * Runs on every checkbox change. The && chain stops at the first unchecked box, so DialogFinal
     * opens only when all fifteen are checked. Unchecking a box then checking it again once all
     * the others are ticked opens a new dialog each time.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // The constructor builds and shows the dialog, so the reference is not needed.
            DialogFinal finish = new DialogFinal(Time02ActReps.this);

        }
    }


    /**
     * Clears every box so the workout can be repeated. Even if setChecked triggers the listeners,
     * validar sees unchecked boxes and opens no dialog.
     */
    public void doItAgain() {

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
     * Back and the close icon both finish this activity and then start MainActivity, instead of
     * returning to whatever screen was below.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Inner, not static, so it can call the enclosing activity's doItAgain and rain and assign its
     * konfettiView and drawableShape fields.
     */
    public class DialogFinal {

        DialogFinal (final Context context) {
            // The Dialog is bound to the passed context; callers pass this activity.
            final Dialog dialog = new Dialog(context);

            // Window features must be requested before setContentView adds content, so this call
            // has to stay first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background define the
            // dialog's visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width and content height, pinned to the bottom, entering and leaving with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Repeats the workout title and description from the static ids that onCreate set.
            TextView tTittle =  dialog.findViewById(R.id.tTittle);
            tTittle.setText(textTitulo);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            // Starts the breath animation on the trophy image as soon as the dialog is built.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation animation =  AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);


            // Dismisses without clearing the checkboxes, so all fifteen stay ticked.
            Button buttonClose =  dialog.findViewById(R.id.buttonSalir);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Starts CoolDownAct without dismissing the dialog or finishing this activity.
            Button buttonStretching =  dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));

                }
            });

            // Clears the boxes first and then dismisses, leaving the list ready for another round.
            Button buttonDoItAgain =  dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Shares the url_App string as plain text through the system chooser titled "Share
            // with".
            ImageButton buttonShare =  dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(share, "Share with"));
                }
            });

        /* Confeti con la forma del logo, lanzado al pulsar sobre el confeti. */

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape. It is stored in the field because rain
            // reuses it.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Must be assigned before rain is called below, since rain starts its particles on
            // this view.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Emits for 5 seconds at 50 particles per second, about 250 particles in all, each
            // living 2000 ms. Position (0,0) to (1,0) spreads the source across the full width of
            // the view's top edge, and the particles are thin rectangles mixed with the logo
            // shape.
            final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts another burst of the same prebuilt party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic burst once both confetti fields are set, before the dialog
            // appears.
            rain();

            // show comes last so the dialog appears fully configured, with its listeners in place
            // and confetti already started.
            dialog.show();

        }
    }
    /**
     * Automatic burst shown when DialogFinal opens: 100 particles per second for 5 seconds, about
     * 500 in all. Particles start along the top edge with speeds from 0 to 15, spread over the
     * full 360 degrees, and use squares, circles and the logo in four fixed colours.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
     * Inner class like DialogFinal; it reads the static title, description, work and pause values
     * and shows them in a bottom sheet styled the same way.
     */
    public class DialogInfo {
        DialogInfo (final Context context) {
            final Dialog dialog = new Dialog(context);

            // As in DialogFinal, the title feature is requested before content is set; the window
            // is styled identically.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the same workout title and description that the screen header uses.
            TextView tTituloRutina = dialog.findViewById(R.id.textRutina);
            tTituloRutina.setText(textTitulo);
            TextView tDescripcion = dialog.findViewById(R.id.textDesc);
            tDescripcion.setText(textDesc);
            // Work and pause values as chosen in onCreate for the current level; for level3 these
            // are "30" and "60".
            TextView tTime = dialog.findViewById(R.id.textTimeEx); tTime.setText(timeSerie);
            TextView tTime2 = dialog.findViewById(R.id.textTimeRest); tTime2.setText(timePause);
            // The coach line, heading and icon are fixed resources, so this dialog always presents
            // the reps variant.
            TextView tCoachInfo = dialog.findViewById(R.id.textCoach); tCoachInfo.setText(R.string.espacio);

            TextView tTitle = dialog.findViewById(R.id.tittle_time_reps); tTitle.setText(R.string.hint_reps);
            ImageView iCoach = dialog.findViewById(R.id.ImgCoach); iCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses; the dialog is also cancelable by back or an outside tap because
            // setCancelable is true.
            Button buttonOk =  dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Like DialogFinal, the dialog shows from inside the constructor, so creating the
            // object is enough to display it.
            dialog.show();

        }
    }

}
